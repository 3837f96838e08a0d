/*
 * Watches the battery level and, when the charge falls to a low multiple of five, posts a local
 * warning and reports an SOS with the stored location to the server. Each start command registers
 * a receiver for the sticky battery-changed broadcast. The first reading is compared with the
 * percentage saved in the session, the new percentage is saved, and the receiver then unregisters
 * itself, so one start gives one reading. START_STICKY asks the system to restart the service if
 * it is killed.
 */
package com.calranex.driver.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.evrito.location.locationtrack.utils.LocationPref;
import com.calranex.driver.Activity_EnterMobileNumber;
import com.calranex.driver.MainDashboard;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.NewGPSTracker;

import java.util.HashMap;

import org.json.JSONObject;

public class BattaryLevelService extends Service {

    /**
     * Set from the receiver's context on each broadcast and used by the SOS call for the session
     * lookup; it stays null until the first broadcast.
     */
    private Context mContext;

    private NewGPSTracker mNewGPSTracker;
    private AQuery mAQuery;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("MyService", "onStartCommand");

        IntentFilter battChangeFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state right away
        // rather than waiting for the next change.
        registerReceiver(batteryChangeReceiver, battChangeFilter);

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the started form of the service is supported; binding returns null.
        return null;
    }

    private final BroadcastReceiver batteryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            checkBatteryLevel(intent);
        }

    };

    private void checkBatteryLevel(Intent batteryChangeIntent) {
        int currLevel = batteryChangeIntent.getIntExtra("level", -1);
        int maxLevel = batteryChangeIntent.getIntExtra("scale", -1);

        // Level over scale as a rounded percentage: for example, level 29 of scale 200 gives 14.5,
        // which rounds to 15.
        int percentage = (int) Math.round(currLevel * 100.0 / maxLevel);

        Log.d("MySerive", "current battery level: " + percentage);

        int savedBatteryPersentage = 0;

        try {
            // The previous reading is stored as text; if it is absent or not a number the saved
            // value stays 0, and no reading of 0 or more can then trigger an alert.
            savedBatteryPersentage = Integer.parseInt(DeliveryAppSession.getInstance().getValue(getApplicationContext(), SessionConstants.KEY_BATTERY_PERCENTAGES));
        } catch (Exception mException) {
            mException.printStackTrace();
        }

        // Fires only on a drop below the last saved value to a multiple of five no higher than 15:
        // a fall from 16 to 15 alerts, while a fall from 14 to 13 or a repeat reading of 15 does
        // not.
        if ((percentage < savedBatteryPersentage) && (percentage <= 15) && (percentage % 5 == 0))
        {
            sendPushNotification();
            sendSosEmer(mContext);

            // Marks KEY_CNT as "1" in the session after an alert is sent.
            DeliveryAppSession.getInstance().updateValue(getApplicationContext(), SessionConstants.KEY_CNT, "1");


        }

        // Saved after every reading, alert or not, so the next comparison is made against this
        // one.
        DeliveryAppSession.getInstance().updateValue(getApplicationContext(), SessionConstants.KEY_BATTERY_PERCENTAGES, "" + percentage);

        unregisterReceiver(batteryChangeReceiver);
    }

    private void sendSosEmer(Context mContext) {
        // The endpoint is the host URL followed by the battery SOS path, both taken from string
        // resources.
        String mStrSendSos = getString(R.string.ws_host_url) + getString(R.string.WS_SEND_SOS_FOR_BATTERY);

        HashMap<String, Object> mParam = new HashMap<>();
        mParam.put("user_id", DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.USER_ID));
        mParam.put("locale", "en");
        // Coordinates are read from the location stored in LocationPref.
        mParam.put("current_lat", "" + LocationPref.getInstance(getApplicationContext()).getLocation().getLatitude());
        mParam.put("current_long", "" + LocationPref.getInstance(getApplicationContext()).getLocation().getLongitude());

        // The reply goes only to AQuery's default callback handling, so a failed SOS is not
        // retried here.
        mAQuery.ajax(mStrSendSos, mParam, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject mJSONObject, AjaxStatus status) {
                super.callback(url, mJSONObject, status);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNewGPSTracker = new NewGPSTracker(BattaryLevelService.this);
        // onCreate runs before onStartCommand registers the receiver, so mAQuery is set before
        // sendSosEmer can use it.
        mAQuery = new AQuery(BattaryLevelService.this);
    }

    private void sendPushNotification() {
        Intent resultIntent;
        // Signed-in users (those with a non-empty stored id) are sent to the dashboard, and others
        // to the mobile number entry screen.
        if (!DeliveryAppSession.getInstance().getValue(BattaryLevelService.this, SessionConstants.USER_ID).equalsIgnoreCase(""))
            resultIntent = new Intent(getApplicationContext(), MainDashboard.class);
        else
            resultIntent = new Intent(getApplicationContext(), Activity_EnterMobileNumber.class);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(BattaryLevelService.this);

        stackBuilder.addParentStack(MainDashboard.class);

        stackBuilder.addNextIntent(resultIntent);

        stackBuilder.getPendingIntent(
                (int) Math.random() * 1000,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every battery
        // alert and refreshes its target each time.
        final PendingIntent piResult = PendingIntent.getActivity(BattaryLevelService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification.Builder builder = new Notification.Builder(BattaryLevelService.this).setTicker("OnDemandTec-Driver").setContentTitle("OnDemandTec-Driver").setContentText("Your battery level critically low please connect your charger.").setContentIntent(piResult) // to display activity
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.color_purpal));
            builder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification_icon);
        }

        // Create an Android notification with a large text content
        Notification notification = new Notification.BigTextStyle(builder).bigText("Your battery level critically low please connect your charger.").setBigContentTitle("OnDemandTec-Driver").build();

        notification.defaults = Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is a random number from 0 to 999, so successive alerts appear as separate
        // notifications unless they draw the same id.
        notificationManager.notify((int) (Math.random() * 1000), notification);
    }
}
