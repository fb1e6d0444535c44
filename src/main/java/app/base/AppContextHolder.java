package app.base;

import android.content.Context;

/**
 * The application context for code that runs outside any screen (the crypt tasks).
 */
public class AppContextHolder {
    /**
     * Null until init has run.
     */
    public static Context context;

    public static void init(Context ctx) {
        // Stores the application context, not the one given, so a passed activity is not kept
        // alive.
        context = ctx.getApplicationContext();
    }
}
