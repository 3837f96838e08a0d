// Stand-in for the backend's work endpoints: categories, orders, quotes, notifications, services, payments, cards, tickets, contacts, ratings, SOS and location.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.ApiStandIn.HOST;
import static standin.ApiStandIn.driver;
import static standin.ApiStandIn.fail;
import static standin.ApiStandIn.nextId;
import static standin.ApiStandIn.ok;
import static standin.ApiStandIn.state;
import static standin.ApiStandIn.t;

public class WorkApi {

    public static void register(Map<String, Api> routes) {
        routes.put("api/get-category-status", WorkApi::categoryStatus);
        routes.put("api/get-star-current-orders", WorkApi::currentOrders);
        routes.put("api/get-star-history-orders", WorkApi::historyOrders);
        routes.put("api/accept-order", WorkApi::acceptOrder);
        routes.put("api/decline-order", WorkApi::declineOrder);
        routes.put("api/delete-order", WorkApi::deleteOrder);
        routes.put("api/quote-on-request", WorkApi::quote);
        routes.put("api/star-reject-quotation", WorkApi::rejectQuote);
        routes.put("api/get-order-detail", WorkApi::orderDetail);
        routes.put("api/update-order-status", WorkApi::updateOrderStatus);
        routes.put("api/get-all-notifications", WorkApi::notifications);
        routes.put("api/get-user-services", WorkApi::userServices);
        routes.put("api/update-user-service", WorkApi::updateUserService);
        routes.put("api/get-payment-methods", WorkApi::paymentMethods);
        routes.put("api/get-star-payment-methods", WorkApi::starPaymentMethods);
        routes.put("api/update-star-payment-methods", WorkApi::updateStarPaymentMethods);
        routes.put("api/star-wallet-amount", WorkApi::wallet);
        routes.put("api/list-user-cards", WorkApi::cards);
        routes.put("api/save-card-details", WorkApi::saveCard);
        routes.put("api/remove-card-details", WorkApi::removeCard);
        routes.put("api/get-support-tickets", WorkApi::tickets);
        routes.put("api/add-support-ticket", WorkApi::addTicket);
        routes.put("api/get-support-ticket-history", WorkApi::ticketHistory);
        routes.put("api/reply-support-ticket", WorkApi::replyTicket);
        routes.put("api/list-emergency-contacts", WorkApi::contacts);
        routes.put("api/add-emergency-contact", WorkApi::addContact);
        routes.put("api/update-emergency-contact", WorkApi::updateContact);
        routes.put("api/delete-emergency-contact", WorkApi::deleteContact);
        routes.put("api/add-user-rating", WorkApi::rating);
        routes.put("sos-app/api/send-user-sos-for-battery", WorkApi::sos);
        routes.put("api/update-deliveryuser-current-location", WorkApi::location);
    }

    // ---- shared helpers ----

    private static JSONArray arr(String key) throws Exception {
        return state().getJSONArray(key);
    }

    /** Objects of state list `key` whose `field` equals `value` (all when field is null). */
    private static List<JSONObject> list(String key, String field, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = arr(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (field == null || o.optString(field).equals(value)) out.add(o);
        }
        return out;
    }

