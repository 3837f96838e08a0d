/*
 * Lists the signed-in user's emergency contacts from a web service and lets the user add up to
 * three, edit them or delete them. All four contact requests share one AQuery callback. It tells
 * them apart by comparing the response URL with the URL each request method stores in a field just
 * before sending. Edit and delete depend on lastClickPos, which the contact adapter sets through
 * positionInterface before the request runs. At start a country list is fetched, sorted by name,
 * given section headers and preselected from the device's country; it feeds the country-code
 * picker and the per-country length check on the mobile number. A number can also be picked from
 * the device's contacts; it is split into country code and local number before it fills the
 * dialog.
 */
package com.calranex.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.CountryListAdapter;
import com.calranex.driver.Adapter.EmargencyContacatListAdapter;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.ContactList;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.MarshMallowPermission;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Handles clicks on its own buttons and on the add dialog's buttons, dispatched by view id in
 * onClick. It also handles row taps in the country picker list through onItemClick.
 */
public class ActivityAddEmargencyContact extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private AQuery mAQuery;
    private TransparentProgressDialog mProgressDialog;
    /**
     * Filled and sorted by getCountryList. The country adapter's selected index refers to
     * positions in this list after sorting.
     */
    private ArrayList<CountryData> mArrListCountry;
    /**
     * Backs the contact list adapter. It is refilled on each list response and changed in place on
     * delete and update; its size caps adding at three.
     */
    private ArrayList<ContactList> mArrListEmargencyConatct;
    private CountryListAdapter mCountryListAdapter;
    private DBHelper mDBHelper;
    private Dialog mDialogMobile;
    private CustomEditText mEdtCountryCode;
    private CustomEditText mEdtMobileNumber;
    private CustomEditText mEdtPersonName;
    private CustomEditText mEdtRelation;
    /**
     * These four fields hold the URL of the last add, update, list and delete request. The shared
     * callback matches the response URL against them to pick a branch.
     */
    private String mStrAddEmargnacyConatct = "";
    private String mStrUpdateContact = "";
    private String mStrGetEmargencyConacts = "";
    private String mStrDeleteCotact = "";
    private ListView mLstEmargencyContact;
    private EmargencyContacatListAdapter mAdapterEmargencyContact;
    /**
     * Row index last reported by the adapter through positionInterface, or -1 when none. Delete
     * and update read it, and both reset it to -1 on success.
     */
    private int lastClickPos = -1;
    /**
     * 0 when the dialog was opened to add, 1 when it was opened to edit; Save picks
     * addEmargencyConatact or updateContact from it.
     */
    private int isEdit = -1;
    private Dialog popdialog;
    private StickyListHeadersListView country_list;
    private CustomTextView selectedview;
    /**
     * Code of the country whose ISO matches the device. It is empty until the country list arrives
     * and is the default code shown in the dialog.
     */
    private String mStrCountryCode = "";
    private Dialog mDialogGetContactFromDeviceOrNew;
    /**
     * Filled by onActivityResult from a picked device contact; showAddEmargencyDialog reads them
     * only when mFlagIsNewContact is 2.
     */
    private String mStrContactCountryCode = "";
    private String mStrContcatNumber = "";
    private String mStrContactPersonName = "";
    private int mFlagIsNewContact =-1;
    /**
     * Length bounds for the mobile number. checkValidationMobileNumber parses them from
     * mStrMobileLength; until a rule parses they stay 0 and Integer.MAX_VALUE, which lets any
     * length pass.
     */
    private int minMumMobileLength = 0;
    private int maxiMumMobileLenghth = Integer.MAX_VALUE;
    private String mStrMobileLength = "";
    /**
     * Shared by the add, list, delete and update requests. It closes the progress dialog first and
     * ignores a null response, so a failed request shows nothing. Only error_code "0" counts as
     * success; any JSON exception is logged and swallowed.
     */
    AjaxCallback<JSONObject> mCallbackEmargencyContact = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            mProgressDialog.dismiss();
            if (object != null) {
                JSONObject mObjEmargencyContact;
                try {
                    // On success the add branch closes the dialog and reloads the whole list from
                    // the server rather than inserting a row, so the new contact carries its
                    // server id.
                    if (url.equalsIgnoreCase(mStrAddEmargnacyConatct)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(ActivityAddEmargencyContact.this, getString(R.string.str_emaragrency_contact_add_success), Toast.LENGTH_LONG).show();
                            mDialogMobile.dismiss();
                            getEmargencyContacts();
                        } else {
                            // A failed add shows the server's message and keeps the dialog open
                            // with the typed values.
                            Toast.makeText(ActivityAddEmargencyContact.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } else if (url.equalsIgnoreCase(mStrGetEmargencyConacts)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            JSONArray mArrJSONEmargencyConatact = object.getJSONArray("data");
                            // Cleared before parsing, so a reload replaces the list rather than
                            // appending to it. If one item fails to parse, the catch ends the loop
                            // and only the earlier items stay in the list.
                            mArrListEmargencyConatct.clear();
                            for (int i = 0; i < mArrJSONEmargencyConatact.length(); i++) {
                                mObjEmargencyContact = mArrJSONEmargencyConatact.getJSONObject(i);
                                ContactList item = new ContactList();
                                item.setContactId(mObjEmargencyContact.getString("id"));
                                item.setContactPersonName(mObjEmargencyContact.getString("person_name"));
                                item.setContactNumber(mObjEmargencyContact.getString("mobile_no"));
                                item.setContactCountryCode(mObjEmargencyContact.getString("mobile_code"));
                                item.setContactRelation(mObjEmargencyContact.getString("relation"));
                                mArrListEmargencyConatct.add(item);
                            }
                            if (mArrJSONEmargencyConatact.length() > 0) {
                                // The adapter already wraps this same list object, so setting it
                                // again just redraws the rows.
                                mLstEmargencyContact.setAdapter(mAdapterEmargencyContact);
                                findViewById(R.id.txt_no_record).setVisibility(View.GONE);
                                mLstEmargencyContact.setVisibility(View.VISIBLE);
                                // The stored contact count follows the list, here and below when
                                // it comes back empty or a contact is deleted.
                                DeliveryAppSession.getInstance().updateValue(ActivityAddEmargencyContact.this, SessionConstants.STR_EMERGENCY_COUNT, "" + mArrJSONEmargencyConatact.length());
                            } else {
                                findViewById(R.id.txt_no_record).setVisibility(View.VISIBLE);
                                mLstEmargencyContact.setVisibility(View.GONE);
                                DeliveryAppSession.getInstance().updateValue(ActivityAddEmargencyContact.this, SessionConstants.STR_EMERGENCY_COUNT, "0");
                                Toast.makeText(ActivityAddEmargencyContact.this, getString(R.string.str_emargency_contact_ematy), Toast.LENGTH_LONG).show();
                            }

                        }
                    } else if (url.equalsIgnoreCase(mStrDeleteCotact)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(ActivityAddEmargencyContact.this, getString(R.string.str_emergency_contact_delete_success), Toast.LENGTH_LONG).show();
                            // Removes the row at the position captured when delete was tapped,
                            // then stores the new size as the contact count.
                            mArrListEmargencyConatct.remove(lastClickPos);
                            DeliveryAppSession.getInstance().updateValue(ActivityAddEmargencyContact.this, SessionConstants.STR_EMERGENCY_COUNT, "" + mArrListEmargencyConatct.size());
                            mAdapterEmargencyContact.notifyDataSetChanged();
                            if (mArrListEmargencyConatct.size() > 0) {
                                findViewById(R.id.txt_no_record).setVisibility(View.GONE);
                                mLstEmargencyContact.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.txt_no_record).setVisibility(View.VISIBLE);
                                mLstEmargencyContact.setVisibility(View.GONE);
                            }
                            // Reset once used; the next delete or update needs the adapter to
                            // report a row again.
                            lastClickPos = -1;
                        }
                    } else if (url.equalsIgnoreCase(mStrUpdateContact)) {
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            // The new values come from the dialog's fields at response time, not
                            // from the request sent, so the dialog is closed only after they are
                            // copied.
                            mArrListEmargencyConatct.get(lastClickPos).setContactNumber(mEdtMobileNumber.getString());
                            mArrListEmargencyConatct.get(lastClickPos).setContactPersonName(mEdtPersonName.getString());
                            mArrListEmargencyConatct.get(lastClickPos).setContactRelation(mEdtRelation.getString());
                            mArrListEmargencyConatct.get(lastClickPos).setContactCountryCode(mEdtCountryCode.getString());
                            lastClickPos = -1;
                            mAdapterEmargencyContact.notifyDataSetChanged();
                            mDialogMobile.dismiss();
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so the layout inflates with localized
        // strings.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this,SessionConstants.LANGUAGE));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_emargency_contact);
        setUI();
    }

    /**
     * Builds both adapters before either request starts. The country list and the contact list
     * then load in parallel and share one progress dialog.
     */
    private void setUI(){
        findViewById(R.id.img_add_emargancy).setOnClickListener(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mAQuery = new AQuery(this);
        mArrListCountry = new ArrayList<>();
        // Placeholder adapter over the still-empty country list; getCountryList replaces it once
        // data arrives.
        mCountryListAdapter = new CountryListAdapter(this,mArrListCountry,1);
        mLstEmargencyContact = (ListView)findViewById(R.id.lst_emargency_contact);
        mArrListEmargencyConatct = new ArrayList<>();
        mAdapterEmargencyContact = new EmargencyContacatListAdapter(this,mArrListEmargencyConatct,positionInterface);
        mLstEmargencyContact.setAdapter(mAdapterEmargencyContact);
        mLstEmargencyContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        findViewById(R.id.img_logn_back).setOnClickListener(this);
        getCountryList();
        getEmargencyContacts();
    }

    /**
     * Builds a new dialog each time and rebinds the four edit fields to it, so those fields always
     * point at the latest dialog. The code field first gets the selected country's code. The
     * branch below then replaces it with the device country's code, or with the picked contact's
     * code when mFlagIsNewContact is 2.
     */
    private void showAddEmargencyDialog(){
        mDialogMobile = new Dialog(this);
        mDialogMobile.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogMobile.setContentView(R.layout.dailog_add_emargency_contact);
        mDialogMobile.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialogMobile.findViewById(R.id.edt_aec_mobile_code).setOnClickListener(this);
        mDialogMobile.findViewById(R.id.btn_dm_cancel).setOnClickListener(this);
        mDialogMobile.findViewById(R.id.btn_dm_save).setOnClickListener(this);
        mDialogMobile.findViewById(R.id.img_get_from_device).setOnClickListener(this);
        // The code field opens the country picker when tapped, through onClick.
        mEdtCountryCode = (CustomEditText)mDialogMobile.findViewById(R.id.edt_aec_mobile_code);

        if(mCountryListAdapter!=null && mCountryListAdapter.getSelectedIndex()!= -1){
            mEdtCountryCode.setText(mArrListCountry.get(mCountryListAdapter.getSelectedIndex()).getCountry_code());
        }

        mEdtMobileNumber = (CustomEditText)mDialogMobile.findViewById(R.id.edt_aec_mobile_no);
        mEdtPersonName = (CustomEditText)mDialogMobile.findViewById(R.id.edt_ace_person_name);
        mEdtRelation = (CustomEditText)mDialogMobile.findViewById(R.id.edt_ace_relation);
        // Prefill path for a device contact: the contact's own code wins when it is not blank,
        // otherwise the device country's code is used.
        if(mFlagIsNewContact==2) {
            if(mStrContactCountryCode.trim().length()>0){
                mEdtCountryCode.setText(mStrContactCountryCode);
            }else{
                mEdtCountryCode.setText(mStrCountryCode);
            }

            mEdtMobileNumber.setText(mStrContcatNumber);
            mEdtPersonName.setText(mStrContactPersonName);
        }else{
            mEdtCountryCode.setText(mStrCountryCode);
        }
        if(mFlagIsNewContact==1){
        }
        // The dialog is shown first; the edit path writes the row's values into the fields after
        // this returns.
        mDialogMobile.show();
    }

    private void showDialogForAddOrGetNew(){

    }

    /**
     * Opens the system picker over phone-number rows. The chosen row comes back in
     * onActivityResult under request code 100.
     */
    private void requestForGetContactFromDevice(){
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent,100);
    }
    @Override
    public void onClick(View v) {
        // Covers the activity's buttons and the dialog's buttons, which showAddEmargencyDialog
        // wires to this listener.
        switch (v.getId()){
            case R.id.img_logn_back:
            {
                onBackPressed();
            }break;
            case R.id.img_add_emargancy:
            {
                // At most three contacts; the count is taken from the local list as last loaded or
                // changed.
                if(mArrListEmargencyConatct.size()<3) {
                    isEdit = 0;
                    showAddEmargencyDialog();
                }else {
                    Toast.makeText(ActivityAddEmargencyContact.this,""+getResources().getString(R.string.str_you_can_only_add_3_emergency_contacts),Toast.LENGTH_LONG).show();
                }
            }break;
            case R.id.edt_aec_mobile_code:
            {
                setUpPopup();
            }break;
            case R.id.img_get_from_device:
            {
                // From Android M on, the permission is checked at runtime. permissionFlag notes
                // that the picker should open once the grant result arrives in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(this);
                    if(!mMarshMallowPermission.checkPermissionForCall()){
                        permissionFlag = 1;
                        mMarshMallowPermission.requestPermissionForCall();
                    }else{
                        requestForGetContactFromDevice();
                    }
                } else {
                    requestForGetContactFromDevice();
                }
            }break;
            case R.id.btn_dm_cancel:
            {
                mDialogMobile.dismiss();
            }break;
            case R.id.btn_dm_save:
            {
                // On a failed check, only the first failing field shows an error and the dialog
                // stays open.
                if(checkValidation()){
                    if(isEdit == 0) {
                        // isEdit 0 posts a new contact; any other value updates the row at
                        // lastClickPos.
                        addEmargencyConatact();
                    }else{
                        updateContact();
                    }
                }
            }break;
        }
    }

    /**
     * Fetches countries with locale "en" when the stored language is English and "ar" for any
     * other language. The callback parses them, sorts them, picks the device's country and marks
     * section headers. Unlike the contact requests, it sends without checking the network first.
     */
    private void getCountryList() {
        String mStrGetCountry = getString(R.string.ws_host_url) + "api/country-data";
        HashMap<String, Object> mParams = new HashMap<>();
        if(DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")){
            mParams.put("locale","en");
        }else{
            mParams.put("locale","ar");
        }
        mAQuery.progress(mProgressDialog).ajax(mStrGetCountry, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null response leaves the country list empty and the placeholder adapter in
                // place.
                if (object != null) {
                    try {
                        JSONObject mJSONObjCountryInfo;
                        char section = 'A';
                        JSONArray mJSONArrCountryInfo = object.getJSONArray("country_info");
                        for (int i = 0; i < mJSONArrCountryInfo.length(); i++) {
                            try {
                                mJSONObjCountryInfo = mJSONArrCountryInfo.getJSONObject(i);
                                CountryData item = new CountryData();
                                item.setC_name(mJSONObjCountryInfo.getString("name"));
                                item.setCountry_code(mJSONObjCountryInfo.getString("country_code"));
                                item.setC_id(mJSONObjCountryInfo.getString("id"));
                                item.setStrISO(mJSONObjCountryInfo.getString("iso"));
                                // max_mobile_digit is kept as text. It is either one number or a
                                // "min-max" range, parsed later by checkValidationMobileNumber.
                                item.setStrMobileNumberLenght(mJSONObjCountryInfo.getString("max_mobile_digit"));
                                mArrListCountry.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Selection sort of the countries by name
                        for (int i = 0; i < mArrListCountry.size(); i++) {
                            int pos = i;
                            for (int j = i + 1; j < mArrListCountry.size(); j++) {
                                // Each pass finds the smallest remaining name, ignoring case, and
                                // swaps it into place at i. For example, [Oman, Egypt, Bahrain]
                                // becomes [Bahrain, Egypt, Oman] after the first pass, and the
                                // second pass swaps nothing.
                                if (mArrListCountry.get(pos).getC_name().compareToIgnoreCase(mArrListCountry.get(j).getC_name()) > 0) {
                                    pos = j;
                                }
                            }
                            if (pos != i) {
                                Collections.swap(mArrListCountry, pos, i);
                            }
                        }
                        // The adapter is built again over the sorted list so that selected indices
                        // match the new order.
                        mCountryListAdapter = new CountryListAdapter(ActivityAddEmargencyContact.this, mArrListCountry, 1);
                        String mCountryISO = Utility.getInstance().getCurrntCountryISO(ActivityAddEmargencyContact.this);
                        // The device's ISO country picks the default. The first match sets the
                        // selected index, the default code and the length rule; with no match,
                        // mStrCountryCode stays empty.
                        for(int i=0;i<mArrListCountry.size();i++){
                            if(mCountryISO.equalsIgnoreCase(mArrListCountry.get(i).getStrISO())){
                                mCountryListAdapter.setSelectedIndex(i);
                                mStrCountryCode =  mArrListCountry.get(i).getCountry_code();
                                mStrMobileLength = mArrListCountry.get(mCountryListAdapter.getSelectedIndex()).getStrMobileNumberLenght();
                                break;
                            }
                        }

                        // An entry becomes a header when its first letter differs from the
                        // previous entry's. The first entry only seeds the letter and is not
                        // marked: Bahrain, Belgium, Canada give false, false, true.
                        for (int i = 0; i < mArrListCountry.size(); i++) {
                            if (i == 0) {
                                section = mArrListCountry.get(i).getC_name().charAt(0);
                            }
                            if (mArrListCountry.get(i).getC_name().charAt(0) != section) {
                                mArrListCountry.get(i).setIsHeader(true);
                                section = mArrListCountry.get(i).getC_name().charAt(0);
                            } else {
                                mArrListCountry.get(i).setIsHeader(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Shows a full-screen country picker over the shared adapter. If no country is selected yet
     * and the code field is not blank, it selects the country whose code matches the field. OK
     * closes the picker only once a country is selected; a row tap closes it through onItemClick.
     */
    private void setUpPopup() {
        // A new dialog is built on every open and kept in popdialog so onItemClick can close it.
        popdialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
        popdialog.setContentView(R.layout.popup_country_select);
        ((TextView) popdialog.findViewById(R.id.txt_title)).setText("" + getString(R.string.str_select_country));
        // Worked out from the code field before the adapter is touched; it is used only when the
        // adapter has no selection.
        int index = getSelectedIndex();
        country_list = (StickyListHeadersListView) popdialog.findViewById(R.id.lst_country_list);
        country_list.setAdapter(mCountryListAdapter);
        country_list.setOnItemClickListener(this);
        if (mCountryListAdapter.getSelectedIndex() != -1) {
            mCountryListAdapter.setSelectedIndex(mCountryListAdapter.getSelectedIndex());
        } else {
            if (mEdtCountryCode.getLengthWithTrim() > 0) {
                mCountryListAdapter.setSelectedIndex(index);
            }
        }
        ((TextView) popdialog.findViewById(R.id.txt_back)).setText(getString(R.string.str_cap_back));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setText(getString(R.string.stR_ok));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountryListAdapter != null) {
                    if (mCountryListAdapter.getSelectedIndex() != -1) {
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
        displayIndex(popdialog, country_list);
        popdialog.show();
    }

    /**
     * Linear search, ignoring case, for the first country whose code equals the code field. It
     * returns 0 when none matches, so a miss looks the same as a match on the first sorted
     * country.
     */
    private int getSelectedIndex() {
        int index = 0;
        for (int i = 0; i < mArrListCountry.size(); i++) {
            if (mArrListCountry.get(i).getCountry_code().equalsIgnoreCase(
                    mEdtCountryCode.getString())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fills the picker's side strip with one letter view per alphabet entry and turns touches on
     * the strip into jumps in the country list. The letters are the English alphabet when the
     * stored language is "en", and a fixed letter string otherwise.
     */
    private void displayIndex(Dialog layout, final StickyListHeadersListView country_list) {

        Map<String, Integer> mapIndex = new LinkedHashMap<String, Integer>(26);
        char[] alphabet;
        if(DeliveryAppSession.getInstance().getValue(this,SessionConstants.LANGUAGE).equalsIgnoreCase("en")){
             alphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase().toCharArray();
        }else {
               alphabet = "أبجدهوزحطيكلمنسعفصقرشتثخذ".toUpperCase().toCharArray();
        }

        for (int i = 0; i < alphabet.length; i++) {
            String index = String.valueOf(alphabet[i]);

            // Only the key order is used below; the LinkedHashMap keeps the letters in alphabet
            // order, and a repeated letter would keep a single entry.
            mapIndex.put(index, i);
        }

        LinearLayout indexLayout = (LinearLayout) layout
                .findViewById(R.id.side_index);

        // Cleared first so the strip holds only the letters added below.
        indexLayout.removeAllViews();

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (final String index : indexList) {
            final CustomTextView textView = (CustomTextView) getLayoutInflater().inflate(
                    R.layout.side_index_item, null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            // Each letter has weight 1, so the letters split the strip's length evenly.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            textView.setLayoutParams(params);
            textView.invalidate();
            textView.setText(index);
            indexLayout.addView(textView);
        }
        // A one-element array so the anonymous listener can swap in a new executor; a captured
        // local would have to be final.
        final ScheduledExecutorService[] scheduleTaskExecutor = {null};
        // On every touch event, each letter's bounds are tested against the touch point. The
        // letter under the finger turns bold at 15sp, and the list scrolls to that letter's first
        // position from the adapter, skipped when it is -1. The other letters go back to normal at
        // 13sp. Returning true keeps the strip receiving the rest of the gesture.
        indexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isFinishing()) {
                    if (mCountryListAdapter != null) {
                        LinearLayout ll = (LinearLayout) v;
                        for (int i = 0; i < ll.getChildCount(); i++) {
                            CustomTextView view = (CustomTextView) ll.getChildAt(i);
                            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            // The child bounds and the event coordinates are both relative to the
                            // strip, because the listener sits on the strip itself.
                            if (rect.contains((int) event.getX(), (int) event.getY())) {
                                final int position = mCountryListAdapter.getMapPostionList(view.getText()
                                        .toString().toUpperCase());
                                // A touch on a letter cancels any pending reset timer from an
                                // earlier lift.
                                if (scheduleTaskExecutor[0] != null && !scheduleTaskExecutor[0].isShutdown()) {
                                    scheduleTaskExecutor[0].shutdown();
                                }
                                // Posted so the selection runs after the list's pending layout
                                // pass.
                                country_list.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (position != -1) {
                                            country_list.setSelection(position);
                                        }
                                    }
                                });
                                view.setTypeface(null, Typeface.BOLD);
                                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                selectedview = view;
                            } else {
                                view.setTypeface(null, Typeface.NORMAL);
                                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            }

                        }
                    }
                }
                    if (!isFinishing()) {
                        // On finger lift a one-thread timer is started to reset the last
                        // highlighted letter. Its first run comes 60 seconds later.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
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
                                            // Shutting the executor down inside its own task stops
                                            // the fixed-rate repeats, so the reset runs only once.
                                            scheduleTaskExecutor[0].shutdown();
                                        }
                                    });
                                }
                            }, 60, 60, TimeUnit.SECONDS);
                        }
                    }
                return true;
            }
            });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped row as the selected country, copies its code into the dialog's field
        // and takes its length rule for validation, then closes the picker.
        mCountryListAdapter.setSelectedIndex(position);
        mEdtCountryCode.setText("" + mArrListCountry.get(mCountryListAdapter.getSelectedIndex()).getCountry_code());
        mStrMobileLength = mArrListCountry.get(mCountryListAdapter.getSelectedIndex()).getStrMobileNumberLenght();
        popdialog.dismiss();
    }

    /**
     * Checks the fields in dialog order and stops at the first failure. The number's length is
     * checked against the chosen country's rule before the name and relation are checked.
     */
    private boolean checkValidation(){
        boolean isValidate = false;
        if (mEdtCountryCode.getLengthWithTrim() == 0) {
            mEdtCountryCode.setError(getString(R.string.lgn_code));
            mEdtCountryCode.requestFocus();
        } else if (mEdtMobileNumber.getLengthWithTrim() == 0) {
            mEdtMobileNumber.setError(getString(R.string.lgn_mobile_no));
            mEdtMobileNumber.requestFocus();
        } else if (!checkValidationMobileNumber()) {
            mEdtMobileNumber.setError(getString(R.string.str_please_enter_valid_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else if (mEdtPersonName.getLengthWithTrim() == 0) {
            mEdtPersonName.setError(getString(R.string.str_aaec_error_person_name));
            mEdtPersonName.requestFocus();
        } else if (mEdtRelation.getLengthWithTrim() == 0) {
            mEdtRelation.setError(getString(R.string.str_aaec_error_relation));
            mEdtRelation.requestFocus();
        } else {
            isValidate = true;
        }
        return isValidate;
    }
    /**
     * The URL is stored before sending so the shared callback can recognise the response. Without
     * a connection nothing is sent, and unlike the list, delete and update requests, no message is
     * shown.
     */
    private void addEmargencyConatact(){
        mStrAddEmargnacyConatct = getString(R.string.ws_host_url)+getString(R.string.WS_ADD_MATE_EMERGENCY_CONTACT);
        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("user_id",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.USER_ID));
        mParams.put("locale",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.LANGUAGE));
        mParams.put("person_name",""+mEdtPersonName.getString());
        mParams.put("relation",""+mEdtRelation.getString());
        mParams.put("mobile_code",""+mEdtCountryCode.getString());
        mParams.put("mobile_no",""+mEdtMobileNumber.getString());
        if(AvailableNetwork.isConnectingToInternet(ActivityAddEmargencyContact.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrAddEmargnacyConatct, mParams, JSONObject.class, mCallbackEmargencyContact);
        }
    }

    /**
     * Loads the contacts for the stored user id and language; the list branch of the shared
     * callback handles the result. It runs at start and again after each successful add.
     */
    private void getEmargencyContacts(){
        mStrGetEmargencyConacts = getString(R.string.ws_host_url)+getString(R.string.WS_LIST_EMERGENCY_CONTACT);
        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("user_id",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.USER_ID));
        mParams.put("locale",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.LANGUAGE));
        if(AvailableNetwork.isConnectingToInternet(ActivityAddEmargencyContact.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetEmargencyConacts, mParams, JSONObject.class, mCallbackEmargencyContact);
        }else{
            Toast.makeText(ActivityAddEmargencyContact.this,getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the server id of the row at lastClickPos, which the adapter sets when the row's delete
     * is tapped, before the confirmation appears.
     */
    private void deleteContact(){
        mStrDeleteCotact = getString(R.string.ws_host_url)+getString(R.string.WS_DELETE_MATE_EMERGENCY_CONTACT);
        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("contact_id",""+mArrListEmargencyConatct.get(lastClickPos).getContactId());
        mParams.put("locale",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.LANGUAGE));
        if(AvailableNetwork.isConnectingToInternet(ActivityAddEmargencyContact.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrDeleteCotact, mParams, JSONObject.class, mCallbackEmargencyContact);
        }else{
            Toast.makeText(ActivityAddEmargencyContact.this,getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the dialog's fields for the contact at lastClickPos. On success the callback copies
     * the same fields into that row.
     */
    private void updateContact(){
        mStrUpdateContact = getString(R.string.ws_host_url)+getString(R.string.WS_UPDATE_MATE_EMERGENCY_CONTACT);
        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("contact_id",""+mArrListEmargencyConatct.get(lastClickPos).getContactId());
        mParams.put("locale",""+DeliveryAppSession.getInstance().getValue(ActivityAddEmargencyContact.this, SessionConstants.LANGUAGE));
        mParams.put("person_name",""+mEdtPersonName.getString());
        mParams.put("mobile_no",""+mEdtMobileNumber.getString());
        mParams.put("relation",""+mEdtRelation.getString());
        mParams.put("mobile_code",""+mEdtCountryCode.getString());
        if(AvailableNetwork.isConnectingToInternet(ActivityAddEmargencyContact.this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrUpdateContact, mParams, JSONObject.class, mCallbackEmargencyContact);
        }else{
            Toast.makeText(ActivityAddEmargencyContact.this,getString(R.string.no_internet_connection),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cannot be dismissed by tapping outside; only OK or Cancel closes it, and only OK starts
     * deleteContact.
     */
    private void showDeleteConfirmationDialog(String message){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ActivityAddEmargencyContact.this);
        mBuilder.setCancelable(false);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(getString(R.string.stR_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteContact();
            }
        });
        mBuilder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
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
        super.onBackPressed();
        // Plays the slide-out animation for the screen closed by super.onBackPressed.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere on the screen hides the soft keyboard first; the event is then
        // delivered as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Receives row actions from the contact adapter: flag 1 asks to confirm a delete, and flag 2
     * opens the dialog in edit mode.
     */
    PositionInterface positionInterface = new PositionInterface() {
        @Override
        public void onClickPosition(int position) {
        }
        @Override
        public void onClickPosition(int position, int flag) {
            lastClickPos = position;
            if (flag == 1) {
                showDeleteConfirmationDialog(getString(R.string.str_delete_inforation_message));
            }else if(flag ==2) {
                lastClickPos = position;
                isEdit = 1;
                showAddEmargencyDialog();
                // These row values are written after the dialog is built, so they override its
                // defaults, including the country code.
                mEdtMobileNumber.setText(mArrListEmargencyConatct.get(position).getContactNumber());
                mEdtPersonName.setText(mArrListEmargencyConatct.get(position).getContactPersonName());
                mEdtRelation.setText(mArrListEmargencyConatct.get(position).getContactRelation());
                mEdtCountryCode.setText(mArrListEmargencyConatct.get(position).getContactCountryCode());
            }
        }
    };
    /**
     * Set to 1 when the contact picker is waiting on a permission grant.
     */
    private int permissionFlag;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(requestCode == 100) {
                String phoneNumwitoutspecialchar;
                Uri uri = data.getData();
                String id = null;
                // The picked URI is queried for all columns, and only its first row is read.
                Cursor phone = getContentResolver().query(uri, null, null, null, null);
                if (phone.moveToFirst()) {
                    int phoneNumberCol = phone.getColumnIndex("data1");
                    int contactNameCol = phone.getColumnIndex("display_name");
                    String number = phone.getString(phoneNumberCol);
                    mStrContactPersonName = phone.getString(contactNameCol);
                    // Spaces go first, then every other non-digit, including '+', '-' and
                    // brackets: "+971 50-123 4567" becomes 971501234567.
                    String mStrTmpMobileNumber = number.replace(" ","");
                    Pattern pattern = Pattern.compile("[^0-9]");
                    phoneNumwitoutspecialchar = pattern.matcher(mStrTmpMobileNumber).replaceAll("");
                    // A leading 0 marks a national number. That one zero is dropped and the device
                    // country's code is kept, so 0501234567 gives 501234567.
                    if (phoneNumwitoutspecialchar.charAt(0) == '0') {
                        mStrContcatNumber = phoneNumwitoutspecialchar.replaceFirst("0", "");
                        mStrContactCountryCode = "";
                        mEdtCountryCode.setText(mStrCountryCode);
                        mEdtMobileNumber.setText(mStrContcatNumber);
                        mEdtPersonName.setText(mStrContactPersonName);
                    } else {

                        // The device country code loses its '+' so it can be matched against the
                        // digits-only number. It counts only at the number's start ("^"); the
                        // code holds only digits, so it reads the same as a regex.
                        String mStrTmpCountryCode = mStrCountryCode.replace("+", "");
                        mStrTmpMobileNumber = phoneNumwitoutspecialchar.replace("+", "");
                        // When the number starts with the code this gives the same remainder as
                        // the split's second part; otherwise it leaves the whole number, which the
                        // fallback below uses.
                        phoneNumwitoutspecialchar = mStrTmpMobileNumber.replaceFirst("^" + mStrTmpCountryCode, "");
                        // The split is anchored at the start, so it yields an empty first part and
                        // the rest. With code 971, 971501234567 splits into "" and 501234567; the
                        // rest has more than 7 digits and is taken, and the empty first part
                        // becomes the contact's code.
                        String[] mNumberAndContryCode = mStrTmpMobileNumber.split("^" + mStrTmpCountryCode);
                        if(mNumberAndContryCode.length>=2 && mNumberAndContryCode[1].length()>7){
                            mStrContactCountryCode = mNumberAndContryCode[0];
                            mStrContcatNumber = mNumberAndContryCode[1];
                            mEdtCountryCode.setText(mStrCountryCode);
                            mEdtMobileNumber.setText(mStrContcatNumber);
                            mEdtPersonName.setText(mStrContactPersonName);
                        }else {
                            // Fallback when splitting does not yield a part longer than 7 digits:
                            // the number with a leading code removed is used if it has more than 7
                            // digits. Otherwise the contact is rejected with a toast.
                            if (phoneNumwitoutspecialchar.length() > 7) {
                                mStrContcatNumber = phoneNumwitoutspecialchar;
                                mStrContactCountryCode = "";
                                mEdtCountryCode.setText(mStrCountryCode);
                                mEdtMobileNumber.setText(mStrContcatNumber);
                                mEdtPersonName.setText(mStrContactPersonName);
                            }else{
                                Toast.makeText(ActivityAddEmargencyContact.this,getString(R.string.str_invalid_contact),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    Log.e("onActivityResult()",""+phoneNumberCol+" "+phoneNumwitoutspecialchar+" "+contactNameCol+" "+id);
                }
                // The cursor is closed whether or not a row was found.
                phone.close();
            }
        }
    }

    /**
     * Refreshes mStrMobileLength from the country whose code is in the field; if several match,
     * the last one wins. The rule is parsed into bounds and the field's text length is checked
     * against them. For example, "8-10" gives bounds 8 and 10, so 9 digits pass, while "9" alone
     * requires exactly 9.
     */
    private boolean checkValidationMobileNumber(){
        boolean isValid = true;
        // The rule is that of the code in the field; with no such country the present one stays.
        for (CountryData country : mArrListCountry) {
            if (country.getCountry_code().equalsIgnoreCase(mEdtCountryCode.getString())) {
                mStrMobileLength = country.getStrMobileNumberLenght();
            }
        }

        // A hyphen means a "min-max" range; anything else is read as one exact length.
        if(mStrMobileLength.contains("-")){
            String[] mStrMobileNumberLengths = mStrMobileLength.split("-");
            try {
                // If parsing fails, the bounds from the previous call stay in force; until a rule
                // is known they are 0 and no upper limit.
                minMumMobileLength = Integer.parseInt(mStrMobileNumberLengths[0]);
                maxiMumMobileLenghth = Integer.parseInt(mStrMobileNumberLengths[1]);
            }catch (Exception e){e.printStackTrace();}
        }else{
            try {
                minMumMobileLength = Integer.parseInt(mStrMobileLength);
                maxiMumMobileLenghth = Integer.parseInt(mStrMobileLength);
            }catch (Exception e){e.printStackTrace();}
        }
        // The untrimmed text is measured, so every character in the field counts toward the
        // length.
        if(mEdtMobileNumber.getText().toString().length()<minMumMobileLength || mEdtMobileNumber.getText().toString().length() > maxiMumMobileLenghth){
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MarshMallowPermission.CALL_PERMISSION_REQUEST_CODE:
                // An empty result array does nothing.
                if (grantResults.length > 0) {
                    int i = 0;
                    for (; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(ActivityAddEmargencyContact.this, "You are not given permission of " + permissions[i], Toast.LENGTH_LONG).show();
                        }
                    }
                    if (i == grantResults.length) {
                        if(permissionFlag == 1){
                            requestForGetContactFromDevice();
                        }
                    }
                }
                break;
        }
    }
}
