/*
 * Lets a driver enter a one-time code sent to a mobile number, check it with the server, and then
 * move on according to the "flag_for_nav" extra of the launching intent. Requests are posted with
 * AQuery behind a progress dialog. Verify and resend share one callback, which tells their replies
 * apart by request URL, while the registration post has its own callback. After a code is
 * accepted, "forgot" opens password reset, "register" posts the sign-up fields, and any other flag
 * opens the registration form. Digits from an SMS passed to this listener are copied into the
 * entry field.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Interface.SMSListener;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.SMSReader;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the back image, the verify button and the resend text, and
 * as the SMS listener registered in onCreate.
 */
public class EnterOTPActivity extends Activity implements View.OnClickListener, SMSListener {

    private AQuery mAQuery;
    private CustomButton mBtnVerifyOTP;
    private CustomTextView mTxtRegenerateOTP;
    /**
     * Full URLs of the last resend and verify requests. The shared callback compares each reply's
     * URL against them, so each one must be set before its request is sent.
     */
    private String mStrRegenerateOtp = "", mStrVerify = "";
    /**
     * Extras of the launching intent. The request builders and callbacks read "mobile_number",
     * "mobile_code" and "flag_for_nav" from it, so the screen must be started with those extras
     * present.
     */
    private Bundle bundle = null;
    private CustomTextView mTxtOtp;
    private TransparentProgressDialog mTransparentProgressDialog;
    /**
     * URL of the registration post, which mAjaxCallbackRegister matches against.
     */
    private String mStrReg = "";
    ImageView mImg_back;
    private EditText mEdtOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Full screen **/
        Utility.getInstance().changeLanguage(EnterOTPActivity.this, DeliveryAppSession.getInstance().getValue(EnterOTPActivity.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enterotp);
        mEdtOtp = (EditText) findViewById(R.id.edt_otp);
        // The reader gets this activity as its listener, so message text arrives in
        // onMessageRecieved. The reader instance itself is not kept in a field.
        SMSReader mSMSReader = new SMSReader();
        mSMSReader.setSMSListner(EnterOTPActivity.this);
        setUI();
        Utility.getInstance().changeLanguage(EnterOTPActivity.this, DeliveryAppSession.getInstance().getValue(EnterOTPActivity.this, SessionConstants.LANGUAGE));
    }

