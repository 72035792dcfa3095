package tools;

import android.util.Log;

/**
 * Debug output is on when the "Adiscope" log tag is loggable at DEBUG level
 * (adb shell setprop log.tag.Adiscope DEBUG).
 */
public class DebugFlags {
    public static boolean isDebug() {
        return Log.isLoggable("Adiscope", Log.DEBUG);
    }
}
