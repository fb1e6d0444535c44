package app.lib.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.util.Logger;

/**
 * Start-up of the shared helpers: the debug log writes only in debuggable builds.
 */
public class CommonInitializer {

    public static void init(Context context) {
        // Builds without FLAG_DEBUGGABLE get no logging at all.
        Logger.setEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
