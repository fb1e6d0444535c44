package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * An id of this device for the daily-active log: ANDROID_ID, or a random id kept in AppPrefs when
 * the system has none.
 */
public class DeviceInfo {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            // The random id is stored, so later calls return the same one until app data is
            // cleared.
            id = (String) AppPrefs.getValue(context, "device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                AppPrefs.putValue(context, "device_id", id);
            }
        }
        return id;
    }
}
