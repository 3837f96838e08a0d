/*
 * Shows a full-screen launch screen that checks GPS and location permission. After one second it
 * either sends a user with a stored USER_ID to MainDashboard, or shrinks the logo area to 65% of
 * the screen height and sets the phone-number area to the remaining 35%. onCreate binds the views
 * in initView before starting the timer, so the layouts the animation resizes are already set when
 * onFinish runs. The timer is kept in a field so onDestroy can cancel it. Tapping the mobile-info
 * row opens Activity_EnterMobileNumber with a bottom-up transition.
 */
package com.calranex.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.NewGPSTracker;
import com.calranex.driver.animation.ResizeAnimation;

public class Activity_LoginDemo extends AppCompatActivity implements View.OnClickListener{

    /** imageview for logo*/
    ImageView              mImgLogo,mImgBack, mImgFlag;
    TextView               mTxtMovingText;
    TextView               mTxtMobileNumber,mTxtCountryCode;
    LinearLayout           mLayoutPhoneLayout;
    private RelativeLayout mRelativeLayout;
    View                   mViewInfo;
    private CountDownTimer mTimerForFirstTimeDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login_demo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        firstCountDownTimer();

        // An alpha of 0 makes the back image fully transparent while it keeps its place in the
        // layout.
        mImgBack.setImageAlpha(0);
    }

    private void initView(){
        mImgLogo           = (ImageView)                    findViewById(R.id.ivUberLogo);
        mImgBack           = (ImageView)                    findViewById(R.id.ivback);
        mImgFlag           = (ImageView)                    findViewById(R.id.ivFlag);
        mTxtMovingText     = (TextView) findViewById(R.id.tvMoving);
        mTxtCountryCode    = (TextView) findViewById(R.id.txt_mobile_code);
        mTxtMobileNumber   = (TextView) findViewById(R.id.txt_mobile_number);
        mLayoutPhoneLayout = (LinearLayout) findViewById(R.id.layout_mobile_number);
        mRelativeLayout    = (RelativeLayout) findViewById(R.id.layout_logo);
        findViewById(R.id.layout_mobile_info).setOnClickListener(this);
        // mViewInfo refers to the same ivback view as mImgBack, not to the mobile-info row that
        // gets the click listener above.
        mViewInfo = findViewById(R.id.ivback);
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS state is read once here, and initView runs only from onCreate, so returning from the
        // settings screen opened by the alert does not repeat this check or start the tracker.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // On API 23+ the location permission is handled at runtime
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(this);

                // Without the location permission only a request is made; with it, the tracker is
                // started.
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    mMarshMallowPermission.requestPermissionForLocationAccess();
                } else {
                    // The shared static field is cleared before getInstance(this) is called, so
                    // any tracker stored there earlier is dropped from that field.
                    NewGPSTracker.mNewGPSTracker = null;
                    NewGPSTracker.getInstance(this);
                }
            } else {
                NewGPSTracker.mNewGPSTracker = null;
                NewGPSTracker.getInstance(this);
            }
        } else {
            showSettingsAlert();
        }
    }

    /**
     * Builds a two-button dialog: the positive button opens the system location settings and the
     * negative one only cancels the dialog, so neither button closes this activity.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(""+getString(R.string.str_GPS_settings));

        // Setting Dialog Message
        alertDialog
                .setMessage(""+getString(R.string.str_GPS_is_not_enabled_Do_you_want_to_go_to_settings_menu));

        alertDialog.setPositiveButton(""+getString(R.string.str_Settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(""+getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /*
    * After a short delay open the dashboard for a logged in user, otherwise resize the views
    * */
    private void firstCountDownTimer() {
        // The total time is 1000 ms and the tick interval is 2000 ms; onTick is empty, so only
        // onFinish, about one second after start, does any work.
        mTimerForFirstTimeDelay = new CountDownTimer(1000, 2000) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                // A non-empty stored USER_ID counts as logged in, and only an empty string sends
                // the flow to the resize animation.
                if (!DeliveryAppSession.getInstance().getValue(Activity_LoginDemo.this, SessionConstants.USER_ID).equalsIgnoreCase("") ){
                    Intent mIntent = new Intent(Activity_LoginDemo.this , MainDashboard.class);
                    // NEW_TASK and CLEAR_TOP are set and then OR-ed in again, which leaves the
                    // same two flags; finish() then removes this screen so Back from the dashboard
                    // does not return here.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                }else {
                    resizeAnimation();
                }
            }
        };
        mTimerForFirstTimeDelay.start();
    }

    /*
    *   Apply height resizing animation for the layout_logo and layout_phone_number
    * */
    private void resizeAnimation(){
        DisplayMetrics metric  = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenHeight       = metric.heightPixels;
        double percent         = .65;
        // Example: a 1920 px display gives 0.65 × 1920 = 1248 for the logo and 1920 − 1248 = 672
        // for the phone area. With 1001 px, the casts cut 650.65 to 650 and 350.35 to 350, which
        // is one pixel short of the screen.
        int mNewHeightforLogoLayout = (int)(percent * screenHeight);
        int mNewHeightforPhoneNumberLayout = (int)(screenHeight - (percent * screenHeight));
        // Both animations get the display width and height, then the display width again with
        // their own target height and the same 800 argument, so the two layouts change together.
        ResizeAnimation animation = new ResizeAnimation(
                mRelativeLayout,
                metric.widthPixels,
                metric.heightPixels,
                metric.widthPixels,
                mNewHeightforLogoLayout,
                800);

        ResizeAnimation animationPhoneNumber = new ResizeAnimation(
                mLayoutPhoneLayout,
                metric.widthPixels,
                metric.heightPixels,
                metric.widthPixels,
                mNewHeightforPhoneNumberLayout,
                800);
        mRelativeLayout.startAnimation(animation);
        mLayoutPhoneLayout.startAnimation(animationPhoneNumber);
        // Only the logo animation has a listener. When it ends, the logo layout gets fixed params
        // of full width and 0.65 × screen height, the same value as mNewHeightforLogoLayout, while
        // the phone layout gets no new params.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(screenHeight*0.65)
                ));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    @Override
    protected void onDestroy() {
        // A screen closed or rotated within the first second neither opens the dashboard nor animates
        mTimerForFirstTimeDelay.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_mobile_info:
                Intent mIntentEnterMobileNumber = new Intent(this , Activity_EnterMobileNumber.class);
                startActivity(mIntentEnterMobileNumber);
                overridePendingTransition(R.anim.anim_bottom_up_animation_for_login,R.anim.do_not_move);
                break;
        }
    }
}
