/*
 * A subclass assigns contentLayout, and optionally confirmButton, then calls updateAdvert().
 * updateAdvert() looks up the splash advert, loads it through the ad SDK and places its view in
 * contentLayout. Every way out calls skip(): no advert, a load error, a timeout, a tap on the
 * button, the ad's own skip or the end of its countdown. Because skip() can be reached more than
 * once, skipCheck() provides a flag that lets a subclass go on only at the first call.
 */
package apm.rio.photomaster.base;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import apache.rio.kluas_base.base.BaseActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.thl.thl_advertlibrary.config.TTAdConfigManager;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

/**
 * Splash screen base: updateAdvert() shows the splash advert in contentLayout and calls skip()
 * when it ends, fails or is skipped with confirmButton; skipCheck() lets the flow go on once.
 */
public abstract class RootBootActivity extends BaseActivity {

    private static final String SPLASH_TITLE = "splash";
    /**
     * Milliseconds the SDK waits for the splash to load before it calls onTimeout.
     */
    private static final int SPLASH_TIMEOUT = 3000;

    public View normalRoot;
    public RelativeLayout contentLayout;
    public View confirmButton;
    /** Non-zero skips the policy dialog and goes straight to the splash advert. */
    public int startFlag = 0;
    private boolean skipped = false;

    public abstract void skip();

    public void updateAdvert() {
        if (confirmButton != null) {
            // Wired before loading so the user can leave while the ad is still loading.
            confirmButton.setOnClickListener(v -> skip());
        }
        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByTitle("splash", SPLASH_TITLE);
        // Either no advert is configured or no container was assigned, so the flow goes on at
        // once.
        if (advertModel == null || contentLayout == null) {
            skip();
            return;
        }
        // The advert's first parameter initialises the SDK, and its second parameter names the ad
        // slot.
        TTAdNative adNative = TTAdConfigManager.init(this, advertModel.getAdvert_param_0()).createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(advertModel.getAdvert_param_1())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("xxxxx", "splash load error : " + code + ", " + message);
                skip();
            }

            @Override
            public void onTimeout() {
                skip();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // No ad view is added to a screen that is already finishing.
                if (ad == null || isFinishing()) {
                    skip();
                    return;
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdvertUtils.clickAdvert(RootBootActivity.this, advertModel);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdvertUtils.showAdvertRecord(RootBootActivity.this, advertModel);
                    }

                    @Override
                    public void onAdSkip() {
                        skip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        skip();
                    }
                });
                // Clears the container so that only this splash view is shown.
                contentLayout.removeAllViews();
                contentLayout.addView(ad.getSplashView());
            }
        }, SPLASH_TIMEOUT);
    }

    /** True the first time the splash flow ends; later calls (skip button, timer) are refused. */
    public boolean skipCheck() {
        // Example: a tap on the button calls this first and gets true; the later onAdTimeOver call
        // gets false.
        if (skipped || isFinishing()) {
            return false;
        }
        skipped = true;
        return true;
    }

    public void onSkipCheckFailed() {
        Log.d("xxxxx", "splash already skipped");
    }
}
