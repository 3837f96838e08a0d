/*
 * Shows the signed-in user's current orders with status 1 so one can be picked for a support
 * ticket, and returns the chosen order ID to the caller. setUI builds the AQuery client, the
 * loader and an empty list, starts the request and registers the row click handler. The reply
 * callback refills mArr_order with only the status 1 orders and sets an OrderAdapter over that
 * same list. It then switches between the list and the no-data text. Tapping a row reads the order
 * at that position from mArr_order and finishes with RESULT_OK and an order_id extra.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.OrderAdapter;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.OrdersDataClass;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChooseOrderforSupportTicket extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView mLstSupportTicket;
    private AQuery mAQuery;
    /**
     * Backs both the adapter and onItemClick, so list positions map directly to indexes here. It
     * is changed only inside the reply callback.
     */
    private ArrayList<OrdersDataClass> mArr_order;
    /**
     * Holds the endpoint built in getCurrentOrders and stays empty until that call.
     */
    private String mStrGetCurrentOrders = "";
    private TransparentProgressDialog mProgressDialog;
    private ImageView mImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout is inflated after the locale change from
        // the saved LANGUAGE value.
        Utility.getInstance().changeLanguage(ActivityChooseOrderforSupportTicket.this, DeliveryAppSession.getInstance().getValue(ActivityChooseOrderforSupportTicket.this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_orderfor_support_ticket);
        setUI();
    }

    private void setUI() {

        mLstSupportTicket = (ListView) findViewById(R.id.lst_choose_support_ticket);
        mAQuery = new AQuery(ActivityChooseOrderforSupportTicket.this);
        mProgressDialog = new TransparentProgressDialog(ActivityChooseOrderforSupportTicket.this, R.drawable.ic_loader_image);
        // The list must exist before getCurrentOrders, because the reply callback clears and fills
        // it.
        mArr_order = new ArrayList<>();
        // The reply arrives asynchronously through AQuery, so the item click listener set just
        // below is in place before any rows appear.
        getCurrentOrders();

        mLstSupportTicket.setOnItemClickListener(this);
        findViewById(R.id.img_reg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /* Web service call for getting the current orders with status 1 */
    private void getCurrentOrders() {

        // The endpoint is the host URL resource joined with the current-orders path. The stored
        // user ID is sent as star_id along with the saved language.
        mStrGetCurrentOrders = getString(R.string.ws_host_url) + getString(R.string.WS_GET_STAR_CURRENT_ORDERS);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("star_id", DeliveryAppSession.getInstance().getValue(ActivityChooseOrderforSupportTicket.this, SessionConstants.USER_ID));
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(ActivityChooseOrderforSupportTicket.this, SessionConstants.LANGUAGE));
        // With no connection no request is made, so the list stays without an adapter and the
        // no-data text keeps its layout state.
        if (AvailableNetwork.isConnectingToInternet(this)) {

            mAQuery.progress(mProgressDialog).ajax(mStrGetCurrentOrders, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    try {
                        // Any missing required key or a null response throws, is caught below, and
                        // shows the no-data text as a non-zero error_code does.
                        if (object.getString("error_code").equalsIgnoreCase("0")) {
                            JSONArray mArrHistoryOrders = object.getJSONArray("order_details");
                            // Cleared before refilling, so a repeated reply does not append
                            // duplicates.
                            mArr_order.clear();
                            for (int i = 0; i < mArrHistoryOrders.length(); i++) {
                                JSONObject mJSONObjOrderHistory = mArrHistoryOrders.getJSONObject(i);
                                // Each entry holds an order object and an order_details object.
                                // Status, IDs and payment type come from the first; pickup area,
                                // drop area and creation time come from the second.
                                JSONObject mJSONObjOrder = mJSONObjOrderHistory.getJSONObject("order");
                                JSONObject mJSONObjOrderDetail = mJSONObjOrderHistory.getJSONObject("order_details");

                                OrdersDataClass item = new OrdersDataClass();
                                item.setMstatus(mJSONObjOrder.getString("status"));
                                item.setStrStatus(mJSONObjOrder.getString("status"));
                                item.setStrStatusByStar(mJSONObjOrder.getString("status_by_star"));
                                item.setmOrder_id(mJSONObjOrder.getString("id"));
                                item.setAdd_1(mJSONObjOrderDetail.getString("pickup_area"));
                                item.setAdd_2(mJSONObjOrderDetail.getString("drop_area"));
                                item.setMdate_placed(mJSONObjOrderDetail.getString("created_at"));
                                // category and service may be JSON null. isNull is true for both a
                                // null and a missing key, which maps them to an empty string
                                // instead of throwing.
                                item.setCategory(mJSONObjOrderHistory.isNull("category") ? "" : mJSONObjOrderHistory.getString("category"));
                                item.setMservice(mJSONObjOrderHistory.isNull("service") ? "" : mJSONObjOrderHistory.getString("service"));
                                item.setStrOrderUniqueID(mJSONObjOrder.getString("order_unique_id"));
                                item.setStrPaymentType(mJSONObjOrder.getString("payment_type"));
                                // Only orders whose status equals 1, ignoring case, are kept. For
                                // entries with statuses 1, 3 and 1, the list ends with two orders.
                                if (item.getStrStatus().equalsIgnoreCase("1")) {
                                    mArr_order.add(item);
                                }
                            }
                            // A non-empty list shows its rows and hides the no-data text.
                            if (mArr_order.size() > 0) {
                                mLstSupportTicket.setVisibility(View.VISIBLE);

                                findViewById(R.id.txt_no_data_found).setVisibility(View.GONE);
                                mLstSupportTicket.setAdapter(new OrderAdapter(ActivityChooseOrderforSupportTicket.this, mArr_order, null, 0));
                            } else {
                                mLstSupportTicket.setVisibility(View.GONE);
                                // An adapter is still set on the empty list, so any rows shown
                                // earlier are replaced.
                                mLstSupportTicket.setAdapter(new OrderAdapter(ActivityChooseOrderforSupportTicket.this, mArr_order, null, 0));
                                findViewById(R.id.txt_no_data_found).setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A non-zero error_code leaves mArr_order as it was, sets an adapter
                            // over it, hides the list and shows the no-data text.
                            mLstSupportTicket.setVisibility(View.GONE);
                            mLstSupportTicket.setAdapter(new OrderAdapter(ActivityChooseOrderforSupportTicket.this, mArr_order, null, 0));
                            findViewById(R.id.txt_no_data_found).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLstSupportTicket.setVisibility(View.GONE);
                        findViewById(R.id.txt_no_data_found).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // setResult hands this intent to whichever activity started this one for a result; the
        // caller reads order_id from it.
        Intent mIntent = new Intent(ActivityChooseOrderforSupportTicket.this, ActivitySupportTicket.class);
        // position indexes mArr_order directly, because the adapter was built over that same list.
        mIntent.putExtra("order_id", mArr_order.get(position).getmOrder_id());
        setResult(Activity.RESULT_OK, mIntent);
        finish();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while a view has focus, then passes the event on for
        // normal handling.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
