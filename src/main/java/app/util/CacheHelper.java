/*
 * Wraps one private SharedPreferences file holding string values. Each call looks the file up
 * again through App.context, so that context must be set first.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import apache.rio.kluas_base.base.App;

/**
 * Persistent key/value store (album covers: key PathUtils.encodeName(folder), value
 * StringUtils.encode(original path of the cover item)).
 */
public class CacheHelper {
    private static final String NAME = "cache_helper";

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