    private static JSONObject find(String key, String id) throws Exception {
        List<JSONObject> l = list(key, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    private static void remove(String key, JSONObject o) throws Exception {
        JSONArray a = arr(key);
        for (int i = 0; i < a.length(); i++) if (a.get(i) == o) a.remove(i);
    }

    private static boolean has(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(v)) return true;
        return false;
    }

    private static String loc(Req r) {
        return t(r, "en", "ar");
    }

    /** Text of a {"en":..,"ar":..} field. */
    private static String tr(JSONObject o, String field, String loc) {
        JSONObject t = o.optJSONObject(field);
        return t == null ? o.optString(field) : t.optString(loc, t.optString("en"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Seed dates are written "D-n HH:mm:ss" (n days ago); others are taken as they are. Times of
     * today are scaled into the part of the day gone by, so they keep their order and never lie ahead.
     */
    private static String date(String s) {
        if (!s.startsWith("D-")) return s;
        int days = Integer.parseInt(s.substring(2, s.indexOf(' ')));
        String[] hms = s.substring(s.indexOf(' ') + 1).split(":");
        long secs = Integer.parseInt(hms[0]) * 3600L + Integer.parseInt(hms[1]) * 60L + Integer.parseInt(hms[2]);
        Calendar c = Calendar.getInstance();
        if (days == 0) secs = secs * (c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND)) / 86400;
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, (int) (secs / 3600));
        c.set(Calendar.MINUTE, (int) (secs / 60 % 60));
        c.set(Calendar.SECOND, (int) (secs % 60));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** Oldest first. The sort is stable, so rows of the same second stay in the order they were added. */
    private static final Comparator<JSONObject> BY_CREATED = Comparator.comparing(o -> date(o.optString("created_at")));

    private static void newestFirst(List<JSONObject> l) {
        l.sort(BY_CREATED.reversed());
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static JSONObject noUser(Req r) {
        return fail("1", t(r, "User not found.", "المستخدم غير موجود."));
    }

    private static JSONArray services(JSONObject driver) {
        JSONArray s = driver.optJSONArray("services");
        return s == null ? new JSONArray() : s;
    }

    // ---- categories and statuses ----

    private static JSONObject categoryStatus(Req r) throws Exception {
        String loc = loc(r);
        JSONArray data = new JSONArray();
        for (JSONObject c : list("categories", null, null)) {
            JSONArray st = new JSONArray();
            JSONArray cs = c.getJSONArray("statuses");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject s = cs.getJSONObject(i);
                st.put(new JSONObject().put("id", s.getString("id")).put("status_value", tr(s, "value", loc))
                        .put("status_description", tr(s, "description", loc)).put("status", "1")
                        .put("calculate_flag", s.getString("calculate_flag")).put("index_value", s.getString("index_value")));
            }
            data.put(new JSONObject().put("id", c.getString("id")).put("name", tr(c, "name", loc)).put("status_data", st));
        }
        return ok(t(r, "Category status list.", "قائمة حالات الفئات.")).put("data", data);
    }

    private static JSONObject categoryOf(JSONObject order) throws Exception {
        return find("categories", find("services", order.getString("service_id")).getString("category_id"));
    }

    /** The status of a category with that id, or null. */
    private static JSONObject statusIn(JSONObject category, String statusId) throws Exception {
        JSONArray cs = category.getJSONArray("statuses");
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getString("id").equals(statusId)) return cs.getJSONObject(i);
        return null;
    }

    /** The status of a category with the lowest (first) or highest (last) index. */
    private static JSONObject statusAt(JSONObject category, boolean last) throws Exception {
        JSONObject best = null;
        JSONArray cs = category.getJSONArray("statuses");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject s = cs.getJSONObject(i);
            int d = best == null ? 0 : Integer.compare(s.getInt("index_value"), best.getInt("index_value"));
            if (best == null || (last ? d > 0 : d < 0)) best = s;
        }
        return best;
    }

    // ---- orders ----

    /** One order as the order lists and the order detail page read it. */
    private static JSONObject row(JSONObject o, String loc, String starId) throws Exception {
        JSONObject svc = find("services", o.getString("service_id"));
        JSONObject cat = find("categories", svc.getString("category_id"));
        JSONObject st = statusIn(cat, o.getString("status_by_star"));
        JSONObject quote = o.getJSONObject("quotes").optJSONObject(starId);
        String created = date(o.getString("created_at"));
        JSONObject trans = new JSONObject().put("pickup_area", o.getString("pickup_area")).put("drop_area", o.getString("drop_area"))
                .put("pickup_lat", o.getString("pickup_lat")).put("pickup_lng", o.getString("pickup_lng"))
                .put("drop_lat", o.getString("drop_lat")).put("drop_lng", o.getString("drop_lng"));
        JSONObject order = new JSONObject().put("id", o.getString("id")).put("order_unique_id", o.getString("order_unique_id"))
                .put("fare_amount", o.getString("fare_amount")).put("payment_type", o.getString("payment_type"))
                .put("status", o.getString("status")).put("status_by_star", o.getString("status_by_star"))
                .put("service_id", svc.getString("id")).put("star_id", o.getString("star_id")).put("customer_id", o.getString("customer_id"))
                .put("created_at", created).put("get_order_trans_information", trans)
                .put("get_services_details", new JSONObject().put("id", svc.getString("id")).put("category_id", cat.getString("id")).put("name", tr(svc, "name", loc)));
        return new JSONObject().put("order", order)
                .put("order_details", new JSONObject().put("created_at", created).put("pickup_area", o.getString("pickup_area")).put("drop_area", o.getString("drop_area")))
                .put("category", tr(cat, "name", loc)).put("service", tr(svc, "name", loc))
                .put("status_by_star_text", st == null ? "" : tr(st, "value", loc))
                .put("quote_amt", quote == null ? "0" : quote.getString("quotation_amount"))
                .put("quote_description", quote == null ? "" : quote.getString("description"));
    }

    private static JSONArray rows(List<JSONObject> orders, String loc, String starId) throws Exception {
        newestFirst(orders);
        JSONArray a = new JSONArray();
        for (JSONObject o : orders) a.put(row(o, loc, starId));
        return a;
    }

    /** An open order of the driver's services that this driver has not declined or refused to quote. */
    private static boolean offered(JSONObject o, JSONObject driver) throws Exception {
        String id = driver.getString("id");
        return o.getString("status").equals("0") && o.getString("star_id").isEmpty() && has(services(driver), o.getString("service_id"))
                && !has(o.getJSONArray("declined_by"), id) && !has(o.getJSONArray("quote_rejected_by"), id);
    }

    private static JSONObject currentOrders(Req r) throws Exception {
        JSONObject d = driver(r.p("star_id"));
        if (d == null) return noUser(r);
        List<JSONObject> own = new ArrayList<>(), open = new ArrayList<>();
        for (JSONObject o : list("orders", null, null)) {
            if (o.getString("star_id").equals(d.getString("id")) && o.getString("status").equals("1")) own.add(o);
            else if (offered(o, d)) open.add(o);
        }
        return ok(t(r, "Current orders.", "الطلبات الحالية.")).put("order_details", rows(own, loc(r), d.getString("id")))
                .put("assigned_orders", rows(open, loc(r), d.getString("id")));
    }

    private static JSONObject historyOrders(Req r) throws Exception {
        JSONObject d = driver(r.p("star_id"));
        if (d == null) return noUser(r);
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject o : list("orders", "star_id", d.getString("id"))) if (o.getString("status").matches("[234]")) done.add(o);
        return ok(t(r, "Order history.", "سجل الطلبات.")).put("order_details", rows(done, loc(r), d.getString("id")));
    }

