/*
 * Shows three lists of server-sent messages (notifications, updates and offers) in one ListView,
 * switched by three text tabs. Each onResume posts the session user id to the notification
 * endpoint through AQuery. When the response has error_code "0", its three JSON arrays are parsed
 * into the three list fields and the tab held in activeTab is drawn again. Tab clicks only redraw
 * from lists already fetched. activeTab also decides how a row tap is handled, so
 * setNotificationData, onClick and onItemClick must keep the same numbering 1, 2, 3.
 */
package com.calranex.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.NotificationAdapter;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class extends AppCompatActivity and it's used to show the
 * notifications, offers and updates coming from the server, using the AQuery
 * library for the webservice call and a JSON parser
 */
public class ActivityNotification extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// UI Reference
	private CustomTextView mTxtNotification, mTxtUpdate, mTxtOffer;
	private ListView mLstNotification;

	// Array List
	private ArrayList<HashMap<String, String>> mArrListNotification,
			mArrListUpdate, mArrListOffer;

	private TransparentProgressDialog mProgresss;
	private AQuery mAQuery;
	/**
	 * Selected tab: 1 notifications, 2 updates, 3 offers. It starts at 1, so the first successful
	 * fetch shows notifications, and both the fetch callback and onItemClick read it.
	 */
	private int activeTab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setUI();
	}

	/**
	 * This method is used to initialize the UI componenet of the class
	 */
	private void setUI() {
		mAQuery = new AQuery(this);
		mProgresss = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
		mLstNotification = (ListView) findViewById(R.id.lst_user_notification);
		mTxtNotification = (CustomTextView) findViewById(R.id.txt_an_notification);
		mTxtUpdate = (CustomTextView) findViewById(R.id.txt_an_update);
		mTxtOffer = (CustomTextView) findViewById(R.id.txt_an_offer);

		// The lists start empty rather than null, so a tab clicked before the first response shows
		// the no-record text instead of failing on size().
		mArrListNotification = new ArrayList<HashMap<String, String>>();
		mArrListUpdate = new ArrayList<HashMap<String, String>>();
		mArrListOffer = new ArrayList<HashMap<String, String>>();
		mTxtNotification.setOnClickListener(this);
		mTxtUpdate.setOnClickListener(this);
		mTxtOffer.setOnClickListener(this);
		findViewById(R.id.img_an_back).setOnClickListener(this);
		mLstNotification.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the lists each time the screen comes back
		// into view, for example after returning from OrdersActivity.
		getNotification();
	}

	/**
	 * This method is used to get notificationlist from the server
	 */
	private void getNotification() {
		String mStrGetNotification = getString(R.string.ws_host_url)
				+ getString(R.string.WS_GET_ALL_CUSTOMER_NOTIFICATION);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		// The "" + prefix turns the session value into a String; a null value is sent as the text
		// "null".
		mParams.put("user_id",
				"" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));

		// With no connection no request is made, and the lists keep whatever the last fetch put in
		// them.
		if (AvailableNetwork.isConnectingToInternet(this)) {
			// progress(mProgresss) shows the dialog while the request runs; the callback below
			// runs once the response arrives.
			mAQuery.progress(mProgresss).ajax(
					mStrGetNotification,
					mParams,
					JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							super.callback(url, object, status);
							// A null object means no JSON came back, and the screen is left as it
							// was.
							if (object != null) {
								try {
									// Any other code leaves the lists and the view untouched. A
									// missing error_code key throws and is caught below.
									if (object.getString("error_code")
											.equalsIgnoreCase(
													"0")) {
										// If a later getJSONArray call throws, the lists assigned
										// before it keep their new values while the rest and the
										// redraw are skipped.
										mArrListNotification = Utility
												.getInstance()
												.parseJSONArray(
														object.getJSONArray("app_notifications"));
										mArrListOffer = Utility.getInstance()
												.parseJSONArray(
														object.getJSONArray("app_offers_notifications"));
										mArrListUpdate = Utility
												.getInstance()
												.parseJSONArray(
														object.getJSONArray("app_system_notifications"));
										// After every successful fetch the list of the active tab
										// is shown again, so a reload keeps the tab in view.
										setNotificationData(activeTab);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab case redraws first and then records the tab, so later row taps are read against
		// the list just shown.
		switch (v.getId()) {
		case R.id.img_an_back:
			onBackPressed();
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			break;

		case R.id.txt_an_notification:
			setNotificationData(1);
			activeTab = 1;
			break;

		case R.id.txt_an_update:
			setNotificationData(2);
			activeTab = 2;
			break;

		case R.id.txt_an_offer:
			setNotificationData(3);
			activeTab = 3;
			break;

		default:
			break;
		}

	}

	/**
	 * This method is used to show the notification in listview
	 * 
	 * @param flag
	 *            : selected tab (1 notifications, 2 updates, 3 offers)
	 */
	private void setNotificationData(int flag) {
		// All three tabs are reset to black before the selected one turns purple. A flag outside 1
		// to 3 leaves every tab black and the list unchanged.
		mTxtNotification.setTextColor(getResources().getColor(R.color.black));
		mTxtUpdate.setTextColor(getResources().getColor(R.color.black));
		mTxtOffer.setTextColor(getResources().getColor(R.color.black));
		if (flag == 1) {
			mTxtNotification.setTextColor(getResources().getColor(
					R.color.color_purpal));
			mLstNotification.setAdapter(new NotificationAdapter(this,
					mArrListNotification));
			// A non-empty list shows the ListView and hides the no-record text, and an empty list
			// does the reverse.
			if (mArrListNotification.size() > 0) {
				mLstNotification.setAdapter(new NotificationAdapter(this,
						mArrListNotification));
				findViewById(R.id.txt_no_record_found).setVisibility(View.GONE);
				mLstNotification.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.txt_no_record_found).setVisibility(
						View.VISIBLE);
				mLstNotification.setVisibility(View.GONE);
			}
		} else if (flag == 2) {
			mTxtUpdate.setTextColor(getResources().getColor(R.color.color_purpal));
			mLstNotification.setAdapter(new NotificationAdapter(this,
					mArrListUpdate));
			if (mArrListUpdate.size() > 0) {
				mLstNotification.setAdapter(new NotificationAdapter(this,
						mArrListUpdate));
				findViewById(R.id.txt_no_record_found).setVisibility(View.GONE);
				mLstNotification.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.txt_no_record_found).setVisibility(
						View.VISIBLE);
				mLstNotification.setVisibility(View.GONE);
			}

		} else if (flag == 3) {
			mTxtOffer.setTextColor(getResources()
					.getColor(R.color.color_purpal));
			if (mArrListOffer.size() > 0) {
				mLstNotification.setAdapter(new NotificationAdapter(this,
						mArrListOffer));
				findViewById(R.id.txt_no_record_found).setVisibility(View.GONE);
				mLstNotification.setVisibility(View.VISIBLE);
			} else {
				mLstNotification.setAdapter(new NotificationAdapter(this,
						mArrListOffer));
				findViewById(R.id.txt_no_record_found).setVisibility(
						View.VISIBLE);
				mLstNotification.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only rows on the notifications tab react to a tap. A row whose redirect_flag equals
		// "order", in any case, opens OrdersActivity with tab_flag "1". position indexes
		// mArrListNotification, which matches the adapter set for tab 1.
		if (activeTab == 1) {
			if (mArrListNotification.get(position).get("redirect_flag")
					.equalsIgnoreCase("order")) {
				Intent intent = new Intent(ActivityNotification.this,
						OrdersActivity.class);
				intent.putExtra("tab_flag", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_left_out);
			}

		} else if (activeTab == 2) {
		} else if (activeTab == 3) {

		}
	}

}
