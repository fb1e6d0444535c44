/*
 * d, log and print all route to debug, and info goes to Log.i; each checks the one static switch.
 */
package app.util;

import android.util.Log;

/**
 * The app's debug log. Messages go to logcat only while enabled (CommonInitializer enables it for
 * debuggable builds).
 */
public class Logger {
    private static final String DEFAULT_TAG = "xxxxx";
    /**
     * Starts true, so messages logged before setEnabled is called are written in every build.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf writes a null msg as the text "null".
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void print(String msg) {
        debug(DEFAULT_TAG, msg);
    }
}
