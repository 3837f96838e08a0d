/*
 * Second login step: the user types a password for a mobile number that arrives in the launching
 * Intent's extras, then either logs in or starts a forgot-password OTP flow. The extras bundle is
 * read once in setUI and supplies mobile_number, mobile_code, country_index and emergency_count to
 * both web calls. Tapping next checks that the password is not empty, calls the login service, and
 * on success writes the user id, phone, name, currency index and emergency count into
 * DeliveryAppSession before opening MainDashboard. Tapping forgot password requests an OTP and
 * hands the number and the returned otp to EnterOTPActivity, then closes this activity and those
 * below it in the task.
 */
package com.calranex.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityEnterPassword extends AppCompatActivity implements View.OnClickListener {

    // XML ELEMENTS
    private ImageView mImgBack, mImgNext;
    private ScrollView mScrollview;
    private CustomEditText mEdtPassword, mEdtMobileNumber;
    private CustomTextView mTxtForgotPassword;

    //AQUERY
    private AQuery mAQuery;
    /**
     * Extras from the launching Intent; both the login and the OTP request read the mobile number
     * and code from it.
     */
    Bundle bundle;
    private TransparentProgressDialog mTransparentProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().
                getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_enter_password);

        setUI();
    }

    private void setUI() {
        // Read once here; later calls reuse this bundle rather than the Intent.
        bundle = getIntent().getExtras();

        mAQuery = new AQuery(this);
        mTransparentProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);

        mEdtPassword = (CustomEditText) findViewById(R.id.edt_password);
        mTxtForgotPassword = (CustomTextView) findViewById(R.id.txt_forgot_password1);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgNext = (ImageView) findViewById(R.id.img_next);
        mScrollview = (ScrollView) findViewById(R.id.main_scrollview);

        mImgBack.setOnClickListener(this);
        mImgNext.setOnClickListener(this);
        mTxtForgotPassword.setOnClickListener(this);

        // Used only as a 500 ms delay: when it finishes, the password field takes focus and the
        // soft keyboard is forced open.
        new CountDownTimer(500, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("seconds remaining: ", "" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                mEdtPassword.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }.start();

    }


    private void callLoginWS() {
        // Built fresh on each call; the callback builds the same string again to check that the
        // response belongs to this request.
        String mStrURLLogin = getString(R.string.ws_host_url) + getString(R.string.ws_login);
        HashMap<String, String> mParams = new HashMap<>();

        // user_name is the mobile number from the extras, and mobile_code is sent as given, so a
        // code of "+965" goes to login as "+965" but to the OTP request as "965".
        mParams.put("user_name", bundle.getString("mobile_number"));
        mParams.put("mobile_code", "" + bundle.getString("mobile_code"));
        mParams.put("password", mEdtPassword.getString());
        // device_id is the stored push id; device_type "0" and user_type "star" are fixed values
        // sent with every login.
        mParams.put("device_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.PUSH_ID));
        mParams.put("device_type", "0");

        // Any stored language other than "en" (compared without case) is sent as "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
            mParams.put("locale", "en");
        else
            mParams.put("locale", "ar");

        mParams.put("user_type", "star");

        if (AvailableNetwork.isConnectingToInternet(this)) {

            mAQuery.progress(mTransparentProgressDialog).ajax(mStrURLLogin, mParams, JSONObject.class,
                    new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            if (object != null) {
                                try {
                                    if (url.equalsIgnoreCase(getString(R.string.ws_host_url) + getString(R.string.ws_login))) {
                                        // Only error_code "0" counts as a successful login; in
                                        // both cases the server's msg is toasted.
                                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                                            Toast.makeText(ActivityEnterPassword.this, object.getString("msg"), Toast.LENGTH_LONG).show();

                                            // The user object must contain user_information; a
                                            // missing key throws, and the catch below only logs
                                            // it, so any session writes not yet reached are
                                            // skipped.
                                            JSONObject jo_user = object.getJSONObject("user");
                                            JSONObject jo_user_info = jo_user.getJSONObject("user_information");

                                            DeliveryAppSession.getInstance().updateValue(ActivityEnterPassword.this, SessionConstants.USER_ID, jo_user.getString("id"));
                                            DeliveryAppSession.getInstance().updateValue(ActivityEnterPassword.this, SessionConstants.MOBILE_NUMBER, jo_user_info.getString("user_mobile"));
                                            // FIRM_NAME is stored as first and last name joined by
                                            // a space, so "Sam" and "Lee" become "Sam Lee".
                                            DeliveryAppSession.getInstance().updateValue(ActivityEnterPassword.this, SessionConstants.FIRM_NAME, jo_user_info.getString("first_name") + " " + jo_user_info.getString("last_name"));
                                            // Currency index and emergency count come from the
                                            // launching extras, not from the login response.
                                            DeliveryAppSession.getInstance().updateValue(ActivityEnterPassword.this, SessionConstants.STR_CURRENCY, bundle.getString("country_index"));
                                            DeliveryAppSession.getInstance().updateValue(ActivityEnterPassword.this, SessionConstants.STR_EMERGENCY_COUNT, bundle.getString("emergency_count"));
                                            Intent intent = new Intent(ActivityEnterPassword.this, MainDashboard.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(ActivityEnterPassword.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null response object shows the server-error alert instead of a
                                // toast.
                                showAlert(getString(R.string.str_server_error), -1);
                            }
                        }
                    });
        } else {
            // When offline the login is not attempted and an alert explains why.
            showAlert(getString(R.string.str_no_internet_connection), -1);
        }
    }

    /**
     * Only the password is checked: when it is empty the field shows an error, takes focus, and
     * false is returned.
     */
    private boolean checkFieldValidations() {
        boolean mFlagCheck = true;

        if (mEdtPassword.getString().isEmpty()) {
            mEdtPassword.setError(getString(R.string.str_validation_empty_password));
            mEdtPassword.requestFocus();
            mFlagCheck = false;
        }

        return mFlagCheck;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                overridePendingTransition(R.anim.trans_right_in,
                        R.anim.trans_right_out);
                break;

            case R.id.txt_forgot_password1:
                sendOTP();
                break;
            case R.id.img_next:
                // The keyboard is closed whether or not validation passed.
                if (checkFieldValidations()) {
                    callLoginWS();
                }

                closeKeyboard();
                break;
        }
    }

    /**
     * Builds an uncancelable dialog titled with the app name whose single OK button only dismisses
     * it.
     */
    private void showAlert(String message, final int flag) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(false);
        mBuilder.setTitle(getString(R.string.app_name));
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(getString(R.string.stR_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        mBuilder.create();
        mBuilder.show();
    }

    // CLOSE KEYBOARD
    private void closeKeyboard() {
        // Any failure while hiding the keyboard is only logged.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtPassword.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendOTP() {
        String mStrSend = getString(R.string.ws_host_url) + getString(R.string.ws_send_otporgot);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile_no", bundle.getString("mobile_number"));
        // The code is trimmed and every "+" removed, so " +965 " is sent as "965".
        hashMap.put("mobile_code", bundle.getString("mobile_code").toString()
                .trim().replace("+", ""));
        // This request sends user_type "2", unlike the "star" value sent on login.
        hashMap.put("user_type", "2");

        // Same rule as login: anything other than "en" is sent as "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE)
                .equalsIgnoreCase("en"))
            hashMap.put("locale", "en");
        else
            hashMap.put("locale", "ar");

        if (AvailableNetwork.isConnectingToInternet(this)) {

            mAQuery.progress(mTransparentProgressDialog).ajax(mStrSend, hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {
                        // If the response object is null, this call throws and the catch shows the
                        // server-error alert.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Bundle bundleEnterPassword = new Bundle();
                            Intent intent = new Intent(ActivityEnterPassword.this, EnterOTPActivity.class);
                            // flag_for_nav "forgot" marks this hand-off as the forgot-password
                            // path; locale is always passed as "en" whatever the stored language.
                            bundleEnterPassword.putString("flag_for_nav", "forgot");
                            bundleEnterPassword.putString("mobile_number", bundle.getString("mobile_number"));
                            bundleEnterPassword.putString("mobile_code", bundle.getString("mobile_code").toString()
                                    .trim().replace("+", ""));
                            bundleEnterPassword.putString("locale", "en");
                            // The otp value returned by the server is forwarded in the extras.
                            bundleEnterPassword.putString("otp", "" + object.getString("otp"));
                            intent.putExtras(bundleEnterPassword);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // finishAffinity closes this activity and those below it in the task,
                            // so going back from the OTP screen does not return here.
                            finishAffinity();
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

                        } else {
                            Toast.makeText(ActivityEnterPassword.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showAlert(getString(R.string.str_server_error), -1);
                    }
                }
            });

        } else {
            // Unlike login, which shows an alert, being offline here only shows a toast.
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }
}
