/*
 * Walks the first-run path under Robolectric: launch through the splash screen to the update,
 * language, how-it-works, mobile number, OTP and intro screens. It checks the session values each
 * choice stores, the intents each screen starts, and the OTPs and countries in ApiStandIn's state.
 * OnboardingSteps holds the shared steps, each built on the one before it, from the language
 * screen to the registration form. It also builds the input the screens take from the system:
 * touch events on the country code field and the side index, and an SMS_RECEIVED broadcast
 * carrying a hand-built PDU. Tests set the stored session and ApiStandIn data before launch to
 * pick the route the splash screen takes.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.NewGPSTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, language, how it works, mobile number, OTP, the intro screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends OnboardingSteps {

    @Test
    public void newerVersionOpensUpdateScreenWithStoreLink() throws Exception {
        // With a stored newer version of "2", the splash route ends at the update screen.
        store(SessionConstants.UPDATED_VERSION_OF_APP, "2");
        ActivityUpdateApp update = launch(ActivityUpdateApp.class);
        assertTrue(shown(update).contains(app.getString(R.string.str_new_version_available)));
        click(update, R.id.btn_update_app);
        Intent store = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens a store page for the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.calranex.driver", store.getDataString());
    }

    @Test
    public void choosingArabicStoresItAndHowItWorksSpeaksArabic() throws Exception {
        ChangeLanguageActivity language = languageScreen();
        // The root layout must be visible, meaning the screen is not hidden while it waits on a
        // permission step.
        assertEquals(View.VISIBLE, language.findViewById(R.id.activity_change_language_root_layout).getVisibility());
        click(language, R.id.btn_chng_arabic);
        ActivityHowItWorks how = follow(language, ActivityHowItWorks.class);
        assertEquals("ar", stored(SessionConstants.LANGUAGE));
        // The flag is set to "1" once how-it-works has been shown; the next test relies on it to
        // skip that screen.
        assertEquals("1", stored(SessionConstants.STR_IS_HOW_IT_WORK_SHOW));
        // Passing shown(how) as the message prints every visible text if the Arabic title or skip
        // label is missing.
        assertTrue(shown(how), shown(how).contains("كيف يعمل") && shown(how).contains("تخطي"));
        assertFalse(shown(how).contains("Skip"));
    }

    @Test
    public void languageChosenAgainSkipsHowItWorksAndWithDriverOpensDashboard() throws Exception {
        // With the flag already "1", choosing a language goes straight to the number screen.
        store(SessionConstants.STR_IS_HOW_IT_WORK_SHOW, "1");
        ChangeLanguageActivity language = languageScreen();
        click(language, R.id.btn_chng_english);
        assertEquals(Activity_EnterMobileNumber.class.getName(), nextStarted(language).getComponent().getClassName());
        assertEquals("en", stored(SessionConstants.LANGUAGE));
        // A user id is stored between two clicks on the same screen, so the second choice opens
        // the dashboard instead.
        store(SessionConstants.USER_ID, DRIVER_ID);
        click(language, R.id.btn_chng_arabic);
        assertEquals(MainDashboard.class.getName(), nextStarted(language).getComponent().getClassName());
    }

    @Test
    public void overlayGrantedInSettingsThenAsksForLocation() throws Exception {
        // With overlays refused, the screen starts the overlay settings action first and requests
        // no runtime permission yet.
        ShadowSettings.setCanDrawOverlays(false);
        ChangeLanguageActivity language = launch(ChangeLanguageActivity.class);
        Intent overlay = nextStarted(language);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertNull(shadowOf(language).getLastRequestedPermission());
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is CANCELED, yet location is asked for, so the screen re-checks
        // canDrawOverlays on return rather than trusting the code.
        shadowOf(language).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertNotNull("location is asked once the overlay is granted", shadowOf(language).getLastRequestedPermission());
    }

    @Test
    public void howItWorksLoadsListedSlidesAndSkipClosesToNumberScreen() throws Exception {
        ActivityHowItWorks how = howItWorks();
        final ViewPager pager = (ViewPager) how.findViewById(R.id.view_pager_how_it_works);
        // Waits for the adapter, a laid-out page and the first slide decoded into a bitmap, since
        // the images load asynchronously.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.img_app_images)).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, pager.getAdapter().getCount());
        Bitmap slide = ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.img_app_images)).getDrawable()).getBitmap();
        assertEquals(180, slide.getWidth());
        TextView skip = (TextView) how.findViewById(R.id.txt_ahitw_skip);
        assertEquals(app.getString(R.string.str_skip), skip.getText().toString());
        // On the last of the three slides (index 2), the skip label changes to "close".
        pager.setCurrentItem(2, false);
        settle();
        assertEquals(app.getString(R.string.str_close), skip.getText().toString());
        click(how, R.id.img_help);
        assertEquals(ContactUsActivity.class.getName(), nextStarted(how).getComponent().getClassName());
        click(how, R.id.txt_ahitw_skip);
        follow(how, Activity_EnterMobileNumber.class);
    }

    @Test
    public void newNumberGoesToOtpAndRegisteredNumberToPassword() throws Exception {
        Activity_EnterMobileNumber number = numberScreen();
        Dialog popup = openCountryPopup(number);
        StickyListHeadersListView list = (StickyListHeadersListView) popup.findViewById(R.id.lst_country_list);
        assertEquals(26, ((LinearLayout) popup.findViewById(R.id.side_index)).getChildCount());
        // The popup list is sorted by name, and each row shows the name followed by its dialling
        // code in brackets.
        assertEquals("Bahrain", ((CountryData) list.getAdapter().getItem(0)).getC_name());
        assertEquals("Bahrain (+973)", rowText(list, 0));
        tapCountry(popup, "United Arab Emirates");
        // Tapping a country fills the code field with that country's code.
        assertEquals("+971", ((TextView) number.findViewById(R.id.edt_mobile_code)).getText().toString());
        type(number, R.id.edt_mobile_number, NEW_MOBILE);
        click(number, R.id.img_enter_mobile_next);
        // The toast names both the code and the number the OTP went to.
        waitForToast("An OTP was sent to +971 " + NEW_MOBILE + ".");
        Intent otp = nextStarted(number);
        assertEquals(EnterOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("registration", otp.getStringExtra("flag_for_nav"));
        // The OTP extra matches the one ApiStandIn issued under the key "1:" plus the number.
        assertEquals(issuedOtp("1", NEW_MOBILE), otp.getStringExtra("OTP"));
        // The same screen is reused: a registered number sent through layout_get_started opens the
        // password screen instead of the OTP screen.
        type(number, R.id.edt_mobile_number, DRIVER_MOBILE);
        click(number, R.id.layout_get_started);
        Intent password = nextStarted(number);
        assertEquals(ActivityEnterPassword.class.getName(), password.getComponent().getClassName());
        assertEquals("AED", password.getStringExtra("country_index"));
    }

    @Test
    public void numberOfWrongLengthShowsErrorAndSendsNothing() throws Exception {
        // Country record "5" is given the range "8-10". The 8-digit number is then refused for the
        // UAE and the 10-digit one accepted for Bahrain.
        country("5").put("max_mobile_digit", "8-10");
        Activity_EnterMobileNumber number = numberScreen();
        tapCountry(openCountryPopup(number), "United Arab Emirates");
        type(number, R.id.edt_mobile_number, "50123456");
        click(number, R.id.img_enter_mobile_next);
        settle();
        assertEquals(app.getString(R.string.str_please_enter_valid_mobile_number),
                ((TextView) number.findViewById(R.id.edt_mobile_number)).getError().toString());
        // A refused number issues no OTP and starts no screen.
        assertEquals(0, ApiStandIn.state().getJSONObject("otps").length());
        assertNull(shadowOf(number).getNextStartedActivity());
        tapCountry(openCountryPopup(number), "Bahrain");
        type(number, R.id.edt_mobile_number, "3612345678");
        click(number, R.id.img_enter_mobile_next);
        assertEquals(EnterOTPActivity.class.getName(), nextStarted(number).getComponent().getClassName());
    }

    @Test
    public void arabicIndexAlefJumpsToNamesStartingWithAlef() throws Exception {
        for (int i = 0; i < 15; i++) {
            // Each entry is copied through toString and parsed again, so editing the copy leaves
            // record "5" unchanged.
            JSONObject yemen = new JSONObject(country("5").toString());
            yemen.put("id", "9" + i).put("name", "Yemen " + i).put("name_ar", "يمن " + i).put("country_code", "+8" + i);
            ApiStandIn.state().getJSONArray("country_info").put(yemen);
        }
        // With Arabic stored, names, sorting and the side index use the Arabic names.
        store(SessionConstants.LANGUAGE, "ar");
        Dialog popup = openCountryPopup(launch(Activity_EnterMobileNumber.class));
        StickyListHeadersListView list = (StickyListHeadersListView) popup.findViewById(R.id.lst_country_list);
        // Sorted by Arabic name, the UAE's name, which starts with alef, comes first.
        assertEquals("الإمارات العربية المتحدة", ((CountryData) list.getAdapter().getItem(0)).getC_name());
        // Header ids are fetched out of order (4, 7, 4, 6) to show that the ids do not depend on
        // which rows were asked for earlier.
        long[] ids = {list.getAdapter().getHeaderId(4), list.getAdapter().getHeaderId(7), list.getAdapter().getHeaderId(4), list.getAdapter().getHeaderId(6)};
        assertEquals("rows of one letter share one header id, asked in any order", ids[1], ids[3]);
        touchIndex(popup, "ي");
        // Touching a letter scrolls so that the first row under it is at the top; position 5 here.
        assertEquals(5, list.getFirstVisiblePosition());
        touchIndex(popup, "أ");
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void smsFromSenderFillsIssuedOtpWhichOpensRegistration() throws Exception {
        EnterOTPActivity otp = otpScreen(NEW_MOBILE);
        String code = issuedOtp("1", NEW_MOBILE);
        // The broadcast is queued, so the main looper is idled to run the receiver before the
        // field is read.
        app.sendBroadcast(sms("51465", "Your driver code is " + code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((TextView) otp.findViewById(R.id.edt_otp)).getText().toString());
        click(otp, R.id.btn_verify_otp);
        Intent register = nextStarted(otp);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(NEW_MOBILE, register.getStringExtra("mobile_number"));
        assertEquals("971", register.getStringExtra("mobile_code"));
    }

    @Test
    public void wrongOtpClearsFieldOtherSendersAreIgnoredAndResendIssuesNewOtp() throws Exception {
        EnterOTPActivity otp = otpScreen(NEW_MOBILE);
        TextView field = (TextView) otp.findViewById(R.id.edt_otp);
        // An SMS from any other sender is ignored, and the field stays empty.
        app.sendBroadcast(sms("12345", "Code 4321"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        type(otp, R.id.edt_otp, "0000");
        click(otp, R.id.btn_verify_otp);
        waitForToast("The OTP is not correct.");
        // A wrong OTP clears what was typed.
        assertEquals("", field.getText().toString());
        // The first issued OTP object is kept, so an identity comparison after the resend shows
        // that a new one replaced it.
        JSONObject first = ApiStandIn.state().getJSONObject("otps").getJSONObject("1:" + NEW_MOBILE);
        // Text typed before the resend is cleared by it.
        type(otp, R.id.edt_otp, "12");
        click(otp, R.id.tv_regenerate_otp);
        waitForToast(app.getString(R.string.str_str_sending_otp));
        assertEquals("", field.getText().toString());
        assertTrue(first != ApiStandIn.state().getJSONObject("otps").getJSONObject("1:" + NEW_MOBILE));
        type(otp, R.id.edt_otp, issuedOtp("1", NEW_MOBILE));
        click(otp, R.id.btn_verify_otp);
        follow(otp, RegisterActivity.class);
    }

    @Test
    public void introScreenStartsTrackerResizesAndTapOpensNumberScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The static tracker is reset, so the non-null check proves this screen created it.
        NewGPSTracker.mNewGPSTracker = null;
        Activity_LoginDemo demo = open(Activity_LoginDemo.class);
        assertNotNull(NewGPSTracker.mNewGPSTracker);
        // With every permission already granted, the screen asks for none.
        assertNull(shadowOf(demo).getLastRequestedPermission());
        // The layout is resized after a delay. For a 800 px display the logo gets (int)(800 ×
        // 0.65) = 520 px and the number panel 800 − 520 = 280 px.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int height = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals((int) (height * 0.65), demo.findViewById(R.id.layout_logo).getLayoutParams().height);
        assertEquals((int) (height - 0.65 * height), demo.findViewById(R.id.layout_mobile_number).getLayoutParams().height);
        click(demo, R.id.layout_mobile_info);
        follow(demo, Activity_EnterMobileNumber.class);
        Activity_EnterPassword password = open(Activity_EnterPassword.class);
        // The password screen's content holds exactly one root view.
        assertEquals(1, ((ViewGroup) password.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void introScreenWithoutPermissionOnlyAsksAndWithDriverOpensDashboard() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NewGPSTracker.mNewGPSTracker = null;
        store(SessionConstants.USER_ID, DRIVER_ID);
        Activity_LoginDemo demo = open(Activity_LoginDemo.class);
        // Without permission the tracker is not created and a permission request is made instead.
        assertNull(NewGPSTracker.mNewGPSTracker);
        assertNotNull(shadowOf(demo).getLastRequestedPermission());
        // After one second, with a driver stored, the intro screen opens the dashboard and
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainDashboard.class.getName(), nextStarted(demo).getComponent().getClassName());
        assertTrue(demo.isFinishing());
    }
}

/** Steps through the app's own screens shared by the onboarding and account tests. */
abstract class OnboardingSteps extends AppTestBase {

