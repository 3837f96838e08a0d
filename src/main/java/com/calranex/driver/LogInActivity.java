/*
 * Runs a sign-in screen: it loads a country list from the server, lets the user pick a dialling
 * code from an alphabet-indexed popup, and then either logs in with number and password or sends
 * the number to an OTP service. Replies arrive in AQuery callbacks on this activity, which save
 * session values or open the OTP, password, registration or dashboard screen. The shared flag
 * checkAnimUpDown records whether the number-entry panel is expanded. Tapping the number field
 * expands the panel, and the back arrow or the back key collapses it before the back key may leave
 * the screen. The chosen country supplies both the code text and the length rule that the OTP path
 * checks, so the country-list reply or a popup pick has to happen before that check means
 * anything.
 */
package com.calranex.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.CountryListAdapter;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.ResizeAnimation;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Class contains login functionality
 */
public class LogInActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Screen size in pixels, read in setUI; Height is passed to every ResizeAnimation of the
     * bottom sheet.
     */
    int Height, Width;
    private TextView mTxtBack, mTxtNext;
    private TransparentProgressDialog mProgressDialog;
    private CustomTextView mTxtForgotPassword, mTxt_contactUs, mTvNotReg, mTxtMobileCode,
            mTxtConnectSocial, mTxtGoogleLogin, mTxtFbLogin, mTxtMovingWithBaggi;
    private CustomEditText mEdtMobileNumber, mEdtMobileCode, mEdtOtp, mEdtPassword;
    private ImageView mImgBack1, mImgNext;
    private StickyListHeadersListView country_list;
    private Dialog popdialog;
    private CustomTextView selectedview;
    private CountryListAdapter countryAdapter;
    private List<CountryData> mArrListCountryList;
    /**
     * Position last tapped in the country popup, -1 until then. onItemClick copies it into the
     * adapter, and later lookups read the adapter's index rather than this field.
     */
    private int selectedIndex = -1, clkNextFlg;
    private CustomButton mBtnLoginUser;
    private int mStrWebServiceCallingFlag = -1;
    private AQuery mAQuery;
    /**
     * Bounds set by checkValidationMobileNumber. Because they are fields, when mStrMobileLength
     * cannot be parsed the bounds from the last successful parse still apply; before any parse
     * they are 0 to Integer.MAX_VALUE.
     */
    private int minMumMobileLength = 0, maxiMumMobileLenghth = Integer.MAX_VALUE;
    /**
     * Length rule of the chosen country as sent by the server: either one number such as "9" or a
     * range such as "7-10". It stays empty until a country is matched in getCountryList or picked
     * in the popup.
     */
    private String mStrMobileLength = "";
    /**
     * Full URLs of the last send and verify requests. The shared callback compares its url
     * argument against them to tell the two replies apart, so each must be stored before its
     * request goes out.
     */
    private String mStrSend = "", mStrVerify = "";
    private Dialog mDialogLogin;
    private int mFlgIsSocial = -1;
    /**
     * True while the number-entry panel is expanded. The field's click handler expands only when
     * this is false, and the back arrow and onBackPressed collapse only when it is true, so
     * repeated taps cannot restart an animation half way.
     */
    private boolean checkAnimUpDown = false;
    private View mBottomView;
    private BottomSheetBehavior mBottomSheetBehavior1;
    private DBHelper mDBHelper;
    // handles send otp and verify otp responses
    AjaxCallback<JSONObject> mAjaxCallbackSendOTP = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // The progress dialog is dismissed first, before any check on the reply, so a null
            // reply or a throwing parse still removes it.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // A null object means no JSON reply was received; that case skips to the no-connection
            // toast at the end.
            if (object != null) {
                try {
                    // sendOTP and verifyOtp both use this callback, so the url picks the branch.
                    // While mStrSend or mStrVerify is still empty it cannot equal a real URL. On
                    // the send path, any error_code other than "0" or "1" shows nothing.
                    if (url.equalsIgnoreCase(mStrSend)) {
                        // Code "0" opens the OTP screen. It passes the OTP the server returned,
                        // the trimmed number and the dialling code without its plus sign, so "+44"
                        // is sent on as "44".
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            // open enter otp screen
                            Toast.makeText(LogInActivity.this, object.getString("msg"),
                                    Toast.LENGTH_LONG).show();
                            Intent sentOTP = new Intent(LogInActivity.this, EnterOTPActivity.class);
                            sentOTP.putExtra("mobile_number", mEdtMobileNumber.getText().toString().trim());
                            sentOTP.putExtra("mobile_code", mTxtMobileCode.getText().toString().trim().replace("+", ""));
                            sentOTP.putExtra("OTP", object.getString("otp"));
                            sentOTP.putExtra("flag_for_nav", "registration");
                            startActivity(sentOTP);
                            overridePendingTransition(R.anim.anim_left_in,
                                    R.anim.anim_left_out);
                        } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                            //go to enter password
                            Bundle mBndlRegister = new Bundle();
                            // Code "1" opens the password screen. The selected country's currency
                            // code is sent under the key "country_index". If the adapter's index
                            // is -1, the list lookup throws, the catch below prints it, and no
                            // screen opens.
                            Intent enterPasswordIntent = new Intent(LogInActivity.this, ActivityEnterPassword.class);
                            enterPasswordIntent.putExtra("mobile_number", mEdtMobileNumber.getText().toString().trim());
                            enterPasswordIntent.putExtra("mobile_code", mTxtMobileCode.getText().toString().trim().replace("+", ""));
                            enterPasswordIntent.putExtra("country_index", mArrListCountryList.get(countryAdapter.getSelectedIndex()).getStrCurrency());
                            startActivity(enterPasswordIntent);
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                        }
                    } else if (url.equalsIgnoreCase(mStrVerify)) {
                        // On the verify reply, code "0" opens registration with isSocial "3" and
                        // then shows the server message. Any other code shows only the message.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            // open register screen
                            Intent registerIntent = new Intent(LogInActivity.this, RegisterActivity.class);
                            registerIntent.putExtra("mobile_number",
                                    mEdtMobileNumber.getText().toString().trim());
                            registerIntent.putExtra("mobile_code",
                                    mTxtMobileCode.getText().toString().trim().replace("+", ""));
                            registerIntent.putExtra("isSocial", "3");
                            startActivity(registerIntent);
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            Toast.makeText(LogInActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LogInActivity.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // A missing key such as error_code, msg or otp throws JSONException, which is
                    // only printed here, so the user sees no message for a malformed reply.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LogInActivity.this, "" + getString(R.string.no_server_connection),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView, so the layout is inflated only
        // after any locale change made there.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // setUI must run before setListener, because the listeners are attached to the views that
        // setUI looks up.
        setUI();
        setListener();
    }

    private void setUI() {
        // mAQuery and mProgressDialog are created before getCountryList, which uses both to start
        // its request.
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mTvNotReg = (CustomTextView) findViewById(R.id.tv_lgn_not_registered);
        mBtnLoginUser = (CustomButton) findViewById(R.id.btn_login_user);
        mTxt_contactUs = (CustomTextView) findViewById(R.id.tv_lgn_contact_us);
        mTxt_contactUs.setOnClickListener(this);
        mArrListCountryList = new ArrayList<>();
        mDBHelper = DBHelper.getInstance(this);
        // The request is asynchronous. The adapter built on the next line wraps the still-empty
        // list, and the reply replaces it with a new adapter over the filled and sorted list.
        getCountryList();
        countryAdapter = new CountryListAdapter(this, mArrListCountryList, 1);
        // With no connection the toast shows and onBackPressed runs. checkAnimUpDown is still
        // false at that point, so this reaches the default back handling, while the view lookups
        // below still run.
        if (!AvailableNetwork.isConnectingToInternet(LogInActivity.this)) {
            Toast.makeText(LogInActivity.this, "" + getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG).show();
            onBackPressed();
        }
        mTxtMobileCode = (CustomTextView) findViewById(R.id.txt_logn_mobile_code);
        mEdtMobileNumber = (CustomEditText) findViewById(R.id.edt_logn_mobile_no);
        mTxtForgotPassword = (CustomTextView) findViewById(R.id.txt_forgot_password1);
        mImgBack1 = (ImageView) findViewById(R.id.img_back);
        mImgNext = (ImageView) findViewById(R.id.img_next);
        mEdtOtp = (CustomEditText) findViewById(R.id.edt_otp);
        mEdtPassword = (CustomEditText) findViewById(R.id.edt_password);
        mBottomView = (View) findViewById(R.id.bottom_sheet);
        mTxtMovingWithBaggi = (CustomTextView) findViewById(R.id.txt_get_moving_baggi);
        mEdtMobileNumber.requestFocus();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Height = metrics.heightPixels;
        Width = metrics.widthPixels;
        // Views report height zero until the first layout pass, so the bottom sheet is resized 200
        // ms later. It gets layout_bottom1's measured height at full width; if layout has not
        // finished by then, the height read can still be zero.
        findViewById(R.id.layout_top).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("*LytHeight", "" + findViewById(R.id.layout_bottom1).getHeight());
                RelativeLayout mLytSocialBackup = (RelativeLayout) findViewById(R.id.bottom_sheet);
                ViewGroup.LayoutParams params = mLytSocialBackup.getLayoutParams();
                params.height = findViewById(R.id.layout_bottom1).getHeight();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mLytSocialBackup.setLayoutParams(params);
            }
        }, 200);

    }

    private void setListener() {
        mTvNotReg.setOnClickListener(this);
        mTxtForgotPassword.setOnClickListener(this);
        mTxtMobileCode.setOnClickListener(this);
        mBtnLoginUser.setOnClickListener(this);
        findViewById(R.id.btn_login_user_register).setOnClickListener(this);
        mImgNext.setOnClickListener(this);
        mImgBack1.setOnClickListener(this);
        // The number field gets a click listener so that a tap while the panel is collapsed runs
        // the expand branch in onClick.
        mEdtMobileNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view here, chosen by view id.
        switch (v.getId()) {
            case R.id.img_back:
                // The back arrow collapses the panel only while it is expanded. This branch
                // repeats the collapse in onBackPressed step for step, so a change to one should
                // be made to both.
                if (checkAnimUpDown) {
                    checkAnimUpDown = false;
                    // Passes the sheet, layout_bottom1's current height and the screen height to
                    // ResizeAnimation with false, the opposite of the true that the expanding path
                    // passes.
                    final ResizeAnimation a = new ResizeAnimation(findViewById(R.id.bottom_sheet), findViewById(R.id.layout_bottom1).getHeight(), Height, false);
                    a.setDuration(1000);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The field is made non-focusable again. While it cannot take focus, a
                            // tap reaches the click listener and can expand the panel instead of
                            // starting text entry.
                            clkNextFlg = 0;
                            mEdtMobileNumber.setFocusable(false);
                            mEdtMobileNumber.setFocusableInTouchMode(false);
                            mEdtMobileNumber.requestFocus();
                        }
                    });
                    findViewById(R.id.txt_get_moving_baggi).setVisibility(View.VISIBLE);
                    findViewById(R.id.txt_Enter_mb_no).setVisibility(View.GONE);
                    mImgBack1.setVisibility(View.INVISIBLE);
                    findViewById(R.id.bottom_sheet).startAnimation(a);
                    mImgNext.setVisibility(View.GONE);
                    // The soft keyboard is hidden using the number field's window token, since the
                    // panel no longer offers text entry.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtMobileNumber.getWindowToken(), 0);
                    // Animates the number row's top margin from 0 to 20 px over one second.
                    // applyTransformation receives interpolatedTime from 0 to 1, so at half time
                    // the margin is 10. The animation starts from 0, not from the margin the row
                    // has at that moment.
                    Animation myAnim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.layout_enter_mbno).getLayoutParams();
                            params.topMargin = (int) (20 * interpolatedTime);
                            findViewById(R.id.layout_enter_mbno).setLayoutParams(params);
                        }
                    };
                    myAnim.setDuration(1000);
                    findViewById(R.id.layout_enter_mbno).startAnimation(myAnim);
                }
                break;
            case R.id.txt_forgot_password1:
                Intent intent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
                break;

            case R.id.img_next:
                // The next arrow sends the OTP request only when the country code, the number and
                // the country's length rule all pass.
                if (checkValidationsForMobileNo()) {
                    sendOTP();
                }
                break;
            case R.id.btn_login_user:
                // The login button checks only that the three fields are filled; the number's
                // length is not checked on this path.
                if (checkFieldValidations()) {
                    // calling login ws
                    callLoginWS();
                }
                break;

            case R.id.btn_login_user_register:
            case R.id.tv_lgn_not_registered:
                // Both register entry points, the button and the not-registered text, open
                // registration with flag "register".
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("flag", "register");
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
                break;

            case R.id.tv_lgn_contact_us:
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
                break;

            case R.id.txt_logn_mobile_code:
                setUpPopup();
                break;

            case R.id.edt_logn_mobile_no:
                // A tap on the field while collapsed expands the panel: the tagline is hidden and
                // the enter-number heading slides in.
                if (!checkAnimUpDown) {
                    checkAnimUpDown = true;
                    findViewById(R.id.txt_get_moving_baggi).setVisibility(View.GONE);
                    findViewById(R.id.txt_Enter_mb_no).setVisibility(View.VISIBLE);
                    findViewById(R.id.txt_Enter_mb_no).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left1));
                    // The sheet resize uses true and runs for 1500 ms, longer than the 1000 ms
                    // margin animation below. The arrows and focus wait for this longer animation
                    // to end.
                    final ResizeAnimation a = new ResizeAnimation(findViewById(R.id.bottom_sheet), findViewById(R.id.layout_bottom1).getHeight(), Height, true);
                    a.setDuration(1500);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Only after the sheet animation ends do the back and next arrows
                            // slide in and the field become focusable, so typing cannot begin
                            // mid-animation.
                            clkNextFlg = 0;
                            mImgBack1.setVisibility(View.VISIBLE);
                            mImgBack1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right));
                            mImgNext.setVisibility(View.VISIBLE);
                            mImgNext.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left));
                            mEdtMobileNumber.setFocusable(true);
                            mEdtMobileNumber.setFocusableInTouchMode(true);
                            mEdtMobileNumber.requestFocus();
                            // A one-second timer with one-second ticks only logs in onTick. When
                            // it finishes it forces the soft keyboard open, one second after the
                            // field gains focus.
                            new CountDownTimer(1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    Log.d("seconds remaining: ", "" + millisUntilFinished / 1000);
                                }

                                @Override
                                public void onFinish() {
                                    ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                                }
                            }.start();
                        }
                    });
                    findViewById(R.id.bottom_sheet).startAnimation(a);
                    Animation myAnim = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.layout_enter_mbno).getLayoutParams();
                            // The number row's top margin grows from 0 to 120 px, for example 60
                            // px at half time.
                            params.topMargin = (int) (120 * interpolatedTime);
                            findViewById(R.id.layout_enter_mbno).setLayoutParams(params);
                        }
                    };
                    myAnim.setDuration(1000);
                    findViewById(R.id.layout_enter_mbno).startAnimation(myAnim);
                }
                break;

        }
    }

    /**
     * call send otp service
     */
    private void sendOTP() {
        // The URL is rebuilt on each call and stored in mStrSend before the request, so the shared
        // callback can recognise this reply.
        mStrSend = getString(R.string.ws_host_url) + getString(R.string.ws_send_otp);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("mobile_no", mEdtMobileNumber.getText().toString().trim());
        hashMap.put("mobile_code", mTxtMobileCode.getText().toString().trim().replace("+", ""));
        // Locale is "en" only when the saved language equals "en" ignoring case; any other saved
        // value sends "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        if (AvailableNetwork.isConnectingToInternet(this)) {
            // The request goes out with mProgressDialog attached, and its reply reaches
            // mAjaxCallbackSendOTP; offline, only a toast is shown and no request is made.
            mAQuery.progress(mProgressDialog).ajax(mStrSend, hashMap, JSONObject.class, mAjaxCallbackSendOTP);
        } else {
            Toast.makeText(LogInActivity.this,
                    "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * call verify otp service
     */
    private void verifyOtp() {
        // Same pattern as sendOTP, with the URL kept in mStrVerify for the shared callback. The
        // typed OTP and number are sent with otp_for "1".
        mStrVerify = getString(R.string.ws_host_url) + getString(R.string.ws_verify_otp);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("otp", mEdtOtp.getText().toString().trim());
        hashMap.put("mobile_no", mEdtMobileNumber.getText().toString().trim());
        hashMap.put("otp_for", "1");
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrVerify, hashMap, JSONObject.class, mAjaxCallbackSendOTP);
        } else {
            Toast.makeText(LogInActivity.this,
                    "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * call login service
     */
    private void callLoginWS() {
        String mStrURLLogin = getString(R.string.ws_host_url) + getString(R.string.ws_login);
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("user_name", mEdtMobileNumber.getString());
        // The dialling code goes out without its plus sign, matching the OTP requests.
        mParams.put("mobile_code", "" + mTxtMobileCode.getText().toString().trim().replace("+", ""));
        mParams.put("password", mEdtPassword.getString());
        mParams.put("device_type", "0");
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            mParams.put("locale", "en");
        } else {
            mParams.put("locale", "ar");
        }
        mParams.put("user_type", "star");
        if (AvailableNetwork.isConnectingToInternet(this)) {
            // This reply is handled by its own anonymous callback, not by the shared OTP callback.
            mAQuery.progress(mProgressDialog).ajax(mStrURLLogin, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // The reply's url is matched against the login URL rebuilt from the
                            // same two string resources.
                            if (url.equalsIgnoreCase(getString(R.string.ws_host_url) + getString(R.string.ws_login))) {
                                // On code "0", the user id, the mobile number, the first and last
                                // name joined by a space, the chosen currency and the emergency
                                // count are saved before the dashboard opens. A missing field
                                // throws and the catch leaves the user on this screen.
                                if (object.getString("error_code").equalsIgnoreCase("0")) {
                                    Toast.makeText(LogInActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                    JSONObject jo_user = object.getJSONObject("user");
                                    JSONObject jo_user_info = jo_user.getJSONObject("user_information");
                                    DeliveryAppSession.getInstance().updateValue(LogInActivity.this, SessionConstants.USER_ID, jo_user.getString("id"));
                                    DeliveryAppSession.getInstance().updateValue(LogInActivity.this, SessionConstants.MOBILE_NUMBER, jo_user_info.getString("user_mobile"));
                                    DeliveryAppSession.getInstance().updateValue(LogInActivity.this, SessionConstants.USER_FNAME, jo_user_info.getString("first_name") + " " + jo_user_info.getString("last_name"));
                                    // The currency comes from the adapter's selected country, not
                                    // from the reply. An index of -1 throws here, after the
                                    // earlier values have already been saved.
                                    DeliveryAppSession.getInstance().updateValue(LogInActivity.this, SessionConstants.STR_CURRENCY, mArrListCountryList.get(countryAdapter.getSelectedIndex()).getStrCurrency());
                                    DeliveryAppSession.getInstance().updateValue(LogInActivity.this, SessionConstants.STR_EMERGENCY_COUNT, "" + object.getString("emergency_count"));
                                    Intent intent = new Intent(LogInActivity.this, MainDashboard.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // finish removes this screen, so leaving the dashboard does
                                    // not return to the login form.
                                    finish();
                                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                                } else {
                                    Toast.makeText(LogInActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null reply shows a non-cancellable alert rather than the toast the OTP
                        // path uses.
                        showAlert(getString(R.string.str_server_error), -1);
                    }
                }
            });
        } else {
            showAlert(getString(R.string.str_no_internet_connection), -1);
        }
    }

    /**
     * @return true if country code, mobile number and password are filled
     */
    private boolean checkFieldValidations() {
        // Checks run in the order code, number, password and stop at the first failure, so at most
        // one field shows an error at a time.
        boolean valid = false;
        if (mTxtMobileCode.getText().toString().isEmpty()) {
            mTxtMobileCode.setError(getString(R.string.str_select_country));
            mTxtMobileCode.requestFocus();
        } else if (mEdtMobileNumber.getString().isEmpty()) {
            mEdtMobileNumber.setError(getString(R.string.str_validation_empty_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else if (mEdtPassword.getString().isEmpty()) {
            mEdtPassword.setError(getString(R.string.str_validation_empty_password));
            mEdtPassword.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * @return true if country code is set and mobile number has the chosen country's length
     */
    private boolean checkValidationsForMobileNo() {
        // Same order as checkFieldValidations, plus the country's length rule last. For example,
        // with the rule "8", a 7-digit number fails at the third check.
        boolean valid = false;
        if (mTxtMobileCode.getText().toString().isEmpty()) {
            mTxtMobileCode.setError(getString(R.string.str_select_country));
            mTxtMobileCode.requestFocus();
        } else if (mEdtMobileNumber.getString().isEmpty()) {
            mEdtMobileNumber.setError(getString(R.string.str_validation_empty_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else if (!checkValidationMobileNumber()) {
            mEdtMobileNumber.setError(getString(R.string.str_please_enter_valid_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else {
            valid = true;
        }
        return valid;
    }

    //Alert dialog open
    private void showAlert(String message, int flag) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        // The alert cannot be cancelled by back or outside touches; only its OK button closes it.
        mBuilder.setCancelable(false);
        mBuilder.setTitle(getString(R.string.app_name));
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(getString(R.string.stR_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create();
        mBuilder.show();
    }

    private void switchToNextScreen(int flag) {

    }

    /**
     * Method to show popup for country selection
     */
    private void setUpPopup() {
        // A new full-screen dialog is built each time the popup opens, but it reuses
        // countryAdapter, so an earlier selection still shows.
        popdialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
        popdialog.setContentView(R.layout.popup_country_select);
        ((TextView) popdialog.findViewById(R.id.txt_title)).setText(getString(R.string.str_select_country));
        mTxtBack = (TextView) popdialog.findViewById(R.id.txt_back);
        mTxtNext = (TextView) popdialog.findViewById(R.id.txt_next);
        country_list = (StickyListHeadersListView) popdialog.findViewById(R.id.lst_country_list);
        // Item taps go to onItemClick, which sets the code and length rule and closes the dialog.
        country_list.setAdapter(countryAdapter);
        country_list.setOnItemClickListener(this);
        ((TextView) popdialog.findViewById(R.id.txt_back)).setText(getString(R.string.str_cap_back));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setText(getString(R.string.stR_ok));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setVisibility(View.INVISIBLE);
        ((TextView) popdialog.findViewById(R.id.txt_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button is made invisible above, so selection normally goes through
                // onItemClick. This handler still copies the selected country's code when the
                // index is not -1.
                if (countryAdapter != null && countryAdapter.getSelectedIndex() != -1) {
                    mTxtMobileCode.setText(mArrListCountryList.get(countryAdapter.getSelectedIndex()).getCountry_code());
                    mEdtMobileNumber.requestFocus();
                    popdialog.dismiss();
                    popdialog.dismiss();
                }
            }
        });
        ((TextView) popdialog.findViewById(R.id.txt_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popdialog.dismiss();
            }
        });
        // The side index is built before show, so the letters are present when the dialog first
        // appears.
        displayIndex(popdialog, country_list);
        popdialog.show();
    }

    /**
     * Builds the alphabet side index of the country popup and scrolls the list on touch
     */
    private void displayIndex(Dialog dialog, final StickyListHeadersListView country_list) {
        // A LinkedHashMap keeps insertion order, so the letters appear in the alphabet string's
        // order, and a repeated character would appear only once.
        Map<String, Integer> mapIndex = new LinkedHashMap<String, Integer>(26);
        char[] alphabet;
        // English gets A to Z; any other saved language gets the second alphabet string.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            alphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase().toCharArray();
        } else {
            alphabet = "أبجدهوزحطيكلمنسعفصقرشتثخذ".toUpperCase().toCharArray();
        }
        for (int i = 0; i < alphabet.length; i++) {
            mapIndex.put(String.valueOf(alphabet[i]), i);
        }
        final LinearLayout indexLayout = (LinearLayout) dialog.findViewById(R.id.side_index);
        // removeAllViews clears any children the index layout already holds before the letters are
        // added.
        indexLayout.removeAllViews();
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            final CustomTextView textView = (CustomTextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Each letter view gets weight 1 with MATCH_PARENT, so the letters share the bar's
            // length equally; with 26 letters each takes one twenty-sixth.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(params);
            textView.invalidate();
            textView.setText(index);
            indexLayout.addView(textView);
        }

        // A one-element array lets the anonymous listener replace the executor: captured local
        // variables must be effectively final, but an element of the array can still change.
        final ScheduledExecutorService[] scheduleTaskExecutor = {null};
        indexLayout.setOnTouchListener(new View.OnTouchListener() {
                                           @Override
                                           public boolean onTouch(View v, MotionEvent event) {
                                               // On every touch event, whether down, move or up,
                                               // each letter's bounds are tested against the touch
                                               // point. Child bounds are in the bar's coordinates,
                                               // which is also what event.getX and getY give on the
                                               // bar's own listener.
                                               if (!LogInActivity.this.isFinishing() && countryAdapter != null) {
                                                   LinearLayout mLytIndexBar = (LinearLayout) v;
                                                   for (int i1 = 0; i1 < mLytIndexBar.getChildCount(); i1++) {
                                                       final CustomTextView mTvSectionIndexer = (CustomTextView) mLytIndexBar.getChildAt(i1);
                                                       Rect viewRect = new Rect(mTvSectionIndexer.getLeft(), mTvSectionIndexer.getTop(), mTvSectionIndexer.getRight(), mTvSectionIndexer.getBottom());
                                                       if (viewRect.contains((int) event.getX(), (int) event.getY())) {
                                                           // The adapter maps the letter to a list position. -1
                                                           // means no country is listed under it, and the list
                                                           // stays where it is.
                                                           final int position = countryAdapter.getMapPostionList(mTvSectionIndexer.getText().toString().toUpperCase());
                                                           // A new touch shuts down any pending reset, so the
                                                           // reset cannot unbold the newly chosen letter.
                                                           if (scheduleTaskExecutor[0] != null && !scheduleTaskExecutor[0].isShutdown()) {
                                                               scheduleTaskExecutor[0].shutdown();
                                                           }

                                                           // The selection is posted to the list's message
                                                           // queue rather than applied inside the touch
                                                           // callback.
                                                           country_list.post(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   if (position != -1) {
                                                                       country_list.setSelection(position);
                                                                   }
                                                               }
                                                           });
                                                           // The touched letter becomes bold at 15sp while
                                                           // every other letter returns to normal at 13sp, so
                                                           // only one letter is highlighted. selectedview
                                                           // remembers it for the delayed reset.
                                                           mTvSectionIndexer.setTypeface(null, Typeface.BOLD);
                                                           mTvSectionIndexer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                                                           selectedview = mTvSectionIndexer;
                                                       } else {
                                                           mTvSectionIndexer.setTypeface(null, Typeface.NORMAL);
                                                           mTvSectionIndexer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                       }
                                                   }
                                               }
                                               // When the finger lifts, a single-thread scheduler
                                               // starts. Its first run, 60 seconds later, restores
                                               // the remembered letter on the UI thread and then
                                               // shuts the scheduler down, so the fixed-rate task
                                               // runs only once.
                                               if (!LogInActivity.this.isFinishing() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                                                   // reset the highlighted index letter after 60 seconds
                                                   if (scheduleTaskExecutor[0] != null) scheduleTaskExecutor[0].shutdown();
                                                   scheduleTaskExecutor[0] = Executors.newScheduledThreadPool(1);
                                                   scheduleTaskExecutor[0].scheduleAtFixedRate(new Runnable() {
                                                       public void run() {
                                                           runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   if (selectedview != null) {
                                                                       selectedview.setTypeface(null, Typeface.NORMAL);
                                                                       selectedview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                                                   }
                                                                   scheduleTaskExecutor[0].shutdown();
                                                               }
                                                           });

                                                       }
                                                   }, 60L, 60L, TimeUnit.SECONDS);
                                               }

                                               // Returning true consumes the whole gesture, so move
                                               // and up events keep reaching this listener.
                                               return true;
                                           }
                                       }
        );
    }

    /**
     * Web service call for getting country list
     */
    private void getCountryList() {
        // The country list request carries only the locale parameter, chosen the same way as in
        // the other requests.
        final String mStrGetCountry = getString(R.string.ws_host_url) + getString(R.string.ws_country_data);
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            mParams.put("locale", "en");
        } else {
            mParams.put("locale", "ar");
        }
        mAQuery.progress(mProgressDialog).ajax(mStrGetCountry, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // With a null reply nothing is shown, the list stays empty and no code is
                // preselected.
                if (object != null) {
                    try {
                        JSONArray mJSONArrCountryInfo = object.getJSONArray("country_info");
                        // The device's current country ISO code is read once and used to preselect
                        // the dialling code.
                        String mStrCountryISO = Utility.getInstance().getCurrntCountryISO(LogInActivity.this);
                        for (int i = 0; i < mJSONArrCountryInfo.length(); i++) {
                            // Each country is parsed in its own try, so an entry with a missing
                            // key is dropped without losing the others. An item is added only
                            // after all its states and cities have parsed.
                            try {
                                JSONObject mJSONObjCountry = mJSONArrCountryInfo.getJSONObject(i);
                                CountryData item = new CountryData();
                                // A name that is missing or JSON null becomes "", which keeps the
                                // sort and the header pass from meeting null.
                                if (mJSONObjCountry.has("name") && !mJSONObjCountry.isNull("name")) {
                                    item.setC_name(mJSONObjCountry.getString("name").trim());
                                } else {
                                    item.setC_name("");
                                }
                                item.setCountry_code(mJSONObjCountry.getString("country_code"));
                                item.setC_id(mJSONObjCountry.getString("id"));
                                item.setStrCountryISo(mJSONObjCountry.getString("iso"));
                                item.setStrCurrency(mJSONObjCountry.getString("currency_code"));
                                item.setStrMobileNumberLenght(mJSONObjCountry.getString("max_mobile_digit"));
                                // Each entry whose ISO code matches, ignoring case, overwrites the
                                // code text, so if several entries share that code the last one
                                // wins.
                                if (mJSONObjCountry.getString("iso").toLowerCase().equalsIgnoreCase(mStrCountryISO.toLowerCase())) {
                                    //set current country code to mobile code
                                    mTxtMobileCode.setText(mJSONObjCountry.getString("country_code"));
                                }
                                // States, and the cities within each state, become nested
                                // CountryData lists on the item. A missing allstates_info or
                                // city_info array throws and drops the whole country.
                                JSONArray ja_state = mJSONObjCountry.getJSONArray("allstates_info");
                                if (ja_state.length() > 0) {
                                    for (int j = 0; j < ja_state.length(); j++) {
                                        JSONObject jo_state = ja_state.getJSONObject(j);
                                        CountryData stateClass = new CountryData();
                                        stateClass.setC_id(jo_state.getString("id"));
                                        if (jo_state.has("name") && !jo_state.isNull("name")) {
                                            stateClass.setC_name(jo_state.getString("name").trim());
                                        } else {
                                            stateClass.setC_name("");
                                        }
                                        stateClass.setCont_id(jo_state.getString("country_id"));
                                        item.getmArrayState().add(stateClass);
                                        JSONArray mJSONArrCity = jo_state.getJSONArray("city_info");
                                        for (int k = 0; k < mJSONArrCity.length(); k++) {
                                            JSONObject jo_city = mJSONArrCity.getJSONObject(k);
                                            CountryData cityData = new CountryData();
                                            cityData.setC_id(jo_city.getString("id"));
                                            if (jo_city.has("name") && !jo_city.isNull("name")) {
                                                cityData.setC_name(jo_city.getString("name").trim());
                                            } else {
                                                cityData.setC_name("");
                                            }
                                            cityData.setCont_id(jo_city.getString("country_id"));
                                            cityData.setState_id(jo_city.getString("state_id"));
                                            stateClass.getmArrayCity().add(cityData);
                                        }
                                    }

                                }
                                mArrListCountryList.add(item);
                            } catch (Exception ae) {
                                ae.printStackTrace();
                            }
                        }
                        // selection sort by country name
                        for (int i = 0; i < mArrListCountryList.size(); i++) {
                            // Selection sort by name, ignoring case. For Oman, Egypt, Kuwait, the
                            // first pass swaps Egypt to the front (Egypt, Oman, Kuwait) and the
                            // second swaps Kuwait and Oman.
                            int min = i;
                            for (int j = i + 1; j < mArrListCountryList.size(); j++)
                                if (mArrListCountryList.get(min).getC_name().compareToIgnoreCase(mArrListCountryList.get(j).getC_name()) > 0)
                                    min = j;

                            if (min != i) {
                                Collections.swap(mArrListCountryList, min, i);
                            }
                        }
                        // The new adapter over the sorted list replaces the one from setUI; the
                        // popup reads countryAdapter each time it opens.
                        countryAdapter = new CountryListAdapter(LogInActivity.this, mArrListCountryList, 1);
                        //select country if the mobile code is not empty
                        if (!mTxtMobileCode.getText().toString().equalsIgnoreCase("")) {
                            // The first country in sorted order whose code equals the preselected
                            // text gets selected, and its length rule is copied, so the OTP check
                            // works without opening the popup.
                            for (int i = 0; i < mArrListCountryList.size(); i++) {
                                if (mTxtMobileCode.getText().toString().equalsIgnoreCase(mArrListCountryList.get(i).getCountry_code())) {
                                    countryAdapter.setSelectedIndex(i);
                                    mStrMobileLength = mArrListCountryList.get(i).getStrMobileNumberLenght();
                                    break;
                                }
                            }
                        }
                        // Header pass: section starts at 65, the code of 'A', and a named item at
                        // index 0 resets it to that item's first letter, so that item is never a
                        // header. For Afghanistan, Albania, Bahrain the flags are false, false,
                        // true. If index 0 has no name, section stays 65, so the first named
                        // country is marked unless it starts with 'A'. Letters are compared
                        // case-sensitively.
                        int section = 65;
                        for (int i = 0; i < mArrListCountryList.size(); i++) {
                            // a country without a name has no first letter and starts no section
                            if (mArrListCountryList.get(i).getC_name().length() == 0) continue;
                            if (i == 0) {
                                section = mArrListCountryList.get(i).getC_name().charAt(0);
                            }
                            if (mArrListCountryList.get(i).getC_name().charAt(0) != section) {
                                mArrListCountryList.get(i).setIsHeader(true);
                                section = mArrListCountryList.get(i).getC_name().charAt(0);
                            } else {
                                mArrListCountryList.get(i).setIsHeader(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position the list reports is used directly as an index into mArrListCountryList,
        // both for the code text and for the length rule.
        selectedIndex = position;
        countryAdapter.setSelectedIndex(selectedIndex);
        mTxtMobileCode.setText(mArrListCountryList.get(countryAdapter.getSelectedIndex()).getCountry_code());
        mStrMobileLength = mArrListCountryList.get(selectedIndex).getStrMobileNumberLenght();
        mEdtMobileNumber.requestFocus();
        popdialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere first hides the keyboard of whichever view has focus, then is
        // dispatched as normal.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return check mobile no validation with different length
     */
    private boolean checkValidationMobileNumber() {
        // Parses the rule, then checks the raw text length against inclusive bounds. "7-10" gives
        // 7 and 10, so 8 digits pass and 11 fail; "9" gives 9 and 9. "7-" sets the minimum and
        // then throws on the missing second part, leaving the maximum from before. Empty or
        // non-numeric text keeps both earlier bounds.
        boolean valid = true;
        if (mStrMobileLength.contains("-")) {
            String[] mStrMobileNumberLengths = mStrMobileLength.split("-");
            try {
                minMumMobileLength = Integer.parseInt(mStrMobileNumberLengths[0]);
                maxiMumMobileLenghth = Integer.parseInt(mStrMobileNumberLengths[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                minMumMobileLength = Integer.parseInt(mStrMobileLength);
                maxiMumMobileLenghth = Integer.parseInt(mStrMobileLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mEdtMobileNumber.getText().toString().length() < minMumMobileLength ||
                mEdtMobileNumber.getText().toString().length() > maxiMumMobileLenghth) {
            valid = false;
        }
        return valid;
    }

    //right side animation
    public Animation inFromRightAnimation() {
        // Slides a view in from one parent width to the right to its place over 500 ms, speeding
        // up as it goes.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    //left side animation
    public Animation outToLeftAnimation() {
        // Slides a view from its place out to one parent width to the left over 500 ms, speeding
        // up.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    //left side animation
    public Animation inFromLeftAnimation() {
        // Slides a view in from one parent width to the left over 500 ms, speeding up.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    //right side animation
    public Animation outToRightAnimation() {
        // Slides a view from its place out to one parent width to the right over 500 ms, speeding
        // up.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

    public Animation inFromDownAnimation() {
        // Moves the view upward from its place by five times its own height over one second.
        // setFillAfter keeps it at the end position once the animation finishes.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -5.0f
        );
        inFromLeft.setDuration(1000);
        inFromLeft.setFillAfter(true);
        inFromLeft.setFillEnabled(true);
        return inFromLeft;
    }

    @Override
    public void onBackPressed() {
        // The back key first collapses an expanded panel exactly as the back arrow does; only
        // while collapsed does it leave the screen.
        if (checkAnimUpDown) {
            checkAnimUpDown = false;

            final ResizeAnimation a = new ResizeAnimation(findViewById(R.id.bottom_sheet), findViewById(R.id.layout_bottom1).getHeight(), Height, false);
            a.setDuration(1000);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clkNextFlg = 0;
                    mEdtMobileNumber.setFocusable(false);
                    mEdtMobileNumber.setFocusableInTouchMode(false);
                    mEdtMobileNumber.requestFocus();
                }
            });
            findViewById(R.id.txt_get_moving_baggi).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_Enter_mb_no).setVisibility(View.GONE);
            mImgBack1.setVisibility(View.INVISIBLE);
            findViewById(R.id.bottom_sheet).startAnimation(a);
            mImgNext.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdtMobileNumber.getWindowToken(), 0);
            Animation myAnim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.layout_enter_mbno).getLayoutParams();
                    params.topMargin = (int) (20 * interpolatedTime);
                    findViewById(R.id.layout_enter_mbno).setLayoutParams(params);
                }
            };
            myAnim.setDuration(1000);
            findViewById(R.id.layout_enter_mbno).startAnimation(myAnim);
        } else {
            // With the panel collapsed, the default handling runs, which normally finishes this
            // activity.
            super.onBackPressed();
        }
    }
}
