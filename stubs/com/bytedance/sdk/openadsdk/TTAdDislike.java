// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served:
// plain local adverts, no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
