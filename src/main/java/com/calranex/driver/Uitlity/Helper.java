/*
 * Reports whether any running app process has exactly the given name; a null process list from
 * ActivityManager counts as not running.
 */
package com.calranex.driver.Uitlity;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Helper {

    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                // Exact, case-sensitive comparison, so a process name with a suffix after the
                // package name does not match.
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
