/*
 * Robolectric tests that reach the service-area (geofence) screen, the payment-method screens and
 * the balance screen through the dashboard's drawer menu, then check what they show and what they
 * store in ApiStandIn.state(). Helpers place the GPS location, open screens from drawer rows,
 * fetch the screen's map object and wait for the payment boxes and their requests to finish. The
 * service-area tests read circles, markers and camera from that map, and the payment tests compare
 * the method ids kept per driver under star_payment_methods.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewRootImpl;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calranex.driver.CustomView.CustomCheckBox;
import com.calranex.driver.DataClass.CountryData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service area, payment-method and balance screens, from the dashboard of a
 * driver logged in through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAreaPaymentTest extends AppTestBase {

    /**
     * The point where each test expects the marker, circle centre and camera before any place is
     * picked.
     */
    private static final double DRIVER_LAT = 25.2048, DRIVER_LNG = 55.2708;

    /** The driver's phone holds a GPS fix at the seeded driver's place. */
    private void driverAtHome() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(DRIVER_LAT);
        fix.setLongitude(DRIVER_LNG);
        fix.setTime(System.currentTimeMillis());
        // Sets a GPS last-known location rather than simulating a fix, so a screen that asks for
        // the last location finds this one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private MainDashboard dashboard() throws Exception {
        logIn();
        return open(MainDashboard.class);
    }

    private <T extends Activity> T drawer(MainDashboard dashboard, int position, Class<T> cls) throws Exception {
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // Passes a freshly built row view, with its position as both position and id; follow then
        // returns the screen started in response.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return follow(dashboard, cls);
    }

    private ActivitySettings settings(MainDashboard dashboard) throws Exception {
        // The location is set before the settings row is tapped, so it is already there when the
        // service-area screen is opened from settings.
        driverAtHome();
        // Drawer row 1 leads to settings; row 2, used by the balance tests, leads to the balance
        // screen.
        return drawer(dashboard, 1, ActivitySettings.class);
    }

    private ActivitySettings settings() throws Exception {
        return settings(dashboard());
    }

    private <T extends Activity> T tap(T activity, int id) {
        // Returns the same activity so a tap can be chained straight into follow.
        click(activity, id);
        return activity;
    }

    /** Opens the service area screen by a row of the given screen and waits for the first service's circle. */
    private ActivitySetGeoFancing serviceArea(Activity from, int row) throws Exception {
        click(from, row);
        final ActivitySetGeoFancing geo = follow(from, ActivitySetGeoFancing.class);
        // The first circle shows that the first service's area has loaded, so the returned screen
        // is ready to check.
        waitFor(() -> !map(geo).getCircles().isEmpty());
        return geo;
    }

    /**
     * The host leaves activity windows hidden and unfocused; a device shows and focuses the front
     * one, which the suggestion list needs to drop down.
     */
    private void showWindow(Activity activity) throws Exception {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // dispatchAppVisibility is hidden, so it is called by reflection; settle() then runs the
        // work it posts before focus is given.
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle();
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
    }

    private GoogleMap map(Activity geo) {
        // The map object comes from the screen's MapView through getStandInMap.
        return ((MapView) geo.findViewById(R.id.map_star_geo_fence)).getStandInMap();
    }

    private void assertAt(double lat, double lng, LatLng at) {
        // Positions are compared to within 1e-6 degrees.
        assertEquals(lat, at.latitude, 1e-6);
        assertEquals(lng, at.longitude, 1e-6);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String area(String userServiceId) throws Exception {
        // optString gives an empty string when no area is stored under the key.
        return ApiStandIn.state().getJSONObject("service_areas").optString(userServiceId);
    }

    private JSONArray methodsOf(String driverId) throws Exception {
        // The method ids stored for one driver, as a JSONArray of strings.
        return ApiStandIn.state().getJSONObject("star_payment_methods").getJSONArray(driverId);
    }

    private CheckBox box(Activity activity, int index) {
        // Boxes are the children of layout_payment_method, in display order.
        return (CheckBox) ((LinearLayout) activity.findViewById(R.id.layout_payment_method)).getChildAt(index);
    }

    /**
     * Waits for one box per method, ticked as given, and for the driver's methods to be answered
     * (the screen asks for them once per method, and each answer ticks boxes again).
     */
    private void waitForTicks(final Activity activity, final boolean... ticked) throws Exception {
        waitFor(() -> {
            LinearLayout boxes = activity.findViewById(R.id.layout_payment_method);
            for (int i = 0; i < ticked.length; i++) {
                // The child count is checked inside the loop, so when no ticks are expected only
                // the pending-request check remains.
                if (boxes.getChildCount() != ticked.length || box(activity, i).isChecked() != ticked[i]) {
                    return false;
                }
            }
            // Ends only when AjaxCallback has no request in flight, so a later answer cannot tick
            // the boxes again after the check.
            return AjaxCallback.getActiveCount() == 0;
        });
        settle();
    }

    @Test
    public void setServiceArea() throws Exception {
        // Two services: the first opens at 12 km under a 50 km maximum. The circle radius is
        // kilometres times 1000, so 12 gives 12000 metres.
        final ActivitySetGeoFancing geo = serviceArea(settings(), R.id.lyt_distance_limit);
        Spinner services = geo.findViewById(R.id.spn_category);
        assertEquals(2, services.getCount());
        assertEquals("Same-day parcel", ((CountryData) services.getItemAtPosition(0)).getC_name());
        assertEquals("Goods transport quote", ((CountryData) services.getItemAtPosition(1)).getC_name());
        assertEquals("12", text(geo, R.id.edt_set_geo_fancing));
        assertEquals("Maximum service area: 50 km", text(geo, R.id.txt_message_below_edit_text));
        assertAt(DRIVER_LAT, DRIVER_LNG, map(geo).getMarkers().get(0).getPosition());
        Circle circle = map(geo).getCircles().get(0);
        assertAt(DRIVER_LAT, DRIVER_LNG, circle.getCenter());
        assertEquals(12000, circle.getRadius(), 1e-6);
        assertAt(DRIVER_LAT, DRIVER_LNG, map(geo).getCameraPosition().target);

        // Choosing the second service loads its own 25 km and 100 km maximum and redraws the
        // circle at 25000 metres.
        services.setSelection(1);
        waitFor(() -> "25".equals(text(geo, R.id.edt_set_geo_fancing)));
        assertEquals("Maximum service area: 100 km", text(geo, R.id.txt_message_below_edit_text));
        assertEquals(25000, map(geo).getCircles().get(0).getRadius(), 1e-6);

        // Saving 30 stores it under 7_20, the second service's key. After the reload there is
        // still one circle, now at 30000, and the selection stays on the second service.
        type(geo, R.id.edt_set_geo_fancing, "30");
        click(geo, R.id.btn_set_geo_fancing);
        waitForToast("Service area updated successfully");
        assertEquals("30", area("7_20"));
        waitFor(() -> map(geo).getCircles().size() == 1 && map(geo).getCircles().get(0).getRadius() == 30000);
        assertEquals(1, services.getSelectedItemPosition());
        assertEquals("30", text(geo, R.id.edt_set_geo_fancing));
        assertEquals("Maximum service area: 100 km", text(geo, R.id.txt_message_below_edit_text));
    }

    @Test
    public void pickedPlaceMovesMarkerAndCircleThere() throws Exception {
        // From settings to the profile, whose how-to-use row also opens the service-area screen.
        ActivityViewProfile profile = follow(tap(settings(), R.id.lyt_profile), ActivityViewProfile.class);
        final ActivitySetGeoFancing geo = serviceArea(profile, R.id.txt_how_to_use);
        final AutoCompleteTextView place = geo.findViewById(R.id.edt_star_autocomplete);
        showWindow(geo);
        place.requestFocus();
        // Typing "marina" must give exactly one suggestion with the popup showing.
        place.setText("marina");
        waitFor(() -> place.getAdapter().getCount() == 1 && place.isPopupShowing());
        assertEquals("Marina Mall, Breakwater, Abu Dhabi", place.getAdapter().getItem(0).toString());

        // Completing the suggestion puts its text in the field and moves the marker, the circle
        // centre and the camera to 24.4760, 54.3215, while the radius keeps the first service's 12
        // km.
        place.setListSelection(0);
        place.performCompletion();
        assertEquals("Marina Mall, Breakwater, Abu Dhabi", place.getText().toString());
        waitFor(() -> map(geo).getMarkers().size() == 1 && map(geo).getMarkers().get(0).getPosition().latitude == 24.4760);
        assertAt(24.4760, 54.3215, map(geo).getMarkers().get(0).getPosition());
        assertEquals(1, map(geo).getCircles().size());
        assertAt(24.4760, 54.3215, map(geo).getCircles().get(0).getCenter());
        assertEquals(12000, map(geo).getCircles().get(0).getRadius(), 1e-6);
        assertAt(24.4760, 54.3215, map(geo).getCameraPosition().target);
    }

    @Test
    public void valueAboveMaximumOrEmptyShowsErrorAndSendsNothing() throws Exception {
        ActivitySetGeoFancing geo = serviceArea(settings(), R.id.lyt_distance_limit);
        EditText field = geo.findViewById(R.id.edt_set_geo_fancing);
        int toasts = ShadowToast.shownToastCount();
        // 60 exceeds the first service's 50 km maximum, and the error prints the maximum as the
        // double 50.0.
        type(geo, R.id.edt_set_geo_fancing, "60");
        click(geo, R.id.btn_set_geo_fancing);
        assertEquals("The area cannot be more than 50.0", field.getError().toString());
        // A single space counts as an empty entry.
        type(geo, R.id.edt_set_geo_fancing, " ");
        click(geo, R.id.btn_set_geo_fancing);
        assertEquals("Please enter the service area", field.getError().toString());
        settle();
        // No new toast and the stored 12 under 7_1 show that neither value was sent.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("12", area("7_1"));
    }

    /** When the reload after a save cannot run (connection lost), the service keeps its maximum. */
    @Test
    public void savedValueLeavesTheMaximumWhenTheReloadCannotRun() throws Exception {
        ActivitySetGeoFancing geo = serviceArea(settings(), R.id.lyt_distance_limit);
        type(geo, R.id.edt_set_geo_fancing, "20");
        click(geo, R.id.btn_set_geo_fancing);
        // The active network is cleared right after the save click; the save still lands, as the
        // 20 under 7_1 shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitForToast("Service area updated successfully");
        assertEquals("20", area("7_1"));

        type(geo, R.id.edt_set_geo_fancing, "40");
        click(geo, R.id.btn_set_geo_fancing);
        // 40 is within the 50 km maximum and gets no error, yet the stored value stays 20.
        assertNull(((EditText) geo.findViewById(R.id.edt_set_geo_fancing)).getError());
        assertEquals("20", area("7_1"));
    }

    @Test
    public void choosePaymentMethods() throws Exception {
        ActivitySetGeoFancing geo = serviceArea(settings(), R.id.lyt_distance_limit);
        // The card row of the service-area screen opens the payment method screen, where Card and
        // Cash on delivery start ticked.
        ActivityAddPaymentMethod methods = follow(tap(geo, R.id.rl_credit_card), ActivityAddPaymentMethod.class);
        waitForTicks(methods, true, false, true);
        assertEquals("Card", box(methods, 0).getText().toString());
        assertEquals("Wallet", box(methods, 1).getText().toString());
        assertEquals("Cash on delivery", box(methods, 2).getText().toString());

        box(methods, 1).setChecked(true);
        box(methods, 2).setChecked(false);
        // Saving Card and Wallet stores ids 1 and 2, numbered by box order, and closes the screen.
        click(methods, R.id.btn_add_payment_method);
        waitForToast("Payment methods updated successfully");
        assertTrue(methods.isFinishing());
        assertEquals("[\"1\",\"2\"]", methodsOf(DRIVER_ID).toString());

        // Reopening from the same service-area screen must show the saved choice.
        ActivityAddPaymentMethod again = follow(tap(geo, R.id.rl_credit_card), ActivityAddPaymentMethod.class);
        waitForTicks(again, true, true, false);
    }

    @Test
    public void balance() throws Exception {
        final ActivityBalance balance = drawer(dashboard(), 2, ActivityBalance.class);
        // The current amount and the total load apart from the boxes, both in AED.
        waitFor(() -> "60.00".equals(text(balance, R.id.txt_amount)));
        assertEquals("95.50", text(balance, R.id.txt_total_amount));
        assertEquals("AED", text(balance, R.id.txt_currency));
        assertEquals("AED", text(balance, R.id.txt_total_currency));
        waitForTicks(balance, true, false, true);
        // A plain CheckBox built on the same screen gives the default typeface; each box must be a
        // CustomCheckBox with a different one.
        Typeface plain = new CheckBox(balance).getTypeface();
        for (int i = 0; i < 3; i++) {
            assertTrue(box(balance, i) instanceof CustomCheckBox);
            assertNotEquals(plain, box(balance, i).getTypeface());
        }
        assertEquals("Wallet", box(balance, 1).getText().toString());

        // Ticking Wallet saves all three ids; unlike the payment method screen, the balance screen
        // stays open, and its toast ends with a period.
        box(balance, 1).setChecked(true);
        click(balance, R.id.btn_add_payment_method);
        waitForToast("Payment methods updated successfully.");
        assertFalse(balance.isFinishing());
        assertEquals("[\"1\",\"2\",\"3\"]", methodsOf(DRIVER_ID).toString());
    }

    @Test
    public void noMethodTickedShowsMessageAndSendsNothing() throws Exception {
        MainDashboard dashboard = dashboard();
        ActivityBalance balance = drawer(dashboard, 2, ActivityBalance.class);
        waitForTicks(balance, true, false, true);
        // With nothing ticked, the balance screen shows its own message and sends nothing.
        box(balance, 0).setChecked(false);
        box(balance, 2).setChecked(false);
        click(balance, R.id.btn_add_payment_method);
        assertEquals("Please select at least one payment method", ShadowToast.getTextOfLatestToast());

        // The same dashboard then opens the payment method screen, whose message for the same case
        // differs.
        ActivitySetGeoFancing geo = serviceArea(settings(dashboard), R.id.lyt_distance_limit);
        ActivityAddPaymentMethod methods = follow(tap(geo, R.id.rl_credit_card), ActivityAddPaymentMethod.class);
        waitForTicks(methods, true, false, true);
        box(methods, 0).setChecked(false);
        box(methods, 2).setChecked(false);
        click(methods, R.id.btn_add_payment_method);
        assertEquals("Please select your payment method", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(methods.isFinishing());
        // The stored ids stay 1 and 3, the driver's starting choice, so neither screen sent a
        // save.
        assertEquals("[\"1\",\"3\"]", methodsOf(DRIVER_ID).toString());
    }
}
