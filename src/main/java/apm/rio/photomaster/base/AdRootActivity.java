/*
 * Shows one express banner ad at the banner_2 size in a container that the subclass supplies,
 * hiding the container when the user is VIP or no banner_2 advert is configured. initView calls
 * findBannerContainer, initData calls loadDefaultBanner, and loadExpressAd requests a single ad.
 * The load callback keeps it in expressAd, binds its listeners and renders it. The rendered view
 * is placed in bannerContainer only on render success. Request errors, empty results, render
 * failures and dislike choices each clear and hide the container, and onDestroy releases the ad.
 */
package apm.rio.photomaster.base;

import app.util.AppPrefs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
 * Activity counterpart of AdImageRootFragment that uses the banner_2 size and name;
 * bannerContainer must be set in findBannerContainer before initData runs.
 */
public abstract class AdRootActivity extends BasePwdActivity {

    public static final String simpleName = AdRootActivity.class.getSimpleName();
    /**
     * Rebuilt on every loadExpressAd call from the advert's param_0.
     */
    public TTAdNative adNative;
    /**
     * Holds the most recently loaded ad, so onDestroy can release it.
     */
    public TTNativeExpressAd expressAd;
    public LinearLayout bannerContainer;
    /**
     * Timestamp taken just before render(), used to log how long rendering took.
     */
    public long loadTime = 0;
    /**
     * Makes the "downloading" message log only on the first active-download callback of this
     * activity.
     */
    public boolean downloadStarted = false;


    @Override
    public void initView(Bundle savedInstanceState) {
       // initView is final in effect here; subclasses build their views in findBannerContainer instead.
       findBannerContainer();
    }

    /**
     * Subclasses must assign bannerContainer here, because every banner method dereferences it.
     */
    public abstract void findBannerContainer();


    /**
     * VIP users see no banner; this is checked at each load.
     */
    public boolean isAdDisabled() {
        return AppPrefs.isVip();
    }

    @Override
    public void initData() {
        loadDefaultBanner();
    }

    /**
     * Keeps at most one ad view in the container.
     */
    private void removeBannerViews() {
        bannerContainer.removeAllViews();
    }

    private void hideAndClearBanner() {
        removeBannerViews();
        bannerContainer.setVisibility(View.GONE);
    }


    public void loadDefaultBanner() {
        if (isAdDisabled()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        // Takes the first banner-type advert titled banner_2_name; null means none is configured.
        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByTitle("banner", BannerSizeConfig.banner_2_name);
        if (advertModel == null) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        loadExpressAd(advertModel);
    }

    private void loadExpressAd(AdvertModel advertModel) {
        Log.d("xxxxx", "banner,title: " + advertModel.getAdvert_title());
        // The manager is initialised with param_0 on this line and the next, once to create the
        // loader and once to request needed permissions.
        adNative = TTAdConfigManager.init(activity, advertModel.getAdvert_param_0()).createAdNative(activity);
        TTAdConfigManager.init(activity, advertModel.getAdvert_param_0()).requestPermissionIfNecessary(activity);
        // Clears the previous ad view before the new request.
        removeBannerViews();
        // param_1 is the slot code; a single ad is requested at the banner_2 express size, with
        // 600x150 accepted images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(advertModel.getAdvert_param_1()) //广告位ID
                .setSupportDeepLink(true)
                .setAdCount(1) //加载广告条数
                .setExpressViewAcceptedSize(
                        BannerSizeConfig.banner_2_wide,
                        BannerSizeConfig.banner_2_height)
                .setImageAcceptedSize(600, 150)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                //广告请求失败时的回调
                Log.d("xxxxx", "load error : " + code + ", " + message);
                hideAndClearBanner();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //广告请求成功的回调
                Log.d("xxxxx", "load ok,size  : " + ads.size());
                // The container turns visible when an ad arrives, though the view is only added
                // after render success.
                if (ads != null && ads.size() != 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    hideAndClearBanner();
                    return;
                }
                // Only the first ad is kept, matching the count of one requested.
                expressAd = ads.get(0);
                // Listeners must be attached before render() so the render result is delivered to
                // them.
                bindAdListenerSdkDynamicDialog(expressAd, advertModel);

                loadTime = System.currentTimeMillis();
                //调用render开始渲染广告
                expressAd.render();
            }
        });
    }

    private void bindAdListenerSdkDynamicDialog(final TTNativeExpressAd ad, AdvertModel advertModel) {

        //设置广告交互监听回调
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("xxxxx", "banner_150,广告被点击");
                // Reports the click to the advert library with the loaded model.
                AdvertUtils.clickAdvert(activity, advertModel);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("xxxxx", "banner_150,广告展示");
                AdvertUtils.showAdvertRecord(activity, advertModel);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("xxxxx", "banner_150,render fail:" + (System.currentTimeMillis() - loadTime));
                Log.d("xxxxx", msg + " code:" + code);
                hideAndClearBanner();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("xxxxx", "banner_150,render suc:" + (System.currentTimeMillis() - loadTime));
                Log.d("xxxxx", "banner_150,渲染成功");
                // Removes existing children before adding the rendered view, so there is never
                // more than one banner.
                removeBannerViews();
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(view);
            }
        });

        //dislike设置
        bindDislikeCallback(ad, false);

        //下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // The download listener is attached only for download-type ads.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("xxxxx", "banner_150,点击开始下载");
                // An idle download state also reports a click to the advert library, unlike the
                // fragment version.
                AdvertUtils.clickAdvert(activity, advertModel);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloadStarted) {
                    downloadStarted = true;
                    Log.d("xxxxx", "banner_150,下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("xxxxx", "banner_150,安装完成，点击图片打开");
            }
        });
    }


    /**
     * A selected dislike reason removes and hides the banner; cancel keeps it.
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


        // Null when no ad has loaded yet.
        if (expressAd != null) expressAd.destroy();
    }
}