    /** A number not registered in the stand-in (9 digits, as the UAE's max_mobile_digit asks). */
    static final String NEW_MOBILE = "509876543";

    /** Launches the app as the launcher does and follows the screen the splash screen opens. */
    <T extends Activity> T launch(Class<T> cls) throws Exception {
        // The splash screen is opened as the launcher would open it; follow then checks that the
        // screen it starts is cls.
        return follow(open(SplashScreenActivity.class), cls);
    }

    ChangeLanguageActivity languageScreen() throws Exception {
        // Overlays are granted first; otherwise the language screen would start the overlay
        // settings action, and follow would take that instead.
        ShadowSettings.setCanDrawOverlays(true);
        return launch(ChangeLanguageActivity.class);
    }

    /** First start: English, then how it works. */
    ActivityHowItWorks howItWorks() throws Exception {
        ChangeLanguageActivity language = languageScreen();
        click(language, R.id.btn_chng_english);
        return follow(language, ActivityHowItWorks.class);
    }

    Activity_EnterMobileNumber numberScreen() throws Exception {
        // With a language stored, the splash route ends at the number screen.
        store(SessionConstants.LANGUAGE, "en");
        return launch(Activity_EnterMobileNumber.class);
    }

    /** The number screen with a UAE number sent: the OTP screen (new number) or the password screen. */
    <T extends Activity> T sendNumber(Class<T> next, String mobile) throws Exception {
        Activity_EnterMobileNumber number = numberScreen();
        // The UAE is chosen so the number is checked against its digit limit and sent with its
        // code.
        tapCountry(openCountryPopup(number), "United Arab Emirates");
        type(number, R.id.edt_mobile_number, mobile);
        click(number, R.id.img_enter_mobile_next);
        return follow(number, next);
    }

