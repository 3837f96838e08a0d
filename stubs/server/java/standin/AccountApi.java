// Stand-in for the backend API's account endpoints: countries, OTPs, registration, login, passwords, profile, availability, contact us, chat users, geocoding.
package standin;

import com.google.android.gms.location.places.StandInPlaceTable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

import static standin.ApiStandIn.HOST;
import static standin.ApiStandIn.driver;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.ok;
import static standin.ApiStandIn.state;
import static standin.ApiStandIn.t;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String USER_IMAGES = "storage/app/public/user-images/";

    private AccountApi() {
    }

    static void register(Map<String, Api> routes) {
        routes.put("api/country-data", AccountApi::countryData);         // ws_country_data
        routes.put("api/send-otp", AccountApi::sendOtp);                 // ws_send_otp (also the resend of EnterOTPActivity)
        routes.put("api/send-forgot-password-otp", AccountApi::sendForgotOtp); // ws_send_otporgot (also its resend)
        routes.put("api/verify-otp", AccountApi::verifyOtp);             // ws_verify_otp
        routes.put("api/star-registration", AccountApi::registration);   // ws_registration
        routes.put("api/star-login", AccountApi::login);                 // ws_login
        routes.put("api/reset-password", AccountApi::resetPassword);     // ws_reset_pwd
        routes.put("api/change-password", AccountApi::changePassword);   // WS_CHANGE_MATE_PASSWORD
        routes.put("api/request-categories", AccountApi::requestCategories); // ws_request_category
        routes.put("api/contact-us", AccountApi::contactUs);             // ws_contact_us
        routes.put("api/star-slider-images", AccountApi::sliderImages);  // WS_STAR_SLIDER_IMAGES
        routes.put("api/star-profile", AccountApi::profile);             // WS_STAR_USER_PROFILE
        routes.put("api/update-star-profile", AccountApi::updateProfilePicture);
        routes.put("api/set-star-availability", AccountApi::availability); // WS_SET_STAR_AVAILABILITY
        routes.put("api/get-chat-users", AccountApi::chatUsers);
        routes.put("maps/api/geocode/json", AccountApi::geocode);        // ws_geocode_url
    }

    // country_info[] with allstates_info[].city_info[], and nationality[], names in the asked locale
    private static JSONObject countryData(Req r) throws Exception {
        boolean arabic = r.p("locale").equalsIgnoreCase("ar");
        JSONObject reply = ok(t(r, "Country list", "قائمة الدول"));
        reply.put("country_info", localized(state().getJSONArray("country_info"), arabic));
        reply.put("nationality", new JSONArray(state().getJSONArray("nationality").toString()));
        return reply;
    }

    private static JSONObject sendOtp(Req r) throws Exception {
        String mobile = digits(r.p("mobile_no"));
        String code = digits(r.p("mobile_code"));
        JSONObject invalid = checkNumber(r, mobile, code);
        if (invalid != null) {
            return invalid;
        }
        if (driverByMobile(mobile, code) != null) {
            return fail("1", t(r, "This number is registered. Enter your password.", "هذا الرقم مسجل. أدخل كلمة المرور."));
        }
        return issueOtp(r, "1", mobile, code);
    }

    private static JSONObject sendForgotOtp(Req r) throws Exception {
        String mobile = digits(r.p("mobile_no"));
        String code = digits(r.p("mobile_code"));
        JSONObject invalid = checkNumber(r, mobile, code);
        if (invalid != null) {
            return invalid;
        }
        if (driverByMobile(mobile, code) == null) {
            return fail("1", t(r, "This number is not registered.", "هذا الرقم غير مسجل."));
        }
        return issueOtp(r, "0", mobile, code);
    }

    // otp_for "1" checks the OTP of send-otp, "0" the one of send-forgot-password-otp
    private static JSONObject verifyOtp(Req r) throws Exception {
        JSONObject issued = state().getJSONObject("otps").optJSONObject(otpKey(r.p("otp_for"), digits(r.p("mobile_no"))));
        if (issued == null) {
            return fail("1", t(r, "No OTP was sent to this number.", "لم يتم إرسال رمز إلى هذا الرقم."));
        }
        if (!issued.getString("otp").equals(r.p("otp").trim())) {
            return fail("1", t(r, "The OTP is not correct.", "رمز التحقق غير صحيح."));
        }
        issued.put("verified", "1");
        return ok(t(r, "Your number is verified.", "تم التحقق من رقمك."));
    }

    // Creates the driver. No password is sent, so the new driver sets one with "forgot password".
    private static JSONObject registration(Req r) throws Exception {
        String mobile = digits(r.p("mobile_number"));
        String code = digits(r.p("mobile_code"));
        if (mobile.isEmpty() || code.isEmpty()) {
            return fail("1", t(r, "The mobile number is missing.", "رقم الجوال مفقود."));
        }
        if (countryByCode(code) == null) {
            return fail("1", t(r, "Unknown country code.", "رمز الدولة غير معروف."));
        }
        if (driverByMobile(mobile, code) != null) {
            return fail("1", t(r, "This number is already registered.", "هذا الرقم مسجل بالفعل."));
        }
        if (r.p("first_name").trim().isEmpty() || r.p("last_name").trim().isEmpty()) {
            return fail("1", t(r, "Enter your first and last name.", "أدخل الاسم الأول واسم العائلة."));
        }
        JSONObject country = byId(state().getJSONArray("country_info"), r.p("country"));
        JSONObject region = country == null ? null : byId(country.getJSONArray("allstates_info"), r.p("region"));
        JSONObject city = region == null ? null : byId(region.getJSONArray("city_info"), r.p("city"));
        if (city == null) {
            return fail("1", t(r, "Choose your country, region and city.", "اختر الدولة والمنطقة والمدينة."));
        }
        if (!r.p("nationality").isEmpty() && byId(state().getJSONArray("nationality"), r.p("nationality")) == null) {
            return fail("1", t(r, "Unknown nationality.", "جنسية غير معروفة."));
        }
        String id = nextId("drivers");
        JSONObject driver = new JSONObject();
        driver.put("id", id);
        driver.put("mobile_number", mobile);
        driver.put("country_code", "+" + code);
        driver.put("password", "");
        driver.put("first_name", r.p("first_name").trim());
        driver.put("last_name", r.p("last_name").trim());
        driver.put("email", r.p("email").trim());
        driver.put("gender", r.p("gender").equals("1") ? "1" : "2");
        driver.put("country_id", country.getString("id"));
        driver.put("state_id", region.getString("id"));
        driver.put("city_id", city.getString("id"));
        driver.put("nationality_id", r.p("nationality"));
        driver.put("image", "");
        driver.put("license_image", "");
        byte[] license = r.files.get("driver_license");
        if (license != null && license.length > 0) {
            String name = "licence-" + id + ".png";
            ApiStandIn.UPLOADS.put("driver-licences/" + name, license);
            driver.put("license_image", name);
        }
        driver.put("availability", "0");
        driver.put("latitude", r.p("latitude"));
        driver.put("longitude", r.p("lontitude"));
        driver.put("currency_code", country.getString("currency_code"));
        driver.put("services", new JSONArray().put("1").put("20"));
        driver.put("device_id", r.p("device_id"));
        state().getJSONArray("drivers").put(driver);
        state().getJSONObject("otps").remove(otpKey("1", mobile));
        // the welcome and the company's links that EnterOTPActivity stores for the congratulation screen
        JSONObject reply = ok(t(r, "You are registered. Use \"Forgot password\" to set your password.",
                "تم تسجيلك. استخدم \"نسيت كلمة المرور\" لتعيين كلمة المرور."));
        reply.put("request_success", t(r, "Welcome, " + driver.getString("first_name") + ". We received your request for +" + code + " " + mobile
                + " and will call you soon. Set your password with \"Forgot password\".", "مرحباً " + driver.getString("first_name")
                + ". استلمنا طلبك للرقم +" + code + " " + mobile + " وسنتصل بك قريباً. عيّن كلمة المرور من \"نسيت كلمة المرور\"."));
        reply.put("google_url", "https://www.google.com/search?q=calranex+driver");
        reply.put("fb_url", "https://www.facebook.com/calranex");
        reply.put("twitter_url", "https://twitter.com/calranex");
        reply.put("contact_url", "support@calranex.example");
        return reply;
    }

    private static JSONObject login(Req r) throws Exception {
        JSONObject driver = driverByMobile(digits(r.p("user_name")), digits(r.p("mobile_code")));
        if (driver == null) {
            return fail("1", t(r, "This number is not registered.", "هذا الرقم غير مسجل."));
        }
        if (driver.getString("password").isEmpty()) {
            return fail("1", t(r, "No password is set yet. Use \"Forgot password\".", "لم يتم تعيين كلمة مرور بعد. استخدم \"نسيت كلمة المرور\"."));
        }
        if (!driver.getString("password").equals(r.p("password"))) {
            return fail("1", t(r, "The password is not correct.", "كلمة المرور غير صحيحة."));
        }
        if (!r.p("device_id").isEmpty()) {
            driver.put("device_id", r.p("device_id"));
        }
        JSONObject user = user(driver);
        user.put("user_information", information(driver));
        JSONObject reply = ok(t(r, "Welcome, " + driver.getString("first_name") + ".", "مرحباً " + driver.getString("first_name") + "."));
        reply.put("user", user);
        reply.put("emergency_count", "" + emergencyCount(driver.getString("id")));
        return reply;
    }

    // The OTP of the forgot-password send proves the number; it is used up here.
    private static JSONObject resetPassword(Req r) throws Exception {
        String mobile = digits(r.p("mobile_number"));
        JSONObject issued = state().getJSONObject("otps").optJSONObject(otpKey("0", mobile));
        if (issued == null || !issued.getString("otp").equals(r.p("otp").trim())) {
            return fail("1", t(r, "The OTP is not correct.", "رمز التحقق غير صحيح."));
        }
        if (r.p("password").length() < 6) {
            return fail("1", t(r, "The password needs at least 6 characters.", "يجب أن تتكون كلمة المرور من 6 أحرف على الأقل."));
        }
        JSONObject driver = driverByMobile(mobile, issued.getString("mobile_code"));
        if (driver == null) {
            return fail("1", t(r, "This number is not registered.", "هذا الرقم غير مسجل."));
        }
        driver.put("password", r.p("password"));
        state().getJSONObject("otps").remove(otpKey("0", mobile));
        return ok(t(r, "Your password is changed. Log in with the new password.", "تم تغيير كلمة المرور. سجّل الدخول بكلمة المرور الجديدة."));
    }

    private static JSONObject changePassword(Req r) throws Exception {
        JSONObject driver = driver(r.p("mate_id"));
        if (driver == null) {
            return fail("1", t(r, "Unknown user.", "مستخدم غير معروف."));
        }
        if (!driver.getString("password").equals(r.p("current_password"))) {
            return fail("1", t(r, "The current password is not correct.", "كلمة المرور الحالية غير صحيحة."));
        }
        if (r.p("new_password").length() < 6) {
            return fail("1", t(r, "The new password needs at least 6 characters.", "يجب أن تتكون كلمة المرور الجديدة من 6 أحرف على الأقل."));
        }
        driver.put("password", r.p("new_password"));
        return ok(t(r, "Your password is changed. Log in again.", "تم تغيير كلمة المرور. سجّل الدخول مرة أخرى."));
    }

    private static JSONObject requestCategories(Req r) throws Exception {
        JSONObject reply = ok(t(r, "Request categories", "فئات الطلبات"));
        reply.put("data", localized(state().getJSONArray("request_categories"), r.p("locale").equalsIgnoreCase("ar")));
        return reply;
    }

    private static JSONObject contactUs(Req r) throws Exception {
        for (String name : new String[]{"contact_name", "contact_email", "contact_phone", "contact_subject", "contact_message"}) {
            if (r.p(name).trim().isEmpty()) {
                return fail("1", t(r, "Fill in every field.", "املأ جميع الحقول."));
            }
        }
        if (byId(state().getJSONArray("request_categories"), r.p("contact_request_category")) == null) {
            return fail("1", t(r, "Choose a request category.", "اختر فئة الطلب."));
        }
        JSONObject request = new JSONObject();
        request.put("id", nextId("contact_requests"));
        request.put("name", r.p("contact_name").trim());
        request.put("email", r.p("contact_email").trim());
        request.put("phone", r.p("contact_phone").trim());
        request.put("category_id", r.p("contact_request_category"));
        request.put("subject", r.p("contact_subject").trim());
        request.put("message", r.p("contact_message").trim());
        request.put("latitude", r.p("current_lat"));
        request.put("longitude", r.p("current_lng"));
        request.put("locale", r.p("locale"));
        state().getJSONArray("contact_requests").put(request);
        JSONObject reply = ok(t(r, "Thank you. We received your request and will answer soon.", "شكراً لك. استلمنا طلبك وسنرد قريباً."));
        reply.put("request_id", request.getString("id"));
        return reply;
    }

    // image_path + "/" + data[].image_path is each slide's address
    private static JSONObject sliderImages(Req r) throws Exception {
        JSONObject reply = ok(t(r, "How it works", "كيف يعمل"));
        reply.put("image_path", HOST + "files/slides");
        reply.put("data", new JSONArray(state().getJSONArray("slides").toString()));
        return reply;
    }

    // error_code "4" makes the profile screen log out
    private static JSONObject profile(Req r) throws Exception {
        JSONObject driver = driver(r.p("user_id"));
        if (driver == null) {
            return fail("4", t(r, "Your session has ended. Please log in again.", "انتهت جلستك. يرجى تسجيل الدخول مرة أخرى."));
        }
        boolean arabic = r.p("locale").equalsIgnoreCase("ar");
        JSONObject country = byId(state().getJSONArray("country_info"), driver.getString("country_id"));
        JSONObject region = country == null ? null : byId(country.getJSONArray("allstates_info"), driver.getString("state_id"));
        JSONObject city = region == null ? null : byId(region.getJSONArray("city_info"), driver.getString("city_id"));
        JSONObject address = new JSONObject();
        address.put("countryinfo", place(country, arabic));
        address.put("state_info", place(region, arabic));
        address.put("city_info", place(city, arabic));
        JSONObject nationality = byId(state().getJSONArray("nationality"), driver.optString("nationality_id"));
        JSONObject reply = ok(t(r, "Profile", "الملف الشخصي"));
        reply.put("user", user(driver));
        reply.put("user_informations", information(driver));
        reply.put("addressInformation", address);
        reply.put("nationality_name", nationality == null ? ""
                : nationality.getString(arabic ? "country_name_arabic" : "country_name"));
        return reply;
    }

    // multipart: star_id, locale and the picture in profile_picture
    private static JSONObject updateProfilePicture(Req r) throws Exception {
        JSONObject driver = driver(r.p("star_id"));
        if (driver == null) {
            return fail("1", t(r, "Unknown user.", "مستخدم غير معروف."));
        }
        byte[] picture = r.files.get("profile_picture");
        if (picture == null || picture.length == 0) {
            return fail("1", t(r, "No picture was sent.", "لم يتم إرسال صورة."));
        }
        String name = "driver-" + driver.getString("id") + "-" + nextId("images") + ".png";
        ApiStandIn.UPLOADS.put("user-images/" + name, picture);
        driver.put("image", name);
        JSONObject reply = ok(t(r, "Your picture is updated.", "تم تحديث صورتك."));
        reply.put("profile_picture", picture(driver));
        return reply;
    }

    private static JSONObject availability(Req r) throws Exception {
        JSONObject driver = driver(r.p("user_id"));
        if (driver == null) {
            return fail("1", t(r, "Unknown user: log in again.", "مستخدم غير معروف: سجّل الدخول مرة أخرى."));
        }
        String availability = r.p("availability");
        if (!availability.equals("0") && !availability.equals("1")) {
            return fail("2", t(r, "Availability must be 0 or 1.", "يجب أن تكون الحالة 0 أو 1."));
        }
        driver.put("availability", availability);
        return ok(availability.equals("1") ? t(r, "You are available now.", "أنت متاح الآن.")
                : t(r, "You are unavailable now.", "أنت غير متاح الآن."));
    }

    // users[].user_info, with the picture's file name under storage/app/public/user-images/
    private static JSONObject chatUsers(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) {
            return fail("1", t(r, "Unknown user.", "مستخدم غير معروف."));
        }
        JSONArray users = new JSONArray();
        JSONArray chats = state().getJSONArray("chat_users");
        for (int i = 0; i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            if (chat.getString("driver_id").equals(r.p("user_id"))) {
                JSONObject info = new JSONObject();
                info.put("user_id", chat.getString("user_id"));
                info.put("first_name", chat.getString("first_name"));
                info.put("last_name", chat.getString("last_name"));
                info.put("profile_picture", chat.getString("profile_picture"));
                users.put(new JSONObject().put("user_info", info).put("unread_count", chat.getString("unread_count")));
            }
        }
        JSONObject reply = ok(t(r, "Chat users", "مستخدمو المحادثة"));
        reply.put("count", users.length());
        reply.put("users", users);
        return reply;
    }

    // Google's geocoding shape, answered from the stand-in place table: the first place whose
    // name or address the text names, or which the text is a part of
    private static JSONObject geocode(Req r) throws Exception {
        String text = words(r.p("address"));
        JSONArray results = new JSONArray();
        for (String[] row : StandInPlaceTable.ROWS) {
            String name = words(row[1]);
            String address = words(row[2]);
            if (!text.isEmpty() && (text.contains(name) || text.contains(address)
                    || (name + " " + address).contains(text))) {
                JSONObject location = new JSONObject();
                location.put("lat", Double.parseDouble(row[3]));
                location.put("lng", Double.parseDouble(row[4]));
                // Each result here carries only place_id, formatted_address and geometry.location,
                // while Google's Geocoding API also sends fields such as address_components, types
                // and a viewport.
                JSONObject result = new JSONObject();
                result.put("place_id", row[0]);
                result.put("formatted_address", row[1] + ", " + row[2]);
                result.put("geometry", new JSONObject().put("location", location));
                results.put(result);
                // Stopping at the first match gives at most one result, while Google's Geocoding
                // API can return several for one address.
                break;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("results", results);
        reply.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    // --- helpers ---

    private static JSONObject checkNumber(Req r, String mobile, String code) throws Exception {
        if (mobile.isEmpty() || code.isEmpty()) {
            return fail("2", t(r, "Enter the country code and the mobile number.", "أدخل رمز الدولة ورقم الجوال."));
        }
        JSONObject country = countryByCode(code);
        if (country == null) {
            return fail("2", t(r, "Unknown country code.", "رمز الدولة غير معروف."));
        }
        // max_mobile_digit is "n" or "min-max"
        String[] lengths = country.getString("max_mobile_digit").split("-");
        int min = Integer.parseInt(lengths[0].trim());
        int max = Integer.parseInt(lengths[lengths.length - 1].trim());
        if (mobile.length() < min || mobile.length() > max) {
            return fail("2", t(r, "Enter a valid mobile number.", "أدخل رقم جوال صحيح."));
        }
        return null;
    }

    private static JSONObject issueOtp(Req r, String otpFor, String mobile, String code) throws Exception {
        String otp = "" + (1000 + RANDOM.nextInt(9000));
        JSONObject issued = new JSONObject();
        issued.put("otp", otp);
        issued.put("mobile_code", code);
        issued.put("verified", "0");
        state().getJSONObject("otps").put(otpKey(otpFor, mobile), issued);
        JSONObject reply = ok(t(r, "An OTP was sent to +" + code + " " + mobile + ".", "تم إرسال رمز التحقق إلى +" + code + " " + mobile + "."));
        reply.put("otp", otp);
        return reply;
    }

    // otps are kept by what verify-otp sends: otp_for ("1" sign-up, "0" forgot password) and number
    private static String otpKey(String otpFor, String mobile) {
        return ("0".equals(otpFor) ? "0" : "1") + ":" + mobile;
    }

    private static JSONObject driverByMobile(String mobile, String code) throws Exception {
        JSONArray drivers = state().getJSONArray("drivers");
        for (int i = 0; i < drivers.length(); i++) {
            JSONObject driver = drivers.getJSONObject(i);
            if (driver.getString("mobile_number").equals(mobile) && digits(driver.getString("country_code")).equals(code)) {
                return driver;
            }
        }
        return null;
    }

    private static JSONObject countryByCode(String code) throws Exception {
        JSONArray countries = state().getJSONArray("country_info");
        for (int i = 0; i < countries.length(); i++) {
            if (digits(countries.getJSONObject(i).getString("country_code")).equals(code)) {
                return countries.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject byId(JSONArray items, String id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    // the full address of the driver's picture, or "" when none was uploaded
    /** The driver's id and e-mail, as the login and profile replies carry them. */
    private static JSONObject user(JSONObject driver) throws Exception {
        JSONObject user = new JSONObject();
        user.put("id", driver.getString("id"));
        user.put("email", driver.getString("email"));
        return user;
    }

    /** The driver's name, number, gender and picture, as the login and profile replies carry them. */
    private static JSONObject information(JSONObject driver) throws Exception {
        JSONObject information = new JSONObject();
        information.put("user_mobile", driver.getString("mobile_number"));
        information.put("mobile_code", driver.getString("country_code"));
        information.put("first_name", driver.getString("first_name"));
        information.put("last_name", driver.getString("last_name"));
        information.put("gender", driver.getString("gender"));
        information.put("profile_picture", picture(driver));
        return information;
    }

    private static String picture(JSONObject driver) {
        String image = driver.optString("image");
        return image.isEmpty() ? "" : HOST + USER_IMAGES + image;
    }

    // emergency contacts of the driver kept by the work endpoints, when they keep any
    private static int emergencyCount(String userId) {
        JSONArray contacts = state().optJSONArray("emergency_contacts");
        int count = 0;
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject contact = contacts.optJSONObject(i);
            if (contact != null && contact.optString("user_id").equals(userId)) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject place(JSONObject item, boolean arabic) throws Exception {
        JSONObject place = new JSONObject();
        place.put("id", item == null ? "" : item.getString("id"));
        place.put("name", item == null ? "" : item.getString(arabic ? "name_ar" : "name"));
        return place;
    }

    // a copy in which "name" is the Arabic name when asked, without the name_ar keys
    private static JSONArray localized(JSONArray items, boolean arabic) throws Exception {
        JSONArray copy = new JSONArray(items.toString());
        for (int i = 0; i < copy.length(); i++) {
            localize(copy.getJSONObject(i), arabic);
        }
        return copy;
    }

    private static void localize(JSONObject item, boolean arabic) throws Exception {
        if (item.has("name_ar")) {
            if (arabic) {
                item.put("name", item.getString("name_ar"));
            }
            item.remove("name_ar");
        }
        for (String key : ApiStandIn.keys(item)) {
            if (item.get(key) instanceof JSONArray) {
                JSONArray inner = item.getJSONArray(key);
                for (int i = 0; i < inner.length(); i++) {
                    if (inner.get(i) instanceof JSONObject) {
                        localize(inner.getJSONObject(i), arabic);
                    }
                }
            }
        }
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String words(String text) {
        return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }
}
