/*
 * Runs a contact form. It loads request categories from the server in the current language, checks
 * the fields in a fixed order and posts the form together with the device's GPS position. Each
 * request builds its URL, keeps it in a field, shows the progress dialog and hands the response to
 * its own AjaxCallback, which dismisses the dialog and handles the reply only when the URL
 * matches. Replies carry "error_code": "0" for success and "1" for a failure message. On a
 * successful submit the activity either goes back or opens mobile number entry, depending on
 * whether it was started with a "flag" extra.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.SimpleSpinnerAdapter;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.CommonSpinnerClass;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.NewGPSTracker;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener {


    private TransparentProgressDialog mTransparentProgressDialog;
    private NewGPSTracker mNewGPSTracker;
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    private Spinner mSpnr_category;
    private CustomEditText mEdt_Name, mEdt_email, mEdt_subj, mEdt_msg, mEdt_mobnumber;
    private CustomButton mBtn_submit;
    private ImageView mImg_back;

    AQuery mAquery;
    private ArrayList<CommonSpinnerClass> mArrCategory;

    /**
     * Each request URL is kept so its callback can compare the url it receives and ignore replies
     * for any other request.
     */
    private String mStrContact = "", mStrSendReq = "", mStrReqCat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(ContactUsActivity.this, DeliveryAppSession.getInstance().getValue(ContactUsActivity.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_contact_us);
        // Created when the screen opens; its latitude and longitude are read only when the form is
        // submitted.
        mNewGPSTracker = new NewGPSTracker(ContactUsActivity.this);
        setUI();

    }


    private void setUI() {

        mAquery = new AQuery(this);
        mTransparentProgressDialog = new TransparentProgressDialog(ContactUsActivity.this, R.drawable.ic_loader_image);
        mArrCategory = new ArrayList<>();

        mEdt_Name = (CustomEditText) findViewById(R.id.edt_cu_name);
        mEdt_email = (CustomEditText) findViewById(R.id.edt_cu_email);
        mEdt_subj = (CustomEditText) findViewById(R.id.edt_cu_subject);
        mEdt_msg = (CustomEditText) findViewById(R.id.edt_cu_msg);
        mEdt_mobnumber = (CustomEditText) findViewById(R.id.edt_cu_mo_number);
        mSpnr_category = (Spinner) findViewById(R.id.spnr_cu_category);
        mBtn_submit = (CustomButton) findViewById(R.id.btn_cu_submit);
        mBtn_submit.setOnClickListener(this);
        mImg_back = (ImageView) findViewById(R.id.img_contact_back);
        mImg_back.setOnClickListener(this);
        getReqCategories();

    }

    private void getReqCategories() {

        // Host and endpoint both come from string resources, so the full URL depends on those two
        // values.
        mStrReqCat = getString(R.string.ws_host_url) + getString(R.string.ws_request_category);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Any stored language other than "en", whatever its case, is sent as "ar".
        if (DeliveryAppSession.getInstance().getValue(ContactUsActivity.this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        // When offline, nothing is sent and the spinner stays without an adapter, so its selected
        // position stays -1 and validation asks for a category.
        if (AvailableNetwork.isConnectingToInternet(ContactUsActivity.this)) {
            mAquery.progress(mTransparentProgressDialog).ajax(mStrReqCat, hashMap, JSONObject.class, mAjaxCallbackCat);
        } else {
            Toast.makeText(ContactUsActivity.this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    AjaxCallback<JSONObject> mAjaxCallbackCat = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // Dismissed before anything else so every outcome, including an exception, ends the
            // loader.
            if (mTransparentProgressDialog.isShowing())
                mTransparentProgressDialog.dismiss();
            // A null object means no JSON came back, so the user gets the no-server message.
            if (object != null) {
                try {

                    if (url.equalsIgnoreCase(mStrReqCat)) {

                        // Only "0" fills the spinner and only "1" shows an error toast. Any other
                        // code leaves the spinner without an adapter and says nothing.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            JSONArray ja = object.getJSONArray("data");

                            // The placeholder with cat_id "0" always sits at index 0, and
                            // validation rejects position 0. Server categories follow in their
                            // received order, so spinner positions map straight onto mArrCategory.
                            CommonSpinnerClass placeholder = new CommonSpinnerClass();
                            placeholder.setCat_id("0");
                            placeholder.setCat_name(getString(R.string.str_holder_request_category));
                            mArrCategory.add(placeholder);

                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                CommonSpinnerClass data = new CommonSpinnerClass();
                                data.setCat_id(jo.getString("id"));
                                data.setCat_name(jo.getString("name"));
                                mArrCategory.add(data);
                            }
                            // The adapter is set only here, so until a successful reply the
                            // spinner has no items.
                            mSpnr_category.setAdapter(new SimpleSpinnerAdapter(ContactUsActivity.this, mArrCategory));
                        } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                            Toast.makeText(ContactUsActivity.this, R.string.str_error_featching_category, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ContactUsActivity.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_contact_back:
                finish();
                break;
            case R.id.btn_cu_submit:
                if (validation()) {
                    submitRequest();
                }
                break;
        }
    }

    private boolean validation() {
        // The checks form one else-if chain, so only the first failing field gets an error and
        // focus. valid becomes true only if every check passes.
        boolean valid = false;

        if (mEdt_Name.getText().toString().equalsIgnoreCase("")) {
            mEdt_Name.requestFocus();
            mEdt_Name.setError(getString(R.string.str_err_name));
        } else if (mEdt_email.getText().toString().equalsIgnoreCase("")) {
            mEdt_email.requestFocus();
            mEdt_email.setError(getString(R.string.str_validation_empty_email_address));
        } else if (!mEdt_email.getText().toString().matches(String.valueOf(EMAIL_ADDRESS_PATTERN))) {
            mEdt_email.setError(getString(R.string.str_validation_invalid_email_address));
            mEdt_email.requestFocus();
        } else if (mEdt_mobnumber.getText().toString().equalsIgnoreCase("")) {
            mEdt_mobnumber.requestFocus();
            mEdt_mobnumber.setError(getString(R.string.str_validation_empty_mobile_number));
        } else if (mEdt_mobnumber.getLengthWithTrim() < 7) {
            mEdt_mobnumber.setError(getString(R.string.str_validation_empty_mobile_number_length));
            mEdt_mobnumber.requestFocus();
        } else if (mEdt_subj.getText().toString().equalsIgnoreCase("")) {
            mEdt_subj.requestFocus();
            mEdt_subj.setError(getString(R.string.str_err_subj));

        } else if (mEdt_msg.getText().toString().equalsIgnoreCase("")) {
            mEdt_msg.requestFocus();
            mEdt_msg.setError(getString(R.string.str_err_msg));

        } else if (mSpnr_category.getSelectedItemPosition() <= 0) {
            Toast.makeText(ContactUsActivity.this, getString(R.string.str_select_request_category), Toast.LENGTH_SHORT).show();

        } else {
            valid = true;
        }
        return valid;
    }


    private void submitRequest() {
        // Built again on each submit, and the callback compares against this field.
        mStrSendReq = getString(R.string.ws_host_url) + getString(R.string.ws_contact_us);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("contact_name", mEdt_Name.getText().toString().trim());
        // This index is safe because validation guarantees a position of at least 1 and the
        // adapter was built from mArrCategory.
        hashMap.put("contact_request_category", mArrCategory.get(mSpnr_category.getSelectedItemPosition()).getCat_id());
        hashMap.put("contact_message", mEdt_msg.getText().toString().trim());
        hashMap.put("contact_subject", mEdt_subj.getText().toString().trim());
        hashMap.put("contact_email", mEdt_email.getText().toString().trim());
        hashMap.put("contact_phone", mEdt_mobnumber.getText().toString().trim());
        // Coordinates are whatever the tracker reports at the moment of submission.
        hashMap.put("current_lat", mNewGPSTracker.getLatitude());
        hashMap.put("current_lng", mNewGPSTracker.getLogitude());
        if (DeliveryAppSession.getInstance().getValue(ContactUsActivity.this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        // When offline nothing is sent and the form keeps its contents.
        if (AvailableNetwork.isConnectingToInternet(ContactUsActivity.this)) {
            mAquery.progress(mTransparentProgressDialog).ajax(mStrSendReq, hashMap, JSONObject.class, mAjaxCallbackSendReq);
        } else {
            Toast.makeText(ContactUsActivity.this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    AjaxCallback<JSONObject> mAjaxCallbackSendReq = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (mTransparentProgressDialog.isShowing())
                mTransparentProgressDialog.dismiss();
            if (object != null) {
                try {
                    if (url.equalsIgnoreCase(mStrSendReq)) {
                        // The server's "msg" is shown for both "0" and "1". Other codes are
                        // ignored.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(ContactUsActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                            // Only whether the extra is present matters; its value is not read.
                            // Without it, mobile number entry opens on top and this activity is
                            // not finished.
                            if (getIntent().hasExtra("flag")) {
                                onBackPressed();
                            } else {
                                Intent intent = new Intent(ContactUsActivity.this, Activity_EnterMobileNumber.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            }
                        } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                            Toast.makeText(ContactUsActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same null-response handling as the category callback.
                Toast.makeText(ContactUsActivity.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
            }
        }
    };



    /*
         Dismiss keypad on touch outside from an editText
         */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on any touch while a view has focus, then dispatches the event as
        // usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
