package com.calranex.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Session.SessionConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen, accept, decline, quote and reject a quotation, order detail and completion. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    private MainDashboard mDash;
    private ActivityController<OrdersActivity> mOrders;

    @Before
    public void freshApp() throws Exception {
        // The app's DB singleton would keep the previous test's context; each test starts on a fresh database.
        Field db = DBHelper.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        OrderDetailPage.isOrderCompleted = false;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Logs in, opens the dashboard (its category sync fills the status table), then drawer item 3. */
    private OrdersActivity openOrders() throws Exception {
        logIn();
        mDash = open(MainDashboard.class);
        waitFor(() -> DBHelper.getInstance(app).getRecords("CATEGORY_STATUS_TABLE", null, null, "", "").size() > 0);
        return reopenOrders();
    }

    private OrdersActivity reopenOrders() throws Exception {
        ((ListView) mDash.findViewById(R.id.list_slidermenu)).performItemClick(null, 3, 3);
        Intent next = nextStarted(mDash);
        assertEquals(OrdersActivity.class.getName(), next.getComponent().getClassName());
        mOrders = Robolectric.buildActivity(OrdersActivity.class, next).setup();
        OrdersActivity orders = mOrders.get();
        // the screen asks for the current orders twice through one shared callback; both answers are in
        // before a row is tapped, as they are when a user taps
        waitFor(() -> pos(orders, "ORD-1504") >= 0);
        settle();
        return orders;
    }

    private View row(OrdersActivity orders, int position) {
        ListView list = orders.findViewById(R.id.list_orders);
        return list.getAdapter().getView(position, null, list);
    }

    /** Position of the row of that order, or -1. */
    private int pos(OrdersActivity orders, String uniqueId) {
        ListView list = orders.findViewById(R.id.list_orders);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text(row(orders, i), R.id.txt_sgl_order_id).equals("Order ID: " + uniqueId)) {
                return i;
            }
        }
        return -1;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String status(OrdersActivity orders, String uniqueId) {
        int p = pos(orders, uniqueId);
        return p < 0 ? "" : text(row(orders, p), R.id.txt_sgl_order_status);
    }

    private Dialog tapInRow(OrdersActivity orders, String uniqueId, int button) {
        View row = row(orders, pos(orders, uniqueId));
        assertTrue(row.findViewById(button).performClick());
        return ShadowDialog.getLatestDialog();
    }

    private void put(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private String error(Dialog dialog, int id) {
        CharSequence error = ((EditText) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private JSONObject order(String id) throws Exception {
        JSONArray orders = ApiStandIn.state().getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("id").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    private OrderDetailPage openDetail(OrdersActivity orders, String uniqueId) throws Exception {
        int p = pos(orders, uniqueId);
        ((ListView) orders.findViewById(R.id.list_orders)).performItemClick(row(orders, p), p, p);
        mOrders.pause();
        return follow(orders, OrderDetailPage.class);
    }

    @Test
    public void ordersScreenListsCurrentOrdersAndHistory() throws Exception {
        OrdersActivity orders = openOrders();
        View own = row(orders, 0), offered = row(orders, 1), quotation = row(orders, 2);
        assertEquals("Order ID: ORD-1504", text(own, R.id.txt_sgl_order_id));
        assertEquals("Active (Picked up)", text(own, R.id.txt_sgl_order_status));
        assertEquals("Pay by card", text(own, R.id.txt_sgl_order_payment_type));
        assertEquals("AED 38.50 ", text(own, R.id.txt_sgl_total_amount));
        assertEquals("Order ID: ORD-1501", text(offered, R.id.txt_sgl_order_id));
        assertEquals("Pending", text(offered, R.id.txt_sgl_order_status));
        assertEquals("Cash on delivery", text(offered, R.id.txt_sgl_order_payment_type));
        assertEquals(View.VISIBLE, offered.findViewById(R.id.layout_accept_rejct_buttons).getVisibility());
        assertEquals("Order ID: ORD-1502", text(quotation, R.id.txt_sgl_order_id));
        assertEquals(View.VISIBLE, quotation.findViewById(R.id.layout_quate_rejct_buttons).getVisibility());
        assertEquals(3, ((ListView) orders.findViewById(R.id.list_orders)).getAdapter().getCount());

        click(orders, R.id.txt_order_history);
        waitFor(() -> pos(orders, "ORD-1505") == 0);
        assertEquals("Completed", status(orders, "ORD-1505"));
        assertEquals("Pay by wallet", text(row(orders, 0), R.id.txt_sgl_order_payment_type));
        assertEquals("Completed", status(orders, "ORD-1506"));
        assertEquals("Cancel", status(orders, "ORD-1507"));
        // back from a history order left open, the history is still the list shown (rows open from it)
        openDetail(orders, "ORD-1506");
        mOrders.resume();
        settle();
        assertEquals(0, pos(orders, "ORD-1505"));

        ApiStandIn.state().put("orders", new JSONArray());
        click(orders, R.id.img_refresh);
        waitFor(() -> orders.findViewById(R.id.txt_orders_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.list_orders).getVisibility());
    }

    @Test
    public void acceptingAnOfferMakesTheOrderTheDriversOwn() throws Exception {
        ApiStandIn.state().getJSONArray("drivers").put(new JSONObject().put("id", "9").put("services", new JSONArray().put("1")));
        OrdersActivity orders = openOrders();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        tapInRow(orders, "ORD-1501", R.id.txt_sio_accept);
        waitForToast("Order accepted successfully.");
        assertTrue(orders.isFinishing());
        assertEquals("25.2048", order("501").getString("accept_lat"));
        assertEquals("55.2708", order("501").getString("accept_lng"));

        OrdersActivity again = reopenOrders();
        assertEquals("Active (Going to pickup)", status(again, "ORD-1501"));
        store(SessionConstants.USER_ID, "9");
        OrdersActivity other = open(OrdersActivity.class);
        waitFor(() -> pos(other, "ORD-1508") >= 0);
        assertEquals(-1, pos(other, "ORD-1501"));
    }

    @Test
    public void decliningAnOfferWithAReasonRemovesIt() throws Exception {
        OrdersActivity orders = openOrders();
        Dialog reason = tapInRow(orders, "ORD-1501", R.id.txt_sio_reject);
        put(reason, R.id.edt_type_comment, "Too far from my area");
        assertTrue(reason.findViewById(R.id.btn_reject).performClick());
        waitForToast("Order declined.");
        assertTrue(orders.isFinishing());
        assertEquals("Too far from my area", ApiStandIn.state().getJSONArray("order_declines").getJSONObject(0).getString("reason"));

        OrdersActivity again = reopenOrders();
        assertEquals(-1, pos(again, "ORD-1501"));
    }

    @Test
    public void quotingOnARequestSendsThePickedPlace() throws Exception {
        OrdersActivity orders = openOrders();
        Dialog quote = tapInRow(orders, "ORD-1502", R.id.txt_sio_quote);
        put(quote, R.id.edt_daq_amount, "150");
        put(quote, R.id.edt_daq_description, "Two vans and two helpers");
        AutoCompleteTextView place = quote.findViewById(R.id.edt_star_location);
        place.requestFocus();
        place.setText("Riyadh Park");
        waitFor(() -> place.getAdapter().getCount() > 0);
        place.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        place.setListSelection(0);
        place.performCompletion();
        assertEquals("Riyadh Park, Northern Ring Rd, Riyadh", place.getText().toString());
        // the geocoding request runs under the screen's progress dialog
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(quote.findViewById(R.id.txt_acs_quta).performClick());
        waitForToast("Your quotation has been sent.");
        JSONObject sent = order("502").getJSONObject("quotes").getJSONObject(DRIVER_ID);
        assertEquals("150.00", sent.getString("quotation_amount"));
        assertEquals("Two vans and two helpers", sent.getString("description"));
        assertEquals("Riyadh Park, Northern Ring Rd, Riyadh", sent.getString("pickup_location"));
        assertEquals("24.7553", sent.getString("latitude"));
        assertEquals("46.629", sent.getString("longitude"));

        OrdersActivity again = reopenOrders();
        View row = row(again, pos(again, "ORD-1502"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_quote_amount).getVisibility());
        assertEquals("AED 150.0", text(row, R.id.txt_sgl_quote_amount));
    }

    @Test
    public void rejectingAQuotationFromTheQuoteDialogSendsTheReason() throws Exception {
        OrdersActivity orders = openOrders();
        Dialog quote = tapInRow(orders, "ORD-1502", R.id.txt_sio_quote);
        assertTrue(quote.findViewById(R.id.txt_daq_reject).performClick());
        Dialog reason = ShadowDialog.getLatestDialog();
        put(reason, R.id.edt_type_comment, "No vans free this week");
        assertTrue(reason.findViewById(R.id.btn_reject).performClick());
        waitForToast("Quotation request rejected.");
        assertEquals("No vans free this week", ApiStandIn.state().getJSONArray("quote_rejections").getJSONObject(0).getString("reason"));

        OrdersActivity again = reopenOrders();
        assertEquals(-1, pos(again, "ORD-1502"));
    }

    @Test
    public void emptyReasonAmountOrDescriptionShowsTheMessageAndSendsNothing() throws Exception {
        OrdersActivity orders = openOrders();
        Dialog decline = tapInRow(orders, "ORD-1501", R.id.txt_sio_reject);
        assertTrue(decline.findViewById(R.id.btn_reject).performClick());
        assertEquals(orders.getString(R.string.str_please_enter_your_rejection_resion), error(decline, R.id.edt_type_comment));
        assertTrue(decline.findViewById(R.id.img_lrr_close).performClick());

        Dialog quote = tapInRow(orders, "ORD-1502", R.id.txt_sio_quote);
        assertTrue(quote.findViewById(R.id.txt_acs_quta).performClick());
        assertEquals("Please enter quotation amount.", error(quote, R.id.edt_daq_amount));
        put(quote, R.id.edt_daq_amount, "150");
        assertTrue(quote.findViewById(R.id.txt_acs_quta).performClick());
        assertEquals("Please enter quotation description.", error(quote, R.id.edt_daq_description));
        quote.dismiss();

        Dialog reject = tapInRow(orders, "ORD-1502", R.id.txt_sio_quote_reject);
        put(reject, R.id.edt_type_comment, "   ");
        assertTrue(reject.findViewById(R.id.btn_reject).performClick());
        assertEquals(orders.getString(R.string.str_please_enter_your_rejection_resion), error(reject, R.id.edt_type_comment));
        settle();
        assertFalse(orders.isFinishing());
        assertEquals(0, ApiStandIn.state().getJSONArray("order_declines").length());
        assertEquals(0, ApiStandIn.state().getJSONArray("quote_rejections").length());
        assertEquals(0, order("502").getJSONObject("quotes").length());
    }

    @Test
    public void settingTheLastStatusCompletesTheOrderIntoHistory() throws Exception {
        OrdersActivity orders = openOrders();
        OrderDetailPage detail = openDetail(orders, "ORD-1504");
        LinearLayout statuses = detail.findViewById(R.id.layout_order_detail_status);
        Button next = detail.findViewById(R.id.btn_order_detail_next_status);
        waitFor(() -> statuses.getChildCount() == 4);
        assertEquals("Order ID: ORD-1504", text(detail.findViewById(R.id.layout_order_detail_row), R.id.txt_sgl_order_id));
        assertEquals("Going to pickup", ((TextView) statuses.getChildAt(0)).getText().toString());
        assertEquals("Delivered", ((TextView) statuses.getChildAt(3)).getText().toString());
        assertEquals("On the way", next.getText().toString());

        next.performClick();
        waitFor(() -> "Delivered".equals(next.getText().toString()));
        assertEquals("13", order("504").getString("status_by_star"));
        click(detail, R.id.img_order_detail_back);
        mOrders.resume();
        waitFor(() -> "Active (On the way)".equals(status(orders, "ORD-1504")));

        OrderDetailPage again = openDetail(orders, "ORD-1504");
        Button last = again.findViewById(R.id.btn_order_detail_next_status);
        waitFor(() -> "Delivered".equals(last.getText().toString()) && last.getVisibility() == View.VISIBLE);
        last.performClick();
        waitFor(again::isFinishing);
        assertTrue(OrderDetailPage.isOrderCompleted);
        mOrders.resume();
        waitFor(() -> "Completed".equals(status(orders, "ORD-1504")));
        assertFalse(OrderDetailPage.isOrderCompleted);
        assertEquals(orders.getResources().getColor(R.color.color_purpal),
                ((TextView) orders.findViewById(R.id.txt_order_history)).getCurrentTextColor());
    }
}
