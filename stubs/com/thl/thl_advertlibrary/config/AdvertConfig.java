// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Host, app name and app id of the advert library, and the remote app config it keeps: loaded by
 * loadRemoteConfig (the stand-in makes a fixed one), kept in its own preferences.
 */
public class AdvertConfig {
    public static String GENERAL_HOST_BUSS;
    public static String appName;
    public static String advertAppId;
    /** The config in memory, read from the kept copy by loadAppConfig or set by loadRemoteConfig. */
    public static String appConfig;

    private static final String PREFS = "advert_stub";
    private static final String KEY_CONFIG = "app_config";

    public static void initAdvert(Context context, String appId) {
        advertAppId = appId;
    }

    public static boolean hasAppConfig(Context context) {
        return prefs(context).contains(KEY_CONFIG);
    }

    public static void loadAppConfig(Context context) {
        appConfig = prefs(context).getString(KEY_CONFIG, null);
    }

    public static void loadRemoteConfig(Context context) {
        appConfig = "{\"appName\":\"" + appName + "\",\"appId\":\"" + advertAppId + "\"}";
        prefs(context).edit().putString(KEY_CONFIG, appConfig).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
