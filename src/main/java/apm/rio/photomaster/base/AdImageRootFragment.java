/*
 * Loads one express banner ad into a container that the subclass supplies, or hides that container
 * when ads are off or no banner is configured. initView calls findBannerContainer, then initData
 * calls loadDefaultBanner, which looks up the banner_1 advert and passes it to loadExpressAd. The
 * SDK's load callback keeps the first ad in expressAd, binds its listeners and starts rendering.
 * The ad view is added to bannerContainer only when rendering succeeds. A request error, an empty
 * result, a render failure and a chosen dislike reason each empty and hide the container, and
 * expressAd is destroyed in onDestroy.
 */
package apm.rio.photomaster.base;

import app.util.AppPrefs;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import apache.rio.kluas_base.base.BaseFragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.thl.thl_advertlibrary.config.BannerSizeConfig;
import com.thl.thl_advertlibrary.config.TTAdConfigManager;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.util.List;

/**
 * Base fragment that shows one express banner ad in bannerContainer; subclasses must assign
 * bannerContainer in findBannerContainer, because every banner method dereferences it.
 */
public abstract class AdImageRootFragment extends BaseFragment {

    public static final String simpleName = AdImageRootFragment.class.getSimpleName();
    /**
     * Recreated on each loadExpressAd call, using the advert's param_0.
     */
    public TTAdNative adNative;
    /**
     * The last loaded ad, replaced on each successful load and released in onDestroy.
     */
    public TTNativeExpressAd expressAd;
    public LinearLayout bannerContainer;
    /**
     * Set just before render(), so the render callbacks can log the elapsed milliseconds.
     */
    public long loadTime = 0;
    /**
     * Latches true on the first onDownloadActive, so the progress message is logged once per
     * fragment instance rather than on every progress tick.
     */
    public boolean downloadStarted = false;


    /**
     * Ads are off for VIP users; this is checked each time a banner load begins.
     */
    public boolean isAdDisabled() {
        return AppPrefs.isVip();
    }

    @Override
    public void initView(View view) {
        // Must run before initData, because loadDefaultBanner and every helper below dereference
        // bannerContainer.
        findBannerContainer(view);
    }

    public abstract void findBannerContainer(View view);

    @Override
    public void initData() {
        loadDefaultBanner();
    }

    /**
     * Clears any earlier ad view so that at most one banner is in the container.
     */
    private void removeBannerViews() {
        bannerContainer.removeAllViews();
    }

    private void hideAndClearBanner() {
        removeBannerViews();
        bannerContainer.setVisibility(View.GONE);
    }


    /**
     * Uses the fixed banner_1 title; loadBanner does the same lookup for a caller-chosen title.
     */
    public void loadDefaultBanner() {
        if (isAdDisabled()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        // Returns the first banner-type advert whose title matches, or null when none is
        // configured, in which case the container is hidden.
        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByTitle("banner", BannerSizeConfig.banner_1_name);
        if (advertModel == null) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        loadExpressAd(advertModel);
    }


    /**
     * Same disabled and not-found handling as loadDefaultBanner, but for any title; the slot size
     * still comes from banner_1 in loadExpressAd.
     */
    public void loadBanner(String ad_title) {
        if (isAdDisabled()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByTitle("banner", ad_title);
        if (advertModel == null) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        loadExpressAd(advertModel);
    }

    private void loadExpressAd(AdvertModel advertModel) {
        Log.d("xxxxx", "banner,title: " + advertModel.getAdvert_title());
        // The SDK manager is initialised with the advert's param_0 on this line and the next:
        // first to create the loader, then to request any permissions it needs.
        adNative = TTAdConfigManager.init(activity, advertModel.getAdvert_param_0()).createAdNative(activity);
        TTAdConfigManager.init(activity, advertModel.getAdvert_param_0()).requestPermissionIfNecessary(activity);
        // Drops the old ad view before the new request, so a stale banner does not stay while
        // loading.
        removeBannerViews();
        // param_1 is the slot code; one ad is requested at the banner_1 express size, with 600x300
        // accepted images.
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(advertModel.getAdvert_param_1()) //广告位ID
            .setSupportDeepLink(true)
            .setAdCount(1) //加载广告条数
            .setExpressViewAcceptedSize(
                BannerSizeConfig.banner_1_wide,
                BannerSizeConfig.banner_1_height)
            .setImageAcceptedSize(600, 300)
            .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //广告请求失败时的回调
                Log.d("xxxxx", "banner_300,load error : " + code + ", " + message);
                hideAndClearBanner();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //广告请求成功的回调
                Log.d("xxxxx", "banner_300,load ok,size  : " + ads.size());
                // The container is made visible as soon as an ad arrives, but the ad view is only
                // added once rendering succeeds.
                if (ads != null && ads.size() != 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    hideAndClearBanner();
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                expressAd = ads.get(0);
                // Listeners are bound before render() so the render callbacks below receive the
                // result.
                bindAdListenerSdkDynamicDialog300(expressAd, advertModel);

                loadTime = System.currentTimeMillis();
                //调用render开始渲染广告
                expressAd.render();
            }
        });
    }

    private void bindAdListenerSdkDynamicDialog300(final TTNativeExpressAd ad, AdvertModel advertModel) {

        //设置广告交互监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("xxxxx", "banner_300,广告被点击");
                // Click and show are reported to the advert library with the same model that was
                // loaded.
                AdvertUtils.clickAdvert((AppCompatActivity) activity, advertModel);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("xxxxx", "banner_300,广告展示");
                AdvertUtils.showAdvertRecord(activity, advertModel);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("xxxxx", "banner_300,render fail:" + (System.currentTimeMillis() - loadTime));
                Log.d("xxxxx", msg + " code:" + code);
                hideAndClearBanner();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("xxxxx", "banner_300,render suc:" + (System.currentTimeMillis() - loadTime));
                Log.d("xxxxx", "渲染成功");
                // Clears the container before adding, so repeated render successes still leave a
                // single view.
                removeBannerViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(view);
            }
        });

        //dislike设置
        bindDislikeCallback(ad, false);

        //下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Only download-type ads get the download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("xxxxx", "banner_300,点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                    Log.d("xxxxx", "banner_300,下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_300,下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_300,下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_300,点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("xxxxx", "banner_300,安装完成，点击图片打开");
            }
        });
    }


    /**
     * Choosing a dislike reason hides and clears the banner; cancelling leaves it shown.
     */
    private void bindDislikeCallback(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(activity,
            new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Log.d("xxxxx", "点击 " + value);
                    hideAndClearBanner();
                }

                @Override
                public void onCancel() {
                    Log.d("xxxxx", "点击取消 ");
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // expressAd is still null if no ad ever loaded, hence the check.
        if (expressAd != null) expressAd.destroy();
    }
}
