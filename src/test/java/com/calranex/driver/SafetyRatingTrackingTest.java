/*
 * Robolectric tests that drive the driver app's screens for emergency contacts, rating a finished
 * order, the battery service's low-battery alert and SOS, GPS fix posting and the full-screen
 * image pager, checking both the views and the records in ApiStandIn.state(). Each test logs in
 * through the shared base class, opens a screen and acts on its views, or feeds it results by
 * hand: permission grants, picker results, battery broadcasts and simulated fixes. It then waits
 * for the asynchronous outcome with waitFor or waitForToast. ContactsApp answers the device
 * contacts lookup, so a test registers it before picking a number.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Services.BattaryLevelService;
import com.calranex.driver.Session.SessionConstants;
import com.evrito.location.locationtrack.utils.LocationPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts, rating, the low-battery alert and SOS, location tracking, full-screen images. */
@RunWith(RobolectricTestRunner.class)
public class SafetyRatingTrackingTest extends AppTestBase {

    /** The device's contacts app: one phone row for whatever the picker handed back (row 13: a number without its code). */
    public static class ContactsApp extends ContentProvider {
        /**
         * Returning true tells Robolectric the provider loaded, so queries to the contacts
         * authority are handed to it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection, arguments and order and always returns a single row with
         * the columns display_name and data1. Only the last path segment of the picked URI changes
         * which number is given.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            // Any segment other than "13" gives the number written with a + code and separators,
            // which the screen splits into a code and plain digits.
            cursor.addRow(new Object[]{"Sami Nasser", "13".equals(uri.getLastPathSegment()) ? "50 197 1234" : "+971 50-765 4321"});
            return cursor;
        }

        /**
         * The other operations do nothing: no type, no insert, and zero rows changed, since the
         * tests only read contacts.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- emergency contacts ----

    /** The logged-in driver on a UAE network opens the emergency contacts. */
    private ActivityAddEmargencyContact contacts() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM on the network country "ae" gives the screen a UAE network, which decides
        // the code a picked number is split on (+971) and the 9-digit rule the edit test relies
        // on.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setNetworkCountryIso("ae");
        // Logging in before opening lets the screen load the logged-in driver's contacts.
        logIn();
        return open(ActivityAddEmargencyContact.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private ListView rows(Activity screen, int count) throws Exception {
        // Waits until the adapter holds exactly count rows and at least one row is laid out, so
        // callers can then reach rows through getChildAt.
        ListView list = screen.findViewById(R.id.lst_emargency_contact);
        waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** A row as the list's adapter draws it. */
    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row, so the check does not
        // depend on which rows the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the country popup from the dialog's code field and picks the country with that code. */
    private void pickCountry(Dialog dialog, String code) throws Exception {
        // Tapping the code field opens the country list as a new dialog, which is why the list is
        // looked up on the latest dialog and not on the contact dialog.
        dialog.findViewById(R.id.edt_aec_mobile_code).performClick();
        StickyListHeadersListView countries = ShadowDialog.getLatestDialog().findViewById(R.id.lst_country_list);
        // The popup must list exactly five countries; the loop below scans only those five
        // positions.
        waitFor(() -> countries.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            // Every matching row is clicked, as the loop does not stop at the first; if none
            // matches, nothing is clicked and the assertion below fails.
            if (((CountryData) countries.getAdapter().getItem(i)).getCountry_code().equals(code)) {
                // performItemClick is a ListView method, so the click goes to the ListView that
                // StickyListHeadersListView wraps.
                countries.getWrappedList().performItemClick(null, i, i);
            }
        }
        // Choosing a country must write its code into the contact dialog's code field.
        assertEquals(code, ((EditText) dialog.findViewById(R.id.edt_aec_mobile_code)).getText().toString());
    }

    /**
     * Sets number, name and relation together so each save attempt starts from known field values.
     */
    private static void fill(Dialog dialog, String number, String name, String relation) {
        ((EditText) dialog.findViewById(R.id.edt_aec_mobile_no)).setText(number);
        ((EditText) dialog.findViewById(R.id.edt_ace_person_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_ace_relation)).setText(relation);
    }

    private static JSONArray contactsOfDriver() throws Exception {
        // Reads the emergency_contacts array from the API state, so assertions see what the save
        // calls stored and not what the list shows.
        return ApiStandIn.state().getJSONArray("emergency_contacts");
    }

    @Test
    public void contactsListAddWithCountryPopupAndFromDevice() throws Exception {
        // Registers ContactsApp under the contacts authority so the screen's lookup of a picked
        // number reaches it.
        Robolectric.setupContentProvider(ContactsApp.class, ContactsContract.AUTHORITY);
        ActivityAddEmargencyContact screen = contacts();
        // The driver starts with a single stored contact, shown as the only row.
        assertEquals("Layla Haddad", text(row(rows(screen, 1), 0), R.id.txt_adec_name));

        click(screen, R.id.img_add_emargancy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With +966 chosen, the 5-digit 55123 is refused with an error on the number field, while
        // the 9-digit 551234567 saves.
        pickCountry(dialog, "+966");
        fill(dialog, "55123", "Khalid Omar", "Brother");
        dialog.findViewById(R.id.btn_dm_save).performClick();
        // getError returns a CharSequence, so it is turned into a String by concatenation before
        // comparing.
        assertEquals(app.getString(R.string.str_please_enter_valid_mobile_number),
                "" + ((EditText) dialog.findViewById(R.id.edt_aec_mobile_no)).getError());
        fill(dialog, "551234567", "Khalid Omar", "Brother");
        dialog.findViewById(R.id.btn_dm_save).performClick();
        waitForToast(app.getString(R.string.str_emaragrency_contact_add_success));
        // The new contact becomes the second row, and the second stored entry keeps the code
        // picked in the popup, not the network's +971.
        assertEquals("Khalid Omar", text(row(rows(screen, 2), 1), R.id.txt_adec_name));
        assertEquals("+966", contactsOfDriver().getJSONObject(1).getString("mobile_code"));

        // the number from the device's contacts, after granting the permission the picker asks for
        click(screen, R.id.img_add_emargancy);
        Dialog fromDevice = ShadowDialog.getLatestDialog();
        // The first tap on the device button asks for CALL_PHONE. Robolectric shows no permission
        // dialog, so the test grants the permission and hands the result to the screen itself;
        // only then does the screen start the contact picker.
        fromDevice.findViewById(R.id.img_get_from_device).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(6, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker must target the phone data URI, because the picked row is then resolved
        // through ContactsApp's query.
        Intent picker = nextStarted(screen);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());
        // Appending "12" makes ContactsApp return the +971 number with separators. The dialog must
        // split it into the code +971 and the digits 507654321, and take the name from the same
        // row, so only the relation is typed.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(picker.getData(), "12")));
        assertEquals("+971", ((EditText) fromDevice.findViewById(R.id.edt_aec_mobile_code)).getText().toString());
        assertEquals("507654321", ((EditText) fromDevice.findViewById(R.id.edt_aec_mobile_no)).getText().toString());
        ((EditText) fromDevice.findViewById(R.id.edt_ace_relation)).setText("Friend");
        fromDevice.findViewById(R.id.btn_dm_save).performClick();
        // The saved device contact appears as the third row, under the name read from the contacts
        // row.
        assertEquals("Sami Nasser", text(row(rows(screen, 3), 2), R.id.txt_adec_name));

        // With three contacts stored, the add button answers with the three-contact toast.
        click(screen, R.id.img_add_emargancy);
        assertEquals(app.getString(R.string.str_you_can_only_add_3_emergency_contacts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactEditAndDelete() throws Exception {
        ActivityAddEmargencyContact screen = contacts();
        ListView list = rows(screen, 1);
        // The first row's edit link opens the contact dialog filled with the stored number
        // 501112233.
        list.getChildAt(0).findViewById(R.id.txt_edit_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("501112233", ((EditText) dialog.findViewById(R.id.edt_aec_mobile_no)).getText().toString());
        // Changing the code to +20 and saving a 10-digit number must update both the shown row and
        // the stored mobile_code.
        pickCountry(dialog, "+20");
        fill(dialog, "1012345678", "Layla Haddad", "Sister");
        dialog.findViewById(R.id.btn_dm_save).performClick();
        // The row is read through getChildAt, the laid-out view, so the wait covers the list
        // redrawing after the save.
        waitFor(() -> "1012345678".equals(text(list.getChildAt(0), R.id.txt_adec_number)));
        assertEquals("+20", contactsOfDriver().getJSONObject(0).getString("mobile_code"));
        list.getChildAt(0).findViewById(R.id.txt_edit_address).performClick();
        assertEquals("+20", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_aec_mobile_code)).getText().toString());
        // reopened with the device's 9-digit rule, editing starts from the code saved last and checks its length
        screen = open(ActivityAddEmargencyContact.class);
        ListView again = rows(screen, 1);
        settle();
        again.getChildAt(0).findViewById(R.id.txt_edit_address).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("+20", ((EditText) edit.findViewById(R.id.edt_aec_mobile_code)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_ace_relation)).setText("Cousin");
        edit.findViewById(R.id.btn_dm_save).performClick();
        assertNull(((EditText) edit.findViewById(R.id.edt_aec_mobile_no)).getError());
        // Only the relation was changed, and the stored entry's relation must become Cousin.
        waitFor(() -> "Cousin".equals(contactsOfDriver().getJSONObject(0).getString("relation")));

        // Deleting asks for confirmation in an AppCompat AlertDialog. Its positive button removes
        // the only contact, so the no-record text shows and the stored array ends empty.
        again.getChildAt(0).findViewById(R.id.txt_delete_address).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(app.getString(R.string.str_emergency_contact_delete_success));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_record).getVisibility());
        assertEquals(0, contactsOfDriver().length());
    }

    /** On a network of no listed country, a contact whose code the list lacks is saved without a length rule. */
    @Test
    public void contactOfAnUnlistedCountryIsSaved() throws Exception {
        // The stored contact's code becomes +44 before login, so the screen loads a code its
        // country list does not hold.
        contactsOfDriver().getJSONObject(0).put("mobile_code", "+44");
        // A French network gives no default country either, so neither the saved code nor the
        // network supplies a length rule.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        logIn();
        ActivityAddEmargencyContact screen = open(ActivityAddEmargencyContact.class);
        rows(screen, 1).getChildAt(0).findViewById(R.id.txt_edit_address).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_aec_mobile_no)).setText("7700900123");
        edit.findViewById(R.id.btn_dm_save).performClick();
        // No error, and the stored mobile_no becomes the new 10 digits, so the save went through
        // without any length check.
        assertNull(((EditText) edit.findViewById(R.id.edt_aec_mobile_no)).getError());
        waitFor(() -> "7700900123".equals(contactsOfDriver().getJSONObject(0).getString("mobile_no")));
    }

    /** A picked number without the code keeps the code's digits that come later in it. */
    @Test
    public void pickedNumberKeepsTheCodeDigitsInsideIt() throws Exception {
        Robolectric.setupContentProvider(ContactsApp.class, ContactsContract.AUTHORITY);
        // Granting the permission up front lets the device button start the picker at once, with
        // no permission round-trip.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityAddEmargencyContact screen = contacts();
        click(screen, R.id.img_add_emargancy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_get_from_device).performClick();
        Intent picker = nextStarted(screen);
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(picker.getData(), "13")));
        // Row 13's number has no + code, so all its digits are kept: 501971234, with the 971 in
        // the middle not taken for the +971 code and cut out.
        assertEquals("501971234", ((EditText) dialog.findViewById(R.id.edt_aec_mobile_no)).getText().toString());
    }

