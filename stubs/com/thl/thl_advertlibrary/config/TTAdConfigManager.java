// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdConfigManager {

    public static TTAdManager init(Context context, String appId) {
        return new TTAdManager(appId);
    }
}
