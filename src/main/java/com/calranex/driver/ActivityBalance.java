/*
 * Shows the current user's wallet amount and total in the stored currency. Below them it offers
 * the same payment-method selection: server methods as CustomCheckBox rows, pre-checked from the
 * user's saved list and saved again on the add button. setUI fills the currency labels, then sends
 * getStarWalleteAmount and getPaymentMethod one after the other without waiting; the two chains
 * share only the progress dialog and the AQuery instance. getPaymentMethod's callback adds each
 * box to mArrListPaymentMetthod and calls getStarSelectedPaymentMethods, which ticks boxes by id
 * tag, while getSelectedPaymentMethod and updatePaymentMethod read that same list on click. A
 * successful save leaves this screen open.
 */
package com.calranex.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.CustomCheckBox;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityBalance extends Activity implements View.OnClickListener {
    private AQuery mAQuery;
    private TransparentProgressDialog mProgressDialog;
    private boolean isOpen = false;
    private LinearLayout mLayoutPaymentMethod;
    private ImageView mImgPaymentmethods;
    /**
     * Checked method ids as strings, rebuilt on each add-button click before updatePaymentMethod
     * reads them.
     */
    private JSONArray mArrSelectedPaymentMethod;
    /**
     * The amount views are filled by getStarWalleteAmount; the two currency views get the session
     * currency once in setUI.
     */
    private CustomTextView mTxtAmount, mTxtCurrency, mTxtTotalAmountCurrency, mTxtTotalAmount;
    /**
     * Boxes in server order, each tagged with its method id as a String; read by the pre-check and
     * by the selection builder.
     */
    private ArrayList<CheckBox> mArrListPaymentMetthod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before inflation, so that layout strings can follow it.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue (this , SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_balance);
        setUI();
    }

    private void setUI() {
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mTxtCurrency = (CustomTextView) findViewById(R.id.txt_currency);
        mTxtAmount = (CustomTextView) findViewById(R.id.txt_amount);
        mTxtTotalAmountCurrency = (CustomTextView) findViewById(R.id.txt_total_currency);
        mTxtTotalAmount = (CustomTextView) findViewById(R.id.txt_total_amount);
        mLayoutPaymentMethod = (LinearLayout) findViewById(R.id.layout_payment_method);
        mImgPaymentmethods = (ImageView) findViewById(R.id.img_2);
        findViewById(R.id.rl_credit_card).setOnClickListener(this);
        findViewById(R.id.img_balance_back).setOnClickListener(this);
        findViewById(R.id.btn_add_payment_method).setOnClickListener(this);
        mArrListPaymentMetthod = new ArrayList<>();
        mArrSelectedPaymentMethod = new JSONArray();
        // Both currency labels show the same session value; only the amount texts come from the
        // server.
        mTxtCurrency.setText(DeliveryAppSession.getInstance().getValue(this , SessionConstants.STR_CURRENCY));
        mTxtTotalAmountCurrency.setText(DeliveryAppSession.getInstance().getValue(this , SessionConstants.STR_CURRENCY));
        // Both requests are sent without waiting on each other, so their callbacks may arrive in
        // either order; neither reads what the other writes.
        getStarWalleteAmount();
        getPaymentMethod();
    }

    /**
     * Get Star wallet amount
     */

    private void getStarWalleteAmount() {
        String mStrGetStarWalletAmount = getString(R.string.ws_host_url) + getString(R.string.WS_STAR_WALLET_AMOUNT);
        HashMap<String, String> mParams = new HashMap<>();
        // The wallet service takes the user id under star_id, while the payment-method services
        // take it under user_id.
        mParams.put("star_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // When offline there is no request and no toast, so the amount views keep whatever the
        // layout shows.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetStarWalletAmount, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {
                        if (object != null) {
                            try {
                                // Any error_code other than "0" shows 0.00 in both fields; a null
                                // reply leaves them unchanged, and a missing key is caught and
                                // only printed.
                                if (object.getString("error_code").equalsIgnoreCase("0")) {
                                    mTxtAmount.setText("" + object.getString("amount"));
                                    mTxtTotalAmount.setText("" +  object.getString("total_amount"));

                                } else {
                                    mTxtAmount.setText("0.00");
                                    mTxtTotalAmount.setText("0.00");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
        switch (v.getId()) {
            case R.id.btn_add_payment_method:
                getSelectedPaymentMethod();
                // Nothing is sent when no box is checked; a hint toast is shown instead.
                if (mArrSelectedPaymentMethod.length() > 0) {
                    updatePaymentMethod();
                } else {
                    Toast.makeText(this, getString(R.string.str_payment_method_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.img_balance_back:
                onBackPressed();
                // Called after onBackPressed to replace the default closing transition with the
                // slide-right animations.
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Get payment method
     */
    private void getPaymentMethod() {
        String mStrGetPaymentMethod = getString(R.string.ws_host_url) + getString(R.string.WS_GET_PAYMENT_METHOD);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(this)) {

            // progress() ties the dialog to this request so that it shows while the request runs.
            mAQuery.progress(mProgressDialog).ajax(mStrGetPaymentMethod, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                JSONArray mArrPaymentMethod = object.getJSONArray("data");
                                for (int i = 0; i < mArrPaymentMethod.length(); i++) {
                                    JSONObject mJSONObjPaymentMethod = mArrPaymentMethod.getJSONObject(i);
                                    CustomCheckBox mCheckBox = new CustomCheckBox(ActivityBalance.this);
                                    mCheckBox.setText("" + mJSONObjPaymentMethod.getString("title"));
                                    // The id becomes a String tag, so numeric 4 gives "4", which
                                    // matches a payment_method_id of "4" in the pre-check.
                                    mCheckBox.setTag("" + mJSONObjPaymentMethod.get("id"));
                                    // Each box gets the bold font named by the string resource.
                                    mCheckBox.setCustomFont(ActivityBalance.this, getResources().getString(R.string.Str_font_bold));
                                    mArrListPaymentMetthod.add(mCheckBox);
                                    mLayoutPaymentMethod.addView(mCheckBox);
                                    // Runs once per added method; with three methods, three
                                    // pre-check requests are sent, each checking among the boxes
                                    // present when its reply arrives.
                                    getStarSelectedPaymentMethods();
                                }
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

    /**
     * Get Star selected payment method list
     */

    private void getStarSelectedPaymentMethods() {
        String mStrGetStarSelectedPaymentMethod = getString(R.string.ws_host_url) + getString(R.string.WS_GET_STAR_PAYMENT_METHOD);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetStarSelectedPaymentMethod, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                JSONArray mJSONArrData = object.getJSONArray("data");
                                // Each saved entry checks the first box whose tag equals its
                                // payment_method_id, ignoring case; unmatched entries are skipped,
                                // and no box is ever unchecked.
                                for (int i = 0; i < mJSONArrData.length(); i++) {
                                    JSONObject mJSONObject = mJSONArrData.getJSONObject(i);
                                    for (int j = 0; j < mArrListPaymentMetthod.size(); j++) {
                                        if (("" + mArrListPaymentMetthod.get(j).getTag()).equalsIgnoreCase(mJSONObject.getString("payment_method_id"))) {
                                            mArrListPaymentMetthod.get(j).setChecked(true);
                                            break;
                                        }
                                    }
                                }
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


    /**
     * Update the star's selected payment methods
     */

    public void updatePaymentMethod() {
        String mStrUpdateMethod = getString(R.string.ws_host_url) + getString(R.string.WS_UPDATE_STAR_PAYMENT_METHOD);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        // Must hold the ids from getSelectedPaymentMethod; onClick calls that method first.
        mParams.put("method_ids", mArrSelectedPaymentMethod);
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrUpdateMethod, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // Success and failure both show the server's msg text, and the screen
                            // stays open either way; a null reply shows nothing.
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                Toast.makeText(ActivityBalance.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                                isOpen = false;
                            } else {
                                Toast.makeText(ActivityBalance.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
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

    private void getSelectedPaymentMethod() {
        // A fresh array on each click; with boxes "1", "2", "5" and only 2 checked, it becomes
        // ["2"].
        mArrSelectedPaymentMethod = new JSONArray();
        for (int i = 0; i < mArrListPaymentMetthod.size(); i++) {
            if (mArrListPaymentMetthod.get(i).isChecked())
                mArrSelectedPaymentMethod.put("" + mArrListPaymentMetthod.get(i).getTag());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on any touch when a view has focus, then passes the event on.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
