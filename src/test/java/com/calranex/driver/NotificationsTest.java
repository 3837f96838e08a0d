/*
 * Checks the notification list screen's tabs and date labels, and how the push service turns order
 * and custom messages into shown notifications. Results are read from the notification manager's
 * shadow and from the intents saved in each PendingIntent. Before each test, freshApp clears
 * DBHelper's static mInstance so the test gets a new helper, grants location, and gives
 * ShadowMediaPlayer media info for any source so the order sound can be prepared. push() clears
 * what is shown, feeds one JSON payload under the "message" data key to a newly set-up service,
 * and returns the single notification that remains.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.driver.Database.DBHelper;
import com.calranex.driver.PushNotification.PushNotificationService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen and order pushes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {

    /**
     * The second order's payload is made by replacing "501" with "502". This also turns "ORD-1501"
     * into "ORD-1502", so each message text stays tied to its order.
     */
    private static final String ORDER_PUSH = "{\"notification\":{\"flag\":\"order_post\",\"message\":\"New order ORD-1501 near you\",\"order_id\":\"501\"}}";

    @Before
    public void freshApp() throws Exception {
        // The static singleton is reset by reflection so that rows stored by an earlier test's
        // helper are not reused.
        Field db = DBHelper.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device plays the order ringtone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private String text(ListView list, int position, int id) {
        // The row is built from the adapter for the position, so rows that are not laid out on
        // screen can still be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The host hands the service one message; returns the notification it leaves showing. */
    private Notification push(String json) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the size check count only the notification this message produced.
        manager.cancelAll();
        Robolectric.setupService(PushNotificationService.class)
                .onMessageReceived(new RemoteMessage.Builder("to").addData("message", json).build());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private Intent opens(Notification notification) {
        // The PendingIntent's shadow returns the Intent it wraps, so a test can see which screen a
        // tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationTabsShowTheirOwnRowsAndAnOrderNotificationOpensOrders() throws Exception {
        logIn();
        // The second notification gets this created_at value so that its label renders as
        // yesterday at 12:30 PM.
        ApiStandIn.state().getJSONArray("notifications").getJSONObject(1).put("created_at", "D-1 12:30:00");
        ActivityController<ActivityNotification> controller = Robolectric.buildActivity(ActivityNotification.class).setup();
        ActivityNotification screen = controller.get();
        ListView list = screen.findViewById(R.id.lst_user_notification);
        // The list loads asynchronously; the "all" tab holds three rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("New order near you", text(list, 0, R.id.txt_notification_title));
        // Labels read "Today at …" for today, "Yesterday at …" for yesterday, and otherwise
        // day-month-year such as 05-Mar-2024, as the regex checks.
        assertTrue(text(list, 0, R.id.txt_notification_date).startsWith("Today at "));
        assertEquals("Order delivered", text(list, 1, R.id.txt_notification_title));
        assertEquals("Yesterday at 12:30 PM", text(list, 1, R.id.txt_notification_date));
        assertTrue(text(list, 2, R.id.txt_notification_date).matches("\\d{2}-\\w{3}-\\d{4}"));

        // The update and offer tabs each filter the list down to one row.
        click(screen, R.id.txt_an_update);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Scheduled maintenance", text(list, 0, R.id.txt_notification_title));
        click(screen, R.id.txt_an_offer);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Weekend bonus", text(list, 0, R.id.txt_notification_title));
        // back from elsewhere, the reload keeps the offers tab's rows in view
        controller.pause().resume();
        settle();
        assertEquals("Weekend bonus", text(list, 0, R.id.txt_notification_title));

        click(screen, R.id.txt_an_notification);
        // Tapping an order notification in the "all" tab opens the orders screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(OrdersActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void orderPushOpensTheOrderThroughTheDashboard() throws Exception {
        logIn();
        // With a driver logged in, the tap goes to the dashboard, tagged with the push flag.
        Intent intent = opens(push(ORDER_PUSH));
        assertEquals(MainDashboard.class.getName(), intent.getComponent().getClassName());
        assertEquals("order_post", intent.getStringExtra("push_flag"));
        // a second order's push shows beside the first, and each opens its own order
        Robolectric.setupService(PushNotificationService.class)
                .onMessageReceived(new RemoteMessage.Builder("to").addData("message", ORDER_PUSH.replace("501", "502")).build());
        Set<String> orders = new HashSet<>();
        // Two pushes leave two notifications, and each PendingIntent keeps its own order_id. A set
        // is used so the order in which the manager lists them does not matter.
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            orders.add(opens(shown).getStringExtra("order_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("501", "502")), orders);
        MainDashboard dash = open(MainDashboard.class, intent);
        // the dashboard may open other screens too (a permission request); pick the order among them
        Intent toOrder = null;
        // Intents are popped until one targets OrderDetailPage; intents without a component, such
        // as action-only requests, are skipped.
        for (Intent next; toOrder == null && (next = shadowOf(dash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(OrderDetailPage.class.getName())) {
                toOrder = next;
            }
        }
        // The dashboard passes on the order id of the intent it was opened with, here "501".
        assertEquals("501", toOrder.getStringExtra("order_id"));
        OrderDetailPage detail = open(OrderDetailPage.class, toOrder);
        waitFor(() -> detail.findViewById(R.id.txt_sgl_order_id) != null);
        // The detail screen shows the order's display number looked up from id 501.
        assertEquals("Order ID: ORD-1501", ((TextView) detail.findViewById(R.id.txt_sgl_order_id)).getText().toString());
    }

    @Test
    public void pushWithoutDriverOpensLoginAndCustomPushTakesItsTitle() throws Exception {
        // Without logIn no driver is stored, so the tap opens the login screen, which still
        // carries the order id.
        Intent intent = opens(push(ORDER_PUSH));
        assertEquals(LogInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("order_id"));

        // A "custom" flag takes the notification title from the payload instead of a fixed one.
        Notification custom = push("{\"notification\":{\"flag\":\"custom\",\"title\":\"Eid bonus\",\"message\":\"Fares are doubled today\"}}");
        assertEquals("Eid bonus", custom.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fares are doubled today", custom.extras.getString(Notification.EXTRA_TEXT));
    }
}
