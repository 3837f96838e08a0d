/*
 * onCreate fetches the order, and one shared callback handles both services, telling them apart by
 * URL. A fetch, or an update that leaves the order open, redraws the order row and the status
 * list, and the list sets mStrNextStatusId, which the button sends back. An update answered with
 * status 2 sets the static isOrderCompleted flag and closes the screen. Failures show a toast and
 * redraw nothing.
 */
package com.calranex.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.calranex.driver.Adapter.OrderAdapter;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.OrdersDataClass;
import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one order as its row in the orders list does. For the driver's active order it lists the
 * statuses of the order's category (synced into CATEGORY_STATUS_TABLE) and sets the next one; the
 * last one completes the order, and the orders screen then switches to history.
 */
public class OrderDetailPage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity; it is set only by a completing update and never set
     * back to false in this class.
     */
    public static boolean isOrderCompleted = false;

    private AQuery mAQuery;
    private TransparentProgressDialog mProgress;
    /**
     * mStrNextStatusId stays "" until showStatuses finds a status after the current one, and the
     * button is hidden while it is "".
     */
    private String mStrOrderId = "", mStrNextStatusId = "";
    private String mStrGetOrderDetail, mStrUpdateOrderStatus;
    private LinearLayout mLayoutOrderRow, mLayoutStatusList;
    private Button mBtnNextStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(OrderDetailPage.this, DeliveryAppSession.getInstance().getValue(OrderDetailPage.this, SessionConstants.LANGUAGE));
        setContentView(R.layout.activity_order_detail);
        mAQuery = new AQuery(OrderDetailPage.this);
        mProgress = new TransparentProgressDialog(OrderDetailPage.this, R.drawable.ic_loader_image);
        // Prefixing "" turns a missing extra into the text "null", which is then sent as order_id.
        mStrOrderId = "" + getIntent().getStringExtra("order_id");
        mStrGetOrderDetail = getString(R.string.ws_host_url) + getString(R.string.WS_GET_ORDER_DETAIL);
        mStrUpdateOrderStatus = getString(R.string.ws_host_url) + getString(R.string.WS_UPDATE_ORDER_STATUS);
        mLayoutOrderRow = (LinearLayout) findViewById(R.id.layout_order_detail_row);
        mLayoutStatusList = (LinearLayout) findViewById(R.id.layout_order_detail_status);
        mBtnNextStatus = (Button) findViewById(R.id.btn_order_detail_next_status);
        mBtnNextStatus.setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_order_detail_back)).setOnClickListener(this);
        callWS(mStrGetOrderDetail, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_order_detail_back:
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                break;
            case R.id.btn_order_detail_next_status:
                // Sends the status picked by the last showStatuses; the button is only visible
                // when that id is set.
                callWS(mStrUpdateOrderStatus, mStrNextStatusId);
                break;
        }
    }

    /**
     * Both services share these parameters and only an update adds status_id; without a network it
     * shows a toast and sends nothing.
     */
    private void callWS(String mStrUrl, String mStrStatusId) {
        if (!AvailableNetwork.isConnectingToInternet(OrderDetailPage.this)) {
            Toast.makeText(OrderDetailPage.this, getString(R.string.str_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("user_id", DeliveryAppSession.getInstance().getValue(OrderDetailPage.this, SessionConstants.USER_ID));
        mParams.put("order_id", mStrOrderId);
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(OrderDetailPage.this, SessionConstants.LANGUAGE));
        if (mStrStatusId != null) {
            mParams.put("status_id", mStrStatusId);
        }
        mAQuery.progress(mProgress).ajax(mStrUrl, mParams, JSONObject.class, mCallback);
    }

    /**
     * A null reply or an error_code other than "0" shows a toast and redraws nothing; a JSON field
     * that cannot be read is only printed.
     */
    private AjaxCallback<JSONObject> mCallback = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            if (object == null) {
                Toast.makeText(OrderDetailPage.this, getString(R.string.str_server_error), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (!object.getString("error_code").equalsIgnoreCase("0")) {
                    Toast.makeText(OrderDetailPage.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                } else if (url.equalsIgnoreCase(mStrUpdateOrderStatus)
                        && object.getJSONObject("data").getJSONObject("order").getString("status").equalsIgnoreCase("2")) {
                    // Status "2" in an update reply is the completed order, so the screen closes
                    // instead of redrawing.
                    Toast.makeText(OrderDetailPage.this, "" + object.getString("msg"), Toast.LENGTH_LONG).show();
                    isOrderCompleted = true;
                    finish();
                } else {
                    // Both a fetch and an update that left the order open carry the full order
                    // under data.
                    showOrder(object.getJSONObject("data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies the order into one OrdersDataClass so OrderAdapter draws the same row as in the list;
     * every field is read before the old row is removed, so a missing field keeps the previous
     * row.
     */
    private void showOrder(JSONObject mJSONCurrentOrders) throws Exception {
        JSONObject mJSONOBJOrder = mJSONCurrentOrders.getJSONObject("order");
        JSONObject mJSONObjOrderTransInformation = mJSONOBJOrder.getJSONObject("get_order_trans_information");
        OrdersDataClass item = new OrdersDataClass();
        item.setmOrder_id(mJSONOBJOrder.getString("id"));
        item.setmStrTotalAmount(mJSONOBJOrder.getString("fare_amount"));
        item.setStrOrderUniqueID(mJSONOBJOrder.getString("order_unique_id"));
        item.setAdd_1(mJSONObjOrderTransInformation.getString("pickup_area"));
        item.setAdd_2(mJSONObjOrderTransInformation.getString("drop_area"));
        item.setMdate_placed(mJSONCurrentOrders.getJSONObject("order_details").getString("created_at"));
        item.setCategory(mJSONCurrentOrders.getString("category"));
        item.setMservice(mJSONCurrentOrders.getString("service"));
        item.setStrPaymentType(mJSONOBJOrder.getString("payment_type"));
        item.setMstatus(mJSONOBJOrder.getString("status"));
        item.setStrStatusByStar(mJSONOBJOrder.getString("status_by_star"));
        item.setmStrStatusByStarText(mJSONCurrentOrders.getString("status_by_star_text"));
        item.setFlg("1");
        ArrayList<OrdersDataClass> mArrList = new ArrayList<>();
        mArrList.add(item);
        mLayoutOrderRow.removeAllViews();
        // The adapter is made only to build row 0 with no recycled view, and is not kept.
        mLayoutOrderRow.addView(new OrderAdapter(OrderDetailPage.this, mArrList, null, 1).getView(0, null, mLayoutOrderRow));
        // Only status "1" passes the category id; any other status passes "" without reading
        // get_services_details. status_by_star is used as the current status id.
        showStatuses(item.getMstatus().equalsIgnoreCase("1") ? mJSONOBJOrder.getJSONObject("get_services_details").getString("category_id") : "",
                item.getStrStatusByStar());
    }

    /* Lists the statuses of the order's category in the stored language and offers the one after the current. */
    private void showStatuses(String mStrCategoryId, String mStrCurrentStatusId) {
        mLayoutStatusList.removeAllViews();
        // Reset first so a redraw never keeps the previous next status.
        mStrNextStatusId = "";
        String mStrLanguage = DeliveryAppSession.getInstance().getValue(OrderDetailPage.this, SessionConstants.LANGUAGE);
        DBHelper mDBHelper = DBHelper.getInstance(OrderDetailPage.this);
        HashMap<String, Object> mMapCondition = new HashMap<>();
        mMapCondition.put("CATEGORY_SERVER_DB_ID", mStrCategoryId);
        mMapCondition.put("LOCALE", mStrLanguage);
        // Categories match on server id and locale, so a language with no synced rows shows no
        // statuses; only the first match is used.
        ArrayList<HashMap<String, Object>> mArrListCategory = mDBHelper.getRecords("CATEGORY_TABLE", null, mMapCondition, "", "");
        ArrayList<HashMap<String, Object>> mArrListStatus = new ArrayList<>();
        if (mArrListCategory.size() > 0) {
            mMapCondition.clear();
            mMapCondition.put("CATEGORY_ID_FK", "" + mArrListCategory.get(0).get("CATEGORY_ID"));
            mMapCondition.put("LOCALE", mStrLanguage);
            // Ascending STATUS_INDEX is the order the loop relies on to find the status after the
            // current one.
            mArrListStatus = mDBHelper.getRecords("CATEGORY_STATUS_TABLE", null, mMapCondition, "STATUS_INDEX", "ASC");
        }
        // A null, empty or "0" current status means none is reached yet, so the first status
        // becomes the next.
        boolean isCurrentPassed = mStrCurrentStatusId == null || mStrCurrentStatusId.equalsIgnoreCase("")
                || mStrCurrentStatusId.equalsIgnoreCase("0");
        for (HashMap<String, Object> mMapStatus : mArrListStatus) {
            String mStrStatusId = "" + mMapStatus.get("STATUS_SERVER_DB_ID");
            CustomTextView mTxtStatus = new CustomTextView(OrderDetailPage.this);
            mTxtStatus.setText("" + mMapStatus.get("STATUS_VALUE"));
            mTxtStatus.setPadding(0, 8, 0, 8);
            // Example with A, B, C and current B: A is skipped, B gets the check and sets the
            // flag, C becomes the next status and the button text; with current C the button
            // hides.
            if (mStrStatusId.equalsIgnoreCase(mStrCurrentStatusId)) {
                mTxtStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
                isCurrentPassed = true;
            } else if (isCurrentPassed && mStrNextStatusId.equalsIgnoreCase("")) {
                mStrNextStatusId = mStrStatusId;
                mBtnNextStatus.setText("" + mMapStatus.get("STATUS_VALUE"));
            }
            mLayoutStatusList.addView(mTxtStatus);
        }
        // A current id not in the list never sets the flag, so no next status is found and the
        // button hides.
        findViewById(R.id.layout_order_detail_statuses).setVisibility(mArrListStatus.size() > 0 ? View.VISIBLE : View.GONE);
        mBtnNextStatus.setVisibility(mStrNextStatusId.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
    }
}
