/*
 * Launch screen that sets app-wide AQuery network limits, applies the stored language and then
 * routes straight to the next screen. redirectActivity makes the routing decision from session
 * values (update flag, versions, language, user id), starts the chosen activity and finishes. A
 * timed thread in setUI and an animation listener are two other paths that start a next screen.
 * splashFlag keeps the thread path from navigating more than once.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.callback.AjaxCallback;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.Utility;

public class SplashScreenActivity extends Activity {

	/**
	 * Wait time in milliseconds for the thread in setUI; 2000 is two seconds.
	 */
	protected int splash_time = 2000;
	/**
	 * Set to true once the thread has navigated, so its finally block starts the next screen at
	 * most once.
	 */
	public boolean splashFlag = false;
	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash_screen);
		// These are static AQuery settings, so they apply to every later request in the app: up to
		// 24 concurrent requests, sharing one reused HTTP client.
		AjaxCallback.setNetworkLimit(24);
		AjaxCallback.setReuseHttpClient(true);

		// Only "en" or "ar" changes the locale; any other stored value leaves it as it is.
		if (DeliveryAppSession.getInstance()
				.getValue(this, SessionConstants.LANGUAGE)
				.equalsIgnoreCase("en")) {
			Utility.getInstance().changeLanguage(SplashScreenActivity.this, "en");
		} else if (DeliveryAppSession.getInstance()
				.getValue(this, SessionConstants.LANGUAGE)
				.equalsIgnoreCase("ar")) {
			Utility.getInstance().changeLanguage(SplashScreenActivity.this, "ar");
		}
		redirectActivity();

	}

	private void setUI() {
		AjaxCallback.setNetworkLimit(24);
		mThread = new Thread() {
			@Override
			public void run() {
				try {
					// wait() needs the monitor of the thread object itself. It returns after
					// splash_time unless the thread is interrupted.
					synchronized (this) {
						wait(splash_time);
					}
				} catch (InterruptedException e) {
					// Even after this return, the finally block still runs, so an interrupt also
					// navigates unless splashFlag is already true.
					return;
				} finally {
					if (!splashFlag) {
						splashFlag = true;
						Intent it = new Intent(SplashScreenActivity.this,
								ChangeLanguageActivity.class);
						startActivity(it);
						overridePendingTransition(R.anim.anim_left_in,
								R.anim.anim_left_out);
						SplashScreenActivity.this.finish();
					}

				}
			}
		};
		mThread.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * change Activity
	 */
	private void redirectActivity() {
		Intent it = new Intent();
		// When IS_NEED_UPDATE is "No", versions are not checked. Routing then depends only on the
		// stored user id: empty goes to mobile entry with key "5", and otherwise to the dashboard
		// with key "1".
		if (DeliveryAppSession.getInstance()
				.getValue(this, SessionConstants.IS_NEED_UPDATE)
				.equalsIgnoreCase("No")) {
			if (DeliveryAppSession.getInstance()
					.getValue(this, SessionConstants.USER_ID)
					.equalsIgnoreCase("")) {
				it.putExtra("key", "5");
				it.setClass(this, Activity_EnterMobileNumber.class);
			} else {
				it.setClass(this, MainDashboard.class);
				it.putExtra("key", "1");
			}
		} 
		else {
			// Both versions default to 0, so a parse failure leaves 0. For example, a stored
			// update version of "abc" gives newAppVersion 0, and since no current version is below
			// 0, the update screen is skipped.
			int currentAppVersion = 0, newAppVersion = 0;
			try {
				currentAppVersion = Integer.parseInt(Utility.getInstance()
						.getCurrentAppVersion(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				newAppVersion = Integer
						.parseInt(DeliveryAppSession
								.getInstance()
								.getValue(SplashScreenActivity.this,
										SessionConstants.UPDATED_VERSION_OF_APP));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Versions are compared only when the current version string is non-empty. The order
			// is: update screen, then the language chooser if no language is stored, then mobile
			// entry if there is no user id, else the dashboard. No "key" extra is set on this
			// path.
			if (!Utility.getInstance().getCurrentAppVersion(this).equalsIgnoreCase("")) {
				if (currentAppVersion < newAppVersion) {
					it.setClass(this, ActivityUpdateApp.class);
				} else if (DeliveryAppSession.getInstance()
						.getValue(this, SessionConstants.LANGUAGE)
						.equalsIgnoreCase("")) {
					it.setClass(this, ChangeLanguageActivity.class);
				} else if (DeliveryAppSession.getInstance()
						.getValue(this, SessionConstants.USER_ID)
						.equalsIgnoreCase("")) {
					it.setClass(this, Activity_EnterMobileNumber.class);
				} else {
					it.setClass(this, MainDashboard.class);
				}
			} else if (DeliveryAppSession.getInstance()
					.getValue(this, SessionConstants.LANGUAGE)
					.equalsIgnoreCase("")) {
				it.setClass(this, ChangeLanguageActivity.class);
			} else if (DeliveryAppSession.getInstance()
					.getValue(this, SessionConstants.USER_ID)
					.equalsIgnoreCase("")) {
				it.setClass(this, Activity_EnterMobileNumber.class);
			} else {
				it.setClass(this, MainDashboard.class);
			}
		}
		startActivity(it);
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}

	/**
	 * When an animation ends, the listener runs the same routing that onCreate uses.
	 */
	private class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			redirectActivity();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}
}
