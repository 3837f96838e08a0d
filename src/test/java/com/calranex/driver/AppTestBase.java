package com.calranex.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the API stand-in started once and reset before each test, a bounded
 * wait for AQuery's answers, and the seeded driver logged in through the password screen.
 */
public abstract class AppTestBase {

    /** The seeded driver of stubs/server/seed-account.json. */
    protected static final String DRIVER_ID = "7", DRIVER_MOBILE = "501234567", DRIVER_CODE = "+971", DRIVER_PASSWORD = "secret1";

    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        ApiStandIn.start();
        ApiStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // the device allows the app's overlay, as asked for at the language screen
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Idles the main looper in short steps until the condition holds (at most 10 s). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets pending requests answer when nothing visible is expected to change (at most 10 s). */
    protected void settle() throws Exception {
        for (int i = 0; i < 200 && (i < 10 || AjaxCallback.getActiveCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void store(String key, String value) {
        DeliveryAppSession.getInstance().updateValue(app, key, value);
    }

    protected String stored(String key) {
        return DeliveryAppSession.getInstance().getValue(app, key);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> cls) throws Exception {
        return open(cls, new Intent(app, cls));
    }

    /** Waits until the activity starts another one, and returns the intent. */
    protected Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Asserts that the activity started the given screen, and opens it with the same intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** The password screen as the number screen opens it for the seeded driver, with the password sent. */
    protected ActivityEnterPassword passwordScreen(String mStrPassword) throws Exception {
        Intent intent = new Intent(app, ActivityEnterPassword.class);
        intent.putExtra("mobile_number", DRIVER_MOBILE);
        intent.putExtra("mobile_code", DRIVER_CODE);
        intent.putExtra("country_index", "AED");
        ActivityEnterPassword password = open(ActivityEnterPassword.class, intent);
        type(password, R.id.edt_password, mStrPassword);
        click(password, R.id.img_next);
        return password;
    }

    /** Logs the seeded driver in through the password screen, as the number screen hands it on. */
    protected void logIn() throws Exception {
        store(SessionConstants.LANGUAGE, "en");
        ActivityEnterPassword password = passwordScreen(DRIVER_PASSWORD);
        assertEquals(MainDashboard.class.getName(), nextStarted(password).getComponent().getClassName());
        assertEquals(DRIVER_ID, stored(SessionConstants.USER_ID));
    }
}
