/*
 * Collects a driver's country dialing code and mobile number, checks the number's length against
 * the chosen country's rule, and asks the server to send a one-time code. On creation, setUI wires
 * the views and starts getCountryList, whose callback fills the shared country list, sorts it by
 * name, marks letter headers and preselects the code matching the device's country. Touching the
 * code field opens a full-screen country picker whose side letter strip jumps the list; picking a
 * row sets the code and the length rule kept in mStrMobileLength. The next controls run
 * checkValidationsForMobileNo, then sendOTP, whose reply opens either the OTP screen or the
 * password screen.
 */
package com.calranex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.CountryListAdapter;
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
 * Acts as the click listener for its own buttons and the item listener for the picker list, so
 * onClick routes by view id and onItemClick by row position.
 */
public class Activity_EnterMobileNumber extends AppCompatActivity implements OnClickListener, OnItemClickListener {
    private CustomEditText mEdtMobileCode;
    private CustomEditText mEdtMobileNumber;
    /**
     * Backing list shared by every CountryListAdapter built here; the fetch fills and reorders it
     * in place, so row positions, adapter indexes and list indexes all point at the same entries.
     */
    private List<CountryData> mArrListCountryList;
    /**
     * Last row tapped in the picker; -1 until a row is tapped.
     */
    private int selectedIndex = -1;
    private Dialog popdialog;
    private StickyListHeadersListView country_list;
    private CountryListAdapter countryAdapter;
    /**
     * Loader that AQuery shows during both network requests.
     */
    private TransparentProgressDialog mProgressDialog;
    private AQuery mAQuery;
    private int minMumMobileLength = 0;
    private int maxiMumMobileLenghth = 0;
    /**
     * Length rule of the chosen country, either one number such as "9" or a range such as "8-10";
     * it stays empty until a country is matched or picked, and an empty rule lets any length pass.
     */
    private String mStrMobileLength = "";
    /**
     * Index letter last made bold, kept so the delayed reset can restore it.
     */
    private CustomTextView selectedview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__enter_mobile_number);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUI();
    }

    private void setUI() {
        this.mAQuery = new AQuery(this);
        this.mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mEdtMobileCode = (CustomEditText) findViewById(R.id.edt_mobile_code);
        mEdtMobileNumber = (CustomEditText) findViewById(R.id.edt_mobile_number);

        // The arrow image, the back image and the get-started layout all report to onClick.
        findViewById(R.id.img_enter_mobile_next).setOnClickListener(this);
        findViewById(R.id.img_mobile_number_back).setOnClickListener(this);
        findViewById(R.id.layout_get_started).setOnClickListener(this);


        mArrListCountryList = new ArrayList<>();
        // Adapter over the still-empty list so the picker can open before the fetch returns; the
        // fetch later replaces it with a new adapter over the same list.
        countryAdapter = new CountryListAdapter(this, mArrListCountryList, 1);

        mEdtMobileCode.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Opens a fresh picker dialog on each touch-down; returning false leaves the touch
                // to the field itself.
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setUpPopup();
                        break;
                }
                return false;
            }
        });
        // The fetch starts after the code field is found because its callback may write the
        // detected dialing code into that field.
        getCountryList();
    }

    @Override
    public void onBackPressed() {
        // Runs the normal finish first, then replaces the exit animation with the slide-down one.
        super.onBackPressed();
        overridePendingTransition(R.anim.do_not_move, R.anim.anim_bottom_down_animation_for_login);
    }

    @SuppressWarnings("unused")
    private void setUpPopup() {
        // A new dialog is built on every open, so the list, index strip and listeners are bound
        // afresh each time.
        popdialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
        popdialog.setContentView(R.layout.popup_country_select);
        ((TextView) popdialog.findViewById(R.id.txt_title)).setText(getString(R.string.str_select_country));
        country_list = (StickyListHeadersListView) popdialog.findViewById(R.id.lst_country_list);
        // Binds whichever adapter the field holds at this moment, which after the fetch is the
        // sorted one carrying the preselected index.
        country_list.setAdapter(countryAdapter);
        country_list.setOnItemClickListener(this);
        ((TextView) popdialog.findViewById(R.id.txt_back)).setText(getString(R.string.str_cap_back));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setText(getString(R.string.stR_ok));
        ((TextView) popdialog.findViewById(R.id.txt_next)).setVisibility(View.INVISIBLE);
        ((TextView) popdialog.findViewById(R.id.txt_next)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits only when the adapter has a selection; with index -1 the dialog stays
                // open.
                if (countryAdapter != null) {
                    if (countryAdapter.getSelectedIndex() != -1) {
                        mEdtMobileCode.setText(mArrListCountryList.get(countryAdapter.getSelectedIndex()).getCountry_code());
                        mEdtMobileNumber.requestFocus();
                        popdialog.dismiss();
                        popdialog.dismiss();
                    }
                }
            }
        });

        ((TextView) popdialog.findViewById(R.id.txt_back)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popdialog.dismiss();

            }
        });
        // The side letter strip is filled before showing so the dialog appears complete.
        displayIndex(popdialog, country_list);
        popdialog.show();
    }

    @SuppressLint("InflateParams")
    private void displayIndex(Dialog layout, final StickyListHeadersListView country_list) {
        // Insertion order keeps the letters in alphabet order when the keys are read back; each
        // letter maps to its place in the alphabet.
        Map<String, Integer> mapIndex = new LinkedHashMap<String, Integer>(26);
        char[] alphabet = null;
        // The English alphabet is used only when the saved language is "en"; every other language
        // gets the second letter set.
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            alphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase().toCharArray();

        } else {
            alphabet = "أبجدهوزحطيكلمنسعفصقرشتثخذ".toUpperCase().toCharArray();
        }
        for (int i = 0; i < alphabet.length; i++) {
            mapIndex.put(String.valueOf(alphabet[i]), i);
        }

        // The strip is looked up in the dialog's own layout, not the activity's.
        LinearLayout indexLayout = (LinearLayout) layout.findViewById(R.id.side_index);
        // Clears any letters already in the strip before the new set is added.
        indexLayout.removeAllViews();

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            CustomTextView textView = (CustomTextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            // Weight 1.0 gives every letter an equal share, so the strip is split evenly whatever
            // its height.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
            textView.setLayoutParams(layoutParams);
            textView.invalidate();
            textView.setText(index);
            indexLayout.addView(textView);
        }
        // A one-slot array lets the anonymous listeners swap in a new scheduler while the
        // reference they capture stays final.
        final ScheduledExecutorService[] scheduleTaskExecutor = {null};
        indexLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Skips highlighting once the activity is finishing or before any adapter exists.
                if (!isFinishing() && countryAdapter != null) {
                    LinearLayout indexLayout = (LinearLayout) v;
                    for (int i = 0; i < indexLayout.getChildCount(); i++) {
                        CustomTextView textView = (CustomTextView) indexLayout.getChildAt(i);
                        Rect outRect = new Rect(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getBottom());
                        // Tests the touch point against each letter's bounds, both in the strip's
                        // coordinates, so a touch in the gap between letters hits none.
                        if (outRect.contains((int) event.getX(), (int) event.getY())) {
                            // Looks up the first list row for that letter; -1 means no country
                            // starts with it and the list stays where it is.
                            final int position = countryAdapter.getMapPostionList(textView.getText().toString().toUpperCase());
                            // A new touch on a letter cancels any pending highlight reset.
                            if (scheduleTaskExecutor[0] != null && !scheduleTaskExecutor[0].isShutdown()) {
                                scheduleTaskExecutor[0].shutdown();
                            }
                            // Posts the jump to the list's message queue so it runs after the
                            // current touch handling.
                            country_list.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (position != -1) {
                                        country_list.setSelection(position);
                                    }
                                }
                            });
                            // The hit letter is drawn bold at 15sp and all the others go back to
                            // normal 13sp, so only the letter under the finger stands out.
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                            selectedview = textView;
                        } else {
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                        }
                    }

                }
                // The reset is scheduled only when the finger lifts, so while the finger is down
                // the highlight follows it.
                if (!isFinishing()) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Reset the highlighted index letter after a delay
                        if (scheduleTaskExecutor[0] != null) scheduleTaskExecutor[0].shutdown();
                        // One-thread scheduler whose first run comes 60 seconds after the lift;
                        // the task shuts its own scheduler down, so the letter is restored once
                        // rather than every 60 seconds.
                        scheduleTaskExecutor[0] = Executors.newScheduledThreadPool(1);
                        scheduleTaskExecutor[0].scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                // View changes have to happen on the main thread, so the scheduler
                                // thread hands the reset over to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (selectedview != null) {
                                            selectedview.setTypeface(null, Typeface.NORMAL);
                                            selectedview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                                        }
                                        scheduleTaskExecutor[0].shutdown();
                                    }
                                });
                            }
                        }, 60, 60, TimeUnit.SECONDS);
                    }
                }

                // Consuming every event keeps the move events of the same gesture coming here,
                // which lets a drag along the strip track the letters.
                return true;
            }

        });

    }

    @SuppressWarnings({"deprecation", "unchecked", "unused"})
    private void getCountryList() {
        // The country endpoint is the host URL plus the country path, both taken from string
        // resources.
        String mStrGetCountry = getString(R.string.ws_host_url) + getString(R.string.ws_country_data);
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        // Names are requested in English only for "en"; any other saved language requests "ar".
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            mParams.put("locale", "en");
        } else {
            mParams.put("locale", "ar");
        }
        // With a null reply object nothing is loaded and the list stays empty.
        mAQuery.progress(mProgressDialog).ajax(mStrGetCountry, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    try {
                        // A reply without country_info throws into the outer catch, which also
                        // leaves the list empty.
                        JSONArray mJSONArrCountryInfo = object.getJSONArray("country_info");
                        String mStrCountryISO = Utility.getInstance().getCurrntCountryISO(Activity_EnterMobileNumber.this);
                        for (int i = 0; i < mJSONArrCountryInfo.length(); i++) {
                            // Each country is parsed in its own try, so an entry missing a
                            // required key such as iso or allstates_info is skipped while the rest
                            // still load.
                            try {
                                JSONObject mJSONObjCountry = mJSONArrCountryInfo.getJSONObject(i);
                                CountryData item = new CountryData();
                                // A missing or null name becomes an empty string, so the later
                                // sort and header pass never meet a null name.
                                if (mJSONObjCountry.has("name") && !mJSONObjCountry.isNull("name")) {
                                    item.setC_name(mJSONObjCountry.getString("name").trim());
                                } else {
                                    item.setC_name("");
                                }
                                item.setCountry_code(mJSONObjCountry.getString("country_code"));
                                item.setC_id(mJSONObjCountry.getString("id"));

                                item.setStrCountryISo(mJSONObjCountry.getString("iso"));
                                item.setStrCurrency(mJSONObjCountry.getString("currency_code"));
                                // max_mobile_digit carries the length rule that
                                // checkValidationMobileNumber parses.
                                item.setStrMobileNumberLenght(mJSONObjCountry.getString("max_mobile_digit"));

                                // Prefills the dialing code when this country's ISO matches,
                                // ignoring case, the one Utility reports for the device.
                                if (mJSONObjCountry.getString("iso").toLowerCase().equalsIgnoreCase(mStrCountryISO.toLowerCase())) {
                                    mEdtMobileCode.setText(mJSONObjCountry.getString("country_code"));
                                }
                                // States and their cities nest under each country as further
                                // CountryData objects; a country with an empty state array keeps
                                // an empty state list.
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        int currentLetter = 0;
                        int minPos;
                        // Selection sort of the countries by name
                        for (int a = 0; a < mArrListCountryList.size(); a++) {
                            minPos = a;
                            for (int b = a + 1; b < mArrListCountryList.size(); b++) {
                                // compareToIgnoreCase places empty names before all others,
                                // because an empty string sorts first.
                                if (mArrListCountryList.get(minPos).getC_name().compareToIgnoreCase(mArrListCountryList.get(b).getC_name()) > 0) {
                                    minPos = b;
                                }
                            }
                            if (minPos != a) {
                                // Swapping the smallest remaining name into slot a gives ascending
                                // order, e.g. Oman, Egypt, Chad becomes Chad, Egypt, Oman.
                                Collections.swap(mArrListCountryList, minPos, a);
                            }

                        }
                        // 65 is the code of 'A'; it stays the starting letter when the first
                        // entries have empty names and the i == 0 branch is skipped for them.
                        currentLetter = 65;
                        // A new adapter over the sorted list replaces the placeholder, so pickers
                        // opened from now on show the sorted list with its preselection.
                        countryAdapter = new CountryListAdapter(Activity_EnterMobileNumber.this, mArrListCountryList, 1);
                        // When a code was prefilled, the first country with that code becomes the
                        // selection and supplies the length rule.
                        if (!mEdtMobileCode.getText().toString().equalsIgnoreCase("")) {
                            for (int i = 0; i < mArrListCountryList.size(); i++) {
                                if (mEdtMobileCode.getText().toString().equalsIgnoreCase(mArrListCountryList.get(i).getCountry_code())) {
                                    countryAdapter.setSelectedIndex(i);
                                    mStrMobileLength = mArrListCountryList.get(i).getStrMobileNumberLenght();
                                    break;
                                }
                            }
                        }


                        // Mark the entries where the first letter of the name changes as headers
                        for (int i = 0; i < mArrListCountryList.size(); i++) {
                            // A country without a name has no first letter and starts no section
                            if (mArrListCountryList.get(i).getC_name().length() == 0) continue;
                            // The first row sets the starting letter without becoming a header;
                            // Albania, Algeria, Bahamas leaves only Bahamas marked.
                            if (i == 0) {
                                currentLetter = mArrListCountryList.get(i).getC_name().charAt(0);
                            }
                            // Characters are compared as they are, so 'a' and 'A' count as
                            // different letters.
                            if (mArrListCountryList.get(i).getC_name().charAt(0) != currentLetter) {
                                mArrListCountryList.get(i).setIsHeader(true);
                                currentLetter = mArrListCountryList.get(i).getC_name().charAt(0);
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
    public void onClick(View v) {
        // Both next controls share one path: validate first, and request the code only if
        // validation passes.
        switch (v.getId()) {
            case R.id.img_mobile_number_back:
                onBackPressed();
                break;
            case R.id.layout_get_started:
            case R.id.img_enter_mobile_next:
                if (checkValidationsForMobileNo()) {
                    sendOTP();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the backing list directly, which works because the adapter reads
        // that same list.
        selectedIndex = position;
        countryAdapter.setSelectedIndex(selectedIndex);
        mEdtMobileCode.setText(mArrListCountryList.get(countryAdapter.getSelectedIndex()).getCountry_code());
        mStrMobileLength = mArrListCountryList.get(selectedIndex).getStrMobileNumberLenght();
        mStrMobileLength = mArrListCountryList.get(position).getStrMobileNumberLenght();
        // Focus moves to the number field so the user can type straight after picking.
        mEdtMobileNumber.requestFocus();
        popdialog.dismiss();
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error mark and focus:
     * missing code, then empty number, then wrong length.
     */
    private boolean checkValidationsForMobileNo() {
        boolean isValid = false;
        if (mEdtMobileCode.getText().toString().isEmpty()) {
            mEdtMobileCode.setError(getString(R.string.str_select_country));
            mEdtMobileCode.requestFocus();
        } else if (mEdtMobileNumber.getString().isEmpty()) {
            mEdtMobileNumber.setError(getString(R.string.str_validation_empty_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else if (!checkValidationMobileNumber()) {
            mEdtMobileNumber.setError(getString(R.string.str_please_enter_valid_mobile_number));
            mEdtMobileNumber.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @SuppressWarnings("deprecation")
    private void sendOTP() {
        String mStrSend = getString(R.string.ws_host_url) + getString(R.string.ws_send_otp);
        HashMap<String, Object> hashMap = new HashMap();
        hashMap.put("mobile_no", mEdtMobileNumber.getText().toString().trim());
        // The plus sign is stripped, so "+966" is sent as "966".
        hashMap.put("mobile_code", mEdtMobileCode.getText().toString().trim().replace("+", ""));
        if (DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE).equalsIgnoreCase("en")) {
            hashMap.put("locale", "en");
        } else {
            hashMap.put("locale", "ar");
        }
        // Without a connection no request is made and only a toast is shown.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrSend, hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // error_code "0" means the code was sent: the server message is shown
                            // and the OTP screen opens with the number, the dialing code, the
                            // returned otp and the registration flag.
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                Toast.makeText(Activity_EnterMobileNumber.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                Intent sentOTP = new Intent(Activity_EnterMobileNumber.this, EnterOTPActivity.class);
                                sentOTP.putExtra("mobile_number", mEdtMobileNumber.getText().toString().trim());
                                sentOTP.putExtra("mobile_code", mEdtMobileCode.getText().toString().trim().replace("+", ""));
                                sentOTP.putExtra("OTP", object.getString("otp"));
                                sentOTP.putExtra("flag_for_nav", "registration");
                                startActivity(sentOTP);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            } else if (object.getString("error_code").equalsIgnoreCase("1")) {
                                Intent intentPassword = new Intent(Activity_EnterMobileNumber.this, ActivityEnterPassword.class);
                                intentPassword.putExtra("mobile_number", mEdtMobileNumber.getText().toString().trim());
                                intentPassword.putExtra("mobile_code", mEdtMobileCode.getText().toString().trim().replace("+", ""));
                                intentPassword.putExtra("country_index", mArrListCountryList.get(countryAdapter.getSelectedIndex()).getStrCurrency());
                                startActivity(intentPassword);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    private boolean checkValidationMobileNumber() {
        boolean isValid = true;
        int minLength = 0;
        // These defaults accept any length and remain in force when the rule is empty or fails to
        // parse.
        int maxLength = Integer.MAX_VALUE;
        // The allowed length is either "min-max" or a single exact value
        if (mStrMobileLength.contains("-")) {
            // For "8-10" the bounds become 8 and 10; if only the second part fails to parse, the
            // minimum still applies with no maximum.
            String[] mStrMobileNumberLengths = mStrMobileLength.split("-");
            try {
                minLength = Integer.parseInt(mStrMobileNumberLengths[0]);
                maxLength = Integer.parseInt(mStrMobileNumberLengths[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // A single number such as "9" sets both bounds, so exactly nine characters are
                // required.
                minLength = Integer.parseInt(mStrMobileLength);
                maxLength = Integer.parseInt(mStrMobileLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The length counts every character in the field without trimming, so spaces count as
        // well.
        if (mEdtMobileNumber.getText().toString().length() < minLength) {
            isValid = false;
        } else if (mEdtMobileNumber.getText().toString().length() > maxLength) {
            isValid = false;
        }
        return isValid;
    }
}
