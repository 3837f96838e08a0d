/*
 * Robolectric tests that drive the account screens through their views: registration with and
 * without an OTP step, password login from two screens, password reset by OTP, and the contact
 * form. Each test types into fields, taps views and follows the activity each screen starts. It
 * then checks field errors, toasts, alerts, stored session values and the records in ApiStandIn's
 * state. Shared steps come from OnboardingSteps, and the private helpers at the end fill the
 * registration and contact forms and read errors, alerts and driver records.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calranex.driver.Session.SessionConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, register from the login screen, password login, login screen, forgot password, contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends OnboardingSteps {

    /**
     * This is the toast expected at the end of both registration paths.
     */
    private static final String REGISTERED = "You are registered. Use \"Forgot password\" to set your password.";

    @Test
    public void registrationFromVerifiedNumberCreatesDriverWhoseNumberThenAsksPassword() throws Exception {
        RegisterActivity register = registerScreen(NEW_MOBILE);
        fillForm(register, false);
        click(register, R.id.tv_term_condition);
        CMSActivity terms = follow(register, CMSActivity.class);
        assertTrue(shown(terms).contains(app.getString(R.string.str_terms_and_conditions_text)));
        click(terms, R.id.img_cms_back);
        assertTrue(terms.isFinishing());
        click(register, R.id.btn_reg_user);
        waitForToast(REGISTERED);
        Activity_EnterMobileNumber number = follow(register, Activity_EnterMobileNumber.class);
        JSONObject driver = driver(NEW_MOBILE);
        // The values come from fillForm: the UAE dialling code and, because female is checked,
        // gender 2.
        assertEquals("+971 Layla Nasser layla@example.com 2", driver.getString("country_code") + " " + driver.getString("first_name")
                + " " + driver.getString("last_name") + " " + driver.getString("email") + " " + driver.getString("gender"));
        // The ids stored for United Arab Emirates, Dubai, Jumeirah and Egypt, in that order.
        assertEquals("1/11/112/3", driver.getString("country_id") + "/" + driver.getString("state_id") + "/"
                + driver.getString("city_id") + "/" + driver.getString("nationality_id"));
        assertTrue(driver.getString("license_image").endsWith(".png"));
        // The number is entered only after the driver record exists, so the password screen shows
        // the number is now known.
        tapCountry(openCountryPopup(number), "United Arab Emirates");
        type(number, R.id.edt_mobile_number, NEW_MOBILE);
        click(number, R.id.img_enter_mobile_next);
        follow(number, ActivityEnterPassword.class);
    }

    @Test
    public void registrationFormChecksNamesEmailAndPickersInOrder() throws Exception {
        RegisterActivity register = registerScreen(NEW_MOBILE);
        click(register, R.id.btn_reg_user);
        assertEquals(app.getString(R.string.str_validation_empty_first_name), error(register, R.id.edt_first_name));
        type(register, R.id.edt_first_name, "Layla");
        click(register, R.id.btn_reg_user);
        assertEquals(app.getString(R.string.str_validation_empty_last_name), error(register, R.id.edt_last_name));
        type(register, R.id.edt_last_name, "Nasser");
        type(register, R.id.edt_email_address, "layla@example");
        click(register, R.id.btn_reg_user);
        assertEquals(app.getString(R.string.str_validation_invalid_email_address), error(register, R.id.edt_email_address));
        // An empty e-mail passes, so the next check to fail is the country.
        type(register, R.id.edt_email_address, "");
        click(register, R.id.btn_reg_user);
        waitForToast(app.getString(R.string.str_please_select_country));
        // The region and city pickers do not open without their parent choice and show an alert
        // instead; the city picker asks for the country before the region.
        click(register, R.id.txt_register_region);
        assertEquals(app.getString(R.string.str_err_country), alert());
        click(register, R.id.txt_register_city);
        assertEquals(app.getString(R.string.str_err_city), alert());
        pick(register, R.id.txt_register_country, "Saudi Arabia");
        // Picking a country also fills the dialling code field.
        assertEquals("+966", ((TextView) register.findViewById(R.id.edt_reg_mobile_code)).getText().toString());
        click(register, R.id.txt_register_city);
        assertEquals(app.getString(R.string.str_err_region), alert());
        pick(register, R.id.txt_register_region, "Makkah Region");
        click(register, R.id.btn_reg_user);
        waitForToast(app.getString(R.string.str_please_select_city));
        pick(register, R.id.txt_register_city, "Jeddah");
        click(register, R.id.btn_reg_user);
        waitForToast(app.getString(R.string.str_please_select_nationality));
        // Once pending work has settled, the drivers list still holds one record and no screen was
        // started, so no incomplete form reached the server.
        settle();
        assertEquals(1, ApiStandIn.state().getJSONArray("drivers").length());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerFromLoginScreenVerifiesFormNumberAndCongratulates() throws Exception {
        // Permissions and the fix are set before any screen opens, so the location is already
        // known when the form is submitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2);
        fix.setLongitude(55.27);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        LogInActivity login = loginScreen();
        click(login, R.id.btn_login_user_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        fillForm(register, true);
        type(register, R.id.edt_reg_mobile_no, NEW_MOBILE);
        click(register, R.id.btn_reg_user);
        EnterOTPActivity otp = follow(register, EnterOTPActivity.class);
        assertEquals("register", otp.getIntent().getStringExtra("flag_for_nav"));
        type(otp, R.id.edt_otp, issuedOtp("1", NEW_MOBILE));
        click(otp, R.id.btn_verify_otp);
        waitForToast(REGISTERED);
        ActivityCongratulationScreen done = follow(otp, ActivityCongratulationScreen.class);
        JSONObject driver = driver(NEW_MOBILE);
        // Nationality 3 is Egypt, as in the first test.
        assertEquals("+971 Layla 3 25.2 55.27", driver.getString("country_code") + " " + driver.getString("first_name") + " "
                + driver.getString("nationality_id") + " " + driver.getString("latitude") + " " + driver.getString("longitude"));
        assertTrue(driver.getString("license_image").endsWith(".png"));
        assertTrue(shown(done).contains(app.getString(R.string.str_request_done)));
        assertTrue(shown(done).contains("Welcome, Layla. We received your request for +971 " + NEW_MOBILE));
        assertTrue(shown(done).contains("support@calranex.example"));
        click(done, R.id.img_fb_link);
        assertEquals("https://www.facebook.com/calranex", nextStarted(done).getDataString());
        click(done, R.id.img_close);
        follow(done, Activity_EnterMobileNumber.class);
    }

    @Test
    public void passwordScreenLogsDriverInAndStoresValues() throws Exception {
        ActivityEnterPassword password = sendNumber(ActivityEnterPassword.class, DRIVER_MOBILE);
        type(password, R.id.edt_password, DRIVER_PASSWORD);
        click(password, R.id.img_next);
        waitForToast("Welcome, Omar.");
        assertEquals(MainDashboard.class.getName(), nextStarted(password).getComponent().getClassName());
        assertEquals(DRIVER_ID + " " + DRIVER_MOBILE + " Omar Haddad AED",
                stored(SessionConstants.USER_ID) + " " + stored(SessionConstants.MOBILE_NUMBER) + " " + stored(SessionConstants.FIRM_NAME)
                        + " " + stored(SessionConstants.STR_CURRENCY));
        assertEquals("the password is not kept", "", stored(SessionConstants.STR_PASSWORD));
    }

    @Test
    public void loginScreenLogsInWithPickedCodeNumberAndPassword() throws Exception {
        LogInActivity login = loginScreen();
        click(login, R.id.txt_logn_mobile_code);
        tapCountry(ShadowDialog.getLatestDialog(), "United Arab Emirates");
        assertEquals(DRIVER_CODE, ((TextView) login.findViewById(R.id.txt_logn_mobile_code)).getText().toString());
        type(login, R.id.edt_logn_mobile_no, DRIVER_MOBILE);
        type(login, R.id.edt_password, DRIVER_PASSWORD);
        click(login, R.id.btn_login_user);
        assertEquals(MainDashboard.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(DRIVER_ID + " Omar Haddad AED", stored(SessionConstants.USER_ID) + " "
                + stored(SessionConstants.USER_FNAME) + " " + stored(SessionConstants.STR_CURRENCY));
        assertEquals("the password is not kept", "", stored(SessionConstants.STR_PASSWORD));
    }

    @Test
    public void loginScreenArrowSendsOtpForTheCountrysLengthAndLinksOpenTheirScreens() throws Exception {
        LogInActivity login = loginScreen();
        click(login, R.id.txt_logn_mobile_code);
        tapCountry(ShadowDialog.getLatestDialog(), "United Arab Emirates");
        click(login, R.id.edt_logn_mobile_no);
        type(login, R.id.edt_logn_mobile_no, "5076543210");
        click(login, R.id.img_next);
        assertEquals(app.getString(R.string.str_please_enter_valid_mobile_number), error(login, R.id.edt_logn_mobile_no));
        type(login, R.id.edt_logn_mobile_no, "507654321");
        click(login, R.id.img_next);
        waitForToast("An OTP was sent to +971 507654321.");
        Intent otp = nextStarted(login);
        assertEquals(EnterOTPActivity.class.getName() + " registration 971",
                otp.getComponent().getClassName() + " " + otp.getStringExtra("flag_for_nav") + " " + otp.getStringExtra("mobile_code"));
        // The login button checks the password on its own: an empty one sets the field error.
        type(login, R.id.edt_password, "");
        click(login, R.id.btn_login_user);
        assertEquals(app.getString(R.string.str_validation_empty_password), error(login, R.id.edt_password));
        click(login, R.id.tv_lgn_not_registered);
        // The not-registered link starts a screen with the flag register; only that extra is
        // asserted.
        assertEquals("register", nextStarted(login).getStringExtra("flag"));
        click(login, R.id.txt_forgot_password1);
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login, R.id.tv_lgn_contact_us);
        assertEquals(ContactUsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordResetsItAndOnlyTheNewOneLogsIn() throws Exception {
        ActivityEnterPassword password = sendNumber(ActivityEnterPassword.class, DRIVER_MOBILE);
        click(password, R.id.txt_forgot_password1);
        EnterOTPActivity otp = follow(password, EnterOTPActivity.class);
        type(otp, R.id.edt_otp, issuedOtp("0", DRIVER_MOBILE));
        click(otp, R.id.btn_verify_otp);
        ResetPasswordActivity reset = follow(otp, ResetPasswordActivity.class);
        type(reset, R.id.edt_reset_pwd_password, "newpass1");
        type(reset, R.id.edt_reset_cnf_password, "newpass1");
        click(reset, R.id.btn_reset_pwd_submit);
        waitForToast("Your password is changed. Log in with the new password.");
        follow(reset, Activity_EnterMobileNumber.class);
        password = sendNumber(ActivityEnterPassword.class, DRIVER_MOBILE);
        type(password, R.id.edt_password, DRIVER_PASSWORD);
        click(password, R.id.img_next);
        waitForToast("The password is not correct.");
        // A refused login leaves the session's user id empty.
        assertEquals("", stored(SessionConstants.USER_ID));
        type(password, R.id.edt_password, "newpass1");
        click(password, R.id.img_next);
        assertEquals(MainDashboard.class.getName(), nextStarted(password).getComponent().getClassName());
        assertEquals(DRIVER_ID, stored(SessionConstants.USER_ID));
    }

    @Test
    public void forgotScreenSendsOtpOnlyToRegisteredNumberAndResetChecksPassword() throws Exception {
        LogInActivity login = loginScreen();
        click(login, R.id.txt_forgot_password1);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edt_frgt_pwd_mobile_code, DRIVER_CODE);
        type(forgot, R.id.edt_frgt_pwd_mobile_no, NEW_MOBILE);
        click(forgot, R.id.btn_frgt_pwd_submit);
        waitForToast("This number is not registered.");
        type(forgot, R.id.edt_frgt_pwd_mobile_no, DRIVER_MOBILE);
        click(forgot, R.id.btn_frgt_pwd_submit);
        EnterOTPActivity otp = follow(forgot, EnterOTPActivity.class);
        assertEquals("forgot", otp.getIntent().getStringExtra("flag_for_nav"));
        type(otp, R.id.edt_otp, issuedOtp("0", DRIVER_MOBILE));
        click(otp, R.id.btn_verify_otp);
        ResetPasswordActivity reset = follow(otp, ResetPasswordActivity.class);
        type(reset, R.id.edt_reset_pwd_password, "new1");
        click(reset, R.id.btn_reset_pwd_submit);
        // A four-character password fails the length check before the confirmation is compared.
        assertEquals(app.getString(R.string.str_length_pwd), error(reset, R.id.edt_reset_pwd_password));
        type(reset, R.id.edt_reset_pwd_password, "newpass1");
        type(reset, R.id.edt_reset_cnf_password, "newpass2");
        click(reset, R.id.btn_reset_pwd_submit);
        assertEquals(app.getString(R.string.lgn_same_pwd), error(reset, R.id.edt_reset_cnf_password));
        settle();
        // Read after settle, so an update still in progress would show here.
        assertEquals(DRIVER_PASSWORD, ApiStandIn.driver(DRIVER_ID).getString("password"));
    }

    @Test
    public void contactUsFromLoginScreenKeepsRequestAndOpensNumberScreen() throws Exception {
        LogInActivity login = loginScreen();
        click(login, R.id.tv_lgn_contact_us);
        ContactUsActivity contact = follow(login, ContactUsActivity.class);
        final Spinner category = (Spinner) contact.findViewById(R.id.spnr_cu_category);
        // The adapter is only set later, so the test waits for it before counting.
        waitFor(() -> category.getAdapter() != null);
        assertEquals(5, category.getAdapter().getCount());
        fillContact(contact, "layla@example.com");
        category.setSelection(2);
        click(contact, R.id.btn_cu_submit);
        waitForToast("Thank you. We received your request and will answer soon.");
        follow(contact, Activity_EnterMobileNumber.class);
        JSONObject request = ApiStandIn.state().getJSONArray("contact_requests").getJSONObject(0);
        assertEquals("Layla Nasser/2/Payments question/0501112233", request.getString("name") + "/" + request.getString("category_id")
                + "/" + request.getString("subject") + "/" + request.getString("phone"));
    }

    @Test
    public void contactUsChecksEmailAndCategoryAndGoesBackToItsCaller() throws Exception {
        ActivityHowItWorks how = howItWorks();
        click(how, R.id.img_help);
        ContactUsActivity contact = follow(how, ContactUsActivity.class);
        final Spinner category = (Spinner) contact.findViewById(R.id.spnr_cu_category);
        waitFor(() -> category.getAdapter() != null);
        fillContact(contact, "layla@example");
        click(contact, R.id.btn_cu_submit);
        assertEquals(app.getString(R.string.str_validation_invalid_email_address), error(contact, R.id.edt_cu_email));
        type(contact, R.id.edt_cu_email, "layla@example.com");
        click(contact, R.id.btn_cu_submit);
        waitForToast(app.getString(R.string.str_select_request_category));
        settle();
        // Nothing was stored while no category was chosen.
        assertEquals(0, ApiStandIn.state().getJSONArray("contact_requests").length());
        // Position 0, the spinner's starting choice, counted as no category; position 1 is
        // accepted.
        category.setSelection(1);
        click(contact, R.id.btn_cu_submit);
        waitForToast("Thank you. We received your request and will answer soon.");
        assertTrue(contact.isFinishing());
    }

    /** The login screen as the registration form's "already registered" link opens it. */
    private LogInActivity loginScreen() throws Exception {
        // The registration screen for another number, whose already-registered link leads to the
        // login screen.
        RegisterActivity register = registerScreen("501112233");
        click(register, R.id.tv_already_registered);
        return follow(register, LogInActivity.class);
    }

    /** Names, e-mail, Dubai / Jumeirah, Egyptian nationality, female and a licence photo. */
    private void fillForm(RegisterActivity register, boolean camera) throws Exception {
        type(register, R.id.edt_first_name, "Layla");
        type(register, R.id.edt_last_name, "Nasser");
        type(register, R.id.edt_email_address, "layla@example.com");
        pick(register, R.id.txt_register_country, "United Arab Emirates");
        pick(register, R.id.txt_register_region, "Dubai");
        pick(register, R.id.txt_register_city, "Jumeirah");
        pick(register, R.id.txt_register_nationality, "Egypt");
        ((RadioButton) register.findViewById(R.id.rdo_register_female)).setChecked(true);
        // Granted before the tap, so the chooser opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(register, R.id.layout_licence_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, camera ? 1 : 0, 0);
        // Chooser item 1 starts a camera capture and item 0 a gallery pick; the result is returned
        // as a 40 by 30 bitmap or as a PNG uri.
        Intent request = nextStarted(register);
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, request.getAction());
        Intent result = camera ? new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
                : new Intent().setData(pngUri());
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, result);
        // The hint text is hidden once a licence image has been received.
        assertEquals(View.GONE, register.findViewById(R.id.txt_click_message).getVisibility());
    }

    private void pick(RegisterActivity register, int field, String name) {
        click(register, field);
        // Every picker uses the same country-style dialog, so tapCountry selects any listed name.
        tapCountry(ShadowDialog.getLatestDialog(), name);
    }

    private void fillContact(ContactUsActivity contact, String email) {
        type(contact, R.id.edt_cu_name, "Layla Nasser");
        type(contact, R.id.edt_cu_email, email);
        type(contact, R.id.edt_cu_mo_number, "0501112233");
        type(contact, R.id.edt_cu_subject, "Payments question");
        type(contact, R.id.edt_cu_msg, "When is my balance paid?");
    }

    private String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private String alert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the screen is free for the next step.
        dialog.dismiss();
        return message;
    }

    /**
     * Returns the first driver whose mobile_number equals mobile, and fails the test when there is
     * none.
     */
    private JSONObject driver(String mobile) throws Exception {
        JSONArray drivers = ApiStandIn.state().getJSONArray("drivers");
        for (int i = 0; i < drivers.length(); i++) {
            if (drivers.getJSONObject(i).getString("mobile_number").equals(mobile)) {
                return drivers.getJSONObject(i);
            }
        }
        throw new AssertionError("no driver " + mobile);
    }
}
