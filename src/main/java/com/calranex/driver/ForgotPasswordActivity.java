/*
 * Lets a driver request a one-time password for a forgotten password by entering a country dialing
 * code and a mobile number. On creation it loads the country list from the server, sorts it by
 * name, preselects the code that matches the device's country and marks section headers. Tapping
 * the code field opens a dialog that lists those countries beside a letter index. Submitting
 * validates both fields and posts them to the send-OTP service. On success it passes the number,
 * the code and the returned OTP to EnterOTPActivity, then finishes this activity and those below
 * it that share its affinity. The load callback, the dialog and the index all share the same
 * country list and adapter.
 */
package com.calranex.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Activity to enter forgotpassword detail and request an OTP
 */
public class ForgotPasswordActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ImageView mImg_submit, mImg_back;
    private CustomButton mBtn_submit;
    private AQuery mAQuery;
    private CustomEditText mEdt_mob_no, mEdtCountryCode;
    private TransparentProgressDialog mTransparentProgressDialog;
    /**
     * URL of the latest send-OTP request; the response callback compares the returned URL against
     * it before acting.
     */
    private String mStrSend = "";
    /**
     * Countries in load order, later sorted by name in place; the adapter, the popup and
     * onItemClick all index into this same list.
     */
    private ArrayList<CountryData> mArrListCountryList;
    private StickyListHeadersListView country_list;
    private CountryListAdapter countryAdapter;
    private TextView mTxtBack, mTxtNext;
    private Dialog popdialog;
    Bundle bundle;
    /**
     * Index letter last made bold by a touch, which the delayed reset task returns to normal
     * style.
     */
    private CustomTextView selectedview;
    private int selectedIndex=-1;
    /**
     * Expected mobile number length of the preselected country, read when the default code is
     * matched after loading.
     */
    private String mStrMobileLength="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before the layout is set, and the same value later picks
        // the request locale and the index alphabet.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgotpassword);
        setUI();
    }

    /**
     * get id From layout and set listener
     */
    private void setUI() {
        mAQuery = new AQuery(this);
        mTransparentProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mEdtCountryCode = (CustomEditText) findViewById(R.id.edt_frgt_pwd_mobile_code);
        mEdt_mob_no = (CustomEditText) findViewById(R.id.edt_frgt_pwd_mobile_no);
        mImg_submit = (ImageView) findViewById(R.id.btn_frgt_pwd_submit);
        mImg_submit.setOnClickListener(this);

        mImg_back = (ImageView) findViewById(R.id.img_frgt_pwd_back);
        mImg_back.setOnClickListener(this);

        mArrListCountryList = new ArrayList<CountryData>();
        // Starts the country request as soon as the screen is built, so the list can be ready
        // before the code field is tapped.
        getCountryList();
        findViewById(R.id.edt_frgt_pwd_mobile_code).setOnClickListener(this);

    }

    /**
     * Perform click operation
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_frgt_pwd_back:
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                break;

            case R.id.edt_frgt_pwd_mobile_code:
                setUpPopup();
                break;

            case R.id.btn_frgt_pwd_submit:
                // The request is sent only when every field check passes; otherwise validation has
                // already shown an error on the failing field.
                if (validation())
                {
                    sendOTP();
                }
                break;
        }
    }

    /**
     * Call WS for send otp
     */
    private void sendOTP()
    {
        mStrSend = getString(R.string.ws_host_url) + getString(R.string.ws_send_otporgot);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile_no", mEdt_mob_no.getText().toString().trim());
        // The code is sent without its plus sign, e.g. "+44" becomes "44".
        hashMap.put("mobile_code", mEdtCountryCode.getText().toString().trim().replace("+", ""));
        hashMap.put("user_type", "2");
        // Any saved language other than "en" is sent as "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        }
        else
        {
            hashMap.put("locale","ar");
        }

        // Without a connection only a toast is shown, and no request or progress dialog starts.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mTransparentProgressDialog).ajax(mStrSend, hashMap, JSONObject.class, mAjaxCallbackSendOTP);
        } else {
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * this method extract the server reponse from webservice calling
     */
    AjaxCallback<JSONObject> mAjaxCallbackSendOTP = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            super.callback(url, json, status);
            // Dismissed before parsing, so the loader goes away on success, on a server message
            // and on failure alike.
            if (mTransparentProgressDialog.isShowing()) {
                mTransparentProgressDialog.dismiss();
            }
            if (json != null) {
                try {
                    // A response whose URL differs from the stored send URL is ignored without any
                    // message.
                    if (url.equalsIgnoreCase(mStrSend)) {
                        // An error_code of "0" means success, and any other value shows the
                        // server's msg text; a missing key throws and falls into the catch below.
                        if (json.getString("error_code").equalsIgnoreCase("0")) {
                            bundle = new Bundle();
                            Intent intent = new Intent(ForgotPasswordActivity.this,EnterOTPActivity.class);
                            bundle.putString("flag_for_nav","forgot");
                            bundle.putString("mobile_number", mEdt_mob_no.getText().toString().trim());
                            bundle.putString("mobile_code", mEdtCountryCode.getText().toString().trim().replace("+", ""));
                            bundle.putString("locale","en");
                            // The OTP returned by the server goes to the next screen together with
                            // the number and the code, in the same plus-less form that was sent.
                            bundle.putString("otp", ""+json.getString("otp"));
                            intent.putExtras(bundle);
                            // With CLEAR_TOP and NEW_TASK, followed by finishAffinity, this screen
                            // is finished, so back from the OTP screen does not lead here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                        }else{
                            Toast.makeText(ForgotPasswordActivity.this,json.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or key error ends in the same no-connection toast as a null
                    // response.
                    e.printStackTrace();
                    Toast.makeText(ForgotPasswordActivity.this, ""+getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ForgotPasswordActivity.this, ""+getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * this method is for validation in all data
     * @return boolean value
     */
    private boolean validation()
    {
        // Checks run in order and stop at the first failure, which takes focus and shows its
        // error: empty code, then empty number, then a number shorter than 7.
        if (mEdtCountryCode.getText().toString().equalsIgnoreCase(""))
        {
            mEdtCountryCode.requestFocus();
            mEdtCountryCode.setError(getString(R.string.lgn_code));
            return false;
        }
        else if(mEdt_mob_no.getText().toString().equalsIgnoreCase(""))
        {
            mEdt_mob_no.requestFocus();
            mEdt_mob_no.setError(getString(R.string.str_validation_empty_mobile_number));
            return false;
        }
        else if(mEdt_mob_no.getLengthWithTrim() <7)
        {
            mEdt_mob_no.requestFocus();
            mEdt_mob_no.setError(getString(R.string.str_validation_empty_mobile_number_length));
            return false;
        }

        return true;
    }


    /**
     * Call WS for  getting country data
     */
    private void getCountryList()
    {
        String mStrGetCountry = getString(R.string.ws_host_url)+getString(R.string.ws_country_data);
        HashMap<String, Object> mParams = new HashMap<>();
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
        {
            mParams.put("locale", "en");
        }
        else
        {
            mParams.put("locale","ar");
        }

        // The progress dialog is attached to this request too, so it shows while countries load at
        // startup.
        mAQuery.progress(mTransparentProgressDialog).ajax(mStrGetCountry,mParams, JSONObject.class, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status)
            {
                super.callback(url, jsonObject, status);
                if ( jsonObject != null) {
                    try {
                        JSONArray mJSONArrCountryInfo = jsonObject.getJSONArray("country_info");
                        // Device country ISO, compared case-insensitively with each entry's iso to
                        // choose the default code.
                        String mStrCountryISO=Utility.getInstance().getCurrntCountryISO(ForgotPasswordActivity.this);
                        for (int i = 0; i < mJSONArrCountryInfo.length(); i++)
                        {
                            // Each entry is parsed in its own try, so a malformed country is
                            // skipped without losing the rest.
                            try {
                                JSONObject mJSONObjCountry = mJSONArrCountryInfo.getJSONObject(i);
                                CountryData item=new CountryData();
                                item.setC_name(mJSONObjCountry.getString("name"));
                                item.setCountry_code(mJSONObjCountry.getString("country_code"));
                                item.setC_id(mJSONObjCountry.getString("id"));
                                // If several entries match, the code of the last match stays in
                                // the field.
                                if(mJSONObjCountry.getString("iso").toLowerCase().equalsIgnoreCase(mStrCountryISO.toLowerCase())) {
                                    mEdtCountryCode.setText(mJSONObjCountry.getString("country_code"));
                                }
                                mArrListCountryList.add(item);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                       // sort countries by name
                       for(int i=0;i<mArrListCountryList.size();i++){
                            // Selection sort by name, ignoring case: each pass finds the smallest
                            // remaining name and swaps it into place i, e.g. [Oman, Bahrain,
                            // Egypt] becomes [Bahrain, Oman, Egypt] at i=0 and [Bahrain, Egypt,
                            // Oman] at i=1.
                            int pos = i;
                            for (int j=i+1;j<mArrListCountryList.size();j++){
                                if (mArrListCountryList.get(pos).getC_name().compareToIgnoreCase(mArrListCountryList.get(j).getC_name())>0) {
                                    pos = j;
                                }
                            }
                            if (pos!=i)
                                Collections.swap(mArrListCountryList,pos ,i);
                        }
                        // The adapter is built over the sorted list and replaces any adapter the
                        // popup may have created before loading finished.
                        countryAdapter = new CountryListAdapter(ForgotPasswordActivity.this, mArrListCountryList,1);
                        if(!mEdtCountryCode.getText().toString().equalsIgnoreCase("")){
                            for (int i=0;i<mArrListCountryList.size();i++){
                                // The first country whose code equals the field text is marked
                                // selected and supplies the expected mobile length.
                                if(mEdtCountryCode.getText().toString().equalsIgnoreCase(mArrListCountryList.get(i).getCountry_code())){
                                    countryAdapter.setSelectedIndex(i);
                                    mStrMobileLength=mArrListCountryList.get(i).getStrMobileNumberLenght();
                                    break;
                                }
                            }
                        }

                        // mark the first country of each initial letter as a section header
                        char lastHeaderChar = 'A';
                        // First letters are compared exactly, case included. The first named item
                        // only seeds lastHeaderChar and so is not a header, while each later item
                        // with a new first letter is; e.g. Albania, Algeria, Bahrain gives false,
                        // false, true. If item 0 has no name, 'A' stays as the seed.
                        for (int i = 0; i < mArrListCountryList.size(); i++) {
                            // a country without a name has no first letter and starts no section
                            if (mArrListCountryList.get(i).getC_name().length() == 0) continue;
                            if (i == 0)
                                lastHeaderChar = mArrListCountryList.get(i).getC_name()
                                        .charAt(0);

                            if (mArrListCountryList.get(i).getC_name().charAt(0) != lastHeaderChar) {
                                mArrListCountryList.get(i).setIsHeader(true);
                                lastHeaderChar = mArrListCountryList.get(i).getC_name().charAt(0);
                            } else {
                                mArrListCountryList.get(i).setIsHeader(false);

                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ForgotPasswordActivity.this, ""+getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored on the adapter and the code is read back through it; then the
        // number field gets focus and the popup closes.
        countryAdapter.setSelectedIndex(position);
        mEdtCountryCode.setText(mArrListCountryList.get(countryAdapter.getSelectedIndex()).getCountry_code());
        mEdt_mob_no.requestFocus();
        popdialog.dismiss();
    }

    /**
     * Country code popup for select country of user
     */
    private void setUpPopup() {
        // A new full-screen dialog is built on every tap of the code field.
        popdialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
        popdialog.setContentView(R.layout.popup_country_select);
        ((TextView) popdialog.findViewById(R.id.txt_title)).setText(getString(R.string.str_select_country));
        mTxtBack = (TextView)popdialog.findViewById(R.id.txt_back);
        mTxtNext = (TextView)popdialog.findViewById(R.id.txt_next);
        country_list=(StickyListHeadersListView)popdialog.findViewById(R.id.lst_country_list);
        // Before the countries have loaded, an adapter is made over the list as it stands, which
        // may still be empty.
        if (countryAdapter ==null)
        {
            countryAdapter = new CountryListAdapter(this, mArrListCountryList,1);
        }
        country_list.setAdapter(countryAdapter);
        country_list.setOnItemClickListener(this);
        ((TextView) popdialog.findViewById(R.id.txt_back)).setText(getString(R.string.str_login_back));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setText(getString(R.string.stR_ok));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setVisibility(View.GONE);
        ((TextView) popdialog.findViewById(R.id.txt_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This handler belongs to the OK label, which is hidden above, and closes the
                // dialog only when a country is selected.
                if (countryAdapter!=null)
                {
                    if (countryAdapter.getSelectedIndex() != -1)
                    {
                        mEdt_mob_no.requestFocus();
                        popdialog.dismiss();
                        popdialog.dismiss();
                    }
                }
            }
        });
        ((TextView) popdialog.findViewById(R.id.txt_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popdialog.dismiss();
            }
        });
        // The letter index is built before show, so it is in place when the dialog appears.
        displayIndex(popdialog,country_list);
        popdialog.show();
    }

    /**
     * Builds the side letter index that jumps through the country list
     *
     * @param dialog
     * @param country_list
     */
    private void displayIndex(final Dialog dialog, final StickyListHeadersListView country_list) {

        TextView textView;

        // Each letter maps to its place in the alphabet, kept in insertion order; only the key
        // order is used below, to lay out the index.
        final Map<String, Integer> mapIndex = new LinkedHashMap<String, Integer>(26);
        char[] alphabet;
        // English uses A to Z, and any other language uses the fixed letter string below.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en"))
        {
            alphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase().toCharArray();
        }
        else
        {
            alphabet = "أبجدهوزحطيكلمنسعفصقرشتثخذ".toUpperCase().toCharArray();
        }
        for (int i = 0; i < alphabet.length; i++) {
            mapIndex.put(String.valueOf(alphabet[i]), i);
        }

        final LinearLayout indexLayout = (LinearLayout) dialog.findViewById(R.id.side_index);

        // Cleared first so the index holds exactly one label per letter.
        indexLayout.removeAllViews();

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            textView = (CustomTextView) getLayoutInflater().inflate(
                    R.layout.side_index_item, null);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            // Each label gets weight 1, so all letters share the layout's space evenly.
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            textView.setLayoutParams(lp);
            textView.invalidate();
            textView.setText(index);
            indexLayout.addView(textView);
        }

        // A one-element array lets the anonymous touch and timer code replace the executor while
        // the variable itself stays final.
        final ScheduledExecutorService[] scheduleTaskExecutor = {null};
        indexLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (!isFinishing() && countryAdapter != null) {
                    LinearLayout linearLayout = (LinearLayout) v;
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        final CustomTextView child = (CustomTextView) linearLayout.getChildAt(i);
                        // Child bounds are in the layout's coordinates, the same space as the
                        // event's x and y, so this finds the letter under the finger.
                        Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(),
                                child.getBottom());
                        if (rect.contains((int) event.getX(), (int) event.getY())) {

                            // getMapPostionList gives the list position for the touched letter,
                            // and -1 leaves the list where it is.
                            final int position = countryAdapter.getMapPostionList(child.getText().toString().toUpperCase());
                            // A touch on a letter cancels any style reset still pending from an
                            // earlier lift.
                            if (scheduleTaskExecutor[0] != null && !scheduleTaskExecutor[0].isShutdown()) {
                                scheduleTaskExecutor[0].shutdown();
                            }

                            country_list.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (position != -1) {
                                        country_list.setSelection(position);
                                    }



                                }
                            });


                            // The touched letter turns bold at 15sp, while every other letter goes
                            // back to normal at 13sp.
                            child.setTypeface(null, Typeface.BOLD);
                            child.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
                            selectedview=child;
                        } else {
                            child.setTypeface(null, Typeface.NORMAL);
                            child.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                        }
                    }
                }

                // On lift, a one-thread scheduler resets the bold letter after 60 seconds; the
                // task then shuts its own executor down, so the reset runs once.
                if (!isFinishing() && event.getActionMasked() == MotionEvent.ACTION_UP) {

                    long delay = 1 * 60; // seconds
                    if (scheduleTaskExecutor[0] != null) scheduleTaskExecutor[0].shutdown();
                    scheduleTaskExecutor[0] = Executors.newScheduledThreadPool(1);

                    scheduleTaskExecutor[0].scheduleAtFixedRate(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if(selectedview!=null){
                                        selectedview.setTypeface(null, Typeface.NORMAL);
                                        selectedview.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
                                    }
                                    scheduleTaskExecutor[0].shutdown();
                                }
                            });

                        }
                    }, delay, delay, TimeUnit.SECONDS);

                }
                // Returning true claims the whole gesture, so the move and up events that follow
                // keep arriving here.
                return true;
            }
        });


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch hides the soft keyboard while a view has focus, and then the event is
        // dispatched as usual.
        if( getCurrentFocus()!=null){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);}
        return super.dispatchTouchEvent(ev);
    }
}
