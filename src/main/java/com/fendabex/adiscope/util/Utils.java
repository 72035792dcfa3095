/*
 * Static helpers shared by the SDK: long values kept in the app's private preferences file, the
 * installer and device model packed as a UserAgent, and a check of whether this app's process is
 * in the foreground.
 */
package com.fendabex.adiscope.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class Utils {
    private static final String PREFERENCES = "adiscope";

    /**
     * A key that was never saved reads as 0.
     */
    public static long loadLong(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        // apply updates memory at once and writes to disk in the background, so a loadLong right
        // after this already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static UserAgent getUserAgent(Context context) {
        // The installer name may be null when the platform knows no installer for this package.
        return new UserAgent(context.getPackageManager().getInstallerPackageName(context.getPackageName()), Build.MODEL);
    }

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isApplicationInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The platform can return null here; that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package matches, so a secondary process with a
            // suffixed name is never found.
            if (process.processName.equals(context.getPackageName())) {
                // The first matching process decides; any importance other than foreground, such
                // as merely visible, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The device and install facts the server is told about.
     */
    public static class UserAgent {
        private final String installerName;
        private final String model;

        UserAgent(String installerName, String model) {
            this.installerName = installerName;
            this.model = model;
        }

        public String getInstallerName() {
            return installerName;
        }

        public String getModel() {
            return model;
        }
    }
}
