// Stand-in for the ByteDance/Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served:
// plain local adverts, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

/**
 * Hands out a TTAdNative whose adverts are plain placeholder views, delivered on the main thread.
 * A splash advert ends (onAdTimeOver) after SPLASH_SHOW_MS.
 */
public class TTAdManager {

    public static final long SPLASH_SHOW_MS = 3000;
    private final String appId;

    public TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new StubAdNative(context);
    }

    /**
     * Does nothing in this stub, whereas the Pangle SDK asks for the runtime permissions it needs.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#607D8B"));
        view.setMinHeight(120);
        return view;
    }

    private static final class StubAdNative implements TTAdNative {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        StubAdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            // Always delivers exactly one ad, whatever the slot's ad count, and never calls
            // onError.
            handler.post(() -> listener.onNativeExpressAdLoad(
                    Collections.singletonList(new StubExpressAd(context, adSlot.getCodeId()))));
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            // The timeout argument is ignored, and neither onTimeout nor onError is ever called
            // here.
            handler.post(() -> listener.onSplashAdLoad(new StubSplashAd(context, handler)));
        }
    }

    private static final class StubExpressAd implements TTNativeExpressAd {
        private final Context context;
        private final String codeId;
        private ExpressAdInteractionListener listener;

        StubExpressAd(Context context, String codeId) {
            this.context = context;
            this.codeId = codeId;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        /**
         * The dislike callback is dropped, so no dislike choice is ever reported.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void render() {
            if (listener == null) {
                return;
            }
            View view = placeholder(context, "广告 " + codeId);
            view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
            // The size passed is that of a view not yet laid out, normally 0 by 0, rather than the
            // slot's express size.
            listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            listener.onAdShow(view, getInteractionType());
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }

    private static final class StubSplashAd implements TTSplashAd {
        private final Context context;
        private final Handler handler;
        private AdInteractionListener listener;

        StubSplashAd(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public View getSplashView() {
            View view = placeholder(context, "开屏广告");
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            });
            handler.post(() -> {
                if (listener != null) listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
            });
            handler.postDelayed(() -> {
                if (listener != null) listener.onAdTimeOver();
            }, SPLASH_SHOW_MS);
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
