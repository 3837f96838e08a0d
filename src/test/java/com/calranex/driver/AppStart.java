/*
 * Walks the app's screens from its launcher activity for the host and is not an assertion test. It
 * starts ApiStandIn and resolves the package's launch intent. Each loop pass builds that activity,
 * idles the main looper, prints the screen's name and writes its decor view to a PNG in
 * target/screens. It then takes the next started intent as the next screen, so the run follows
 * whatever chain of activities the app starts, for at most ten screens.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the host's part, not a test): starts the API stand-in, launches the manifest's LAUNCHER
 * activity, follows each activity it starts, prints its name and saves a screenshot under target/screens/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStandIn.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop stops at the first screen that starts nothing, or after the tenth screen even
        // if the app keeps starting activities, so a chain that loops back cannot run forever.
        for (int i = 1; next != null && i <= 10; i++) {
            // asSubclass throws ClassCastException if the intent's component names a class that is
            // not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            // Twenty rounds of 50 ms give about one second, so work posted to the main looper from
            // other threads, such as request answers, runs before the screen is captured.
            for (int w = 0; w < 20; w++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("SCREEN " + i + ": " + cls.getSimpleName());
            View view = activity.getWindow().getDecorView();
            // A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects
            // zero dimensions, so such a screen is named but not captured.
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                // The screen index prefix keeps files in visiting order, and two visits to one
                // class get different names, for example "2-MainDashboard.png".
                File file = new File(dir, i + "-" + cls.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  screenshot " + file.getPath());
            }
            // Starts made through the activity are checked first, then starts made through the
            // application context.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component cannot be turned into a class for the next pass, so
            // such intents are skipped until one names a component or the queue is empty.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }
}