    @Test
    public void noContactsShowsTheEmptyText() throws Exception {
        // Replacing the stored array with an empty one before the screen opens makes the contact
        // load return nothing.
        ApiStandIn.state().put("emergency_contacts", new JSONArray());
        ActivityAddEmargencyContact screen = contacts();
        // An empty answer must give both the empty toast and the no-record text.
        waitForToast(app.getString(R.string.str_emargency_contact_ematy));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_record).getVisibility());
    }

    // ---- rating ----

    @Test
    public void rateAndReviewACompletedOrder() throws Exception {
        logIn();
        // The extras carry the order, both party ids and the fare; the screen must show
        // total_amount as given, with AED as the currency.
        Intent intent = new Intent(app, ActivityRatingReview.class).putExtra("order_id", "505").putExtra("from_id", DRIVER_ID)
                .putExtra("to_id", "34").putExtra("total_amount", "60.00");
        ActivityRatingReview screen = open(ActivityRatingReview.class, intent);
        assertEquals("60.00", text(screen.getWindow().getDecorView(), R.id.txt_fare_amount));
        assertEquals("AED", text(screen.getWindow().getDecorView(), R.id.txt_currency));
        // Submitting with no stars only shows the rating error toast and sends nothing.
        click(screen, R.id.btn_submit_rating_review);
        assertEquals(app.getString(R.string.str_set_rating_error_messge), ShadowToast.getTextOfLatestToast());

        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
        type(screen, R.id.edt_dialog_review, "Friendly and ready on time.");
        click(screen, R.id.btn_submit_rating_review);
        waitForToast(app.getString(R.string.str_rating_success));
        assertTrue(screen.isFinishing());
        // Four stars are stored as the float text "4.0", with the order id and the typed review,
        // and a successful submit also finishes the screen.
        JSONObject rating = ApiStandIn.state().getJSONArray("ratings").getJSONObject(0);
        assertEquals("505", rating.getString("order_id"));
        assertEquals("4.0", rating.getString("rating"));
        assertEquals("Friendly and ready on time.", rating.getString("review"));
    }

    // ---- battery alert, SOS and location tracking ----

    private static Intent battery(int level, int scale) {
        // Only level and scale are set; the stored percentage is level * 100 / scale, so 5 of 50
        // gives 10.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }

    /** The battery service as the dashboard starts it. */
    private ServiceController<BattaryLevelService> batteryService() throws Exception {
        // Fine and coarse location are granted before anything starts; the tests that simulate
        // fixes after this helper depend on it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        logIn();
        // Opening the dashboard must start exactly this service. Its start intent is reused so the
        // built service gets the same intent.
        Intent start = shadowOf(open(MainDashboard.class)).getNextStartedService();
        assertEquals(BattaryLevelService.class.getName(), start.getComponent().getClassName());
        // Only create() runs here; each later reading drives a separate start command.
        return Robolectric.buildService(BattaryLevelService.class, start).create();
    }

    /** The battery reports a reading: the service handles one reading per start command. */
    private void reading(ServiceController<BattaryLevelService> service, int level, int scale) {
        // A sticky broadcast stays held after sending, so the reading is still there when the
        // start command runs right after.
        app.sendStickyBroadcast(battery(level, scale));
        service.startCommand(0, 1);
    }

    /** The GPS reports a fix. */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Both wall-clock and elapsed-realtime timestamps are set to now, so the fix carries
        // current times on both clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Listeners hear of the simulated fix through the main looper, which is idled so they run
        // before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONArray sos() throws Exception {
        return ApiStandIn.state().getJSONArray("sos_alerts");
    }

    @Test
    public void lowBatteryAlertOpensDashboardAndSendsSos() throws Exception {
        // The stored percentage is 17 and the reading is 15 of 100. Fifteen is a step of five, not
        // above 15 and lower than 17, so one alert is raised.
        store(SessionConstants.KEY_BATTERY_PERCENTAGES, "17");
        ServiceController<BattaryLevelService> service = batteryService();
        // The fix comes before the reading so the SOS carries 25.21 and 55.28 as the driver's
        // position.
        fix(25.21, 55.28);
        reading(service, 15, 100);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification; for a logged-in driver its content intent opens the dashboard.
        assertEquals(1, shown.size());
        assertEquals(MainDashboard.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        waitFor(() -> sos().length() == 1);
        assertEquals(DRIVER_ID, sos().getJSONObject(0).getString("user_id"));
        assertEquals("25.21", sos().getJSONObject(0).getString("current_lat"));
        assertEquals("55.28", sos().getJSONObject(0).getString("current_long"));
        // The new reading replaces the stored percentage.
        assertEquals("15", stored(SessionConstants.KEY_BATTERY_PERCENTAGES));
    }

    @Test
    public void alertOnlyWhenTheReadingFallsToAStepOfFive() throws Exception {
        // Starting from 25 stored, only the 10 % and 5 % readings below raise alerts.
        store(SessionConstants.KEY_BATTERY_PERCENTAGES, "25");
        ServiceController<BattaryLevelService> service = batteryService();
        // level, scale, SOS alerts so far: 20 % is above 15, 14 % no step of 5, 15 % not lower than 14,
        // 5 of 50 is 10 %, 10 % not lower than 10, then 5 %
        int[][] readings = {{20, 100, 0}, {14, 100, 0}, {15, 100, 0}, {5, 50, 1}, {10, 100, 1}, {5, 100, 2}};
        for (int[] r : readings) {
            reading(service, r[0], r[1]);
            // Each wait expects the running total of SOS entries in the third column of the table.
            waitFor(() -> sos().length() == r[2]);
            // The stored value is the scaled percentage, so the reading 5 of 50 stores 10, not 5.
            assertEquals("" + r[0] * 100 / r[1], stored(SessionConstants.KEY_BATTERY_PERCENTAGES));
        }
        settle();
        // The final count is taken after settle(), so a late SOS request would show up here.
        assertEquals(2, sos().length());
    }

    @Test
    public void alertWithoutDriverOpensTheNumberScreen() throws Exception {
        // There is no login, only a language and a stored 12. The service is built directly,
        // without the dashboard's intent.
        store(SessionConstants.LANGUAGE, "en");
        store(SessionConstants.KEY_BATTERY_PERCENTAGES, "12");
        // Falling from 12 to 10 % is an alert step.
        reading(Robolectric.buildService(BattaryLevelService.class).create(), 10, 100);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Without a driver, the notification leads to the mobile number screen and no SOS is
        // posted.
        assertEquals(Activity_EnterMobileNumber.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        settle();
        assertEquals(0, sos().length());
    }

    @Test
    public void eachFixIsPostedAndKept() throws Exception {
        // Only the running service is needed here; the returned controller is not used.
        batteryService();
        fix(25.1972, 55.2744);
        waitFor(() -> "25.1972".equals(ApiStandIn.driver(DRIVER_ID).getString("latitude")));
        assertEquals("55.2744", ApiStandIn.driver(DRIVER_ID).getString("longitude"));
        // the first fix has no earlier one to measure from
        assertEquals("0.0", ApiStandIn.driver(DRIVER_ID).getString("distance"));
        // The fix is also kept on the device through LocationPref.
        assertEquals(25.1972, LocationPref.getInstance(app).getLocation().getLatitude(), 1e-9);

        // The main looper's clock moves 11 seconds on before the second fix, which must then also
        // be posted and kept.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        fix(25.0805, 55.1403);
        waitFor(() -> "25.0805".equals(ApiStandIn.driver(DRIVER_ID).getString("latitude")));
        assertEquals(55.1403, LocationPref.getInstance(app).getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void restartedServicePostsFixesInAFreshProcess() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn();
        // the system restarts the sticky service in a new process, where no AQuery request has run yet
        AQUtility.setCacheDir(null);
        // The service is built with no intent and no dashboard, yet a fix must still reach the
        // driver record.
        Robolectric.buildService(BattaryLevelService.class).create();
        fix(24.4539, 54.3773);
        waitFor(() -> "24.4539".equals(ApiStandIn.driver(DRIVER_ID).getString("latitude")));
    }

    // ---- full-screen images ----

    @Test
    public void fullScreenImagesFromTheTappedOne() throws Exception {
        logIn();
        // Passes the image names, a base path on the API host, and click_pos as the String "1",
        // which the pager must start on.
        Intent intent = new Intent(app, ImageActivity.class)
                .putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("slide1.png", "slide2.png", "slide3.png")))
                .putExtra("path_image", app.getString(R.string.ws_host_url) + "files/slides/").putExtra("click_pos", "1");
        ImageActivity screen = open(ImageActivity.class, intent);
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // every page holds its slide (180 x 320) as loaded from the stand-in, not the 48 x 48 loader image
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth() != 180) {
                    return false;
                }
            }
            // The loop passes over however many pages are laid out, so this line holds the wait
            // until all three exist.
            return pager.getChildCount() == 3;
        });
        click(screen, R.id.img_back);
        assertTrue(screen.isFinishing());
    }
}
