/*
 * Collects a star rating and a text review for an order and posts them to the rating endpoint. The
 * order, from and to ids and the displayed fare come from the starting Intent's extras; the
 * currency and locale come from the session. Submitting requires a rating above zero. When the
 * server answers error_code "0", a toast is shown and the screen closes through onBackPressed,
 * which plays the exit animation. Any touch hides the soft keyboard.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.AdapterRatingAndReview;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * This activity is used to get the rating and review from user 
 *
 */
public class ActivityRatingReview extends Activity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener{

	//Reference of the Ui component of the application 
	private AdapterRatingAndReview mAdapterRatingAndReview;
	private ListView mListWhatDidYouLike;
	private RatingBar mRatingBar;
	private CustomTextView mTxtFareAmount, mTxtCurrency;
	private ImageView mImgBack;
	private TransparentProgressDialog mProgressDialog;
	private AQuery mAQuery;
	private CustomButton mBtnSubmitRatingReview;
	private EditText mEdtReview;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so any locale it applies is already in place when the
		// layout is inflated.
		Utility.getInstance().changeLanguage(this, 
				DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ratingreview);
		setUI();
	}

	/**
	 * This Method used to initialize all the components in this layout
	 */
	private void setUI() {
		mAQuery = new AQuery(this);
		mProgressDialog = new TransparentProgressDialog(this,R.drawable.ic_loader_image);
		mImgBack = (ImageView) findViewById(R.id.img_reg_back);
		mTxtFareAmount = (CustomTextView) findViewById(R.id.txt_fare_amount);
		mTxtCurrency = (CustomTextView) findViewById(R.id.txt_currency);
		mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
		mListWhatDidYouLike = (ListView) findViewById(R.id.lst_what_did_you_like);
		mBtnSubmitRatingReview = (CustomButton) findViewById(R.id.btn_submit_rating_review);
		mEdtReview = (EditText) findViewById(R.id.edt_dialog_review);
		findViewById(R.id.img_reg_back).setOnClickListener(this);
		setListener();
		
		// The fare is set only when the total_amount extra is present; otherwise the layout's own
		// text stays.
		if(getIntent().hasExtra("total_amount")){
			mTxtFareAmount.setText(getIntent().getStringExtra("total_amount"));
		}
		mTxtCurrency.setText(DeliveryAppSession.getInstance().getValue(this, SessionConstants.STR_CURRENCY));
	}

	/**
	 * This Method used to set listener for components
	 */
	private void setListener() {
		mRatingBar.setOnRatingBarChangeListener(this);
		mBtnSubmitRatingReview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_reg_back:
			// The overridden onBackPressed below already applies this same transition.
			onBackPressed();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			break;
			
		case R.id.btn_submit_rating_review:
			// A rating of 0 means no star was chosen, so a toast is shown and no request is sent.
			if(mRatingBar.getRating() > 0){
				udpateRating();
			}else{
				Toast.makeText(this, getString(R.string.str_set_rating_error_messge), Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		mRatingBar.setRating(rating);
	}
	
	private void udpateRating() {
		String mStrUpdateRating = 	getString(R.string.ws_host_url) + getString(R.string.WS_ADD_USER_RATING);
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		// rating_ques_id is always sent as an empty string.
		mParams.put("rating_ques_id", "");
		mParams.put("locale",""+ DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
		// getStringExtra returns null for a missing extra, and "" + turns that into the text
		// "null" instead of leaving the field out.
		mParams.put("order_id",""+ getIntent().getStringExtra("order_id"));
		mParams.put("from_id",""+ getIntent().getStringExtra("from_id"));
		mParams.put("to_id",""+ getIntent().getStringExtra("to_id"));
		// getRating returns a float, so the value goes out as text such as "4.0" or "3.5".
		mParams.put("rating",""+ mRatingBar.getRating());
		mParams.put("review",""+ mEdtReview.getText().toString());
		// With no connection nothing is sent and no message is shown.
		if(AvailableNetwork.isConnectingToInternet(ActivityRatingReview.this)){
			mAQuery.progress(mProgressDialog).ajax(mStrUpdateRating, mParams, JSONObject.class,
					new 	AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					super.callback(url, object, status);
					if(object != null){
						try {
							// Only code "0" closes the screen. Other codes, a null response or a
							// JSON error leave it open with the rating and review still entered.
							if(object.getString("error_code").equalsIgnoreCase("0")){
								Toast.makeText(ActivityRatingReview.this, getString(R.string.str_rating_success), Toast.LENGTH_LONG).show();
								// This goes through the override below, so the exit animation
								// matches the back button's.
								onBackPressed();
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
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//hide soft keyboard on any touch while a view has focus
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);            
		}
		// Passing the event on to super keeps touches working as usual, so hiding the keyboard
		// never swallows a tap.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed finishes the activity, so the transition applies to
		// this exit.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		
	}
	

}
