/*
 * Collects card details in a form and inserts dashes into the card number while typing. The
 * fields, along with the session USER_ID, are posted to the save-card web service through AQuery,
 * with a progress dialog shown during the request. The request URL is stored in mStrSaveCardDetail
 * so the callback can match the response to it. An error_code of "0" shows a success toast and
 * leaves the screen. Any touch while a view has focus hides the soft keyboard.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class AddCreditCardDetails extends Activity implements View.OnClickListener{
    private CustomButton              mBtnSaveChanges;
    private TransparentProgressDialog mProgressDialog;
    private CustomEditText            mEdtCardName,mEdtCardType,mEdtCardNo,mEdtMonth,mEdtYear,mEdtCvvno,mEdtNameOnCard;
    private AQuery                    mAquery;
    /** Save card web service URL */
    private String                    mStrSaveCardDetail;
    /**
     * Holds the card-number text after the last change, so afterTextChanged can tell typing
     * (longer text) from deleting (shorter text).
     */
    private String mStrCardNo      = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(AddCreditCardDetails.this, DeliveryAppSession.getInstance().getValue(AddCreditCardDetails.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addcreditcarddetails);
        setUI();
    }
    private void setUI() {
        mAquery           = new AQuery(this);
        mProgressDialog   = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mEdtCardName      = (CustomEditText)  findViewById(R.id.edt_addcredit_cardname);
        mEdtCardType      = (CustomEditText)  findViewById(R.id.edt_addcredit_cardtype);
        mEdtCardNo        = (CustomEditText)  findViewById(R.id.edt_addcredit_cardnumber);
        mEdtMonth         = (CustomEditText)  findViewById(R.id.edt_addcredit_month);
        mEdtYear          = (CustomEditText)  findViewById(R.id.edt_addcredit_year);
        mEdtCvvno         = (CustomEditText)  findViewById(R.id.edt_addcredit_cvvno);
        mEdtNameOnCard    = (CustomEditText)  findViewById(R.id.edt_addcredit_naeonthecard);
        mBtnSaveChanges   = (CustomButton)    findViewById(R.id.btn_addcredit_savechanges);
        mBtnSaveChanges.setOnClickListener(this);

        // Insert a dash after every four digits while typing
        mEdtCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dashes are added only when the text grew and reached exactly 5, 10 or 15
                // characters. Typing the fifth digit of "12345" gives "1234-5", the ninth digit
                // gives "1234-5678-9", and 16 digits end as 19 characters with three dashes. The
                // insert re-enters this watcher at length 6, 11 or 16, which matches no case.
                // Deleting, or pasting past these lengths, adds nothing.
                if (mStrCardNo.length() < s.length()) {
                    switch (s.length()) {
                        case 5:
                            s.insert(4, "-");
                            break;
                        case 10:
                            s.insert(9, "-");
                            break;
                        case 15:
                            s.insert(14, "-");
                            break;
                    }
                }
                mStrCardNo = s.toString();
            }
        });
        findViewById(R.id.img_addcredit_back).setOnClickListener(this);

    }

    private void saveCardDetail() {
        // The URL is built from two string resources on each save and kept in the field, because
        // the callback compares the response URL against it.
        mStrSaveCardDetail        = getString(R.string.ws_host_url) + getString(R.string.WS_SAVE_CARD_DETAILS);
        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("card_holder_name", mEdtNameOnCard.getText().toString().trim());
        mParam.put("card_number", mEdtCardNo.getText().toString().trim());
        mParam.put("exp_month", mEdtMonth.getText().toString().trim());
        mParam.put("exp_year", mEdtYear.getText().toString().trim());
        // USER_ID comes from the session, not from the form.
        mParam.put("user_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParam.put("card_type", mEdtCardType.getText().toString().trim());
        // Without a network connection, only a toast is shown and no request is sent.
        if (AvailableNetwork.isConnectingToInternet(this))
            mAquery.progress(mProgressDialog).ajax(mStrSaveCardDetail,mParam,JSONObject.class,mAjaxCallbackSaveCard);
        else
            Toast.makeText(this, ""+getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
    }

    /** Webservice of save card detail call back*/
    AjaxCallback<JSONObject> mAjaxCallbackSaveCard = new AjaxCallback<JSONObject>(){
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status){
            super.callback(url, object, status);
            try {
                if (object != null){
                    // Responses for any other URL are ignored.
                    if (url.equalsIgnoreCase(mStrSaveCardDetail)){

                        // Any error_code other than "0" shows nothing and keeps the screen open. A
                        // missing error_code throws a JSONException, which the catch below logs.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            Toast.makeText(AddCreditCardDetails.this, getString(R.string.str_card_saved_successfully), Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }
                    }
                }else{
                    // A null object means no JSON response was received, and this is reported as
                    // no server connection.
                    Toast.makeText(AddCreditCardDetails.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_addcredit_savechanges:
                saveCardDetail();
                break;
            case R.id.img_addcredit_back:
                onBackPressed();
                // The slide-right transition is set after onBackPressed so it replaces the default
                // exit animation.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;

        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch on every touch, so tapping anywhere, including the save
        // button, hides the keyboard. Returning super's result keeps clicks and typing working.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
