/*
 * Lets a signed-in user change their password. The screen checks the three entered fields locally
 * and, only when they pass, posts the old and new passwords with the stored user ID and language
 * to the change-password web service. onCreate applies the saved language and full-screen mode,
 * inflates the layout and wires the views in setUI, which must run before any click can reach
 * onClick. A button click runs checkValidation and then changePassword, and the back image closes
 * the screen. A success reply shows the server message and moves on to Activity_EnterMobileNumber;
 * any other reply only shows the message.
 */
package com.calranex.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityChangePassword extends AppCompatActivity implements View.OnClickListener {

    private AQuery mAQuery;

    private CustomEditText mEdtOldPassword, mEdtNewPassword, mEdtConfirmaPassword;
    ImageView mImgBack;

    /**
     * Loader handed to AQuery.progress, so it is shown while the request runs and dismissed when
     * the reply arrives.
     */
    private TransparentProgressDialog mTransparentProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout below is inflated after the locale change from
        // the saved LANGUAGE value.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(ActivityChangePassword.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        // setUI looks up views in the layout just set, so it has to follow setContentView; any
        // earlier findViewById call would find nothing.
        setUI();

    }

    /* Setting Up UI */
    private void setUI() {
        mAQuery = new AQuery(ActivityChangePassword.this);
        mTransparentProgressDialog = new TransparentProgressDialog(ActivityChangePassword.this, R.drawable.ic_loader_image);
        mImgBack = (ImageView) findViewById(R.id.img_account_setting_back);
        // The back image and the submit button both route to this activity's onClick, which tells
        // them apart by view ID.
        mImgBack.setOnClickListener(ActivityChangePassword.this);

        mEdtOldPassword = (CustomEditText) findViewById(R.id.edt_lcp_old_password);
        mEdtNewPassword = (CustomEditText) findViewById(R.id.edt_lcp_password);
        mEdtConfirmaPassword = (CustomEditText) findViewById(R.id.edt_lcp_cnf_password);

        findViewById(R.id.btn_lcp_change_password).setOnClickListener(this);
    }

    // Validation
    private boolean checkValidation() {
        // Checks run in a fixed order and stop at the first failure, which gets the error text and
        // the focus; later fields are not marked. Example: an empty old password together with a
        // 3-character new password flags only the old password field.
        boolean ret = false;

        if (mEdtOldPassword.getLengthWithTrim() == 0) {
            mEdtOldPassword.setError(getString(R.string.str_enter_old_password));
            mEdtOldPassword.requestFocus();
        } else if (mEdtNewPassword.getLengthWithTrim() == 0) {
            mEdtNewPassword.setError(getString(R.string.str_new_password));
            mEdtNewPassword.requestFocus();
        } else if (mEdtNewPassword.getLengthWithTrim() < 6) {
            mEdtNewPassword.setError(getString(R.string.str_new_password_length));
            mEdtNewPassword.requestFocus();
        } else if (mEdtConfirmaPassword.getLength() == 0) {
            mEdtConfirmaPassword.setError(getString(R.string.str_confirm_password));
            mEdtConfirmaPassword.requestFocus();
        } else if (!mEdtNewPassword.getString().equals(mEdtConfirmaPassword.getString())) {
            mEdtConfirmaPassword.setError(getString(R.string.str_new_password_old_passwor_does_not_match));
            mEdtConfirmaPassword.requestFocus();
        } else {
            // Reached only when all five rules pass; onClick relies on this true value to send the
            // request.
            ret = true;
        }

        return ret;
    }

    AjaxCallback<JSONObject> mCallbackChangePassword = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);

            if (object != null) {
                if (url.equalsIgnoreCase("")) {

                }
            }
        }
    };

    private void changePassword() {

        // Each value is prefixed with an empty string so it is sent as a String. A null from the
        // session becomes the text null.
        HashMap<String, Object> mParams = new HashMap<>();
        // The endpoint is the host URL resource joined with the change-password path resource.
        String mStrUpdatePassword = getString(R.string.ws_host_url) + getString(R.string.WS_CHANGE_MATE_PASSWORD);
        mParams.put("mate_id", "" + DeliveryAppSession.getInstance().getValue(ActivityChangePassword.this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(ActivityChangePassword.this, SessionConstants.LANGUAGE));
        mParams.put("current_password", "" + mEdtOldPassword.getString());
        mParams.put("new_password", "" + mEdtNewPassword.getString());

        // When no connection is reported, nothing is sent and no message is shown, so the screen
        // stays as it was.
        if (AvailableNetwork.isConnectingToInternet(ActivityChangePassword.this)) {
            mAQuery.progress(mTransparentProgressDialog).ajax(mStrUpdatePassword, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {

                        // An error_code of 0 means success. A null reply or a missing key throws
                        // and is caught below, leaving the screen unchanged with no message.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {

                            Toast.makeText(ActivityChangePassword.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                            onBackPressed();
                            // After success the user is sent to Activity_EnterMobileNumber;
                            // CLEAR_TOP removes any activities above an existing instance of that
                            // screen.
                            Intent mIntent = new Intent(ActivityChangePassword.this, Activity_EnterMobileNumber.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();

                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                        } else {
                            Toast.makeText(ActivityChangePassword.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view ID for the two views registered in setUI.
        switch (v.getId()) {
            case R.id.img_account_setting_back:
                onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

                break;

            case R.id.btn_lcp_change_password:
                // The request is sent only when validation returns true; otherwise the field error
                // set there stays visible.
                if (checkValidation()) {
                    changePassword();
                }

                break;

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while a view holds focus. The event is still passed to
        // super, so clicks and text input keep working.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
