/*
 * Shows the signed-in user's profile summary and links to the other settings screens, and logs the
 * user out. On creation it applies the saved language, inflates the layout, wires click handlers
 * and then posts a profile request, whose callback fills the name, email, mobile and picture
 * views. Logout first posts an availability change and only then clears the session and restarts
 * at the mobile-number entry screen. Both requests go through the same AQuery instance and
 * progress dialog and are only sent when a connection is reported.
 */
package com.calranex.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivitySettings extends AppCompatActivity implements View.OnClickListener {
    private AQuery mAQuery;
    private TransparentProgressDialog mProgress;
    private ImageView mImgProfile;
    private CustomTextView mTxtProfileName, mTxtMobileNo, mTxtEmailId;
    /**
     * Holds the profile request URL so the shared callback can tell its response apart by
     * comparing URLs; it stays empty until the request is built.
     */
    private String mStrGetDetail = "";
    private ImageView mImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout picks up strings in the saved
        // language.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this,
                SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        setUI();
        setListners();

        // Runs after setUI because the request needs mAQuery and mProgress to exist.
        getStarDaetails();
    }

    private void setUI() {
        mAQuery = new AQuery(this);
        mProgress = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mImgProfile = (ImageView) findViewById(R.id.img_star_profile);
        mTxtProfileName = (CustomTextView) findViewById(R.id.txt_profile_name);
        mTxtMobileNo = (CustomTextView) findViewById(R.id.txt_mobile_no);
        mTxtEmailId = (CustomTextView) findViewById(R.id.txt_email);
        mImgBack = (ImageView) findViewById(R.id.img_back);
    }

    private void setListners() {
        findViewById(R.id.lyt_profile).setOnClickListener(this);
        findViewById(R.id.lyt_distance_limit).setOnClickListener(this);
        findViewById(R.id.lyt_change_pass).setOnClickListener(this);
        findViewById(R.id.lyt_logout).setOnClickListener(this);
        mImgBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                // The right-slide transition plays as this screen closes.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.lyt_profile:
                Intent intent = new Intent(this, ActivityViewProfile.class);
                // The flag is passed as the text "true", not a boolean extra.
                intent.putExtra("isView", "true");
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case R.id.lyt_distance_limit:
                Intent intentGeoFencing = new Intent(this, ActivitySetGeoFancing.class);
                startActivity(intentGeoFencing);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case R.id.lyt_change_pass:
                Intent intentChangePassword = new Intent(this, ActivityChangePassword.class);
                startActivity(intentChangePassword);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;
            case R.id.lyt_logout:
                // Logout does not clear the session here; that waits for the availability
                // response.
                changeStarStatus();
                break;
        }
    }

    private void getStarDaetails() {
        mStrGetDetail = getString(R.string.ws_host_url) + getString(R.string.WS_STAR_USER_PROFILE);
        HashMap<String, Object> mParams = new HashMap<>();
        // String concatenation turns the session value into text, so a null value is sent as the
        // text "null".
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this,
                SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this,
                SessionConstants.LANGUAGE));
        // When no connection is reported nothing is sent and the views keep their layout defaults,
        // with no message shown.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrGetDetail, mParams, JSONObject.class, mCallBackViewProfile);
        }
    }

    AjaxCallback<JSONObject> mCallBackViewProfile = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            try {
                if (object != null) {
                    if (url.equalsIgnoreCase(mStrGetDetail)) {
                        // Only an error_code of exactly "0", ignoring case, fills the views; any
                        // other code leaves the screen unchanged.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            JSONObject mObjUserInformation = object.getJSONObject("user_informations");
                            // Fails the response when the address block is missing
                            object.getJSONObject("addressInformation");
                            JSONObject mJSONObjUser = object.getJSONObject("user");

                            mTxtProfileName.setText(mObjUserInformation.getString("first_name") + " "
                                    + mObjUserInformation.getString("last_name"));
                            // The email row is hidden when the field is JSON null, empty, or the
                            // literal text "null" in any letter case.
                            if (!mJSONObjUser.isNull("email") && !mJSONObjUser.getString("email").equalsIgnoreCase("") && !mJSONObjUser.getString("email").equalsIgnoreCase("null")) {
                                mTxtEmailId.setText(mJSONObjUser.getString("email"));

                            } else {
                                findViewById(R.id.layout_email).setVisibility(View.GONE);

                            }
                            // The picture URL is saved to the session before loading, so it is
                            // kept even if the image download fails.
                            DeliveryAppSession.getInstance().updateValue(ActivitySettings.this,
                                    SessionConstants.USER_IMAGE, mObjUserInformation.getString("profile_picture"));

                            // AQuery is asked to cache in memory and on file and to scale the
                            // image to a width of 150 pixels, with no fallback resource.
                            mAQuery.id(mImgProfile).image(mObjUserInformation.getString("profile_picture"), true, true, 150, 0, new BitmapAjaxCallback() {
                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    // A failed or empty download leaves a null bitmap, so the
                                    // placeholder drawable is set instead.
                                    if (bm == null) {
                                        mImgProfile.setImageResource(R.drawable.ic_profile_place_holder);
                                    }
                                }
                            });

                            // Shows the code and number joined by one space, such as "44 7700900"
                            // from mobile_code "44" and user_mobile "7700900".
                            mTxtMobileNo.setText(mObjUserInformation.getString("mobile_code") + " " +
                                    mObjUserInformation.getString("user_mobile"));
                        }
                    }
                }
            } catch (Exception e) {
                // A missing key stops filling at that step, so views set earlier keep their new
                // values; a missing mobile_code, for example, still leaves the name, email and
                // picture shown.
                e.printStackTrace();
            }
        }
    };

    private void changeStarStatus() {
        String mStrChangeStatus = getString(R.string.ws_host_url) + getString(R.string.WS_SET_STAR_AVAILABILITY);

        HashMap<String, Object> mParams = new HashMap<>();
        // Availability "0" is sent so the user is marked unavailable before the session is
        // cleared.
        mParams.put("availability", "0");
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));

        // Without a connection no request is sent, so the user stays signed in on this screen.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgress).ajax(mStrChangeStatus, mParams, JSONObject.class, mCallbackMainDashbord);
        }
    }

    AjaxCallback<JSONObject> mCallbackMainDashbord = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // Any non-null response triggers logout, whatever its error_code; a null response
            // leaves the user signed in.
            if (object != null) {
                try {
                    // The stored status is set to "0" before sessionLogout runs.
                    DeliveryAppSession.getInstance().updateValue(ActivitySettings.this, SessionConstants.STAR_STATUS, "0");
                    DeliveryAppSession.getInstance().sessionLogout(ActivitySettings.this);
                    switchToLogInActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void switchToLogInActivity() {
        DeliveryAppSession.getInstance().sessionLogout(this);
        Intent intentLogin = new Intent(this, Activity_EnterMobileNumber.class);
        // NEW_TASK with CLEAR_TOP starts the entry screen on top of a cleared stack rather than
        // behind this screen.
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        // finishAffinity closes every activity of this task's affinity, so Back cannot return to
        // signed-in screens.
        finishAffinity();
        finish();
    }
}
