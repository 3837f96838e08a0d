/*
 * Presents the payment methods offered by the server as checkboxes, pre-checks those already
 * linked to the current user, and sends the checked set back. setUI starts the chain with
 * getPaymentMethod. Its callback builds one CheckBox per method, stores it in
 * mArrListPaymentMetthod and asks getStarSelectedPaymentMethods to tick the boxes whose id tags
 * match. On the add button, getSelectedPaymentMethod rebuilds mArrSelectedPaymentMethod from the
 * checked boxes and updatePaymentMethod posts it, returning to the previous screen when the server
 * answers with error_code "0".
 */
package com.calranex.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddPaymentMethod extends AppCompatActivity implements View.OnClickListener {
    private AQuery mAQuery;
    private LinearLayout mLayoutPaymentMethod;
    private TransparentProgressDialog mProgressDialog;
    /**
     * Ids of the checked methods, as strings; it is replaced with a fresh array on each add-button
     * click and is read only by updatePaymentMethod.
     */
    private JSONArray mArrSelectedPaymentMethod;
    /**
     * One box per method from the server, in response order; each tag holds the method id as a
     * String, the key used both for pre-checking and for building the selection.
     */
    private ArrayList<CheckBox> mArrListPaymentMetthod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored language before the layout is inflated, so that strings loaded by
        // setContentView can follow it.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_payment_method);
        setUI();
    }

    private void setUI() {
        mLayoutPaymentMethod = (LinearLayout) findViewById(R.id.layout_payment_method);
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        findViewById(R.id.btn_add_payment_method).setOnClickListener(this);
        mArrListPaymentMetthod = new ArrayList<>();
        mArrSelectedPaymentMethod = new JSONArray();
        findViewById(R.id.img_reset_pwd_back).setOnClickListener(this);
        // Both lists are created before this call because the callbacks it starts write into them.
        getPaymentMethod();
    }

    /**
     * Get payment method
     */

    private void getPaymentMethod() {
        String mStrGetPaymentMethod = getString(R.string.ws_host_url) + getString(R.string.WS_GET_PAYMENT_METHOD);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // When offline nothing is requested and only a toast is shown, so the layout stays without
        // boxes.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetPaymentMethod, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // error_code is read as a string and compared with "0"; a missing key
                            // throws, is caught below, and the screen is left as built so far.
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                JSONArray mArrPaymentMethod = object.getJSONArray("data");
                                for (int i = 0; i < mArrPaymentMethod.length(); i++) {
                                    JSONObject mJSONObjPaymentMethod = mArrPaymentMethod.getJSONObject(i);
                                    CheckBox mCheckBox = new CheckBox(ActivityAddPaymentMethod.this);
                                    mCheckBox.setText("" + mJSONObjPaymentMethod.getString("title"));
                                    // The id is turned into a String, so a numeric id such as 3
                                    // becomes tag "3" and can equal payment_method_id "3" in the
                                    // pre-check.
                                    mCheckBox.setTag("" + mJSONObjPaymentMethod.get("id"));
                                    mArrListPaymentMetthod.add(mCheckBox);
                                    mLayoutPaymentMethod.addView(mCheckBox);
                                    // Called inside the loop, so with three methods three requests
                                    // go out; each reply checks boxes among those already added
                                    // when it arrives.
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
                                // For each saved entry, the first box whose tag equals its
                                // payment_method_id, ignoring case, is checked; entries with no
                                // matching box change nothing, and boxes are never unchecked here.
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
        // Sends the array built by getSelectedPaymentMethod, so this must run after that method;
        // onClick keeps this order.
        mParams.put("method_ids", mArrSelectedPaymentMethod);
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        // There is no else branch, so when offline the click does nothing visible.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrUpdateMethod, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                Toast.makeText(ActivityAddPaymentMethod.this, getString(R.string.str_payment_method_updated_successfully), Toast.LENGTH_LONG).show();
                                // On success the screen closes; on a server error the text from
                                // msg is shown and the user stays to change the selection.
                                onBackPressed();
                            } else {
                                Toast.makeText(ActivityAddPaymentMethod.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null object means no parsed reply, such as after a failed connection,
                        // and gets a generic toast.
                        Toast.makeText(ActivityAddPaymentMethod.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reset_pwd_back:
                onBackPressed();
                break;

            case R.id.btn_add_payment_method:
                getSelectedPaymentMethod();
                // An empty selection is refused here, so the server never receives an empty
                // method_ids.
                if (mArrSelectedPaymentMethod.length() > 0) {
                    updatePaymentMethod();
                } else {
                    Toast.makeText(this, getString(R.string.str_select_your_payment_method), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void getSelectedPaymentMethod() {
        // A new array on each call drops ids from earlier clicks; with boxes tagged "1", "2", "5"
        // and only 1 and 5 checked, the result is ["1","5"].
        mArrSelectedPaymentMethod = new JSONArray();
        for (int i = 0; i < mArrListPaymentMetthod.size(); i++) {
            if (mArrListPaymentMetthod.get(i).isChecked())
                mArrSelectedPaymentMethod.put("" + mArrListPaymentMetthod.get(i).getTag());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard if a view has focus, then the event is passed on so
        // normal handling still happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
