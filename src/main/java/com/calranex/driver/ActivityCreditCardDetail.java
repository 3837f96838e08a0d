/*
 * Shows the signed-in user's saved credit cards in a list and lets them delete one after a
 * confirmation dialog. onCreate builds the views and immediately requests the card list, and the
 * response refills mArrLstCreditCardDetail and installs a new adapter that reports row taps back
 * through positionInterface. Both the list request and the delete request share one AQuery
 * callback, which tells them apart by comparing the returned URL with the two stored URL fields,
 * so each field is assigned just before its request is sent. A successful delete requests the
 * whole list again instead of removing the row locally.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.AdapterCreditCardDetail;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Interface.PositionInterface;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCreditCardDetail extends Activity implements View.OnClickListener {
    private AQuery mAquery;

    // LAYOUTS
    private TransparentProgressDialog mProgressDialog;
    private ListView mLstViewCreditCardDetail;

    // WEB SERVICE URLs
    private String mStrCardDetailListing = "", mStrDeleteCreditCard = "";

    // CONTAINER
    private ArrayList<HashMap<String, String>> mArrLstCreditCardDetail;

    // ADAPTER
    private AdapterCreditCardDetail mAdapterCreditCardDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored language before the layout below is inflated.
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().
                getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creditcarddetail);
        // setUI has to run first because getCardDetailListing uses the AQuery instance and
        // progress dialog it creates.
        setUI();
        getCardDetailListing();
    }

    private void setUI() {
        mAquery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        // Created once here and later only cleared and refilled, so the adapter and the delete
        // lookup by position always read the same list object.
        mArrLstCreditCardDetail = new ArrayList<>();
        mLstViewCreditCardDetail = findViewById(R.id.lst_creditcarddetails);
        findViewById(R.id.img_reg_back).setOnClickListener(this);
    }

    /**
     * pos is the adapter row index; the No button adds no action of its own beyond closing the
     * dialog.
     */
    private void openDialogDelete(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCreditCardDetail.this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.str_credit_card_delete));
        builder.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCreditCard(pos);
            }
        });
        builder.setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void deleteCreditCard(int pos) {
        // Kept in a field rather than a local so the shared callback can recognise the delete
        // response by its URL.
        mStrDeleteCreditCard = getString(R.string.ws_host_url) + getString(R.string.WS_REMOVE_CARD_DETAILS);
        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("user_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        // Sends the server id stored under "id" for that row; a row parsed from {"id":"12",...}
        // sends card_id 12.
        mParam.put("card_id", mArrLstCreditCardDetail.get(pos).get("id"));
        // When offline only a toast is shown and no request is made.
        if (!AvailableNetwork.isConnectingToInternet(this))
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
        else
            mAquery.progress(mProgressDialog).ajax(mStrDeleteCreditCard, mParam, JSONObject.class, mAjaxCallbackCardListing);

    }

    // WEB SERVICE CALL TO THE FETCH CREDIT CARD LISTING
    private void getCardDetailListing() {
        // Stored in a field for the same reason as the delete URL: the shared callback matches
        // responses against it.
        mStrCardDetailListing = getString(R.string.ws_host_url) + getString(R.string.WS_LIST_USER_CARDS);
        HashMap<String, String> mParam = new HashMap<>();
        mParam.put("user_id", DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAquery.progress(mProgressDialog).ajax(mStrCardDetailListing, mParam,
                    JSONObject.class, mAjaxCallbackCardListing);
        } else
            Toast.makeText(this, "" + getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

    }

    // USER CLICK LISTENER TO THE SPECIFIC LISTITEM
    PositionInterface positionInterface = new PositionInterface() {

        @Override
        public void onClickPosition(int pos) {

        }

        @Override
        public void onClickPosition(int pos, int flg) {
            // Only flag 1 opens the delete dialog; any other flag is ignored.
            switch (flg) {
                case 1:
                    openDialogDelete(pos);
                    break;
            }
        }
    };

    // CALL BACK FOR BOTH DELETE CREDIT CARD AND FETCH CREDIT CARD
    AjaxCallback<JSONObject> mAjaxCallbackCardListing = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            try {
                if (object != null) {
                    // A URL matching neither stored field is ignored.
                    if (url.equalsIgnoreCase(mStrCardDetailListing)) {
                        // Only error_code "0" counts as success; any other code leaves the list on
                        // screen unchanged.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            JSONArray mArrData = object.getJSONArray("data");
                            // Cleared before refilling so the refetch after a delete does not
                            // append duplicate rows.
                            mArrLstCreditCardDetail.clear();
                            for (int i = 0; i < mArrData.length(); i++) {
                                HashMap<String, String> data = new HashMap<>();
                                JSONObject mObjData = mArrData.getJSONObject(i);
                                data.put("id", mObjData.getString("id"));
                                data.put("name_on_card", mObjData.getString("name_on_card"));
                                data.put("card_no", mObjData.getString("card_no"));
                                mArrLstCreditCardDetail.add(data);
                            }
                            // A new adapter is built on every successful fetch and wired to
                            // positionInterface so row taps come back to this activity.
                            mAdapterCreditCardDetail = new AdapterCreditCardDetail(ActivityCreditCardDetail.this,
                                    mArrLstCreditCardDetail, positionInterface);
                            mLstViewCreditCardDetail.setAdapter(mAdapterCreditCardDetail);
                        }
                    } else if (url.equalsIgnoreCase(mStrDeleteCreditCard)) {

                        // After a successful delete the list is fetched again, which clears and
                        // rebuilds the rows.
                        if (object.getString("error_code").equalsIgnoreCase("0"))
                            getCardDetailListing();
                    }
                } else {
                    // A null response object, as AQuery gives for a failed request, shows the
                    // no-server-connection toast.
                    Toast.makeText(ActivityCreditCardDetail.this, "" + getString(R.string.no_server_connection), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_reg_back:
                onBackPressed();
                // The slide-right animation is applied after onBackPressed finishes the activity.
                overridePendingTransition(R.anim.trans_right_in,
                        R.anim.trans_right_out);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view has focus hides the soft keyboard before the event is dispatched
        // as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