    private static JSONObject gone(Req r) {
        return fail("1", t(r, "This order is no longer available.", "هذا الطلب لم يعد متاحاً."));
    }

    private static JSONObject acceptOrder(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null || !offered(o, d)) return gone(r);
        o.put("star_id", d.getString("id")).put("status", "1").put("status_by_star", statusAt(categoryOf(o), false).getString("id"))
                .put("accepted_at", now()).put("accept_lat", r.p("current_lat")).put("accept_lng", r.p("current_lng"));
        double lat = num(r.p("current_lat")), lng = num(r.p("current_lng"));
        if (!Double.isNaN(lat + lng) && (lat != 0 || lng != 0))
            d.put("latitude", r.p("current_lat").trim()).put("longitude", r.p("current_lng").trim());
        return ok(t(r, "Order accepted successfully.", "تم قبول الطلب بنجاح."));
    }

    /** Declines an offered order, or gives back the driver's own active order. */
    private static JSONObject declineOrder(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null) return gone(r);
        boolean own = o.getString("star_id").equals(d.getString("id")) && o.getString("status").equals("1");
        if (!own && !offered(o, d)) return gone(r);
        if (own) o.put("star_id", "").put("status", "0").put("status_by_star", "0");
        o.getJSONArray("declined_by").put(d.getString("id"));
        arr("order_declines").put(new JSONObject().put("order_id", o.getString("id")).put("user_id", d.getString("id"))
                .put("reason", r.p("reason")).put("created_at", now()));
        return ok(t(r, "Order declined.", "تم رفض الطلب."));
    }

    /** Cancels an order that is not finished yet. */
    private static JSONObject deleteOrder(Req r) throws Exception {
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null || !o.getString("status").matches("[01]")) return gone(r);
        o.put("status", "3");
        return ok(t(r, "Order cancelled.", "تم إلغاء الطلب."));
    }

    private static JSONObject quoteable(Req r, JSONObject d) throws Exception {
        JSONObject o = find("orders", r.p("order_id"));
        return o != null && offered(o, d) && categoryOf(o).getString("id").equals("5") ? o : null;
    }

    private static JSONObject quote(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        JSONObject o = quoteable(r, d);
        if (o == null) return gone(r);
        double amount = num(r.p("quotation_amount"));
        if (Double.isNaN(amount) || amount <= 0) return fail("1", t(r, "Please enter a valid quotation amount.", "يرجى إدخال مبلغ عرض صحيح."));
        if (r.p("description").trim().isEmpty()) return fail("1", t(r, "Please enter quotation description.", "يرجى إدخال وصف العرض."));
        o.getJSONObject("quotes").put(d.getString("id"), new JSONObject().put("quotation_amount", money(amount))
                .put("description", r.p("description").trim()).put("pickup_location", r.p("pickup_location"))
                .put("latitude", r.p("latitude")).put("longitude", r.p("longitude")).put("created_at", now()));
        return ok(t(r, "Your quotation has been sent.", "تم إرسال عرض السعر."));
    }

    private static JSONObject rejectQuote(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        JSONObject o = quoteable(r, d);
        if (o == null) return gone(r);
        if (r.p("reason_text").trim().isEmpty()) return fail("1", t(r, "Please enter a reason.", "يرجى إدخال السبب."));
        o.getJSONArray("quote_rejected_by").put(d.getString("id"));
        arr("quote_rejections").put(new JSONObject().put("order_id", o.getString("id")).put("user_id", d.getString("id"))
                .put("reason", r.p("reason_text").trim()).put("created_at", now()));
        return ok(t(r, "Quotation request rejected.", "تم رفض طلب عرض السعر."));
    }

    private static JSONObject orderDetail(Req r) throws Exception {
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null) return fail("1", t(r, "Order not found.", "الطلب غير موجود."));
        return ok(t(r, "Order detail.", "تفاصيل الطلب.")).put("data", row(o, loc(r), r.p("user_id")));
    }

    private static JSONObject updateOrderStatus(Req r) throws Exception {
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null || !o.getString("star_id").equals(r.p("user_id")) || !o.getString("status").equals("1"))
            return fail("1", t(r, "Order not found.", "الطلب غير موجود."));
        JSONObject cat = categoryOf(o), st = statusIn(cat, r.p("status_id"));
        if (st == null) return fail("1", t(r, "Unknown order status.", "حالة الطلب غير معروفة."));
        o.put("status_by_star", st.getString("id"));
        if (st == statusAt(cat, true)) o.put("status", "2").put("completed_at", now());
        return ok(t(r, "Order status updated.", "تم تحديث حالة الطلب.")).put("data", row(o, loc(r), r.p("user_id")));
    }

    // ---- notifications ----

    private static JSONObject notifications(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        List<JSONObject> mine = list("notifications", "user_id", r.p("user_id"));
        newestFirst(mine);
        JSONObject reply = ok("");
        String[][] lists = {{"notification", "app_notifications"}, {"system", "app_system_notifications"}, {"offer", "app_offers_notifications"}};
        for (String[] l : lists) {
            JSONArray a = new JSONArray();
            for (JSONObject n : mine)
                if (n.getString("type").equals(l[0])) a.put(new JSONObject(n.toString()).put("created_at", date(n.getString("created_at"))));
            reply.put(l[1], a);
        }
        return reply;
    }

    // ---- services and geofence ----

    private static JSONObject userServices(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        JSONArray data = new JSONArray(), ids = services(d);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = find("services", ids.getString(i));
            if (s == null) continue;
            String id = d.getString("id") + "_" + s.getString("id");
            data.put(new JSONObject().put("id", id).put("service_id", s.getString("id")).put("category_id", s.getString("category_id"))
                    .put("name", tr(s, "name", loc(r))).put("max_value", s.getString("max_value"))
                    .put("goe_fence_area", state().getJSONObject("service_areas").optString(id, s.getString("default_area"))));
        }
        return ok("").put("data", data);
    }

    private static JSONObject updateUserService(Req r) throws Exception {
        String id = r.p("user_service_id");
        String[] parts = id.split("_");
        JSONObject d = parts.length == 2 ? driver(parts[0]) : null;
        JSONObject s = parts.length == 2 ? find("services", parts[1]) : null;
        if (d == null || s == null || !has(services(d), parts[1])) return fail("1", t(r, "Service not found.", "الخدمة غير موجودة."));
        double area = num(r.p("goe_fence_area")), max = num(s.getString("max_value"));
        if (Double.isNaN(area) || area <= 0) return fail("1", t(r, "Please enter the area in km.", "يرجى إدخال المسافة بالكيلومتر."));
        if (area > max) return fail("1", t(r, "The area can't be more than " + s.getString("max_value") + " km.",
                "لا يمكن أن تزيد المسافة عن " + s.getString("max_value") + " كم."));
        state().getJSONObject("service_areas").put(id, r.p("goe_fence_area").trim());
        return ok(t(r, "Service area updated.", "تم تحديث نطاق الخدمة."));
    }

    // ---- payment methods and wallet ----

    private static JSONObject paymentMethods(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : list("payment_methods", null, null)) data.put(new JSONObject().put("id", p.getString("id")).put("title", tr(p, "title", loc(r))));
        return ok("").put("data", data);
    }

    private static JSONObject starPaymentMethods(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        JSONArray ids = state().getJSONObject("star_payment_methods").optJSONArray(r.p("user_id")), data = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) data.put(new JSONObject().put("payment_method_id", ids.getString(i)));
        return ok("").put("data", data);
    }

    private static JSONObject updateStarPaymentMethods(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        JSONArray ids = new JSONArray();
        String raw = r.p("method_ids").trim();
        JSONArray sent = raw.startsWith("[") ? new JSONArray(raw) : new JSONArray(raw.isEmpty() ? new String[0] : raw.split(","));
        for (int i = 0; i < sent.length(); i++) {
            String id = sent.getString(i).trim();
            if (find("payment_methods", id) == null) return fail("1", t(r, "Unknown payment method.", "طريقة دفع غير معروفة."));
            if (!has(ids, id)) ids.put(id);
        }
        if (ids.length() == 0) return fail("1", t(r, "Please select your payment method.", "يرجى اختيار طريقة الدفع."));
        state().getJSONObject("star_payment_methods").put(r.p("user_id"), ids);
        return ok(t(r, "Payment methods updated successfully.", "تم تحديث طرق الدفع بنجاح."));
    }

    /** total_amount: fares of all completed orders; amount: those paid by card or wallet, which the app owes the driver. */
    private static JSONObject wallet(Req r) throws Exception {
        JSONObject d = driver(r.p("star_id"));
        if (d == null) return noUser(r);
        double amount = 0, total = 0;
        for (JSONObject o : list("orders", "star_id", d.getString("id"))) {
            if (!o.getString("status").equals("2")) continue;
            double fare = num(o.getString("fare_amount"));
            total += fare;
            if (!o.getString("payment_type").equals("3")) amount += fare;
        }
        return ok("").put("amount", money(amount)).put("total_amount", money(total)).put("currency_code", d.optString("currency_code"));
    }

    // ---- cards ----

    private static JSONObject cards(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        return ok("").put("data", new JSONArray(list("cards", "user_id", r.p("user_id"))));
    }

    private static JSONObject saveCard(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        String no = r.p("card_number").replaceAll("[\\s-]", "");
        int month = (int) num(r.p("exp_month")), year = (int) num(r.p("exp_year"));
        if (year < 100) year += 2000;
        Calendar c = Calendar.getInstance();
        if (r.p("card_holder_name").trim().isEmpty()) return fail("1", t(r, "Please enter the name on the card.", "يرجى إدخال الاسم على البطاقة."));
        if (!no.matches("\\d{12,19}")) return fail("1", t(r, "Please enter a valid card number.", "يرجى إدخال رقم بطاقة صحيح."));
        if (month < 1 || month > 12 || year * 12 + month < c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1)
            return fail("1", t(r, "Please enter a valid expiry date.", "يرجى إدخال تاريخ انتهاء صحيح."));
        JSONObject card = new JSONObject().put("id", nextId("cards")).put("user_id", r.p("user_id")).put("name_on_card", r.p("card_holder_name").trim())
                .put("card_no", no.substring(0, no.length() - 4).replaceAll("\\d", "X") + no.substring(no.length() - 4))
                .put("card_type", r.p("card_type").trim()).put("exp_month", String.format(Locale.US, "%02d", month)).put("exp_year", "" + year);
        arr("cards").put(card);
        return ok(t(r, "Card saved successfully.", "تم حفظ البطاقة بنجاح.")).put("data", card);
    }

    private static JSONObject removeCard(Req r) throws Exception {
        JSONObject c = find("cards", r.p("card_id"));
        if (c == null || !c.getString("user_id").equals(r.p("user_id"))) return fail("1", t(r, "Card not found.", "البطاقة غير موجودة."));
        remove("cards", c);
        return ok(t(r, "Card removed successfully.", "تم حذف البطاقة بنجاح."));
    }

    // ---- support tickets ----

    private static JSONObject ticketRow(JSONObject t) throws Exception {
        JSONObject o = t.getString("order_id").isEmpty() ? null : find("orders", t.getString("order_id"));
        return new JSONObject(t.toString()).put("created_at", date(t.getString("created_at")))
                .put("order_information", o == null ? "" : new JSONObject().put("id", o.getString("id")).put("order_unique_id", o.getString("order_unique_id")));
    }

    private static JSONObject tickets(Req r) throws Exception {
        JSONObject reply = ok("").put("support_id", state().getString("support_agent_id"));
        if (driver(r.p("user_id")) == null) return noUser(r).put("support_id", reply.get("support_id"));
        List<JSONObject> mine = list("tickets", "user_id", r.p("user_id"));
        newestFirst(mine);
        JSONArray data = new JSONArray();
        for (JSONObject t : mine) data.put(ticketRow(t));
        return reply.put("data", data);
    }

    private static JSONObject message(String ticketId, String by, String text) throws Exception {
        JSONObject msg = new JSONObject().put("id", nextId("ticket_messages")).put("ticket_id", ticketId).put("posted_by", by)
                .put("description", text).put("created_at", now());
        arr("ticket_messages").put(msg);
        return msg;
    }

    private static JSONObject addTicket(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        if (r.p("subject").trim().isEmpty()) return fail("1", t(r, "Please enter the subject.", "يرجى إدخال الموضوع."));
        if (r.p("description").trim().isEmpty()) return fail("1", t(r, "Please enter the description.", "يرجى إدخال الوصف."));
        String orderId = r.p("order_id").trim();
        JSONObject o = orderId.isEmpty() ? null : find("orders", orderId);
        if (!orderId.isEmpty() && (o == null || !o.getString("star_id").equals(d.getString("id"))))
            return fail("1", t(r, "Order not found.", "الطلب غير موجود."));
        String id = nextId("tickets");
        String file = "";
        if (r.files != null && r.files.get("attached_file") != null) {
            ApiStandIn.UPLOADS.put("ticket-images/ticket-" + id + ".png", r.files.get("attached_file"));
            file = HOST + "files/ticket-images/ticket-" + id + ".png";
        }
        JSONObject t = new JSONObject().put("id", id).put("ticket_unique_id", "TKT-" + id).put("user_id", d.getString("id")).put("order_id", orderId)
                .put("support_subject", r.p("subject").trim()).put("description", r.p("description").trim()).put("status", "0")
                .put("attached_file", file).put("created_at", now());
        arr("tickets").put(t);
        message(id, d.getString("id"), t.getString("description"));
        return ok(t(r, "Support ticket added successfully.", "تمت إضافة تذكرة الدعم بنجاح.")).put("data", ticketRow(t));
    }

    private static JSONObject ticketHistory(Req r) throws Exception {
        JSONObject t = find("tickets", r.p("ticket_id"));
        if (t == null) return fail("1", t(r, "Ticket not found.", "التذكرة غير موجودة."));
        List<JSONObject> msgs = list("ticket_messages", "ticket_id", t.getString("id"));
        msgs.sort(BY_CREATED);
        JSONArray data = new JSONArray();
        for (JSONObject msg : msgs) data.put(new JSONObject(msg.toString()).put("created_at", date(msg.getString("created_at"))));
        return ok("").put("data", data).put("is_closed", t.getString("status").equals("2") ? "1" : "0");
    }

    private static JSONObject replyTicket(Req r) throws Exception {
        JSONObject t = find("tickets", r.p("ticket_id"));
        if (t == null || !t.getString("user_id").equals(r.p("user_id"))) return fail("1", t(r, "Ticket not found.", "التذكرة غير موجودة."));
        if (t.getString("status").equals("2")) return fail("1", t(r, "This ticket is closed.", "هذه التذكرة مغلقة."));
        boolean close = r.p("is_closed").equals("1");
        String text = r.p("description").trim();
        if (!close && text.isEmpty()) return fail("1", t(r, "Please enter your message.", "يرجى إدخال رسالتك."));
        if (!text.isEmpty()) message(t.getString("id"), t.getString("user_id"), text);
        if (close) t.put("status", "2");
        return ok(close ? t(r, "Ticket closed.", "تم إغلاق التذكرة.") : t(r, "Message sent.", "تم إرسال الرسالة."))
                .put("is_closed", close ? "1" : "0");
    }

    // ---- emergency contacts ----

    private static JSONObject contacts(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        if (r.p("locale").trim().isEmpty()) return fail("1", "The locale field is required.");
        return ok("").put("data", new JSONArray(list("emergency_contacts", "user_id", r.p("user_id"))));
    }

    /** Null when the contact fields are good, else the failure to answer. */
    private static JSONObject badContact(Req r) {
        if (r.p("person_name").trim().isEmpty()) return fail("1", t(r, "Please enter the person's name.", "يرجى إدخال اسم الشخص."));
        if (r.p("relation").trim().isEmpty()) return fail("1", t(r, "Please enter the relation.", "يرجى إدخال صلة القرابة."));
        if (!r.p("mobile_code").trim().matches("\\+?\\d{1,4}") || !r.p("mobile_no").trim().matches("\\d{6,15}"))
            return fail("1", t(r, "Please enter a valid mobile number.", "يرجى إدخال رقم جوال صحيح."));
        return null;
    }

    private static JSONObject fill(JSONObject c, Req r) throws Exception {
        return c.put("person_name", r.p("person_name").trim()).put("relation", r.p("relation").trim())
                .put("mobile_code", r.p("mobile_code").trim()).put("mobile_no", r.p("mobile_no").trim());
    }

    private static JSONObject addContact(Req r) throws Exception {
        if (driver(r.p("user_id")) == null) return noUser(r);
        JSONObject bad = badContact(r);
        if (bad != null) return bad;
        if (list("emergency_contacts", "user_id", r.p("user_id")).size() >= 3)
            return fail("1", t(r, "You can only add 3 emergency contacts.", "يمكنك إضافة 3 جهات اتصال للطوارئ فقط."));
        JSONObject c = fill(new JSONObject().put("id", nextId("emergency_contacts")).put("user_id", r.p("user_id")), r);
        arr("emergency_contacts").put(c);
        return ok(t(r, "Emergency contact added successfully.", "تمت إضافة جهة اتصال الطوارئ بنجاح.")).put("data", c);
    }

    private static JSONObject updateContact(Req r) throws Exception {
        JSONObject c = find("emergency_contacts", r.p("contact_id"));
        if (c == null) return fail("1", t(r, "Contact not found.", "جهة الاتصال غير موجودة."));
        JSONObject bad = badContact(r);
        if (bad != null) return bad;
        fill(c, r);
        return ok(t(r, "Emergency contact updated successfully.", "تم تحديث جهة اتصال الطوارئ بنجاح.")).put("data", c);
    }

    private static JSONObject deleteContact(Req r) throws Exception {
        JSONObject c = find("emergency_contacts", r.p("contact_id"));
        if (c == null) return fail("1", t(r, "Contact not found.", "جهة الاتصال غير موجودة."));
        remove("emergency_contacts", c);
        return ok(t(r, "Emergency contact deleted successfully.", "تم حذف جهة اتصال الطوارئ بنجاح."));
    }

    // ---- rating, SOS, location ----

    private static JSONObject rating(Req r) throws Exception {
        JSONObject o = find("orders", r.p("order_id"));
        if (o == null) return fail("1", t(r, "Order not found.", "الطلب غير موجود."));
        double rate = num(r.p("rating"));
        if (Double.isNaN(rate) || rate <= 0 || rate > 5) return fail("1", t(r, "Please set a rating.", "يرجى تحديد التقييم."));
        arr("ratings").put(new JSONObject().put("id", nextId("ratings")).put("order_id", o.getString("id")).put("from_id", r.p("from_id"))
                .put("to_id", r.p("to_id")).put("rating", "" + rate).put("review", r.p("review")).put("rating_ques_id", r.p("rating_ques_id"))
                .put("created_at", now()));
        return ok(t(r, "Thank you for your rating.", "شكراً لتقييمك."));
    }

    private static JSONObject sos(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        arr("sos_alerts").put(new JSONObject().put("id", nextId("sos_alerts")).put("user_id", d.getString("id")).put("reason", "battery")
                .put("current_lat", r.p("current_lat")).put("current_long", r.p("current_long"))
                .put("last_latitude", d.optString("latitude")).put("last_longitude", d.optString("longitude")).put("created_at", now()));
        return ok(t(r, "SOS sent.", "تم إرسال نداء الاستغاثة."));
    }

    private static JSONObject location(Req r) throws Exception {
        JSONObject d = driver(r.p("user_id"));
        if (d == null) return noUser(r);
        double lat = num(r.p("current_lat")), lng = num(r.p("current_long"));
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180)
            return fail("1", t(r, "Invalid location.", "موقع غير صالح."));
        d.put("latitude", r.p("current_lat").trim()).put("longitude", r.p("current_long").trim()).put("distance", r.p("distance").trim()).put("location_updated_at", now());
        return ok(t(r, "Location updated.", "تم تحديث الموقع."));
    }
}
