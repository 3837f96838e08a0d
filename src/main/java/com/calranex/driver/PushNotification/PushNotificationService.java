/*
 * Receives Firebase data messages, wakes the screen briefly, and turns the JSON inside the
 * "message" entry into a tappable system notification. The payload's "notification" object
 * supplies a flag and a text. The flag decides which extras are added and whether a short ringtone
 * plays, while the stored user id decides whether a tap opens the dashboard or the login screen.
 * Two builders run in turn with the same id, so the big-text notification built last is the one
 * left showing. A class-wide counter changes the title once more than one message has arrived.
 */
package com.calranex.driver.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calranex.driver.LogInActivity;
import com.calranex.driver.MainDashboard;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import org.json.JSONObject;

public class PushNotificationService extends FirebaseMessagingService {

    static final String GROUP_NOTIFICATIONS = "group_notifications";

    /**
     * Counts messages handled since the class was loaded; the third message, for example, gets the
     * title "3  new messages".
     */
    public static int messageCount = 0;
    public static String flag;
    public static String userID;
    private int NOTIFICATION_ID = 1000;
    private android.support.v4.app.NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;

    /**
     * Default title; a "custom" flag with a title overwrites it on this instance, and the new
     * value reaches only the second notification and those of later messages.
     */
    private String notificationTitle = "CalraNex-Driver";
    private PowerManager.WakeLock screenOn;
    private String msgContentTitle, msgContentText;

    public PushNotificationService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage data) {
        try {
            messageCount++;


            PowerManager pMgr = (PowerManager) getSystemService(POWER_SERVICE);

            // ACQUIRE_CAUSES_WAKEUP makes acquiring turn the screen on, and the release on the
            // following line ends the hold at once.
            screenOn = pMgr.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    , "example");
            screenOn.acquire(10000L); // millisec ( 10 sec )
            screenOn.release();

            if (data != null) {
                String message = data.getData().get("message");
                Log.d("msg", message);


                mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(R.drawable.ic_notification_icon);

                mBuilder.setTicker(notificationTitle);


                if (messageCount > 1) {
                    mBuilder.setContentTitle(messageCount + "  new messages");
                } else {
                    mBuilder.setContentTitle(notificationTitle);
                }


                // The message entry must be JSON with a "notification" object holding "flag" and
                // "message"; if any of these is missing, the exception lands in the inner catch
                // before anything is posted.
                try {
                    JSONObject mJSONObject = new JSONObject(message);
                    mJSONObject = mJSONObject.getJSONObject("notification");
                    String mStrFlag = mJSONObject.getString("flag");

                    String mStrMessage = mJSONObject.getString("message");

                    mBuilder.setContentText(mStrMessage);
                    mBuilder.setAutoCancel(true);

                    // Milliseconds modulo Integer.MAX_VALUE fit in an int without going negative;
                    // the value serves as both notification id and request code, so messages
                    // arriving in different milliseconds get separate slots.
                    int uniqueID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

                    Intent resultChatIntent;
                    // An empty stored user id means nobody is signed in, so the tap leads to
                    // login; any other value leads to the dashboard.
                    if (!DeliveryAppSession.getInstance().getValue(PushNotificationService.this, SessionConstants.USER_ID).equalsIgnoreCase(""))
                        resultChatIntent = new Intent(getApplicationContext(), MainDashboard.class);
                    else
                        resultChatIntent = new Intent(getApplicationContext(), LogInActivity.class);
                    if (mStrFlag.equalsIgnoreCase("1")) {

                    }
                    // The flag travels to the opened activity as the "push_flag" extra.
                    resultChatIntent.putExtra("push_flag", "" + mStrFlag);

                    // New orders and quotation requests play a bundled ringtone, which is released
                    // when it finishes, and require an "order_id" field that is passed on as an
                    // extra.
                    if (mStrFlag.equalsIgnoreCase("order_post") || (mStrFlag.equalsIgnoreCase("order_quotation_request"))) {

                        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.short_ringtone_for_notification);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        mediaPlayer.start();
                        resultChatIntent.putExtra("order_id", "" + mJSONObject.getString("order_id"));
                    }


                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                    // Parents declared in the manifest for the dashboard are placed under the
                    // target, so back navigation from the opened screen goes through them.
                    stackBuilder.addParentStack(MainDashboard.class);

                    stackBuilder.addNextIntent(resultChatIntent);

                    PendingIntent resultChatPendingIntent =
                            stackBuilder.getPendingIntent(
                                    uniqueID,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );

                    mBuilder.setContentIntent(resultChatPendingIntent);
                    Notification mNotification = mBuilder.build();
                    // Assigning defaults replaces any default flags with vibration only.
                    mNotification.defaults = Notification.DEFAULT_VIBRATE;
                    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(uniqueID, mNotification);


                    // Only flags containing "custom" may override the title, and only when the
                    // payload carries one.
                    if (mJSONObject.has("title")) {
                        if (mStrFlag.contains("custom")) {
                            notificationTitle = mJSONObject.getString("title");
                        }
                    }


                    /** to display custom push Notification*/

                    resultChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // The notification's own id as request code, so each notification keeps the
                    // extras of its own message.
                    final PendingIntent piResult = PendingIntent.getActivity(PushNotificationService.this, uniqueID, resultChatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // This builder uses the same intent, now with task-clearing flags, and the
                    // possibly updated title; it also adds the default notification sound and,
                    // from Lollipop on, the purple accent colour.
                    Notification.Builder notificationBuilder = new Notification.Builder(PushNotificationService.this).setTicker("CalraNex-Driver").setContentTitle(notificationTitle).setContentText(mJSONObject.getString("message")).setContentIntent(piResult) // to display activity
                            .setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setColor(getResources().getColor(R.color.color_purpal));
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                    } else {
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
                    }
                    notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

                    // BigTextStyle lets the full message show when the notification is expanded
                    // instead of a single truncated line.
                    Notification notification = new Notification.BigTextStyle(notificationBuilder).bigText(mJSONObject.getString("message")).setBigContentTitle(notificationTitle).build();
                    notification.defaults = Notification.DEFAULT_VIBRATE;

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // This uses the same id as the earlier notify call, so this notification takes
                    // the place of the first one.
                    notificationManager.notify(uniqueID, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            // Failures outside the JSON handling, such as getting the wake lock, are printed and
            // the message is dropped.
            e.printStackTrace();
        }
    }


}
