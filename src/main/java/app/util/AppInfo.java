/*
 * Caches the app's label, version name and code, and manifest meta-data in static fields. init
 * must run first; otherwise the getters return the empty defaults and getMetaData returns null.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's package information, read once at start-up by init(Context).
 */
public class AppInfo {
    private static String appName = "";
    private static String versionName = "";
    private static int versionCode = 0;
    private static Bundle metaData;

    /**
     * The int versionCode field is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static void init(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName = String.valueOf(pm.getApplicationLabel(appInfo));
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info("AppInfo", "package info not found: " + e.getMessage());
        }
    }

    public static String getAppName() {
        return appName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /** A value of the application's manifest meta-data, or null. */
    public static String getMetaData(String key) {
        if (metaData == null || metaData.get(key) == null) {
            return null;
        }
        // Non-text meta-data values such as integers or booleans come back as their String.valueOf
        // text, e.g. 5 becomes "5".
        return String.valueOf(metaData.get(key));
    }
}
