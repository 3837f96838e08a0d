/*
 * Collects a new password twice, checks it on the device, then sends it with the mobile number and
 * OTP from the launching intent to the reset endpoint, returning to the mobile-number entry screen
 * on success. onClick sends the submit button through validation() and then resetPwd(), which
 * starts an asynchronous AQuery request whose reply arrives in mAjaxCallbackReset. mStrReset is
 * shared between the request and the callback so the reply can be matched to its URL. Any touch on
 * the screen hides the soft keyboard.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	private CustomButton mBtn_reset;
	private ImageView mImg_back;
	private CustomEditText mEdt_cnf_pwd, mEdt_password;
	private TransparentProgressDialog mTransparentProgressDialog;
	/**
	 * Set in resetPwd just before the request; the callback ignores any reply whose URL does not
	 * match it.
	 */
	private String mStrReset = "";
	private AQuery mAQuery;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored language is applied before setContentView so the layout's strings load in
		// that locale.
		Utility.getInstance().changeLanguage(ResetPasswordActivity.this,
				DeliveryAppSession.getInstance().getValue(
						ResetPasswordActivity.this, SessionConstants.LANGUAGE));
		// this code is used for hide android bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_reset_password);
		setUI();

	}

	private void setUI() {
		 bundle = this.getIntent().getExtras();
		mAQuery = new AQuery(this);
		mTransparentProgressDialog = new TransparentProgressDialog(this,
				R.drawable.ic_loader_image);
		mEdt_password = (CustomEditText) findViewById(R.id.edt_reset_pwd_password);
		mBtn_reset = (CustomButton) findViewById(R.id.btn_reset_pwd_submit);
		mBtn_reset.setOnClickListener(this);
		mImg_back = (ImageView) findViewById(R.id.img_reset_pwd_back);
		mImg_back.setOnClickListener(this);
		mEdt_cnf_pwd = (CustomEditText) findViewById(R.id.edt_reset_cnf_password);
		findViewById(R.id.txt_reset_pwd_contact_us).setOnClickListener(this);
		findViewById(R.id.img_reset_pwd_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_reset_pwd_back:
			finish();
			this.overridePendingTransition(R.anim.anim_left_in,
					R.anim.anim_left_out);
			break;
		case R.id.img_reset_pwd_help:
			Intent mIntentHelp = new Intent(ResetPasswordActivity.this,
					ActivityHowItWorks.class);
			startActivity(mIntentHelp);
			break;
			
		case R.id.btn_reset_pwd_submit:
			// No request is sent unless every check in validation() passes.
			if (validation()) {
				resetPwd();
			}
			break;
		case R.id.txt_reset_pwd_contact_us:
			Intent mIntentContactUs = new Intent(ResetPasswordActivity.this, ContactUsActivity.class);
			mIntentContactUs.putExtra("flag", "resetPassword");
			startActivity(mIntentContactUs);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which takes focus and shows an
	 * error. Returns true only when all pass. For example, "abc12" with a matching confirmation
	 * still fails, because it has only 5 characters.
	 */
	private boolean validation() {
		boolean flag = false;
		if (mEdt_password.getText().toString().equalsIgnoreCase("")) {
			mEdt_password.requestFocus();
			mEdt_password.setError(getString(R.string.lgn_password));
		} else if (mEdt_password.getText().toString().length() < 6) {
			mEdt_password.requestFocus();
			mEdt_password.setError(getString(R.string.str_length_pwd));
		} else if (mEdt_cnf_pwd.getText().toString().equalsIgnoreCase("")) {
			mEdt_cnf_pwd.requestFocus();
			mEdt_cnf_pwd.setError(getString(R.string.lgn_cnf_pwd));
		} else if (!mEdt_cnf_pwd.getText().toString()
				.equals(mEdt_password.getText().toString())) {
			mEdt_cnf_pwd.requestFocus();
			mEdt_cnf_pwd.setError(getString(R.string.lgn_same_pwd));
		} else {
			flag = true;
		}
		return flag;
	}

	private void resetPwd() {
		mStrReset = getString(R.string.ws_host_url)
				+ getString(R.string.ws_reset_pwd);
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		// Both values are read from the launching intent's extras, so the caller must supply
		// "mobile_number" and "otp".
		hashmap.put("mobile_number", getIntent().getStringExtra("mobile_number"));
		hashmap.put("otp", getIntent().getStringExtra("otp"));
		hashmap.put("password", mEdt_password.getString().toString());
		// Any stored language other than "en", including an empty one, sends locale "ar".
		if (DeliveryAppSession
				.getInstance()
				.getValue(ResetPasswordActivity.this, SessionConstants.LANGUAGE)
				.equalsIgnoreCase("en")) {
			hashmap.put("locale", "en");
		} else {
			hashmap.put("locale", "ar");
		}
		// When offline, only a toast is shown and no request is made.
		if (AvailableNetwork
				.isConnectingToInternet(ResetPasswordActivity.this)) {
			// progress() shows the loader while the request runs, and the map goes out as the
			// request parameters. The reply is handled in mAjaxCallbackReset.
			mAQuery.progress(mTransparentProgressDialog).ajax(mStrReset,
					hashmap, JSONObject.class, mAjaxCallbackReset);
		} else {
			Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
		}
	}

	AjaxCallback<JSONObject> mAjaxCallbackReset = new AjaxCallback<JSONObject>() {
		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {

			super.callback(url, object, status);
			// The loader is dismissed before the reply is inspected, whatever the outcome.
			if (mTransparentProgressDialog.isShowing()) {
				mTransparentProgressDialog.dismiss();
			}
			// A null object means no JSON reply was parsed, which is reported as a server
			// connection problem.
			if (object != null) {
				try {
					if (url.equalsIgnoreCase(mStrReset)) {
						// An error_code of "0" means success; both branches show the server's
						// "msg". A missing key throws JSONException, which is caught below and
						// only logged.
						if (object.getString("error_code").equalsIgnoreCase(
								"0")) {
							Toast.makeText(ResetPasswordActivity.this,
									object.getString("msg"), Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent(
									ResetPasswordActivity.this,
									Activity_EnterMobileNumber.class);
							// CLEAR_TOP removes any activities above an existing entry screen, so
							// going back does not reach this screen again.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.anim_left_in,
									R.anim.anim_left_out);
						} else {
							Toast.makeText(ResetPasswordActivity.this,
									object.getString("msg"), Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ResetPasswordActivity.this,
						"" + getString(R.string.no_server_connection),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard is hidden on every touch, and the event is still passed to super so normal
		// handling continues.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

}