    private void setUI() {
        Intent mIntent = getIntent();
        bundle = mIntent.getExtras();
        mAQuery = new AQuery(this);
        mTransparentProgressDialog = new TransparentProgressDialog(
                EnterOTPActivity.this, R.drawable.ic_loader_image);

        mImg_back = (ImageView) findViewById(R.id.img_otp_back);
        mImg_back.setOnClickListener(this);
        mBtnVerifyOTP = (CustomButton) findViewById(R.id.btn_verify_otp);
        mTxtRegenerateOTP = (CustomTextView) findViewById(R.id.tv_regenerate_otp);
        mTxtOtp = (CustomTextView) findViewById(R.id.tv_otp);
        if (bundle != null) {
            if (bundle.getString("flag_for_nav").equalsIgnoreCase("registration")) {

            }
        }

        setListener();
        mTxtOtp.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setListener() {
        mBtnVerifyOTP.setOnClickListener(this);
        mTxtRegenerateOTP.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Back closes the screen, verify posts only once validation
        // passes, and each tap on the resend text sends a fresh request.
        switch (v.getId()) {
            case R.id.img_otp_back:
                finish();
                break;
            case R.id.btn_verify_otp:
                if (validation()) {
                    verifyotp();

                }
                break;

            case R.id.tv_regenerate_otp:
                regenerateOtp();
                break;
            default:
                break;
        }

    }


    /**
     * Asks the server to send the code again. With the flag "forgot", otp_for is "0" and the
     * forgot-password endpoint is used; any other flag gives "1" and the normal send endpoint. The
     * keys resent and user_type are always "1". The URL is stored in mStrRegenerateOtp so
     * mAjaxCallback can recognise the reply.
     */
    private void regenerateOtp() {
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("mobile_no", bundle.getString("mobile_number"));
        mHashMap.put("mobile_code", bundle.getString("mobile_code"));
        // Only a session language equal to "en", ignoring case, sends "en". Every other value, for
        // example "fr", sends "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
            mHashMap.put("locale", "en");
        else
            mHashMap.put("locale", "ar");


        if (bundle.getString("flag_for_nav").equalsIgnoreCase("forgot")) {
            mHashMap.put("otp_for", "0");
            mStrRegenerateOtp = getString(R.string.ws_host_url) + getString(R.string.ws_send_otporgot);
        } else {
            mHashMap.put("otp_for", "1");
            mStrRegenerateOtp = getString(R.string.ws_host_url) + getString(R.string.ws_send_otp);
        }

        mHashMap.put("resent", "1");
        mHashMap.put("user_type", "1");

        // Without a connection nothing is posted and only a toast appears, so the progress dialog
        // is never shown.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mTransparentProgressDialog).ajax(
                    mStrRegenerateOtp, mHashMap,
                    JSONObject.class, mAjaxCallback);
        } else {
            Toast.makeText(this, "" + getString(R.string.str_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts the trimmed code together with the mobile number, otp_for and locale. otp_for follows
     * the same rule as the resend: "forgot" gives "0" and anything else gives "1". No mobile_code
     * is sent with this request.
     */
    private void verifyotp() {
        mStrVerify = getString(R.string.ws_host_url)
                + getString(R.string.ws_verify_otp);
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("otp", mEdtOtp.getText().toString().trim());
        mHashMap.put("mobile_no", bundle.getString("mobile_number"));
        if (bundle.getString("flag_for_nav").equalsIgnoreCase("forgot")) {
            mHashMap.put("otp_for", "0");

        } else {
            mHashMap.put("otp_for", "1");
        }
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
            mHashMap.put("locale", "en");
        else
            mHashMap.put("locale", "ar");
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mTransparentProgressDialog).ajax(mStrVerify,
                    mHashMap, JSONObject.class, mAjaxCallback);
        } else {
            Toast.makeText(this, "" +
                    getString(R.string.str_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /*
     *  Registraion Service
     * */
    private void getregister() {


        // Reached from the verify callback once the code is accepted with the flag "register".
        // Sends the sign-up fields carried in the extras, the stored push id as device_id, and
        // device_type "0".
        mStrReg = getString(R.string.ws_host_url)
                + getString(R.string.ws_registration);
        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        mHashMap.put("first_name", bundle.getString("first_name"));
        mHashMap.put("last_name", bundle.getString("last_name"));
        mHashMap.put("email", bundle.getString("email"));
        mHashMap.put("mobile_number", bundle.getString("mobile_number"));
        mHashMap.put("mobile_code", bundle.getString("mobile_code"));
        mHashMap.put("device_type", "0");
        mHashMap.put("device_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.PUSH_ID));
        mHashMap.put("latitude", bundle.getString("latitude"));
        mHashMap.put("lontitude", bundle.getString("longitude"));
        mHashMap.put("nationality", bundle.getString("nationality"));

        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
            mHashMap.put("locale", "en");
        else
            mHashMap.put("locale", "ar");

        mHashMap.put("country", bundle.getString("country"));

        mHashMap.put("region", bundle.getString("region"));
        mHashMap.put("city", bundle.getString("city"));
        mHashMap.put("gender", bundle.getString("gender"));
        // The licence image bytes come from the static mImgByteArray on RegisterActivity, not from
        // the extras.
        mHashMap.put("driver_license",RegisterActivity.mImgByteArray);
        // Replies go to mAjaxCallbackRegister, not to the shared callback.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mTransparentProgressDialog).ajax(mStrReg,
                    mHashMap, JSONObject.class, mAjaxCallbackRegister);
        } else {
            Toast.makeText(EnterOTPActivity.this, ""
                    + getString(R.string.str_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shared by verify and resend. The progress dialog is dismissed first, whatever the outcome. A
     * null object means no JSON reply was parsed and shows the server-error toast. A JSONException
     * from a missing key is caught and only printed, so in that case the user sees no message.
     */
    AjaxCallback<JSONObject> mAjaxCallback = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (mTransparentProgressDialog.isShowing())
                mTransparentProgressDialog.dismiss();
            if (object != null) {
                try {
                    // URLs are matched whole, ignoring case. A reply whose URL matches neither
                    // stored URL is dropped.
                    if (url.equalsIgnoreCase(mStrVerify)) {
                        // An error_code of "0" is success. The flag that was checked when the OTP
                        // was sent also decides the next screen: "forgot" goes to password reset,
                        // "register" sends the filled form, anything else opens registration.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {

                            // For "forgot", the typed code and the number are passed to
                            // ResetPasswordActivity. This screen is not finished, so it stays on
                            // the back stack.
                            if (bundle.getString("flag_for_nav").equalsIgnoreCase("forgot")) {
                                Intent mintent = new Intent(EnterOTPActivity.this, ResetPasswordActivity.class);
                                mintent.putExtra("otp", mEdtOtp.getText().toString().trim());
                                mintent.putExtra("mobile_number", bundle.getString("mobile_number"));
                                startActivity(mintent);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

                            } else if (bundle.getString("flag_for_nav").equalsIgnoreCase("register")) {
                                getregister();
                            } else {
                                // Any other flag opens RegisterActivity with the verified mobile
                                // number and mobile code.
                                Intent mintent = new Intent(EnterOTPActivity.this, RegisterActivity.class);
                                mintent.putExtra("mobile_number", bundle.getString("mobile_number"));
                                mintent.putExtra("mobile_code", bundle.getString("mobile_code"));
                                mintent.putExtra("flag_for_nav", bundle.getString("register"));
                                startActivity(mintent);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            }
                        } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                            mEdtOtp.setText("");
                            Toast.makeText(
                                    EnterOTPActivity.this,
                                    object.getString("msg"), Toast.LENGTH_LONG)
                                    .show();

                        } else {
                            Toast.makeText(
                                    EnterOTPActivity.this,
                                    object.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else if (url.equalsIgnoreCase(mStrRegenerateOtp)) {
                        // On success the entry is cleared and focused, ready for the new code, and
                        // the reply's otp value is written into mTxtOtp.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            mTxtRegenerateOTP.setTextColor(getResources().getColor(R.color.black));
                            mTxtOtp.setText(object.getString("otp"));
                            mEdtOtp.setText("");
                            mEdtOtp.requestFocus();
                            Toast.makeText(EnterOTPActivity.this, getString(R.string.str_str_sending_otp), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(
                                    EnterOTPActivity.this,
                                    object.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(EnterOTPActivity.this, "" +
                        getString(R.string.str_server_error), Toast.LENGTH_LONG).show();
            }

        }
    };
    /**
     * Handles only the registration reply, checked against mStrReg. Null replies and JSON errors
     * are treated the same way as in the shared callback.
     */
    AjaxCallback<JSONObject> mAjaxCallbackRegister = new AjaxCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (mTransparentProgressDialog.isShowing())
                mTransparentProgressDialog.dismiss();
            if (object != null) {
                try {
                    if (url.equalsIgnoreCase(mStrReg)) {
                        if (object.getString("error_code").equalsIgnoreCase(
                                "0")) {
                            Toast.makeText(EnterOTPActivity.this,
                                    object.getString("msg"), Toast.LENGTH_LONG)
                                    .show();

                            if (bundle != null) {
                                // Navigation happens only when the flag is "register". That is the
                                // only flag under which the verify callback calls getregister.
                                if (bundle.getString("flag_for_nav")
                                        .equalsIgnoreCase("register")) {
                                    Intent mIntent = new Intent(
                                            EnterOTPActivity.this,
                                            ActivityCongratulationScreen.class);
                                    // Five reply values are saved to the session one after
                                    // another. If a later key is missing, getString throws: the
                                    // values already saved stay saved and the screen does not move
                                    // on.
                                    DeliveryAppSession.getInstance().updateValue(
                                            EnterOTPActivity.this,
                                            SessionConstants.GOOGLE_URL,
                                            object.getString("google_url"));

                                    DeliveryAppSession.getInstance().updateValue(
                                            EnterOTPActivity.this,
                                            SessionConstants.FB_URL,
                                            object.getString("fb_url"));

                                    DeliveryAppSession.getInstance().updateValue(
                                            EnterOTPActivity.this,
                                            SessionConstants.TWITTER_URL,
                                            object.getString("twitter_url"));

                                    DeliveryAppSession.getInstance().updateValue(
                                            EnterOTPActivity.this,
                                            SessionConstants.WELCOME_MSG,
                                            object.getString("request_success"));

                                    DeliveryAppSession.getInstance().updateValue(
                                            EnterOTPActivity.this,
                                            SessionConstants.CONTACT_URL,
                                            object.getString("contact_url"));

                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // finish() removes this screen, so pressing Back on the
                                    // congratulation screen does not lead back to code entry.
                                    finish();
                                    startActivity(mIntent);
                                }
                            }
                        } else {
                            Toast.makeText(EnterOTPActivity.this,
                                    object.getString("msg"), Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(EnterOTPActivity.this, "" +
                        getString(R.string.str_server_error), Toast.LENGTH_LONG).show();
            }

        }
    };

    /**
     * Checks only that the trimmed entry is not empty. For example, "   " fails and shows the
     * error on the field, while any non-blank text, digits or not, is passed on to the server.
     */
    private boolean validation() {
        boolean isValid = true;
        if (mEdtOtp.getText().toString().trim().length() == 0) {
            mEdtOtp.requestFocus();
            isValid = false;
            mEdtOtp.setError(getString(R.string.otp_one_error));
        }

        return isValid;
    }

    /**
     * Shows a dialog that cannot be cancelled, with the app name as title and a single OK button
     * that only dismisses it.
     */
    private void showAlert(String mStrMessage, int mFlag) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(false);

        mBuilder.setTitle(getString(R.string.app_name));
        mBuilder.setMessage(mStrMessage);
        mBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        mBuilder.create();
        mBuilder.show();

    }

    /**
     * Joins every digit of the message in order. For example, "Your code is 4821" gives "4821",
     * and digits anywhere else in the text are joined on too. The field is overwritten but nothing
     * is submitted; the driver still taps verify.
     */
    @Override
    public void onMessageRecieved(String message) {
        // Keep only the digits of the received message
        String mStrOtp = "";
        for (int i = 0; i < message.length(); i++) {
            char mChar = message.charAt(i);
            if (Character.isDigit(mChar)) {
                mStrOtp += mChar;
            }
        }
        mEdtOtp.setText(mStrOtp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }
}
