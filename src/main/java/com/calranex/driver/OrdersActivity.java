/*
 * Shows a driver's orders in two tabs, current and history, loaded from web services through
 * AQuery, and lets the driver accept, reject or quote on current orders. Each request stores its
 * full URL in a field, and the one shared callback, mCallbackOrder, routes each reply by comparing
 * the URL it gets back against those fields, then refills the matching list and rebinds the
 * ListView adapter. Row buttons report through positionInterface, which stores the row in
 * mClickPos and then opens a dialog or sends a request. Dialog buttons come back through this
 * activity's onClick. A Google Places client feeds address suggestions in the quote dialog, and
 * picking one starts a geocode call that fills mStrLat and mStrLong for placeQuate.
 */
package com.calranex.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.calranex.driver.Adapter.OrderAdapter;
import com.calranex.driver.Adapter.PlaceArrayAdapter;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.OrdersDataClass;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.NewGPSTracker;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click, item-click and Google API listener, so one onClick handles
 * both the screen's views and the views inside the dialogs it builds.
 */
public class OrdersActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private ImageView mImg_back;
	private ListView mList_orders;
	/**
	 * Filled only from the history reply, and read when mFlg is 2.
	 */
	private ArrayList<OrdersDataClass> mArrListOrderHistory;
	/**
	 * Holds the entries from both "order_details" and "assigned_orders" of the current-orders
	 * reply, in that order, so list positions index across both parts.
	 */
	private ArrayList<OrdersDataClass> mArrListCurrentOrder;
	private ArrayList<OrdersDataClass> mArrListActiveOrder;
	private ArrayList<OrdersDataClass> mArrListAssignedOrders;
	private TextView mTxt_active_order;
	private TextView mTxt_order_hist;
	private TextView mTxt_no_data;
	TransparentProgressDialog mProgress;
	AQuery mAquery;
	/**
	 * Each of these URL fields starts empty and is set just before its request goes out; the
	 * callback tells replies apart only by matching against them.
	 */
	private String mStrGetCurrentOrders = "";
	private String mStrGetHistoryOrders = "";
	private String mStrCancelOrder = "";
	private String mStrAcceptOrder = "";
	private String mStrRejectOrder = "";
	private String mStrPlaceQuate = "";
	private String mStrRejectQuote = "";
	private Dialog mDialogOrderDecline;
	/**
	 * Row index set by positionInterface; acceptOrder, rejectOrder, placeQuate and rejectQuate all
	 * index mArrListCurrentOrder with it, so it must be a valid row by the time they run, and -1
	 * there would throw.
	 */
	private int mClickPos = -1;
	private TransparentProgressDialog mTransparentProgressDialog;
	/**
	 * Selected main tab: 1 is current orders and 2 is history; it decides which list row clicks
	 * and refresh use.
	 */
	private int mFlg = 1;
	private CustomEditText mEdtResion;
	/**
	 * Chooses the endpoint when btn_reject is pressed: 1 sends rejectOrder and 2 sends
	 * rejectQuate.
	 */
	private int mRejectFlag = -1;
	// Autocompleate
	private GoogleApiClient mGoogleApiClientAutoComplete;
	private PlaceArrayAdapter mPlaceArrayAdapter;
	private AutoCompleteTextView mAutoLocation;
	private Dialog mDialogAddQuate;
	private CustomEditText mEdtQuateDescription, mEdtAmount;
	private NewGPSTracker mNewGPSTracker;
	/**
	 * Southwest and northeast corners handed to PlaceArrayAdapter as the bounds for suggestions.
	 */
	private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(new LatLng(9.082, 8.6753),
			new LatLng(37.430610, -121.972090));

	private TextView mTxtActiveOrders, mTxtAssignedOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so whatever the saved LANGUAGE value changes is in place
		// when the layout is inflated.
		Utility.getInstance().changeLanguage(OrdersActivity.this,
				DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_orders);
		setUI();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// OrderDetailPage sets this static flag; it is cleared here so the switch to the history
		// tab happens once per completion.
		if (OrderDetailPage.isOrderCompleted) {
			OrderDetailPage.isOrderCompleted = false;
			mFlg = 2;
			mTxt_active_order.setTextColor(getResources().getColor(R.color.black));
			mTxt_order_hist.setTextColor(getResources().getColor(R.color.color_purpal));
			getHistoryOrders();

		} else if (mFlg == 2) {
			// Back on the history tab, the history is fetched again, so the list shown stays the one
			// that row clicks index.
			getHistoryOrders();
		} else {
			// This runs on every resume on the current-orders tab, including the first one, so the
			// first launch fetches current orders both here and in setUI.
			getCurrentOrders();
		}
	}

	/*make an referance of UI*/
	private void setUI() {
		// Two progress dialogs exist: mProgress is used by the list, quote and geocode calls, and
		// mTransparentProgressDialog by accept and reject order.
		mAquery = new AQuery(OrdersActivity.this);
		mProgress = new TransparentProgressDialog(OrdersActivity.this, R.drawable.ic_loader_image);
		mImg_back = (ImageView) findViewById(R.id.img_orders_back);
		mImg_back.setOnClickListener(this);

		this.mTxt_active_order = (TextView) findViewById(R.id.txt_active_order);
		this.mTxt_active_order.setOnClickListener(this);

		this.mTxt_order_hist = (TextView) findViewById(R.id.txt_order_history);
		this.mTxt_order_hist.setOnClickListener(this);

		this.mTxtAssignedOrders = (TextView) findViewById(R.id.txt_order_assigned_order);
		this.mTxtAssignedOrders.setOnClickListener(this);

		this.mTxtActiveOrders = (TextView) findViewById(R.id.txt_active_order_);
		this.mTxtActiveOrders.setOnClickListener(this);

		mTxt_no_data = (TextView) findViewById(R.id.txt_orders_no_data);
		mList_orders = (ListView) findViewById(R.id.list_orders);
		mList_orders.setOnItemClickListener(this);

		mAquery = new AQuery(OrdersActivity.this);
		mTransparentProgressDialog = new TransparentProgressDialog(OrdersActivity.this,
				R.drawable.ic_loader_image);
		mArrListOrderHistory = new ArrayList<OrdersDataClass>();
		mArrListCurrentOrder = new ArrayList<OrdersDataClass>();
		mArrListActiveOrder = new ArrayList<OrdersDataClass>();
		mArrListAssignedOrders = new ArrayList<OrdersDataClass>();

		findViewById(R.id.img_refresh).setOnClickListener(this);
		// The list load starts before the Places client is built; the two do not depend on each
		// other.
		getCurrentOrders();
		buildGoogle();
		// The adapter starts without a client; onConnected hands it one once the auto-managed
		// client connects.
		mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
				BOUNDS_MOUNTAIN_VIEW, null);
		this.mNewGPSTracker = new NewGPSTracker(this);
	}

	private void buildGoogle() {
		// A new client is built only when there is none or the current one is not connected.
		// enableAutoManage ties its connection to this activity's lifecycle, with a random client
		// id from 0 to 999.
		if (mGoogleApiClientAutoComplete == null || !mGoogleApiClientAutoComplete.isConnected())
			mGoogleApiClientAutoComplete = new GoogleApiClient.Builder(this)
					.addApi(Places.GEO_DATA_API)
					.enableAutoManage(this, ((int) (Math.random() * 1000)), this)
					.addConnectionCallbacks(this)
					.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_orders_back:
				finish();
				break;

			case R.id.img_refresh:
				// Refresh reloads only the tab selected by mFlg; any other value does nothing.
				if (mFlg == 1) {
					getCurrentOrders();
				} else if (mFlg == 2) {
					getHistoryOrders();
				}
				break;
			case R.id.txt_active_order:
				mFlg = 1;
				mTxt_order_hist.setTextColor(getResources().getColor(R.color.black));
				mTxt_active_order.setTextColor(getResources().getColor(R.color.color_purpal));
				findViewById(R.id.btn_layout_activer_orders).setVisibility(View.GONE);
				// The cached list is shown at once, and getCurrentOrders then replaces it when the
				// reply arrives.
				if (mArrListCurrentOrder.size() > 0) {
					mList_orders.setVisibility(View.VISIBLE);
					mList_orders.setAdapter(new OrderAdapter(OrdersActivity.this,
							mArrListCurrentOrder, positionInterface, 0));
					findViewById(R.id.txt_orders_no_data).setVisibility(View.GONE);
				} else {
					mList_orders.setVisibility(View.GONE);
					findViewById(R.id.txt_orders_no_data).setVisibility(View.VISIBLE);
				}
				getCurrentOrders();
				break;
			case R.id.txt_order_history:
				mFlg = 2;
				mTxt_active_order.setTextColor(getResources().getColor(R.color.black));
				mTxt_order_hist.setTextColor(getResources().getColor(R.color.color_purpal));
				// Same pattern for history: show what is cached, then fetch again.
				if (mArrListOrderHistory.size() > 0) {
					mList_orders.setVisibility(View.VISIBLE);
					mList_orders.setAdapter(new OrderAdapter(OrdersActivity.this,
							mArrListOrderHistory, positionInterface, 1));
					findViewById(R.id.txt_orders_no_data).setVisibility(View.GONE);
				} else {
					mList_orders.setVisibility(View.GONE);
					findViewById(R.id.txt_orders_no_data).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.btn_layout_activer_orders).setVisibility(View.GONE);
				getHistoryOrders();
				break;
			case R.id.txt_active_order_:
				// These two sub-tab handlers only swap colors; they do not change mFlg or the
				// list.
				this.mTxtActiveOrders.setBackgroundColor(getResources().getColor(R.color.color_purpal));
				this.mTxtActiveOrders.setTextColor(getResources().getColor(R.color.white));
				this.mTxtAssignedOrders.setBackgroundColor(getResources().getColor(R.color.white));
				this.mTxtAssignedOrders.setTextColor(getResources().getColor(R.color.color_purpal));
				break;

			case R.id.txt_order_assigned_order:
				this.mTxtAssignedOrders.setBackgroundColor(getResources().getColor(R.color.color_purpal));
				this.mTxtAssignedOrders.setTextColor(getResources().getColor(R.color.white));
				this.mTxtActiveOrders.setBackgroundColor(getResources().getColor(R.color.white));
				this.mTxtActiveOrders.setTextColor(getResources().getColor(R.color.color_purpal));
				break;

			case R.id.txt_acs_quta:
				// The quote is sent only when validation passes; otherwise the field errors stay
				// on screen and the dialog stays open.
				if (quateVaidation()) {
					this.placeQuate();
				}

				break;

			case R.id.txt_daq_reject:
				// From the quote dialog this opens the rejection dialog in quote-reject mode,
				// reusing the mClickPos stored when the quote dialog was opened. If the rejection
				// dialog is already showing and a reason has been typed, it only clears the error.
				if (mDialogOrderDecline != null && mDialogOrderDecline.isShowing()) {

					if (mEdtResion != null && mEdtResion.getLengthWithTrim() > 0) {
						mEdtResion.setError("");
					}
				} else {
					mRejectFlag = 2;
					showOrderRejcetRequestDialog();
				}

				break;

			case R.id.img_lrr_close:
				// Reached only from the rejection dialog's close icon, so the dialog exists at
				// that point.
				mDialogOrderDecline.dismiss();
				break;

			case R.id.btn_take_order:
				acceptOrder();
				break;

			case R.id.btn_reject:
				// A reason that is blank after trimming blocks the request and puts the error and
				// focus on the field.
				if (mEdtResion.getLengthWithTrim() == 0) {
					mEdtResion.setError(getString(R.string.str_please_enter_your_rejection_resion));
					mEdtResion.requestFocus();
				} else {
					if (mRejectFlag == 1) {
						rejectOrder();
					} else if (mRejectFlag == 2) {
						rejectQuate();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Position indexes the list of the selected tab; the size check keeps an empty list from
		// being indexed. The detail page gets only the order id.
		if (mArrListCurrentOrder != null) {
			if (mFlg == 1) {
				if (mArrListCurrentOrder.size() > 0) {
					Intent intent = new Intent(OrdersActivity.this, OrderDetailPage.class);
					intent.putExtra("order_id", mArrListCurrentOrder.get(position).getmOrder_id());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

				}
			} else if (mFlg == 2) {
				if (mArrListOrderHistory.size() > 0) {
					Intent intent = new Intent(OrdersActivity.this, OrderDetailPage.class);
					intent.putExtra("order_id", mArrListOrderHistory.get(position).getmOrder_id());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
				}
			}

		}
	}

	/*dialog for Cancel an order */
	private void showConfirmationDialogForCancelOrder() {
		// Not cancelable, so only the two buttons close it. OK sends the same decline request as
		// the reject button.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(OrdersActivity.this);
		mBuilder.setCancelable(false);
		mBuilder.setMessage(getString(R.string.str_do_you_really_want_cancel_order));
		mBuilder.setPositiveButton(getString(R.string.stR_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				rejectOrder();
				dialogInterface.dismiss();
			}
		});
		mBuilder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// Cancel clears the stored row, so a later action must set mClickPos again.
				mClickPos = -1;
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

	/*Position interface use for the get click position*/
	PositionInterface positionInterface = new PositionInterface() {
		@Override
		public void onClickPosition(int pos) {
		}

		@Override
		public void onClickPosition(int pos, int flg) {
			switch (flg) {
				case 1:
					mClickPos = pos;
					showConfirmationDialogForCancelOrder();
					break;
				case 3:
					mClickPos = pos;
					acceptOrder();

					break;
				case 4:
					mClickPos = pos;
					mRejectFlag = 1;
					showOrderRejcetRequestDialog();
					break;
				case 5:
					mClickPos = pos;
					showPlaceQuateDialog();
					break;
				case 6:
					mRejectFlag = 2;
					showOrderRejcetRequestDialog();
					mClickPos = pos;
					break;

			}
		}
	};

	/*show dialog for place quote*/
	public void showPlaceQuateDialog() {


		// A new dialog is built on every call, replacing the fields that placeQuate and
		// quateVaidation read, so they always refer to the dialog now showing.
		mDialogAddQuate = new Dialog(this);
		mDialogAddQuate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogAddQuate.setContentView(R.layout.dialog_add_quates);
		mDialogAddQuate.getWindow().setGravity(Gravity.BOTTOM);
		mDialogAddQuate.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mEdtQuateDescription = (CustomEditText) mDialogAddQuate.findViewById(R.id.edt_daq_description);
		mEdtAmount = (CustomEditText) mDialogAddQuate.findViewById(R.id.edt_daq_amount);
		mDialogAddQuate.findViewById(R.id.txt_acs_quta).setOnClickListener(this);
		mDialogAddQuate.findViewById(R.id.txt_daq_reject).setOnClickListener(this);

		mAutoLocation = (AutoCompleteTextView) mDialogAddQuate.findViewById(R.id.edt_star_location);
		// Picking a suggestion starts a place lookup whose callback geocodes the typed text into
		// mStrLat and mStrLong.
		mAutoLocation.setOnItemClickListener(mAutocompleteClickListener);
		mAutoLocation.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == 16) {

				}
				// Returning false lets every key go on to the text view, so typing and suggestions
				// work as usual.
				return false;
			}
		});
		mAutoLocation.setAdapter(mPlaceArrayAdapter);
		mDialogAddQuate.show();


	}

	// Get Current Orders
	private void getCurrentOrders() {
		// The URL is rebuilt on every call and kept in the field so the callback can recognise the
		// reply.
		mStrGetCurrentOrders = getString(R.string.ws_host_url)
				+ getString(R.string.WS_GET_STAR_CURRENT_ORDERS);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("star_id", DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("locale", DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		// With no network, no request is sent and nothing is shown to the user; the list keeps its
		// current contents.
		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mProgress).ajax(mStrGetCurrentOrders, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	// Get History Orders
	private void getHistoryOrders() {
		mStrGetHistoryOrders = getString(R.string.ws_host_url)
				+ getString(R.string.WS_GET_STAR_HISTORY_ORDERS);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("star_id", DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("locale", DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mProgress).ajax(mStrGetHistoryOrders, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	// Delete order
	private void deleteOrder() {
		mStrCancelOrder = getString(R.string.ws_host_url)
				+ getString(R.string.WS_DELETE_ORDER);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		// Takes the order from whichever tab list mFlg selects, indexed by mClickPos.
		if (mFlg == 1) {
			mParams.put("order_id", mArrListCurrentOrder.get(mClickPos).getmOrder_id());
		} else {
			mParams.put("order_id", mArrListOrderHistory.get(mClickPos).getmOrder_id());
		}

		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mProgress).ajax(mStrCancelOrder, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	/*method for accept order*/
	private void acceptOrder() {
		mStrAcceptOrder = getString(R.string.ws_host_url)
				+ getString(R.string.WS_ACCEPT_ORDER);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("order_id", "" + mArrListCurrentOrder.get(mClickPos).getmOrder_id());
		// Sends the tracker's position at the time of the call, turned into text by string
		// concatenation.
		mParams.put("current_lat", "" + mNewGPSTracker.getLatitude());
		mParams.put("current_lng", "" + mNewGPSTracker.getLogitude());
		mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mTransparentProgressDialog).ajax(mStrAcceptOrder, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	/*Method for Reject Order*/
	private void rejectOrder() {
		mStrRejectOrder = getString(R.string.ws_host_url)
				+ getString(R.string.WS_DECLINE_ORDER);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("order_id", "" + mArrListCurrentOrder.get(mClickPos).getmOrder_id());
		// the cancel confirmation can reach here before any rejection dialog was created
		mParams.put("reason", "" + (mEdtResion != null ? mEdtResion.getString() : ""));
		mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mTransparentProgressDialog).ajax(mStrRejectOrder, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	/*Method for Quate for order*/
	private void placeQuate() {
		mStrPlaceQuate = getString(R.string.ws_host_url)
				+ getString(R.string.WS_QUATE_ON_REQUEST);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("order_id", "" + mArrListCurrentOrder.get(mClickPos).getmOrder_id());
		// Amount and description have passed quateVaidation, so neither is blank after trimming.
		mParams.put("quotation_amount", "" + mEdtAmount.getString());
		mParams.put("description", "" + mEdtQuateDescription.getString());
		mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));
		// Sends the text in the box as typed, whether or not a suggestion was picked.
		mParams.put("pickup_location", "" + mAutoLocation.getText());
		// If the geocode reply has not arrived, or no suggestion was picked, these go out as empty
		// strings.
		mParams.put("latitude", "" + mStrLat);
		mParams.put("longitude", "" + mStrLong);
		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mProgress).ajax(mStrPlaceQuate, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	/*api for reject quote*/
	private void rejectQuate() {
		mStrRejectQuote = getString(R.string.ws_host_url)
				+ "api/star-reject-quotation";
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.USER_ID));
		mParams.put("order_id", "" + mArrListCurrentOrder.get(mClickPos).getmOrder_id());
		// The reason is sent under "reason_text", while the order decline sends it under "reason".
		mParams.put("reason_text", "" + mEdtResion.getString());
		mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(OrdersActivity.this, SessionConstants.LANGUAGE));

		if (AvailableNetwork.isConnectingToInternet(OrdersActivity.this)) {
			mAquery.progress(mProgress).ajax(mStrRejectQuote, mParams, JSONObject.class,
					mCallbackOrder);
		}
	}

	/*callback for webservices*/
	AjaxCallback<JSONObject> mCallbackOrder = new AjaxCallback<JSONObject>() {

		// Handles the replies to all order requests. A reply whose URL matches none of the stored
		// fields, or a null object, is ignored.
		@SuppressWarnings("deprecation")
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			super.callback(url, object, status);
			// Only mProgress is dismissed here, whichever dialog the request was given.
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			if (object != null) {
				try {
					if (url.equalsIgnoreCase(mStrGetCurrentOrders)) {
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							JSONArray mJSONArrActiveOrders = object.getJSONArray("order_details");
							// Cleared before parsing, so each successful reply replaces the list
							// instead of adding to it.
							mArrListCurrentOrder.clear();
							for (int i = 0; i < mJSONArrActiveOrders.length(); i++) {
								JSONObject mJSONCurrentOrders = mJSONArrActiveOrders.getJSONObject(i);
								JSONObject mJSONObjOrderDetail = mJSONCurrentOrders.getJSONObject("order_details");
								JSONObject mJSONOBJOrder = mJSONCurrentOrders.getJSONObject("order");
								OrdersDataClass item = new OrdersDataClass();
								item.setmOrder_id(mJSONOBJOrder.getString("id"));
								item.setmStrTotalAmount(mJSONOBJOrder.getString("fare_amount"));
								item.setStrOrderUniqueID(mJSONOBJOrder.getString("order_unique_id"));
								JSONObject mJSONObjOrderTransInformation = mJSONOBJOrder.getJSONObject("get_order_trans_information");
								item.setAdd_1(mJSONObjOrderTransInformation.getString("pickup_area"));
								item.setAdd_2(mJSONObjOrderTransInformation.getString("drop_area"));
								item.setMdate_placed(mJSONObjOrderDetail.getString("created_at"));
								item.setCategory(mJSONCurrentOrders.getString("category"));
								item.setMservice(mJSONCurrentOrders.getString("service"));
								item.setStrPaymentType(mJSONOBJOrder.getString("payment_type"));
								item.setFlg("1");
								// The item is added before its status fields are set; the list
								// holds the same object, so those values still show.
								mArrListCurrentOrder.add(item);
								item.setMstatus(mJSONOBJOrder.getString("status"));
								item.setStrStatusByStar(mJSONOBJOrder.getString("status_by_star"));
								item.setmStrStatusByStarText(mJSONCurrentOrders.getString("status_by_star_text"));
							}

							JSONArray mJSONArrAssignedOrders = object.getJSONArray("assigned_orders");
							for (int i = 0; i < mJSONArrAssignedOrders.length(); i++) {
								JSONObject mJSONCurrentOrders = mJSONArrAssignedOrders.getJSONObject(i);
								JSONObject mJSONObjOrderDetail = mJSONCurrentOrders.getJSONObject("order_details");
								JSONObject mJSONOBJOrder = mJSONCurrentOrders.getJSONObject("order");
								OrdersDataClass item = new OrdersDataClass();
								item.setmOrder_id(mJSONOBJOrder.getString("id"));
								item.setmStrTotalAmount(mJSONOBJOrder.getString("fare_amount"));
								item.setStrOrderUniqueID(mJSONOBJOrder.getString("order_unique_id"));
								JSONObject mJSONObjOrderTransInformation = mJSONOBJOrder.getJSONObject("get_order_trans_information");
								item.setAdd_1(mJSONObjOrderTransInformation.getString("pickup_area"));
								item.setAdd_2(mJSONObjOrderTransInformation.getString("drop_area"));
								item.setMdate_placed(mJSONObjOrderDetail.getString("created_at"));

								// In assigned orders these keys are optional and are read only
								// when present, while the first loop requires them.
								if (mJSONCurrentOrders.has("category")) {
									item.setCategory(mJSONCurrentOrders.getString("category"));
								}
								if (mJSONCurrentOrders.has("service")) {
									item.setMservice(mJSONCurrentOrders.getString("service"));
								}
								if (mJSONOBJOrder.has("payment_type")) {
									item.setStrPaymentType(mJSONOBJOrder.getString("payment_type"));
								}
								if (mJSONOBJOrder.has("status")) {
									item.setMstatus(mJSONOBJOrder.getString("status"));
								}
								if (mJSONOBJOrder.has("status_by_star")) {
									item.setStrStatusByStar(mJSONOBJOrder.getString("status_by_star"));
								}
								item.setFlg("2");
								// Assigned items get flag "2", or "3" together with a quote amount
								// when the category id is "5" and the service id is "20" or "28".
								// A missing "get_services_details" or "service_id" throws and ends
								// processing of the reply.
								if (mJSONOBJOrder.getJSONObject("get_services_details").getString("category_id").equalsIgnoreCase("5")
										&& (mJSONOBJOrder.getString("service_id").equalsIgnoreCase("20")
										|| mJSONOBJOrder.getString("service_id").equalsIgnoreCase("28"))) {
									item.setFlg("3");
									item.setStrQuoteAmount(mJSONCurrentOrders.getString("quote_amt"));
								}
								JSONObject mJSonObjServiceDetail = mJSONOBJOrder.getJSONObject("get_services_details");
								if (mJSonObjServiceDetail.has("category_id")) {
									item.setStrCategoryId(mJSonObjServiceDetail.getString("category_id"));
								}
								mArrListCurrentOrder.add(item);
							}

							// Example: 2 order_details entries and 3 assigned entries give 5 rows,
							// and row 3 is the second assigned order.
							if (mArrListCurrentOrder.size() > 0) {
								mList_orders.setVisibility(View.VISIBLE);
								mList_orders.setAdapter(new OrderAdapter(OrdersActivity.this,
										mArrListCurrentOrder, positionInterface, 1));
								findViewById(R.id.txt_orders_no_data).setVisibility(View.GONE);
							} else {
								mList_orders.setVisibility(View.GONE);
								findViewById(R.id.txt_orders_no_data).setVisibility(View.VISIBLE);
							}


						} else {
							// A non-zero error code empties the current list and shows the no-data
							// text.
							mArrListCurrentOrder.clear();
							mList_orders.setVisibility(View.GONE);
							findViewById(R.id.txt_orders_no_data).setVisibility(View.VISIBLE);

						}

					} else if (url.equalsIgnoreCase(mStrGetHistoryOrders)) {
						// A non-zero code here leaves the history list and view as they were.
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							JSONArray mJSONArrOrderHistoy = object.getJSONArray("order_details");
							mArrListOrderHistory.clear();
							for (int i = 0; i < mJSONArrOrderHistoy.length(); i++) {
								JSONObject mJSONCurrentOrders = mJSONArrOrderHistoy.getJSONObject(i);
								JSONObject mJSONObjOrderDetail = mJSONCurrentOrders.getJSONObject("order_details");
								JSONObject mJSONOBJOrder = mJSONCurrentOrders.getJSONObject("order");
								OrdersDataClass item = new OrdersDataClass();
								item.setmOrder_id(mJSONOBJOrder.getString("id"));
								item.setmStrTotalAmount(mJSONOBJOrder.getString("fare_amount"));
								item.setStrOrderUniqueID(mJSONOBJOrder.getString("order_unique_id"));
								JSONObject mJSONObjOrderTransInformation = mJSONOBJOrder.getJSONObject("get_order_trans_information");
								item.setAdd_1(mJSONObjOrderTransInformation.getString("pickup_area"));
								item.setAdd_2(mJSONObjOrderTransInformation.getString("drop_area"));
								item.setMdate_placed(mJSONObjOrderDetail.getString("created_at"));
								item.setCategory(mJSONCurrentOrders.getString("category"));
								item.setMservice(mJSONCurrentOrders.getString("service"));
								item.setStrPaymentType(mJSONOBJOrder.getString("payment_type"));
								item.setMstatus(mJSONOBJOrder.getString("status"));
								item.setStrStatusByStar(mJSONOBJOrder.getString("status_by_star"));
								item.setFlg("0");
								JSONObject mJSonObjServiceDetail = mJSONOBJOrder.getJSONObject("get_services_details");
								if (mJSonObjServiceDetail.has("category_id")) {
									item.setStrCategoryId(mJSonObjServiceDetail.getString("category_id"));
								}
								mArrListOrderHistory.add(item);
							}
							// History rows use adapter mode 2, current rows mode 1.
							if (mArrListOrderHistory.size() > 0) {
								mList_orders.setVisibility(View.VISIBLE);
								mList_orders.setAdapter(new OrderAdapter(OrdersActivity.this,
										mArrListOrderHistory, positionInterface, 2));
								findViewById(R.id.txt_orders_no_data).setVisibility(View.GONE);
							} else {
								mList_orders.setVisibility(View.GONE);
								findViewById(R.id.txt_orders_no_data).setVisibility(View.VISIBLE);
							}
						}
                        /*Reject Order Data parsing*/
					} else if (url.equalsIgnoreCase(mStrRejectOrder)) {
						// The rejection dialog is closed only on success, so on failure the driver
						// can edit the reason and try again.
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
							if (mDialogOrderDecline != null) {
								mDialogOrderDecline.dismiss();
							}
							// Every successful action ends in onBackPressed, leaving this screen
							// instead of refreshing the list.
							onBackPressed();
						} else {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
						}
                        /*Accept Order Data parsing*/
					} else if (url.equalsIgnoreCase(mStrAcceptOrder)) {
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
							onBackPressed();
						} else {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
						}

					} else if (url.equalsIgnoreCase(mStrPlaceQuate)) {
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							mDialogAddQuate.dismiss();
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
							onBackPressed();
						} else {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
						}
                        /*Reject Quote Data parsing*/
					} else if (url.equalsIgnoreCase(mStrRejectQuote)) {
						// The rejection dialog is closed before the code is checked, so it closes
						// on failure too.
						mDialogOrderDecline.dismiss();
						if (object.getString("error_code").equalsIgnoreCase("0")) {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
							onBackPressed();
						} else {
							Toast.makeText(OrdersActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	/*used for the show dialog for reject order*/
	private void showOrderRejcetRequestDialog() {
		// Built fresh on each call, replacing mEdtResion, which btn_reject and both reject
		// requests read.
		mDialogOrderDecline = new Dialog(OrdersActivity.this);
		mDialogOrderDecline.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogOrderDecline.setContentView(R.layout.layout_rejection_reason);
		mDialogOrderDecline.getWindow().setGravity(Gravity.BOTTOM);
		mDialogOrderDecline.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// btn_take_order, img_lrr_close and btn_reject inside the dialog all route to this
		// activity's onClick.
		mEdtResion = (CustomEditText) mDialogOrderDecline.findViewById(R.id.edt_type_comment);
		mDialogOrderDecline.findViewById(R.id.btn_take_order).setOnClickListener(this);
		mDialogOrderDecline.findViewById(R.id.btn_take_order).setOnClickListener(this);
		mDialogOrderDecline.findViewById(R.id.img_lrr_close).setOnClickListener(this);
		mDialogOrderDecline.findViewById(R.id.btn_reject).setOnClickListener(this);
		mDialogOrderDecline.show();

	}

	/*validation of quatefor order*/
	private boolean quateVaidation() {
		// Fields are checked in order and only the first blank one gets an error; with both blank,
		// only the amount is flagged.
		boolean isValid = false;
		if (mEdtAmount.getLengthWithTrim() == 0) {
			mEdtAmount.setError("Please enter quotation amount.");
		} else if (mEdtQuateDescription.getLengthWithTrim() == 0) {
			mEdtQuateDescription.setError("Please enter quotation description.");
		} else {
			isValid = true;
		}
		return isValid;
	}

	private AdapterView.OnItemClickListener mAutocompleteClickListener
			= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position indexes the shared PlaceArrayAdapter, whose items carry the place id used
			// for the lookup.
			final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
			String placeId = String.valueOf(item.placeId);
			Log.i("", "Selected: " + item.description);
			PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
					.getPlaceById(mGoogleApiClientAutoComplete, placeId);
			placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
			Log.i("", "Fetching details for ID: " + item.placeId);
		}
	};

	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
			= new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			// On failure the buffer is released and no geocode is started, so mStrLat and mStrLong
			// keep their earlier values.
			if (!places.getStatus().isSuccess()) {
				Log.e("", "Place query did not complete. Error: " +
						places.getStatus().toString());
				places.release();
				return;
			} else {
				// Coordinates come from geocoding the text in the box, not from the place returned
				// in this buffer.
				getLatLongFromAddressUseingApi();
			}
			final Place place = places.get(0);

			CharSequence attributions = places.getAttributions();
			// The buffer is released after reading, as PlaceBuffer requires.
			places.release();

		}
	};

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Hands the connected client to the suggestion adapter.
		if (mGoogleApiClientAutoComplete != null) {
			mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClientAutoComplete);
		}

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch while a view has focus hides the soft keyboard before the event is passed on
		// as usual.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	/*for the get Latitude and lingitute from address*/
	private void getLatLongFromAddressUseingApi() {
		// Spaces in the typed text become %20; for example "Main Street 5" is appended as
		// "Main%20Street%205".
		String mStrGetLatLongFromAddress = getString(R.string.ws_geocode_url)+mAutoLocation.getText().toString().replace(" ","%20");
        // This call has its own callback, so it never goes through mCallbackOrder's URL matching.
        mAquery.progress(mProgress).ajax(mStrGetLatLongFromAddress, JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null)
                {
                    try {
                        // Only the first result's location is used, and only when the status is
                        // "OK"; otherwise the earlier values stay.
                        if (object.getString("status").equalsIgnoreCase("OK")) {
                            JSONObject mJSONObjectLocation = object.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                            mStrLat = mJSONObjectLocation.getString("lat");
                            mStrLong = mJSONObjectLocation.getString("lng");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

	/**
	 * Both start empty and are overwritten only by a successful geocode reply; placeQuate sends
	 * whatever they hold at that moment.
	 */
	private String mStrLat = "", mStrLong = "";
}
