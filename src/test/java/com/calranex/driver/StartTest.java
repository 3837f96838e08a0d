/*
 * Robolectric tests of which screen the splash activity opens next, chosen from session values
 * stored before launch. With nothing stored it opens the language choice, with only a language it
 * opens mobile-number entry, and with a language plus a user id it opens the dashboard. store must
 * run before launch so the splash reads the values when it is created.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Intent;

import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup drives the splash through its start-up lifecycle, and the shadow then returns the
     * intent it started. If the splash started nothing, next is null and the test fails with a
     * NullPointerException.
     */
    private String launch() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /**
     * Writes through the session singleton with the Robolectric application as context, which is
     * the same store the splash reads.
     */
    private void store(String key, String value) {
        DeliveryAppSession.getInstance().updateValue(RuntimeEnvironment.getApplication(), key, value);
    }

    @Test
    public void freshInstallOpensLanguageChoice() {
        assertEquals(ChangeLanguageActivity.class.getName(), launch());
    }

    @Test
    public void languageWithoutDriverOpensMobileNumber() {
        store(SessionConstants.LANGUAGE, "en");
        assertEquals(Activity_EnterMobileNumber.class.getName(), launch());
    }

    @Test
    public void storedDriverOpensDashboard() {
        store(SessionConstants.LANGUAGE, "en");
        store(SessionConstants.USER_ID, "7");
        assertEquals(MainDashboard.class.getName(), launch());
    }
}
