/*
 * Shows a language picker that fades in with a circular reveal on first creation, then sends the
 * user on to the next screen. Both buttons store "en" or "ar" under LANGUAGE, set the process
 * default locale and the application resources' locale, and then pick a destination from the
 * stored user id and the how-it-works flag. On Android M and later it also asks for the
 * draw-over-apps permission first. Location access is requested only once that permission is held,
 * either here at once or later in onActivityResult.
 */
package com.calranex.driver;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calranex.driver.CustomView.CustomButton;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.Utility;

import io.codetail.animation.ViewAnimationUtils;

import java.util.Locale;

public class ChangeLanguageActivity extends Activity {
    CustomButton mBtn_english, mBtn_arabic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it applies is already in place when the
        // layout's strings are resolved.
        Utility.getInstance().changeLanguage(ChangeLanguageActivity.this, DeliveryAppSession.getInstance().getValue(ChangeLanguageActivity.this, SessionConstants.LANGUAGE));
        // Set before the content view is attached so the screen is laid out fullscreen from its
        // first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_language);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        final View rootLayout = findViewById(R.id.activity_change_language_root_layout);

        // Only a fresh start plays the reveal. After recreation, for example on rotation, the root
        // stays visible and nothing is animated.
        if (savedInstanceState == null) {
            // Hidden until the reveal starts, because the root has zero width and height before
            // its first layout and the reveal needs its size.
            rootLayout.setVisibility(View.INVISIBLE);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity(rootLayout);
                        // The listener removes itself after its first call, so the reveal runs
                        // once rather than on every later layout pass. Below API 16 the removal
                        // method has the older name removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }


        // Below M neither permission is requested here. On M and later, if the overlay permission
        // is missing, the settings screen opens and location is requested only after returning.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // The request code must match the 1234 checked in onActivityResult.
                startActivityForResult(intent, 1234);
            } else {
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ChangeLanguageActivity.this);
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    mMarshMallowPermission.requestPermissionForLocationAccess();
                }
            }
        }


        mBtn_english = (CustomButton) findViewById(R.id.btn_chng_english);
        mBtn_arabic = (CustomButton) findViewById(R.id.btn_chng_arabic);
        mBtn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved first so that screens reading LANGUAGE after this one get the new choice.
                DeliveryAppSession.getInstance().updateValue(ChangeLanguageActivity.this, SessionConstants.LANGUAGE, "en");
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // The Configuration is new and carries only the locale, and Locale.setDefault
                // changes the default for the whole process, not just this activity.
                getApplicationContext().getResources().updateConfiguration(config, null);

                Intent it = new Intent();
                // An empty stored user id sends the user down the signed-out path; any other value
                // opens MainDashboard with key "1".
                if (DeliveryAppSession.getInstance().getValue(ChangeLanguageActivity.this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
                    it.putExtra("key", "5");
                    if (DeliveryAppSession.getInstance().getValue(ChangeLanguageActivity.this, SessionConstants.STR_IS_HOW_IT_WORK_SHOW).equalsIgnoreCase("1")) {
                        it.setClass(ChangeLanguageActivity.this, Activity_EnterMobileNumber.class);
                    } else {
                        it.setClass(ChangeLanguageActivity.this, ActivityHowItWorks.class);
                        it.putExtra("lang", "en");
                        // Setting the flag to "1" means how-it-works shows only the first time a
                        // language is picked while signed out. Every later pick goes straight to
                        // mobile number entry.
                        DeliveryAppSession.getInstance().updateValue(ChangeLanguageActivity.this, SessionConstants.STR_IS_HOW_IT_WORK_SHOW, "1");
                    }
                } else {
                    it.setClass(ChangeLanguageActivity.this, MainDashboard.class);
                    it.putExtra("key", "1");
                }
                // This activity is not finished, so it stays on the back stack under the next
                // screen.
                startActivity(it);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });


        // Same routing as the English button, with "ar" stored and passed as the "lang" extra.
        mBtn_arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryAppSession.getInstance().updateValue(ChangeLanguageActivity.this, SessionConstants.LANGUAGE, "ar");
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getApplicationContext().getResources().updateConfiguration(config, null);
                Intent it = new Intent();
                if (DeliveryAppSession.getInstance().getValue(ChangeLanguageActivity.this, SessionConstants.USER_ID).equalsIgnoreCase("")) {
                    it.putExtra("key", "5");
                    if (DeliveryAppSession.getInstance().getValue(ChangeLanguageActivity.this, SessionConstants.STR_IS_HOW_IT_WORK_SHOW).equalsIgnoreCase("1")) {
                        it.setClass(ChangeLanguageActivity.this, Activity_EnterMobileNumber.class);
                    } else {
                        it.setClass(ChangeLanguageActivity.this, ActivityHowItWorks.class);
                        it.putExtra("lang", "ar");
                        DeliveryAppSession.getInstance().updateValue(ChangeLanguageActivity.this, SessionConstants.STR_IS_HOW_IT_WORK_SHOW, "1");
                    }
                } else {
                    it.setClass(ChangeLanguageActivity.this, MainDashboard.class);
                    it.putExtra("key", "1");
                }
                startActivity(it);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
    }


    /*
         Dismiss keypad on touch outside from an editText
         */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch event, moves included, whenever a view holds focus. The event is
        // still passed on, so buttons keep working.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }





    private void circularRevealActivity(View rootLayout) {
        // For a 1080x1920 root the reveal centre is (540, 960) and the end radius is 1920. That
        // exceeds the centre-to-corner distance of about 1101, so the circle covers the whole
        // screen.
        int cx = rootLayout.getWidth() / 2;
        int cy = rootLayout.getHeight() / 2;

        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, finalRadius);
        // The reveal grows from radius 0 to finalRadius over 800 ms.
        circularReveal.setDuration(800);

        // make the view visible and start the animation
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the overlay settings request uses 1234. That screen returns no result code, so
        // location permission is asked here once the overlay permission has been granted there.
        if (requestCode == 1234) {
            if (Settings.canDrawOverlays(this)) {
                MarshMallowPermission mMarshMallowPermission = new MarshMallowPermission(ChangeLanguageActivity.this);
                if (!mMarshMallowPermission.checkPermissionForLocationAccess()) {
                    mMarshMallowPermission.requestPermissionForLocationAccess();
                }

            }
        }
    }
}