    EnterOTPActivity otpScreen(String mobile) throws Exception {
        return sendNumber(EnterOTPActivity.class, mobile);
    }

    /** The OTP screen passed with the OTP the stand-in issued: the registration form. */
    RegisterActivity registerScreen(String mobile) throws Exception {
        EnterOTPActivity otp = otpScreen(mobile);
        // Uses the OTP that ApiStandIn issued for this number, so verification passes.
        type(otp, R.id.edt_otp, issuedOtp("1", mobile));
        click(otp, R.id.btn_verify_otp);
        return follow(otp, RegisterActivity.class);
    }

    /** The number screen touches its code field to open the popup. */
    Dialog openCountryPopup(Activity_EnterMobileNumber number) {
        // The popup opens on a touch-down on the code field, not a click. The looper is idled so
        // the dialog is shown before getLatestDialog reads it.
        number.findViewById(R.id.edt_mobile_code).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Touches the letter of the popup's side index. */
    void touchIndex(Dialog popup, String letter) throws Exception {
        LinearLayout index = (LinearLayout) popup.findViewById(R.id.side_index);
        for (int i = 0; i < index.getChildCount(); i++) {
            View view = index.getChildAt(i);
            if (((TextView) view).getText().toString().equals(letter)) {
                // The touch lands just inside the letter's left edge and at its vertical middle;
                // for example, a letter with top 40 and bottom 60 gets y 50. If the letter is
                // absent, an AssertionError is thrown.
                index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getLeft() + 1, (view.getTop() + view.getBottom()) / 2, 0));
                settle();
                return;
            }
        }
        throw new AssertionError("no index letter " + letter);
    }

    /** Taps the row of the popup list whose name is given. */
    void tapCountry(Dialog popup, String name) {
        StickyListHeadersListView list = (StickyListHeadersListView) popup.findViewById(R.id.lst_country_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CountryData) list.getAdapter().getItem(i)).getC_name().equals(name)) {
                // The click goes to the wrapped ListView with position i and no row view; the
                // looper is then idled so the screen applies the choice.
                list.getWrappedList().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The text the popup list shows in the given row. */
    String rowText(StickyListHeadersListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_single_country_name)).getText().toString();
    }

    String issuedOtp(String otpFor, String mobile) throws Exception {
        // OTPs are keyed by purpose and number, for example "1:509876543". A number with no issued
        // OTP throws JSONException.
        return ApiStandIn.state().getJSONObject("otps").getJSONObject(otpFor + ":" + mobile).getString("otp");
    }

    JSONObject country(String id) throws Exception {
        // A linear search by id string. The live object is returned, so a put on it changes
        // ApiStandIn's data.
        for (int i = 0; i < ApiStandIn.state().getJSONArray("country_info").length(); i++) {
            if (ApiStandIn.state().getJSONArray("country_info").getJSONObject(i).getString("id").equals(id)) {
                return ApiStandIn.state().getJSONArray("country_info").getJSONObject(i);
            }
        }
        throw new AssertionError("no country " + id);
    }

    /** Every text the screen shows. */
    String shown(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private void collect(View view, StringBuilder texts) {
        // Every TextView subclass is collected, including buttons and inputs, in depth-first
        // order. Only the view's own visibility is checked, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The SMS_RECEIVED broadcast of one SMS-DELIVER PDU (UCS-2 text) from the sender. */
    Intent sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The sender length is written as a digit count, not a byte count; 5 for "51465".
        pdu.write(sender.length());
        pdu.write(0x81);
        // Digits are packed two per byte in swapped order, padding an odd count with F. "51465"
        // becomes "51465F", written as 0x15, 0x64, 0xF5.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The body is encoded as UTF-16BE with its byte length in one byte before it. Bodies must
        // stay within 127 characters for that length to fit.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The extra holds one PDU in an Object array under "pdus", as the SMS_RECEIVED broadcast
        // carries it.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        return intent;
    }

    /** A small PNG in a file, as the gallery hands it back. */
    Uri pngUri() throws Exception {
        // Writes a 40×30 PNG to a temp file and hands it back as a file Uri, the form in which a
        // gallery result arrives.
        File file = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
