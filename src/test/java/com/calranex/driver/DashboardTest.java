/*
 * Tests the dashboard of the seeded driver after logIn, mostly through a second app start from the
 * splash screen. Each test reads the screen through its views and the session through stored(...),
 * and can change the data of ApiStandIn before or between steps to steer request answers. The
 * category tests read the local database through DBHelper by locale and compare it with the
 * categories ApiStandIn serves. drain and loaded are package-static helpers, while drawerItem,
 * rows, statuses and openChat are private helpers of this class.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.Fragment.FragmentHome;
import com.calranex.driver.Services.BattaryLevelService;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.NewGPSTracker;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard as the seeded driver finds it after logging in and starting
 * the app again: drawer, home map, availability, category sync, chat users, invite, language, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {

    /**
     * These three are granted together, and homeMapMarksTheDriverOnceLocationIsGranted hands the
     * dashboard one grant result for each, in this order.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /** Logs in, then starts the app again: the splash screen opens the dashboard. */
    private MainDashboard dashboard() throws Exception {
        // logIn leaves the session filled, so opening the splash screen again must lead straight
        // to the dashboard, which follow asserts.
        logIn();
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        // Without draining, later nextStarted or follow calls would pick up the starts the
        // dashboard made while opening.
        drain(dashboard);
        return dashboard;
    }

    /** Forgets the screens started so far (such as the permission request of onResume). */
    static void drain(android.app.Activity activity) {
        // The body is empty because each call already removes one queued intent.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private void drawerItem(MainDashboard dashboard, int position) {
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // The click passes a freshly inflated row view for the position, as a tap on that row
        // would.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** True once AQuery has put a downloaded bitmap (not a drawable resource) into the view. */
    static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A drawable inflated from a resource reports its resource id, and a downloaded bitmap
        // reports none (zero or below). This tells a placeholder apart from a loaded image.
        return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() <= 0;
    }

    @Test
    public void dashboardOpensWithDrawerNamePhotoAndBatteryService() throws Exception {
        // The image name is set on the server-side record before logging in, so the profile
        // answers carry it. The session then keeps the full storage address built from that name.
        ApiStandIn.driver(DRIVER_ID).put("image", "customer-31.png");
        MainDashboard dashboard = dashboard();

        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        String[] names = app.getResources().getStringArray(R.array.side_menu_baggi);
        int[] icons = {R.drawable.home_01, R.drawable.setting, R.drawable.ic_balance, R.drawable.ic_orders,
                R.drawable.ic_support, R.drawable.ic_how_it_works, R.drawable.ic_invite, R.drawable.ic_change_language};
        // Eight rows, each checked against the string array and the icon list in the same order,
        // so a reorder of either fails.
        assertEquals(8, menu.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_single_menu)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img_single_menu)).getDrawable()).getCreatedFromResId());
        }
        assertEquals("Omar Haddad", ((TextView) dashboard.findViewById(R.id.txt_user_name)).getText().toString());
        final ImageView photo = dashboard.findViewById(R.id.img_profile_pic_side_menu);
        waitFor(() -> loaded(photo));
        assertEquals("http://127.0.0.1:8765/storage/app/public/user-images/customer-31.png", stored(SessionConstants.USER_IMAGE));
        // The battery service must be the first service the app started.
        assertEquals(BattaryLevelService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void profileOnResumeStoresIdMobileAndNameUnderTheirKeys() throws Exception {
        logIn();
        // The name changes after logIn, so the new name can only come from the profile request the
        // dashboard makes when it resumes, which is why the test waits for the text.
        ApiStandIn.driver(DRIVER_ID).put("first_name", "Omar Khalid");
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        final TextView name = dashboard.findViewById(R.id.txt_user_name);
        waitFor(() -> "Omar Khalid Haddad".equals(name.getText().toString()));
        assertEquals("Omar Khalid Haddad", stored(SessionConstants.FIRM_NAME));
        assertEquals(DRIVER_MOBILE, stored(SessionConstants.MOBILE_NUMBER));
        assertEquals(DRIVER_ID, stored(SessionConstants.USER_ID));
        // Besides the three named keys, no value may sit under an empty key in the session's
        // preference file.
        assertFalse(app.getSharedPreferences(SessionConstants.KEY_PROJECT_NAME, Context.MODE_PRIVATE).contains(""));
    }

    @Test
    public void homeMapMarksTheDriverOnceLocationIsGranted() throws Exception {
        // The tracker is held in a static field, so clearing it makes this test build a fresh one
        // instead of reusing one left by an earlier test in the same run.
        NewGPSTracker.mNewGPSTracker = null;
        MainDashboard dashboard = dashboard();
        MapView map = dashboard.findViewById(R.id.map_home);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.mapview_container) instanceof FragmentHome);
        // No marker is shown before location access is granted.
        assertTrue(map.getStandInMap().getMarkers().isEmpty());

        // the driver grants location access, and the device has a fix
        shadowOf(app).grantPermissions(LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        fix.setTime(System.currentTimeMillis());
        // The fix is fed to the shadow LocationManager, so a tracker reading the GPS provider
        // finds it as the device's position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The permission callback is called by hand, and the three zeros are PERMISSION_GRANTED,
        // one for each entry of LOCATION.
        dashboard.onRequestPermissionsResult(4, LOCATION, new int[]{0, 0, 0});
        settle();

        assertEquals(1, map.getStandInMap().getMarkers().size());
        LatLng marker = map.getStandInMap().getMarkers().get(0).getPosition();
        assertEquals(25.2048, marker.latitude, 1e-6);
        assertEquals(55.2708, marker.longitude, 1e-6);
        // The first camera move must target the marker, so the map centres on the driver.
        assertEquals(marker, map.getStandInMap().getCameraMoves().get(0).target);
        // Granting location starts no further screen.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void overlayAllowedButNotWriteSettingsOnlyLocationIsAsked() throws Exception {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // GPS is reported as enabled, so the only thing left to ask about is the location
        // permission.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        logIn();
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        // No AlertDialog may appear, so write-settings being refused brings up no question.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Every start is checked, so an overlay-settings screen fails the test wherever it falls
        // in the queue.
        for (Intent next; (next = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            assertFalse(Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction()));
        }
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void orderPushOpensTheOrderFromTheHomeMap() throws Exception {
        logIn();
        Intent push = new Intent(app, MainDashboard.class);
        push.putExtra("push_flag", "order_post");
        push.putExtra("order_id", "501");
        // The push intent opens the dashboard directly, without the splash screen.
        MainDashboard dashboard = open(MainDashboard.class, push);
        Intent order = null;
        // Other starts, such as permission screens, are passed over, and only an intent for
        // OrderDetailPage is kept.
        for (Intent next; (next = shadowOf(dashboard).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(OrderDetailPage.class.getName())) {
                order = next;
            }
        }
        assertNotNull(order);
        assertEquals("501", order.getStringExtra("order_id"));
        // handed on once: a restart from the same intent (the language switch) opens no order again
        assertFalse(dashboard.getIntent().hasExtra("push_flag"));
    }

    @Test
    public void goAvailableFromTheQuestionThenOffWithTheSwitch() throws Exception {
        MainDashboard dashboard = dashboard();
        // The availability question is a support-library AlertDialog, so it is read through
        // ShadowDialog, unlike the platform exit dialog that ShadowAlertDialog reads later.
        android.support.v7.app.AlertDialog question = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The session value changes only after the request answers, so the test waits for it
        // before checking the server record.
        waitFor(() -> "1".equals(stored(SessionConstants.STAR_STATUS)));
        assertEquals("1", ApiStandIn.driver(DRIVER_ID).getString("availability"));
        Switch status = dashboard.findViewById(R.id.switch_change_user_status);
        assertTrue(status.isChecked());

        // performClick toggles the switch, which sends the request to go unavailable.
        status.performClick();
        waitFor(() -> "0".equals(stored(SessionConstants.STAR_STATUS)));
        assertEquals("0", ApiStandIn.driver(DRIVER_ID).getString("availability"));
    }

    @Test
    public void refusedAvailabilityShowsTheServersMessageAndKeepsTheStatus() throws Exception {
        logIn();
        store(SessionConstants.STAR_STATUS, "1");
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        // Removing the driver record makes ApiStandIn refuse the next availability change for this
        // driver.
        ApiStandIn.state().getJSONArray("drivers").remove(0);
        Switch status = dashboard.findViewById(R.id.switch_change_user_status);
        assertTrue(status.isChecked());
        status.performClick();
        waitForToast("Unknown user: log in again.");
        // After a refusal both the switch and the session must keep the old status "1".
        assertTrue(status.isChecked());
        assertEquals("1", stored(SessionConstants.STAR_STATUS));
    }

    private ArrayList<HashMap<String, Object>> rows(String table, String locale) {
        HashMap<String, Object> where = new HashMap<>();
        where.put("LOCALE", locale);
        // The rows of one table for one locale only, so English and Arabic rows are counted apart.
        return DBHelper.getInstance(app).getRecords(table, null, where, "", "");
    }

    /** The local CATEGORY_ID of the category with that server id, in that locale. */
    private String localCategory(String serverId, String locale) {
        for (HashMap<String, Object> row : rows("CATEGORY_TABLE", locale)) {
            if (serverId.equals(row.get("CATEGORY_SERVER_DB_ID"))) {
                // Prefixing "" turns the column value, whatever its type, into a String for
                // comparison.
                return "" + row.get("CATEGORY_ID");
            }
        }
        return null;
    }

    /** Server status id to "local category id/status value", for that locale. */
    private HashMap<String, String> statuses(String locale) {
        HashMap<String, String> statuses = new HashMap<>();
        for (HashMap<String, Object> row : rows("CATEGORY_STATUS_TABLE", locale)) {
            // For example, with the parcel category stored under local id 3, server status "14"
            // maps to "3/Delivered".
            statuses.put("" + row.get("STATUS_SERVER_DB_ID"), row.get("CATEGORY_ID_FK") + "/" + row.get("STATUS_VALUE"));
        }
        return statuses;
    }

    private void clearCategoryTables() {
        // Emptying both tables makes the next dashboard start sync from nothing, so the counts
        // below come only from the served categories.
        DBHelper.getInstance(app).getWritableDatabase().delete("CATEGORY_TABLE", null, null);
        DBHelper.getInstance(app).getWritableDatabase().delete("CATEGORY_STATUS_TABLE", null, null);
    }

    @Test
    public void categoriesAndStatusesAreSyncedIntoTheLocalDatabase() throws Exception {
        clearCategoryTables();
        dashboard();
        // The served data gives 10 statuses across 3 categories, and the wait ends once all of
        // them are stored.
        waitFor(() -> statuses("en").size() == 10);
        assertEquals(3, rows("CATEGORY_TABLE", "en").size());
        String parcel = localCategory("1", "en");
        // Local category ids come from the database, not the server, so the expected value is
        // built from the local id found for server category 1.
        assertEquals(parcel + "/Delivered", statuses("en").get("14"));
        assertEquals(localCategory("5", "en") + "/Done", statuses("en").get("53"));
    }

    @Test
    public void nextSyncUpdatesAddsToItsOwnCategoryAndDropsWhatTheServerNoLongerLists() throws Exception {
        clearCategoryTables();
        dashboard();
        waitFor(() -> statuses("en").size() == 10);
        // the same categories in Arabic are kept apart
        store(SessionConstants.LANGUAGE, "ar");
        // Reopening the dashboard with the language set to "ar" runs a second sync that writes
        // Arabic rows.
        open(MainDashboard.class);
        waitFor(() -> statuses("ar").size() == 10);

        // the server renames status 12, adds 15 to parcel delivery (category 1) and drops 22 of moving (2)
        JSONArray categories = ApiStandIn.state().getJSONArray("categories");
        JSONArray parcel = categories.getJSONObject(0).getJSONArray("statuses");
        parcel.getJSONObject(1).getJSONObject("value").put("en", "Collected");
        // The copy is built from the JSON text, so the new status is a separate object and the
        // change does not alter status index 3.
        parcel.put(new JSONObject(parcel.getJSONObject(3).toString()).put("id", "15").put("index_value", "5"));
        categories.getJSONObject(1).getJSONArray("statuses").remove(1);
        store(SessionConstants.LANGUAGE, "en");
        open(MainDashboard.class);
        // The wait needs both the added and the dropped status, since they may be stored at
        // different moments.
        waitFor(() -> statuses("en").containsKey("15") && !statuses("en").containsKey("22"));

        HashMap<String, String> english = statuses("en");
        // Still 10: one status added and one dropped.
        assertEquals(10, english.size());
        assertEquals(localCategory("1", "en") + "/Collected", english.get("12"));
        assertEquals(localCategory("1", "en") + "/Delivered", english.get("15"));
        assertEquals(localCategory("2", "en") + "/Unloaded", english.get("23"));
        assertEquals(3, rows("CATEGORY_TABLE", "en").size());
        // the Arabic rows are left for the next Arabic sync
        assertEquals(10, statuses("ar").size());
        // Status 22 survives in the Arabic rows because only the English sync ran after it was
        // dropped.
        assertTrue(statuses("ar").containsKey("22"));
    }

    /** Taps the chat icon, the audio and storage access already granted. */
    private void openChat(MainDashboard dashboard) {
        // The permissions are granted first, so the tap opens the chat list rather than a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.img_chat).performClick();
    }

    private ListView chatList() throws Exception {
        // The wait ends at the first dialog that contains the chat user list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lst_chat_users) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lst_chat_users);
    }

    @Test
    public void chatUsersAreListedWithTheirUnreadCountsAndPictures() throws Exception {
        logIn();
        // unread counts kept from chat pushes: user 31 has two, user 99 is no longer active
        store(SessionConstants.MATE_MESSAGE_COUNT, "{\"31\":2,\"99\":4}");
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        openChat(dashboard);
        ListView users = chatList();
        // Only the two active users are listed, so the stored count for user 99 has no row.
        assertEquals(2, users.getAdapter().getCount());
        android.view.View layla = users.getAdapter().getView(0, null, users);
        assertEquals("Layla Nasser", ((TextView) layla.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals("2", ((TextView) layla.findViewById(R.id.txt_chat_count)).getText().toString());
        // A user with no stored count shows "0".
        assertEquals("0", ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.txt_chat_count)).getText().toString());
        final ImageView picture = layla.findViewById(R.id.img_chat_user_profile);
        waitFor(() -> loaded(picture));
        // The dashboard's chat badge reads "0" once the list is open.
        assertEquals("0", ((TextView) dashboard.findViewById(R.id.txt_comet_chat_count)).getText().toString());
    }

    @Test
    public void oneActiveChatUserIsListedAndNoneGivesTheToast() throws Exception {
        logIn();
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        // The server list loses a user after the dashboard opened, so the chat tap must fetch the
        // list again.
        ApiStandIn.state().getJSONArray("chat_users").remove(1);
        openChat(dashboard);
        assertEquals(1, chatList().getAdapter().getCount());

        ApiStandIn.state().getJSONArray("chat_users").remove(0);
        dashboard.findViewById(R.id.img_chat).performClick();
        // With no active users, only a toast appears and no list opens.
        waitForToast("There is no active user for chat");
    }

    @Test
    public void inviteSharesTheTextAndStoreLink() throws Exception {
        MainDashboard dashboard = dashboard();
        // Drawer position 6 is the invite row, matching ic_invite at index 6 of the icon list
        // above.
        drawerItem(dashboard, 6);
        Intent chooser = nextStarted(dashboard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Omar Haddad invites you to drive with us. Download the app: https://play.google.com/store/apps/details?id=com.calranex.driver",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changeLanguageReopensTheDashboardInArabicAndBack() throws Exception {
        MainDashboard dashboard = dashboard();
        // Drawer position 7 switches the language and starts a new dashboard.
        drawerItem(dashboard, 7);
        MainDashboard arabic = follow(dashboard, MainDashboard.class);
        // The old dashboard finishes, so only the reopened one remains.
        assertTrue(dashboard.isFinishing());
        assertEquals("ar", stored(SessionConstants.LANGUAGE));
        ListView menu = arabic.findViewById(R.id.list_slidermenu);
        assertEquals("الإعدادات", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.txt_single_menu)).getText().toString());

        // Leftover starts from the Arabic dashboard are drained so that follow sees the start made
        // by the next language switch.
        drain(arabic);
        drawerItem(arabic, 7);
        MainDashboard english = follow(arabic, MainDashboard.class);
        assertEquals("en", stored(SessionConstants.LANGUAGE));
        menu = english.findViewById(R.id.list_slidermenu);
        assertEquals("Settings", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.txt_single_menu)).getText().toString());
    }

    @Test
    public void backAsksBeforeExitingAndYesFinishes() throws Exception {
        MainDashboard dashboard = dashboard();
        dashboard.onBackPressed();
        // The exit question is a platform AlertDialog, so it is read through ShadowAlertDialog.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        // The negative answer closes the question and keeps the dashboard open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        // The positive answer finishes the dashboard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(dashboard.isFinishing());
    }
}
