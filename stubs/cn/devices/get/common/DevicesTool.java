// Stand-in for the device-fingerprint SDK (cn.devices.get.common), not served: records the
// gather calls in memory, no network.
package cn.devices.get.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DevicesTool {
    public static final List<String> GATHERED = new ArrayList<>();
    private static DevicesTool instance;

    public static synchronized DevicesTool getInstance(Context context) {
        if (instance == null) {
            instance = new DevicesTool();
        }
        return instance;
    }

    public void gather(String appId) {
        GATHERED.add(appId);
    }
}
