// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served:
// plain local adverts, no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
