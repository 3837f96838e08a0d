/*
 * Drives the settings screen reached from the dashboard drawer, the profile screen it opens, the
 * photo picker and the password change under Robolectric, and checks both the views and the driver
 * record that ApiStandIn keeps. Each test starts from settings(), which logs in, launches through
 * the splash screen and clicks the drawer's second row. profile() then clicks the profile row and
 * builds the started screen with its controller, so a test can pause and resume it. Tests change
 * the ApiStandIn record before opening a screen to set what it loads, or after an action to check
 * what the screen sent.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.driver.Session.SessionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen of the dashboard's drawer, the profile with its services
 * and photo, the password change and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverSettingsTest extends AppTestBase {

    /** Logs in, starts the app again and opens settings from the drawer. */
    private ActivitySettings settings() throws Exception {
        // The session is stored before the splash screen opens, so the splash route ends at
        // MainDashboard rather than at the number screen.
        logIn();
        MainDashboard dashboard = follow(open(SplashScreenActivity.class), MainDashboard.class);
        // The dashboard's queued work is drained before its menu is read, and settings is drained
        // again before callers read its fields.
        DashboardTest.drain(dashboard);
        ListView menu = dashboard.findViewById(R.id.list_slidermenu);
        // Position 1 is the settings row. performItemClick needs a row view, so the adapter builds
        // one for that position with no recycled view.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // follow is given the expected class, so a drawer row that starts another screen fails
        // here.
        ActivitySettings settings = follow(dashboard, ActivitySettings.class);
        DashboardTest.drain(settings);
        return settings;
    }

    private String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView. EditText is a TextView, so
        // profile input fields are read the same way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String started(Activity activity) throws Exception {
        // Each call takes the next started intent, so calls made after each click check the starts
        // in the order they happened.
        return nextStarted(activity).getComponent().getClassName();
    }

    /** The profile screen as settings opens it, kept with its controller to pause and resume it. */
    private ActivityController<ActivityViewProfile> profile(ActivitySettings settings) throws Exception {
        settings.findViewById(R.id.lyt_profile).performClick();
        // The real started intent is kept so that its extras, such as isView, reach the built
        // screen.
        Intent next = nextStarted(settings);
        assertEquals(ActivityViewProfile.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume; settle then lets the profile's load finish before
        // fields are read.
        ActivityController<ActivityViewProfile> profile = Robolectric.buildActivity(ActivityViewProfile.class, next).setup();
        settle();
        return profile;
    }

    /** Service names in the accepted-services list, after the "no service" label. */
    private String services(ActivityViewProfile profile) {
        LinearLayout list = profile.findViewById(R.id.layout_accepted_services);
        StringBuilder names = new StringBuilder();
        // Starts at child 1 to skip the label. Each name is followed by ';', so a missing or
        // repeated row changes the whole string. With only the label present the result is "".
        for (int i = 1; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_service_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void settingsShowTheProfileAndOpenItsScreens() throws Exception {
        // The record gets an image before settings opens, so there is a photo for the settings
        // header to load.
        ApiStandIn.driver(DRIVER_ID).put("image", "customer-32.png");
        ActivitySettings settings = settings();
        assertEquals("Omar Haddad", text(settings, R.id.txt_profile_name));
        assertEquals("omar@example.com", text(settings, R.id.txt_email));
        assertEquals("+971 501234567", text(settings, R.id.txt_mobile_no));
        final ImageView photo = settings.findViewById(R.id.img_star_profile);
        waitFor(() -> DashboardTest.loaded(photo));

        settings.findViewById(R.id.lyt_profile).performClick();
        Intent profile = nextStarted(settings);
        assertEquals(ActivityViewProfile.class.getName(), profile.getComponent().getClassName());
        // isView travels as the string "true", not as a boolean extra.
        assertEquals("true", profile.getStringExtra("isView"));
        settings.findViewById(R.id.lyt_distance_limit).performClick();
        assertEquals(ActivitySetGeoFancing.class.getName(), started(settings));
        settings.findViewById(R.id.lyt_change_pass).performClick();
        assertEquals(ActivityChangePassword.class.getName(), started(settings));
    }

    @Test
    public void logoutSendsUnavailableEndsTheSessionAndANewStartAsksForTheNumber() throws Exception {
        ActivitySettings settings = settings();
        // Availability is set to "1" only after settings has loaded, so the "0" checked below can
        // only come from the logout request itself.
        ApiStandIn.driver(DRIVER_ID).put("availability", "1");
        settings.findViewById(R.id.lyt_logout).performClick();
        assertEquals(Activity_EnterMobileNumber.class.getName(), started(settings));
        assertEquals("0", ApiStandIn.driver(DRIVER_ID).getString("availability"));
        // Logout clears the user id to "" but keeps the language, so the chosen language outlives
        // the session.
        assertEquals("", stored(SessionConstants.USER_ID));
        assertEquals("en", stored(SessionConstants.LANGUAGE));
        // A fresh launch after logout starts the number screen, because no user id is stored.
        assertEquals(Activity_EnterMobileNumber.class.getName(), started(open(SplashScreenActivity.class)));
    }

    @Test
    public void aDriverWithoutEmailSeesNoEmailRow() throws Exception {
        // An empty email string hides the email row on both screens while the mobile number still
        // shows.
        ApiStandIn.driver(DRIVER_ID).put("email", "");
        ActivitySettings settings = settings();
        assertEquals("+971 501234567", text(settings, R.id.txt_mobile_no));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_email).getVisibility());
        ActivityViewProfile profile = profile(settings).get();
        assertEquals("Omar", text(profile, R.id.edt_first_name));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_email).getVisibility());
    }

    @Test
    public void profileShowsTheFieldsAndAcceptedServices() throws Exception {
        ActivityViewProfile profile = profile(settings()).get();
        assertEquals("Omar", text(profile, R.id.edt_first_name));
        assertEquals("Haddad", text(profile, R.id.edt_last_name));
        assertEquals("omar@example.com", text(profile, R.id.edt_email_address));
        assertEquals("+971", text(profile, R.id.edt_reg_mobile_code));
        assertEquals(DRIVER_MOBILE, text(profile, R.id.edt_reg_mobile_no));
        assertEquals("United Arab Emirates", text(profile, R.id.txt_register_country));
        assertEquals("Dubai", text(profile, R.id.txt_register_region));
        assertEquals("Deira", text(profile, R.id.txt_register_city));
        assertEquals("Male", text(profile, R.id.edt_gender));
        assertEquals("Egypt", text(profile, R.id.txt_register_nationality));
        // Rows come out in the order checked here, with each name looked up from the record's
        // service ids.
        assertEquals("Same-day parcel;Goods transport quote;", services(profile));

        View list = profile.findViewById(R.id.layout_accepted_services);
        ImageView arrow = profile.findViewById(R.id.img_arrow);
        // The services header toggles the list; each toggle also swaps the arrow, which
        // getCreatedFromResId identifies by the resource it was loaded from.
        profile.findViewById(R.id.layout_services).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.drawable.ic_up_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        profile.findViewById(R.id.layout_services).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(R.drawable.ic_down_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // The profile's "how to use" link opens the same geo-fence screen as the settings distance
        // row.
        profile.findViewById(R.id.txt_how_to_use).performClick();
        assertEquals(ActivitySetGeoFancing.class.getName(), started(profile));
    }

    @Test
    public void servicesAreListedOnceAfterEveryResume() throws Exception {
        ActivityController<ActivityViewProfile> profile = profile(settings());
        assertEquals("Same-day parcel;Goods transport quote;", services(profile.get()));
        // the driver took another service meanwhile (e.g. in the geo-fence screen)
        ApiStandIn.driver(DRIVER_ID).getJSONArray("services").put("28");
        profile.pause().resume();
        // The reload after resume finishes asynchronously, so this waits until the new name
        // appears before comparing.
        waitFor(() -> services(profile.get()).contains("Errand quote"));
        assertEquals("Same-day parcel;Goods transport quote;Errand quote;", services(profile.get()));
    }

    @Test
    public void newPhotoFromTheGalleryIsUploadedAndTheProfileReturnsIt() throws Exception {
        ActivitySettings settings = settings();
        ActivityViewProfile profile = profile(settings).get();
        choosePhotoFrom(profile, 0);
        // storage access is asked first; once granted, the gallery opens
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Robolectric records the request without answering it. The grant is therefore set on the
        // application shadow and the callback invoked directly with 0 (PERMISSION_GRANTED) for
        // both permissions, using the same code 7.
        assertEquals(7, shadowOf(profile).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(storage);
        profile.onRequestPermissionsResult(7, storage, new int[]{0, 0});
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery hands back a picture file
        File file = new File(app.getCacheDir(), "picked.png");
        // A real PNG file is written because the screen reads the picked picture from the returned
        // file Uri.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The toast marks the end of the upload; only after it does the record hold the new image
        // name.
        waitForToast("Profile picture updated successfully");
        String image = ApiStandIn.driver(DRIVER_ID).getString("image");
        // Only the suffix is checked, because the stored file name is generated on upload.
        assertTrue(image.endsWith(".png"));

        // settings opened again shows the uploaded picture from the profile
        ActivitySettings again = open(ActivitySettings.class);
        final ImageView photo = again.findViewById(R.id.img_star_profile);
        waitFor(() -> DashboardTest.loaded(photo));
        // USER_IMAGE holds the server's storage path followed by the name the upload stored, which
        // ties the session value to the record.
        assertEquals("http://127.0.0.1:8765/storage/app/public/user-images/" + image, stored(SessionConstants.USER_IMAGE));
    }

    private Bitmap picture() {
        // Its content does not matter; an 8×8 red bitmap is enough to compress and upload.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        return picture;
    }

    /** Taps the photo and picks an option of its dialog: 0 gallery, 1 camera. */
    private void choosePhotoFrom(ActivityViewProfile profile, int option) {
        profile.findViewById(R.id.img_star_profile).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Indices follow the dialog's order: 0 is the gallery and 1 is the camera. The row view is
        // built for the click just as in the drawer.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    @Test
    public void cameraPhotoIsUploadedToo() throws Exception {
        ActivityViewProfile profile = profile(settings()).get();
        // Granting every permission first means no request is made and the capture intent is the
        // next start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePhotoFrom(profile, 1);
        Intent capture = nextStarted(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera result carries the bitmap in the "data" extra rather than a file, and it is
        // still stored with a .png name.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        waitForToast("Profile picture updated successfully");
        assertTrue(ApiStandIn.driver(DRIVER_ID).getString("image").endsWith(".png"));
    }

    @Test
    public void deniedCameraDoesNotOpen() throws Exception {
        ActivityViewProfile profile = profile(settings()).get();
        choosePhotoFrom(profile, 1);
        // The camera uses request code 8, separate from the storage code 7, so the callback can
        // tell the two apart.
        assertEquals(8, shadowOf(profile).getLastRequestedPermission().requestCode);
        // Discarding this intent leaves the queue empty, so the final null check sees only starts
        // caused by the denial.
        shadowOf(profile).getNextStartedActivity(); // the permission request's own screen
        // -1 is PERMISSION_DENIED; the screen answers with a toast naming the permission.
        profile.onRequestPermissionsResult(8, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("You are not given permission of " + Manifest.permission.CAMERA, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    private ActivityChangePassword changePassword(ActivitySettings settings, String old, String password, String confirm) throws Exception {
        // The same settings instance can be reused: each call opens a new password screen from it.
        settings.findViewById(R.id.lyt_change_pass).performClick();
        ActivityChangePassword change = follow(settings, ActivityChangePassword.class);
        type(change, R.id.edt_lcp_old_password, old);
        type(change, R.id.edt_lcp_password, password);
        type(change, R.id.edt_lcp_cnf_password, confirm);
        click(change, R.id.btn_lcp_change_password);
        return change;
    }

    @Test
    public void changedPasswordSendsToTheNumberScreenAndOnlyTheNewOneLogsIn() throws Exception {
        ActivityChangePassword change = changePassword(settings(), DRIVER_PASSWORD, "secret2", "secret2");
        // A successful change ends the session and sends the driver back to the number screen.
        assertEquals(Activity_EnterMobileNumber.class.getName(), started(change));
        assertEquals("Your password is changed. Log in again.", ShadowToast.getTextOfLatestToast());

        // The old password is refused with the server's message, while the new one leads through
        // to the dashboard.
        passwordScreen(DRIVER_PASSWORD);
        waitForToast("The password is not correct.");
        assertEquals(MainDashboard.class.getName(), started(passwordScreen("secret2")));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessage() throws Exception {
        ActivityChangePassword change = changePassword(settings(), "secret9", "secret2", "secret2");
        waitForToast("The current password is not correct.");
        // A refused change starts no screen and leaves the record's password as it was.
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals(DRIVER_PASSWORD, ApiStandIn.driver(DRIVER_ID).getString("password"));
    }

    @Test
    public void invalidPasswordFormsAreRefusedOnTheScreen() throws Exception {
        ActivitySettings settings = settings();
        // Each row holds the old, new and confirm inputs, the id of the field expected to carry
        // the error (kept as a string to fit the array), and the expected message. The rows cover
        // an empty old password, an empty new one, a too-short "abc", an empty confirmation and a
        // mismatch.
        String[][] cases = {
                {"", "secret2", "secret2", "" + R.id.edt_lcp_old_password, app.getString(R.string.str_enter_old_password)},
                {DRIVER_PASSWORD, "", "", "" + R.id.edt_lcp_password, app.getString(R.string.str_new_password)},
                {DRIVER_PASSWORD, "abc", "abc", "" + R.id.edt_lcp_password, app.getString(R.string.str_new_password_length)},
                {DRIVER_PASSWORD, "secret2", "", "" + R.id.edt_lcp_cnf_password, app.getString(R.string.str_confirm_password)},
                {DRIVER_PASSWORD, "secret2", "secret3", "" + R.id.edt_lcp_cnf_password, app.getString(R.string.str_new_password_old_passwor_does_not_match)},
        };
        for (String[] c : cases) {
            ActivityChangePassword change = changePassword(settings, c[0], c[1], c[2]);
            // Concatenating with "" turns a missing error into "null", so a field without an error
            // fails with a readable message.
            assertEquals(c[4], "" + ((EditText) change.findViewById(Integer.parseInt(c[3]))).getError());
        }
        // Any request a refused form might have sent is allowed to finish before the password is
        // checked as unchanged.
        settle();
        assertEquals(DRIVER_PASSWORD, ApiStandIn.driver(DRIVER_ID).getString("password"));
    }
}
