/*
 * Writes debug and error messages to logcat under one fixed tag.
 */
package tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "Adiscope";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
