/*
 * Runs a driver sign-up form: on start it downloads countries, each with nested regions and
 * cities, plus a nationality list, sorts them by name and keeps them for the pick lists. Tapping a
 * location or nationality field opens a full-screen list dialog with a letter index down its side.
 * A pick is stored as a position into the parsed lists, and choosing a country clears the region
 * and city beneath it. A licence photo can come from the gallery or the camera and is kept as PNG
 * bytes. After validation, the register button either requests an OTP and hands every form value
 * to the OTP screen, or, when the launching intent's "flag" extra is not "register", posts the
 * registration directly using the mobile number carried in that intent's extras.
 */
package com.calranex.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.GPSTracker;
import com.calranex.driver.Uitlity.ImageUtils;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.Utility;
import com.calranex.driver.Validation.Validation;

import java.io.ByteArrayOutputStream;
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

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Acts as the click listener for the form's own views and as the item listener of every pick-list
 * dialog; which list an item click or an index touch applies to is decided by selectedFlg, not by
 * the view that raised it.
 */
public class RegisterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // ---- Header field
    private CustomTextView mTxt_header;
    // ---- footer field
    private CustomTextView mTxtBack;
    private CustomTextView mTxtNext;
    // ------ Edittext field
    private CustomEditText mEdtFirstName;
    private CustomEditText mEdtLastName;
    private CustomEditText mEdtEmailAddress;
    private CustomEditText mEdtMobileNo;
    // ----- Textview field
    private CustomTextView mTxtCountry;
    private CustomTextView mTxtRegion;
    private CustomTextView mTxtCity;
    private CustomTextView mTxtNationality;
    private CustomTextView mTxtTitle;
    // --- Button field
    private CustomButton mBtnRegister;
    private CustomTextView mTvTermsAndCondition;
    private CustomTextView mTvNotReg;
    private CustomTextView mTvRestAll;
    private CustomTextView mTxtCountryCode;
    // ---- Home relative field
    private RelativeLayout mLayoutMain;
    // ---- Dialog field
    private Dialog popdialog;
    /**
     * The country and nationality adapters are built once in setUpPopup and then reused, so their
     * highlighted row survives reopening; the region and city adapters are rebuilt on every
     * opening from the current country and region.
     */
    private CountryListAdapter countryAdapter;
    private CountryListAdapter regionAdapter;
    private CountryListAdapter nationalityAdapter;
    private CountryListAdapter cityAdapter;
    /**
     * Countries in name order, each holding its regions and each region holding its cities; the
     * selected positions below index into this tree, so its order must stay fixed once a pick has
     * been made.
     */
    private ArrayList<CountryData> mArr_contry;
    /**
     * Nationalities in name order, filled by the same response as the countries; the nationality
     * field is shown only when this list is non-empty.
     */
    private ArrayList<CountryData> mArrListNationality;
    private StickyListHeadersListView country_list;
    /**
     * Index letter most recently enlarged by a touch; the delayed task in displayIndex sets it
     * back to normal weight and size.
     */
    private CustomTextView selectedview;
    private ImageView mImg_back;

    /**
     * Request URLs are kept in fields so each callback can compare the response URL against them
     * and ignore any response that does not belong to its own request.
     */
    private String mStrSend = "";
    private String mStrgetCountry = "";
    /**
     * Which list is open: 1 country, 2 region, 3 city, 4 nationality, and -1 before any popup.
     * onItemClick and the side-index touch handler both branch on this value.
     */
    private int selectedFlg = -1;

    /**
     * Positions into mArr_contry, into that country's region list and into that region's city
     * list; -1 means nothing is picked. A region position only makes sense for the current
     * country, which is why picking a country resets the two positions below it.
     */
    private int mCountrySelectedPosition = -1;
    private int mRegionSelctedPosition = -1;
    private int mCitySelectedPosition = -1;
    /**
     * Position into mArrListNationality, or -1 when none is picked; sent as null to the
     * registration call in that case and left out of the OTP bundle.
     */
    private int nationalitySelectedPosition = -1;

    /**
     * Latitude and longitude are read from it when the registration map or the OTP bundle is
     * built, not when the screen opens.
     */
    private GPSTracker gpsTracker;
    private AQuery mAQuery;

    /**
     * Shown by AQuery while a request runs; each callback also dismisses it before handling the
     * response.
     */
    private TransparentProgressDialog mProgressDialog;
    private int minMumMobileLength = 0;
    private int maxiMumMobileLenghth = Integer.MAX_VALUE;

    /**
     * Mobile-number length text copied from the chosen country's max_mobile_digit when a country
     * row is tapped.
     */
    private String mStrMobileLength = "";
    //-----Radio button field
    private RadioButton mRdoMale;
    private RadioButton mRdoFemale;
    private String mStrReg = "";
    private ImageView mImgLicencs;
    private Bitmap mBmp;
    /**
     * PNG bytes of the licence image, sent as driver_license. Being static, the value is shared by
     * every instance of this screen and stays set after this one finishes, until a new image
     * overwrites it.
     */
    public static byte[] mImgByteArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            // The saved language is applied before setContentView so the layout is inflated with
            // that language's resources.
            Utility.getInstance().changeLanguage(RegisterActivity.this, DeliveryAppSession.getInstance().getValue(RegisterActivity.this, SessionConstants.LANGUAGE));
        }

        // Full-screen has to be set on the window before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        setUI();
    }

    // Initialization method
    private void setUI() {
        // Launch extras; getregister reads mobile_number and mobile_code from here rather than
        // from the form fields.
        mExtras = getIntent().getExtras();
        mArr_contry = new ArrayList<CountryData>();
        mArrListNationality = new ArrayList<CountryData>();
        gpsTracker = new GPSTracker(RegisterActivity.this);
        mAQuery = new AQuery(RegisterActivity.this);

        // One progress dialog shared by the country, OTP and registration requests.
        mProgressDialog = new TransparentProgressDialog(RegisterActivity.this, R.drawable.ic_loader_image);

        mTvNotReg = (CustomTextView) findViewById(R.id.tv_already_registered);
        mTvTermsAndCondition = (CustomTextView) findViewById(R.id.tv_term_condition);
        mTxtCity = (CustomTextView) findViewById(R.id.txt_register_city);
        mTxtCountry = (CustomTextView) findViewById(R.id.txt_register_country);
        mTxtRegion = (CustomTextView) findViewById(R.id.txt_register_region);
        mLayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        mTvRestAll = (CustomTextView) findViewById(R.id.tv_reset_all);
        mTxtNationality = (CustomTextView) findViewById(R.id.txt_register_nationality);

        mEdtFirstName = (CustomEditText) findViewById(R.id.edt_first_name);
        mEdtLastName = (CustomEditText) findViewById(R.id.edt_last_name);
        mEdtEmailAddress = (CustomEditText) findViewById(R.id.edt_email_address);

        mTxtCountryCode = (CustomTextView) findViewById(R.id.edt_reg_mobile_code);
        mEdtMobileNo = (CustomEditText) findViewById(R.id.edt_reg_mobile_no);
        mBtnRegister = (CustomButton) findViewById(R.id.btn_reg_user);

        mImg_back = (ImageView) findViewById(R.id.img_reg_back);
        mImgLicencs = (ImageView) findViewById(R.id.img_license);
        mRdoMale = (RadioButton) findViewById(R.id.rdo_register_male);
        mRdoFemale = (RadioButton) findViewById(R.id.rdo_register_female);

        mImg_back.setOnClickListener(this);
        // This lookup has to come before setListener, which registers this activity as the click
        // listener on mImgRegBack.
        mImgRegBack = (ImageView) findViewById(R.id.img_register_back);

        setListener();

        if (getIntent().hasExtra("flag")) {
            if (getIntent().getStringExtra("flag").equalsIgnoreCase("register")) {
            }
        }
        // Starts the list download; until its callback fills the lists, the pick dialogs open with
        // empty lists.
        getCountry();
        mTxtCountry.setOnClickListener(this);
        mTxtRegion.setOnClickListener(this);
        mTxtCity.setOnClickListener(this);
        mTxtNationality.setOnClickListener(this);
        findViewById(R.id.layout_licence_image).setOnClickListener(this);
    }

    // Fetches the country, region, city and nationality lists
    private void getCountry() {
        // Any session language other than "en" is sent as "ar". The reply is parsed by
        // mAjaxCallbackCountry, which fills both the country tree and the nationality list from
        // it.
        mStrgetCountry = getString(R.string.ws_host_url) + getString(R.string.ws_country_data);
        HashMap<String, Object> hashMap = new HashMap<>();

        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        // Offline, only a toast is shown; there is no retry, so the lists stay empty until the
        // screen is opened again.
        if (AvailableNetwork.isConnectingToInternet(RegisterActivity.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrgetCountry, hashMap, JSONObject.class, mAjaxCallbackCountry);
        } else {
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    //=================================================================================================

    private void setListener() {
        // Wires the header and footer controls; the location fields and the licence area are wired
        // separately in setUI.
        mTvNotReg.setOnClickListener(this);
        mTvTermsAndCondition.setOnClickListener(this);
        mTvRestAll.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mImgRegBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_register_back:
                onBackPressed();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;

            // Country can always be opened; region needs a country and city needs both, because
            // their lists are read through the selected country and region positions.
            case R.id.txt_register_country:
                selectedFlg = 1;
                setUpPopup(1);
                break;

            case R.id.txt_register_region:
                if (mCountrySelectedPosition != -1) {
                    selectedFlg = 2;
                    setUpPopup(2);
                } else {
                    showAlert(getString(R.string.str_err_country), -1);
                }
                break;

            case R.id.txt_register_city:
                if (mCountrySelectedPosition != -1) {
                    if (mRegionSelctedPosition != -1) {
                        selectedFlg = 3;
                        setUpPopup(3);
                    } else {
                        showAlert(getString(R.string.str_err_region), -1);
                    }
                } else {
                    showAlert(getString(R.string.str_err_city), -1);
                }
                break;

            case R.id.txt_register_nationality:
                selectedFlg = 4;
                setUpPopup(4);
                break;

            case R.id.layout_licence_image:
                // From Android M onward, camera and storage access are checked first; when either
                // is missing, this click only asks for the permissions and does not open the image
                // chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(this);
                    if (!mMarshMallowPermission.checkPermissionForCameraAndStorage()) {
                        mMarshMallowPermission.requestPermissionForCameraAndStorage();
                    } else {
                        showGetImageDialog();
                    }
                } else {
                    showGetImageDialog();
                }
                break;

            case R.id.tv_reset_all:
                // Clears the form; see clearFields for what is kept.
                clearFields();
                break;

            case R.id.btn_reg_user:
                if (checkFieldValidation()) {
                    // A missing "flag" extra makes equalsIgnoreCase return false, so the
                    // direct-registration path is taken; only "register", in any case, sends an
                    // OTP first.
                    if ("register".equalsIgnoreCase(getIntent().getStringExtra("flag"))) sendOTP(); else getregister();
                }
                break;

            case R.id.tv_already_registered:
                // Opens the login screen on top of this one without finishing it.
                Intent intent = new Intent(RegisterActivity.this, LogInActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;

            case R.id.tv_term_condition:
                // Opens the terms screen; the intent variable was declared in the previous case of
                // the same switch.
                intent = new Intent(RegisterActivity.this, CMSActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;


        }

    }

    /**
     * Posts the full registration. The country, region and city ids are read through the three
     * selected positions, so checkFieldValidation must have passed first: it succeeds only when
     * all three texts are set, and those texts are filled only by picks that also set the matching
     * positions, while clearFields empties both together.
     */
    private void getregister() {
        mStrReg = getString(R.string.ws_host_url) + getString(R.string.ws_registration);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("first_name", mEdtFirstName.getText().toString().trim());
        hashMap.put("last_name", mEdtLastName.getText().toString().trim());
        hashMap.put("email", mEdtEmailAddress.getText().toString().trim());
        // Mobile number and code come from the launching intent's extras, not from the mobile
        // fields on this form.
        hashMap.put("mobile_number", mExtras.getString("mobile_number"));
        hashMap.put("mobile_code", mExtras.getString("mobile_code"));

        hashMap.put("device_type", "0");
        // The device id here is the push id from the session, while the OTP path uses the
        // platform's ANDROID_ID instead.
        hashMap.put("device_id", DeliveryAppSession.getInstance().getValue(RegisterActivity.this, SessionConstants.PUSH_ID));
        hashMap.put("latitude", gpsTracker.getLatitude());
        hashMap.put("lontitude", gpsTracker.getLongitude());
        // Null when no nationality was picked; validation demands a pick only when the nationality
        // list is non-empty.
        hashMap.put("nationality", nationalitySelectedPosition == -1 ? null : mArrListNationality.get(nationalitySelectedPosition).getC_id());
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        hashMap.put("country", mArr_contry.get(mCountrySelectedPosition).getCountry_id());
        hashMap.put("region", mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getC_id());
        hashMap.put("city", mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getmArrayCity().get(mCitySelectedPosition).getC_id());
        // "1" when the male button is checked and "2" otherwise, including when neither button is
        // checked.
        hashMap.put("gender", mRdoMale.isChecked() ? "1" : "2");
        // The static licence bytes, which are null until an image has been picked in this or an
        // earlier instance of the screen.
        hashMap.put("driver_license", mImgByteArray);
        if (AvailableNetwork.isConnectingToInternet(RegisterActivity.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrReg, hashMap, JSONObject.class, mAjaxCallbackRegister);
        } else {
            Toast.makeText(this, "" + getString(R.string.str_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }


    // This function only work for register form
    private void sendOTP() {
        // Sends only the contact details; the OTP that comes back is passed on to the next screen,
        // together with the rest of the form, by mAjaxCallbackSendOTP.
        mStrSend = getString(R.string.ws_host_url) + getString(R.string.ws_send_otp);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("email", mEdtEmailAddress.getText().toString().trim());
        hashMap.put("mobile_no", mEdtMobileNo.getText().toString().trim());
        // The country code is shown with a leading plus that is stripped here, so "+44" is sent as
        // "44".
        hashMap.put("mobile_code", mTxtCountryCode.getText().toString().trim().replace("+", ""));

        if (mEdtEmailAddress.getLengthWithTrim() > 0)
            hashMap.put("email", mEdtEmailAddress.getString());
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        if (AvailableNetwork.isConnectingToInternet(RegisterActivity.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrSend, hashMap, JSONObject.class, mAjaxCallbackSendOTP);
        } else {
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    private void callWSRegister() {
        String mSTRURLRegister = "";

        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("", mEdtFirstName.getString());
        mParams.put("", mEdtLastName.getString());
        mParams.put("", mEdtEmailAddress.getString());
        mParams.put("", mEdtMobileNo.getString());

        // --------------- NETWORK CALL FOR REGISTRATION ------------------
        if (AvailableNetwork.isConnectingToInternet(RegisterActivity.this)) {
            mAQuery.progress(mProgressDialog).ajax(mSTRURLRegister, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    if (object != null) {

                    } else {
                        showAlert(getString(R.string.str_server_error), -1);
                    }
                }
            });
        } else {
            showAlert(getString(R.string.str_no_internet_connection), -1);
        }

    }

    /**
     * Checks the fields in form order and stops at the first failure, either marking an edit text
     * with an error and focusing it or showing a toast for a list field; it returns true only when
     * every check passes. Email is optional but must be well-formed when given, and nationality is
     * required only if the server sent a non-empty list. Mobile number, gender and licence image
     * are not checked here.
     */
    private boolean checkFieldValidation() {
        boolean check = false;


        if (mEdtFirstName.getString().isEmpty()) {
            mEdtFirstName.setError(getString(R.string.str_validation_empty_first_name));
            mEdtFirstName.requestFocus();
        } else if (mEdtLastName.getString().isEmpty()) {
            mEdtLastName.setError(getString(R.string.str_validation_empty_last_name));
            mEdtLastName.requestFocus();
        } else if ((mEdtEmailAddress.getString().length() > 0) && (!Validation.checkEmail(mEdtEmailAddress.getString()))) {
            mEdtEmailAddress.setError(getString(R.string.str_validation_invalid_email_address));
            mEdtEmailAddress.requestFocus();
        } else if (mTxtCountry.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.str_please_select_country), Toast.LENGTH_LONG).show();
        } else if (mTxtRegion.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.str_please_select_region), Toast.LENGTH_LONG).show();
        } else if (mTxtCity.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.str_please_select_city), Toast.LENGTH_LONG).show();
        } else if ((mArrListNationality.size() > 0) && (mTxtNationality.getText().toString().trim().length() == 0)) {
            Toast.makeText(this, getString(R.string.str_please_select_nationality), Toast.LENGTH_LONG).show();
        } else {
            check = true;
        }

        return check;
    }


    /**
     * Resets the names, the email, the three location texts with their positions, and the mobile
     * number and code. The nationality pick, the gender, the licence image and the adapters' own
     * highlighted rows keep their values.
     */
    private void clearFields() {
        mEdtFirstName.setText("");
        mEdtLastName.setText("");
        mEdtEmailAddress.setText("");

        mTxtCountry.setText("");
        mTxtRegion.setText("");
        mTxtCity.setText("");
        mCountrySelectedPosition = -1;
        mRegionSelctedPosition = -1;
        mCitySelectedPosition = -1;

        mEdtMobileNo.setText("");
        mTxtCountryCode.setText("");
    }

    /**
     * Shows a modal message that cannot be cancelled by back or by tapping outside; only its OK
     * button closes it.
     */
    private void showAlert(String message, int flag) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RegisterActivity.this);
        mBuilder.setCancelable(false);
        mBuilder.setMessage(message);

        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create();
        mBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the override then applies the
        // slide-right transition to that exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Builds a fresh full-screen dialog for list flg, numbered the same way as selectedFlg, binds
     * the matching adapter, registers this activity as the item listener and adds the letter
     * index. Callers set selectedFlg to the same value first, because item clicks and index
     * touches are dispatched on selectedFlg, not on flg.
     */
    private void setUpPopup(int flg) {
        popdialog = new Dialog(RegisterActivity.this, android.R.style.Theme_NoTitleBar);
        popdialog.setContentView(R.layout.popup_country_select);
        mTxt_header = (CustomTextView) popdialog.findViewById(R.id.txt_title);
        mTxtBack = (CustomTextView) popdialog.findViewById(R.id.txt_back);
        mTxtNext = (CustomTextView) popdialog.findViewById(R.id.txt_next);
        country_list = (StickyListHeadersListView) popdialog.findViewById(R.id.lst_country_list);

        if (flg == 1) {
            // Created on first opening and then reused, so the highlighted country row carries
            // over between openings.
            if (countryAdapter == null)
                countryAdapter = new CountryListAdapter(RegisterActivity.this, mArr_contry, 1);


            mTxt_header.setText(getString(R.string.str_select_country));
            countryAdapter.notifyDataSetChanged();
            country_list.setAdapter(countryAdapter);

            if (countryAdapter.getSelectedIndex() != -1) {
                countryAdapter.setSelectedIndex(countryAdapter.getSelectedIndex());
            }

        } else if (flg == 2) {
            // Rebuilt from the selected country's regions and seeded with the stored region
            // position, which is -1 when no region has been picked yet.
            regionAdapter = new CountryListAdapter(RegisterActivity.this, mArr_contry.get(mCountrySelectedPosition).getmArrayState(), 2);
            regionAdapter.setSelectedIndex(mRegionSelctedPosition);
            mTxt_header.setText(getString(R.string.str_select_region));
            country_list.setAdapter(regionAdapter);
            if (regionAdapter.getSelectedIndex() != -1) {
                regionAdapter.setSelectedIndex(regionAdapter.getSelectedIndex());
            }

        } else if (flg == 3) {
            // Rebuilt from the selected region's cities and seeded with the stored city position,
            // so it always reflects the current country and region.
            cityAdapter = new CountryListAdapter(RegisterActivity.this, mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getmArrayCity(), 2);
            cityAdapter.setSelectedIndex(mCitySelectedPosition);
            mTxt_header.setText(getString(R.string.str_select_city));
            country_list.setAdapter(cityAdapter);
            if (cityAdapter.getSelectedIndex() != -1) {
                cityAdapter.setSelectedIndex(cityAdapter.getSelectedIndex());
            }
        } else if (flg == 4) {
            // Created once and reused, like the country adapter, keeping its highlighted row
            // between openings.
            if (nationalityAdapter == null)
                nationalityAdapter = new CountryListAdapter(RegisterActivity.this, mArrListNationality, 2);


            mTxt_header.setText(getString(R.string.str_select_nationality));
            nationalityAdapter.notifyDataSetChanged();
            country_list.setAdapter(nationalityAdapter);

            if (nationalityAdapter.getSelectedIndex() != -1) {
                nationalityAdapter.setSelectedIndex(nationalityAdapter.getSelectedIndex());
            }
        }

        // Row taps reach onItemClick, which stores the pick, fills the field and closes this
        // dialog.
        country_list.setOnItemClickListener(this);
        ((TextView) popdialog.findViewById(R.id.txt_back)).setText(getString(R.string.str_cap_back));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setText(getString(R.string.stR_ok));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setVisibility(View.GONE);
        ((TextView) popdialog.findViewById(R.id.txt_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFlg == 1 && countryAdapter != null && countryAdapter.getSelectedIndex() != -1) {
                    mCountrySelectedPosition = countryAdapter.getSelectedIndex();
                    mTxtCountry.setText(mArr_contry.get(mCountrySelectedPosition).getC_name());
                    mTxtCountryCode.setText(mArr_contry.get(mCountrySelectedPosition).getCountry_code());
                    mRegionSelctedPosition = -1;
                    mCitySelectedPosition = -1;
                    mTxtRegion.setText("");
                    mTxtCity.setText("");
                    popdialog.dismiss();
                } else if (selectedFlg == 2 && regionAdapter != null && regionAdapter.getSelectedIndex() != -1) {
                    mRegionSelctedPosition = regionAdapter.getSelectedIndex();
                    mTxtRegion.setText(mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getC_name());
                    mCitySelectedPosition = -1;
                    mTxtCity.setText("");
                    popdialog.dismiss();
                } else if (selectedFlg == 3 && cityAdapter != null && cityAdapter.getSelectedIndex() != -1) {
                    mCitySelectedPosition = cityAdapter.getSelectedIndex();
                    mTxtCity.setText(mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getmArrayCity().get(mCitySelectedPosition).getC_name());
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
        // The letter index is filled before the dialog is shown, so the column is complete on
        // first display.
        displayIndex(popdialog, country_list);

        popdialog.show();
    }

    /**
     * Fills the dialog's side_index column with one view per letter and makes touching or sliding
     * along it jump the list to the first row for that letter.
     */
    private void displayIndex(Dialog layout, final StickyListHeadersListView country_list) {

        // A LinkedHashMap keeps insertion order, so keySet returns the letters in the same order
        // as the alphabet string.
        final Map<String, Integer> mapIndex = new LinkedHashMap<>(26);
        char[] alphabet = null;
        // English sessions use A to Z; any other language uses the second letter string.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            alphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase().toCharArray();

        } else {
            alphabet = "أبجدهوزحطيكلمنسعفصقرشتثخذ".toUpperCase().toCharArray();

        }

        for (int i = 0; i < alphabet.length; i++) {
            mapIndex.put(String.valueOf(alphabet[i]), i);
        }


        final LinearLayout indexLayout = (LinearLayout) layout.findViewById(R.id.side_index);

        // Clears the column before filling it, so no letters from an earlier fill remain.
        indexLayout.removeAllViews();

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());

        for (String index : indexList) {
            final CustomTextView textView = (CustomTextView) getLayoutInflater().inflate(R.layout.side_index_item, null);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

            // Equal weight 1 with match_parent makes the letters share the column's height evenly,
            // whatever the screen size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            textView.setLayoutParams(params);

            textView.invalidate();

            textView.setText(index);

            indexLayout.addView(textView);
        }

        // A one-element array lets the anonymous listener replace the executor it holds, which a
        // captured local variable could not do.
        final ScheduledExecutorService[] scheduleTaskExecutor = {null};
        indexLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // No work is done while the activity is finishing, as views and adapters may
                // already be going away.
                if (!isFinishing()) {
                    int selectedSideIndexPosition = -1;

                    // Ignore touches while the adapter of the current list is missing
                    if ((selectedFlg == 1 && countryAdapter == null) || (selectedFlg == 2 && regionAdapter == null) || (selectedFlg == 3 && cityAdapter == null) || (selectedFlg == 4 && nationalityAdapter == null)) {
                        return true;
                    }
                    LinearLayout ll = (LinearLayout) v;

                    for (int i = 0; i < ll.getChildCount(); i++) {

                        final CustomTextView view = (CustomTextView) ll.getChildAt(i);

                        // Child bounds are in the column's coordinates, the same space as the
                        // event's x and y, because the listener sits on the column itself.
                        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            // The adapter maps the upper-cased letter to a list position; a result
                            // of -1 leaves the list where it is.
                            if (selectedFlg == 1)
                                selectedSideIndexPosition = countryAdapter.getMapPostionList(view.getText().toString().toUpperCase());
                            else if (selectedFlg == 2)
                                selectedSideIndexPosition = regionAdapter.getMapPostionList(view.getText().toString().toUpperCase());
                            else if (selectedFlg == 3)
                                selectedSideIndexPosition = cityAdapter.getMapPostionList(view.getText().toString().toUpperCase());
                            else if (selectedFlg == 4)
                                selectedSideIndexPosition = nationalityAdapter.getMapPostionList(view.getText().toString().toUpperCase());

                            // A new hit on a letter stops any pending reset task, so it cannot
                            // shrink the letter that is being touched now.
                            if (scheduleTaskExecutor[0] != null && !scheduleTaskExecutor[0].isShutdown()) {
                                scheduleTaskExecutor[0].shutdown();
                            }

                            final int scrollPosition = selectedSideIndexPosition;

                            // The selection is posted to the list's message queue so it runs after
                            // this touch has been handled rather than inside it.
                            country_list.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (scrollPosition != -1)
                                        country_list.setSelection(scrollPosition);
                                }
                            });

                            // The letter under the finger is bold at 15sp while every other letter
                            // is set back to 13sp, so only one letter stands out while sliding.
                            view.setTypeface(null, Typeface.BOLD);
                            view.setTextSize(COMPLEX_UNIT_SP, 15.0f);
                            selectedview = view;

                        } else {

                            view.setTypeface(null, Typeface.NORMAL);
                            view.setTextSize(COMPLEX_UNIT_SP, 13.0f);

                        }

                    }
                }
                if (!isFinishing() && countryAdapter != null) {
                }
                // Timer to reset the side index font and size
                if (!isFinishing() && event.getActionMasked() == MotionEvent.ACTION_UP) {

                    // A new single-thread scheduler is made on each finger lift. Its task first
                    // fires after 60 seconds and then shuts its own scheduler down, so the reset
                    // runs once: lift at t=0 and the letter stays enlarged until t=60s, unless
                    // another touch on a letter cancels it.
                    scheduleTaskExecutor[0] = Executors.newScheduledThreadPool(1);

                    scheduleTaskExecutor[0].scheduleAtFixedRate(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedview != null) {
                                        selectedview.setTypeface(null, Typeface.NORMAL);
                                        selectedview.setTextSize(COMPLEX_UNIT_SP, 13.0f);

                                    }

                                    scheduleTaskExecutor[0].shutdown();
                                }
                            });
                        }
                    }, 60, 60, TimeUnit.SECONDS);
                }
                // Consuming every event keeps move events arriving, so sliding a finger along the
                // column keeps updating the list.
                return true;
            }
        });
    }

    /**
     * Stores the tapped row both as the adapter's highlight and as the matching position, then
     * shows its name and closes the dialog. Choosing a country also loads its country code and
     * mobile-length text and clears the region and city, because those positions belong to the old
     * country's lists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (selectedFlg == 1) {
            countryAdapter.setSelectedIndex(position);
            mCountrySelectedPosition = position;
        } else if (selectedFlg == 2) {
            regionAdapter.setSelectedIndex(position);
            mRegionSelctedPosition = position;
        } else if (selectedFlg == 3) {
            cityAdapter.setSelectedIndex(position);
            mCitySelectedPosition = position;
        } else if (selectedFlg == 4) {
            nationalityAdapter.setSelectedIndex(position);
            nationalitySelectedPosition = position;
        }


        if (selectedFlg == 1 && countryAdapter != null && countryAdapter.getSelectedIndex() != -1) {
            mCountrySelectedPosition = countryAdapter.getSelectedIndex();
            mTxtCountry.setText(mArr_contry.get(mCountrySelectedPosition).getC_name());


            mTxtCountryCode.setText(mArr_contry.get(mCountrySelectedPosition).getCountry_code());

            // Kept for the mobile-length rule of the chosen country, taken from the
            // max_mobile_digit value parsed in mAjaxCallbackCountry.
            mStrMobileLength = mArr_contry.get(mCountrySelectedPosition).getStrMobileNumberLenght();
            mRegionSelctedPosition = -1;
            mCitySelectedPosition = -1;
            mTxtRegion.setText("");
            mTxtCity.setText("");
            popdialog.dismiss();
        } else if (selectedFlg == 2 && regionAdapter != null && regionAdapter.getSelectedIndex() != -1) {
            mRegionSelctedPosition = regionAdapter.getSelectedIndex();
            // The region name is read through the current country position, which is set because
            // the region popup only opens once a country has been picked.
            mTxtRegion.setText(mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getC_name());
            mCitySelectedPosition = -1;
            mTxtCity.setText("");
            popdialog.dismiss();
        } else if (selectedFlg == 3 && cityAdapter != null && cityAdapter.getSelectedIndex() != -1) {
            mCitySelectedPosition = cityAdapter.getSelectedIndex();
            mTxtCity.setText(mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getmArrayCity().get(mCitySelectedPosition).getC_name());
            popdialog.dismiss();

        } else if (selectedFlg == 4 && nationalityAdapter != null && nationalityAdapter != null && nationalityAdapter.getSelectedIndex() != -1) {
            nationalitySelectedPosition = nationalityAdapter.getSelectedIndex();
            // Nationality has no dependent lists, so picking it resets nothing else.
            mTxtNationality.setText(mArrListNationality.get(nationalitySelectedPosition).getC_name());
            popdialog.dismiss();

        }
    }

    // Parses the country list response
    AjaxCallback<JSONObject> mAjaxCallbackCountry = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);


            // The progress dialog is closed before parsing, so it disappears even when the
            // response is null or cannot be parsed.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (object != null) {

                try {
                    // Only a response to the country URL stored by getCountry is parsed.
                    if (url.equalsIgnoreCase(mStrgetCountry)) {

                        // Each country must carry an allstates_info array and each state a
                        // city_info array; getJSONArray throws when one is missing, which ends
                        // parsing in the catch below while countries already added stay in the
                        // list.
                        JSONArray ja = object.getJSONArray("country_info");
                        int i;
                        for (i = 0; i < ja.length(); i++) {
                            JSONObject jo_country = ja.getJSONObject(i);

                            CountryData countryData = new CountryData();
                            if (jo_country.has("id")) {
                                countryData.setCountry_id(jo_country.getString("id"));
                            }
                            // A country name is set only when present and non-null; regions and
                            // cities fall back to an empty name instead.
                            if (jo_country.has("name") && !(jo_country.isNull("name"))) {
                                countryData.setC_name(jo_country.getString("name"));


                            }
                            if (jo_country.has("country_code")) {
                                countryData.setCountry_code(jo_country.getString("country_code"));
                            }
                            if (jo_country.has("max_mobile_digit")) {
                                countryData.setStrMobileNumberLenght(jo_country.getString("max_mobile_digit"));
                            }

                            CountryData stateClass = new CountryData();
                            CountryData cityData;
                            JSONArray ja_state = jo_country.getJSONArray("allstates_info");
                            // A country with an empty state array keeps an empty region list, so
                            // its region popup shows no rows.
                            if (ja_state.length() != 0) {
                                for (int j = 0; j < ja_state.length(); j++) {
                                    JSONObject jo_state = ja_state.getJSONObject(j);
                                    stateClass = new CountryData();

                                    if (jo_state.has("id")) {
                                        stateClass.setC_id(jo_state.getString("id"));
                                    }

                                    if (jo_state.has("name") && !(jo_state.isNull("name"))) {
                                        stateClass.setC_name(jo_state.getString("name"));
                                    } else {
                                        stateClass.setC_name("");
                                    }

                                    if (jo_state.has("country_id")) {
                                        stateClass.setCont_id(jo_state.getString("country_id"));
                                    }

                                    JSONArray mJSONArrCity;
                                    mJSONArrCity = jo_state.getJSONArray("city_info");

                                    for (int k = 0; k < mJSONArrCity.length(); k++) {
                                        JSONObject jo_city = mJSONArrCity.getJSONObject(k);
                                        cityData = new CountryData();
                                        if (jo_city.has("id")) {
                                            cityData.setC_id(jo_city.getString("id"));
                                        }
                                        if (jo_city.has("name") && !(jo_city.isNull("name"))) {
                                            cityData.setC_name(jo_city.getString("name"));
                                        } else {
                                            cityData.setC_name("");
                                        }
                                        if (jo_city.has("country_id")) {
                                            cityData.setCont_id(jo_city.getString("country_id"));
                                        }
                                        if (jo_city.has("state_id")) {
                                            cityData.setState_id(jo_city.getString("state_id"));
                                        }
                                        // Cities without a name are parsed but never added, so
                                        // they never appear in the city list.
                                        if (jo_city.has("name") && !(jo_city.isNull("name"))) {
                                            stateClass.getmArrayCity().add(cityData);
                                        }

                                    }

                                    // Cities are sorted only when the state itself has a name;
                                    // otherwise they stay in server order.
                                    if (jo_state.has("name") && !(jo_state.isNull("name"))) {

                                        stateClass.setmArrayCity(sort(stateClass.getmArrayCity()));
                                    }

                                    countryData.getmArrayState().add(stateClass);

                                }
                                // Regions are sorted once all of this country's states have been
                                // added.
                                countryData.setmArrayState(sort(countryData.getmArrayState()));
                            }
                            mArr_contry.add(countryData);
                            // After each addition the whole list is replaced by a sorted copy, so
                            // it is in name order at every step and its header flags match the
                            // final order; with n countries this sorts n times.
                            mArr_contry = (ArrayList<CountryData>) sort(mArr_contry).clone();

                        }

                        JSONArray mJSONArray = object.getJSONArray("nationality");
                        String mStrCurrrentLang = DeliveryAppSession.getInstance().getValue(RegisterActivity.this, SessionConstants.LANGUAGE);

                        for (i = 0; i < mJSONArray.length(); i++) {
                            CountryData item = new CountryData();
                            JSONObject mJSONObjNationality = mJSONArray.getJSONObject(i);
                            // isNull is also true when the key is absent, so a missing field and a
                            // JSON null are both skipped.
                            if (!mJSONObjNationality.isNull("id")) {
                                item.setC_id(mJSONArray.getJSONObject(i).getString("id"));
                            }

                            // The display name comes from country_name for English and from
                            // country_name_arabic for any other language.
                            if (mStrCurrrentLang.equalsIgnoreCase("en")) {
                                if (!mJSONObjNationality.isNull("country_name")) {
                                    item.setC_name(mJSONArray.getJSONObject(i).getString("country_name"));
                                }
                            } else {
                                if (!mJSONObjNationality.isNull("country_name_arabic")) {
                                    item.setC_name(mJSONArray.getJSONObject(i).getString("country_name_arabic"));
                                }
                            }

                            if (!mJSONObjNationality.isNull("geoname")) {
                                item.setStrGeoName(mJSONArray.getJSONObject(i).getString("geoname"));
                            }

                            if (!mJSONObjNationality.isNull("iso")) {
                                item.setStrCountryISo(mJSONArray.getJSONObject(i).getString("iso"));
                            }

                            mArrListNationality.add(item);
                        }

                        // Sorted once after all nationalities have been added, which also sets
                        // their header flags.
                        mArrListNationality = (ArrayList<CountryData>) sort(mArrListNationality).clone();

                        // Shows or hides the nationality label and field together;
                        // checkFieldValidation applies the same size test.
                        if (mArrListNationality.size() > 0) {
                            findViewById(R.id.txt_register_label_nationality).setVisibility(View.VISIBLE);
                            mTxtNationality.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.txt_register_label_nationality).setVisibility(View.GONE);
                            mTxtNationality.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null object means no usable response arrived, and the lists stay as they were.
                Toast.makeText(RegisterActivity.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();

            }

        }
    };


    int lastPos = 0;

    // Sorts the list by name and marks the first item of each initial letter as a header
    private ArrayList<CountryData> sort(ArrayList<CountryData> mArrListCountryData) {
        // Works on a shallow clone: the returned list is new but holds the same CountryData
        // objects, so the header flags set below also change the items seen through the caller's
        // list.
        ArrayList<CountryData> mArrListTempCountryData = (ArrayList<CountryData>) mArrListCountryData.clone();

        int i, j, pos;
        // Selection sort: each pass finds the smallest remaining name, ignoring case, and swaps it
        // into place. For example, [Oman, bahrain, Kuwait] becomes [bahrain, Oman, Kuwait] after
        // the first pass and [bahrain, Kuwait, Oman] after the second.
        for (i = 0; i < mArrListTempCountryData.size(); i++) {

            pos = i;
            for (j = i + 1; j < mArrListTempCountryData.size(); j++)
                if (mArrListTempCountryData.get(pos).getC_name().compareToIgnoreCase(mArrListTempCountryData.get(j).getC_name()) > 0)
                    pos = j;
            if (pos != i) {

                Collections.swap(mArrListTempCountryData, pos, i);
            }
        }
        // Starting initial, used only when the first name is empty; otherwise it is replaced by
        // that name's first character.
        int lastPos = 65;
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("ar")) {

            lastPos = 1575;
        }


        for (i = 0; i < mArrListTempCountryData.size(); i++) {
            if (i == 0) {
                if (mArrListTempCountryData.get(i).getC_name().length() > 0)
                    lastPos = mArrListTempCountryData.get(i).getC_name().charAt(0);
            }

            // An item is marked as a header when its initial differs from the last recorded one,
            // and that initial is then recorded. For Bahrain, Belgium, Canada: the first item
            // records 'B' and is not marked, Belgium matches 'B' and is not marked, and Canada
            // differs, so it is marked and 'C' is recorded. Empty names are never marked and do
            // not change the record.
            if (mArrListTempCountryData.get(i).getC_name().length() > 0 && mArrListTempCountryData.get(i).getC_name().charAt(0) != lastPos) {
                mArrListTempCountryData.get(i).setIsHeader(true);
                lastPos = mArrListTempCountryData.get(i).getC_name().charAt(0);
            } else {
                mArrListTempCountryData.get(i).setIsHeader(false);

            }

        }

        return mArrListTempCountryData;

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on any touch while some view has focus, then dispatches normally so
        // the touch still reaches its target.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }


        return super.dispatchTouchEvent(ev);

    }

    private void showGetImageDialog() {
        // Options are matched by position, 0 gallery, 1 camera and 2 cancel; the request codes
        // used below, 1 and 2, are the ones onActivityResult switches on.
        final CharSequence[] mChrImageOption = {getString(R.string.str_choose_from_gallary), getString(R.string.str_capture_from_camera), getString(R.string.str_Cancel)};
        AlertDialog.Builder mDialog = new AlertDialog.Builder(RegisterActivity.this);
        mDialog.setItems(mChrImageOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        requestForGallery();
                        dialog.dismiss();
                        break;
                    case 1:
                        requestForCAmera();
                        dialog.dismiss();
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mDialog.show();
    }

    private void requestForGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 1 is handled as a gallery pick in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void requestForCAmera() {
        // With no output location given, the camera app returns a small bitmap in the "data"
        // extra, which request code 2 reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            // The saved language is applied again before the result is handled.
            Utility.getInstance().changeLanguage(RegisterActivity.this, DeliveryAppSession.getInstance().getValue(RegisterActivity.this, SessionConstants.LANGUAGE));
        }
        // A cancelled or failed pick leaves the previous image and bytes in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {

                        Uri imageUri = data.getData();
                        Point screenSize = ImageUtils.getScreenSize(getApplicationContext());
                        // The gallery image is decoded scaled to the screen size rather than at
                        // full resolution.
                        Bitmap scaledBitmap = ImageUtils.decodeUriToScaledBitmap(getApplicationContext(), imageUri, screenSize.x, screenSize.y);
                        mBmp = scaledBitmap;
                        mImgLicencs.setImageBitmap(mBmp);
                        findViewById(R.id.txt_click_message).setVisibility(View.GONE);
                        // The bytes are made from the same bitmap that is shown, so the preview
                        // and the uploaded data match.
                        mImgByteArray = getImageByteArrray(mBmp);
                    } catch (Exception e) {
                        // Any decode failure is only logged, which keeps the earlier image and
                        // bytes.
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // The camera result is the bitmap from the "data" extra; a missing extra
                        // throws and is caught below.
                        Bitmap photo = (Bitmap) data.getExtras()
                                .get("data");
                        mBmp = photo;
                        mImgLicencs.setImageBitmap(mBmp);
                        findViewById(R.id.txt_click_message).setVisibility(View.GONE);
                        mImgByteArray = getImageByteArrray(mBmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Compresses the bitmap losslessly to PNG, where the quality value 100 is ignored, and returns
     * the bytes; a null bitmap gives null.
     */
    private byte[] getImageByteArrray(Bitmap mBmp) {
        byte mImageBytArray[] = null;
        if (mBmp != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (mBmp != null)
                mBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mImageBytArray = stream.toByteArray();
        }
        return mImageBytArray;
    }

    private boolean checkValidationMobileNumber() {
        boolean check = true;

        if (mStrMobileLength.contains("-")) {
            String mStrMobileNumberLengths[] = mStrMobileLength.split("-");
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
        if (mEdtMobileNo.getText().toString().length() < minMumMobileLength || mEdtMobileNo.getText().toString().length() > maxiMumMobileLenghth) {
            check = false;
        }
        return check;
    }

    /**
     * Handles the direct-registration reply. error_code "0" shows the server message, opens the
     * mobile-number screen with CLEAR_TOP and NEW_TASK and finishes this one; any other code shows
     * the server message and keeps the form. A reply for another URL is ignored.
     */
    AjaxCallback<JSONObject> mAjaxCallbackRegister = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (object != null) {

                try {
                    if (url.equalsIgnoreCase(mStrReg)) {
                        // error_code is read as a string, so the reply must contain it; a missing
                        // key throws and is caught below without any message.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(RegisterActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(RegisterActivity.this, Activity_EnterMobileNumber.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "" + getString(R.string.str_server_error), Toast.LENGTH_LONG).show();
            }

        }
    };
    Bundle bundle;
    /**
     * On error_code "0", copies the form into a bundle together with the otp from the reply and
     * opens EnterOTPActivity. This screen stays open, so going back returns to the filled form;
     * any other code only shows the server message.
     */
    AjaxCallback<JSONObject> mAjaxCallbackSendOTP = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);


            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (object != null) {
                try {
                    if (url.equalsIgnoreCase(mStrSend)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            // Intent for OTP
                            bundle = new Bundle();
                            Intent intent = new Intent(RegisterActivity.this, EnterOTPActivity.class);
                            bundle.putString("flag_for_nav", "register");
                            bundle.putString("first_name", mEdtFirstName.getText().toString().trim());
                            bundle.putString("last_name", mEdtLastName.getText().toString().trim());
                            bundle.putString("email", mEdtEmailAddress.getText().toString().trim());
                            bundle.putString("mobile_number", mEdtMobileNo.getText().toString().trim());
                            bundle.putString("mobile_code", mTxtCountryCode.getText().toString().trim().replace("+", ""));
                            bundle.putString("device_type", "0");
                            // The OTP path sends the platform's ANDROID_ID as device_id, while
                            // getregister sends the push id from the session.
                            String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            bundle.putString("device_id", device_id);
                            bundle.putString("latitude", "" + gpsTracker.getLatitude());
                            bundle.putString("longitude", "" + gpsTracker.getLongitude());
                            bundle.putString("locale", "en");
                            bundle.putString("otp", "" + object.getString("otp"));
                            bundle.putString("gender", mRdoMale.isChecked() ? "1" : "2");
                            // Nationality is added only when one was picked and the list is
                            // non-empty; otherwise the key is left out of the bundle.
                            if ((nationalitySelectedPosition != -1) && (mArrListNationality.size() > 0)) {
                                bundle.putString("nationality", mArrListNationality.get(nationalitySelectedPosition).getC_id());
                            }
                            // The location ids are read through the three selected positions,
                            // which checkFieldValidation guaranteed are set before sendOTP was
                            // called.
                            bundle.putString("country", mArr_contry.get(mCountrySelectedPosition).getCountry_id());
                            bundle.putString("region", mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getC_id());
                            bundle.putString("city", mArr_contry.get(mCountrySelectedPosition).getmArrayState().get(mRegionSelctedPosition).getmArrayCity().get(mCitySelectedPosition).getC_id());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);

                        } else {
                            Toast.makeText(RegisterActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(RegisterActivity.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
            }

        }
    };
    private ImageView mImgRegBack;
    int pos = 1;
    int pos1 = 1;
    int pos2 = 1;
    Bundle mExtras;

}
