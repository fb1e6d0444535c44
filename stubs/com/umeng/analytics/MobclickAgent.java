// Stand-in for the Umeng analytics SDK (com.umeng.*), not served: records calls in memory, no network.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static int pauseCount;

    public static void onPause(Context context) {
        pauseCount++;
    }
}
