/*
 * Application class. initApp sets up the database, app info, shared helpers, the advert library
 * and analytics. The foreground and background hooks store the background state in AppPrefs, which
 * the lock activities read when they resume.
 */
package apm.rio.photomaster.base;

import app.util.AppInfo;
import app.util.AppPrefs;
import app.lib.core.util.CommonInitializer;
import app.lib.feature.setup.FeatureInitializer;

import android.app.Activity;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;

import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.umeng.commonsdk.UMConfigure;

import app.base.AppContextHolder;

import org.litepal.LitePal;

public class RootApp extends App {


    @Override
    public void initApp()
    {
        LitePal.initialize(this); //Litepal 数据初始化

        AppInfo.init(this); //应用程序包信息

        FeatureInitializer.init(this);

        CommonInitializer.init(this);

        AppContextHolder.init(this);


        // The advert config fields are set before initAdvert, so the library starts with this host
        // and app name.
        AdvertConfig.GENERAL_HOST_BUSS = "http://ads.example:8080";

        AdvertConfig.appName = getResources().getString(R.string.app_name);

        AdvertConfig.initAdvert(this, "YOUR_ADVERT_APP_ID");

        //友盟
        UMConfigure.init(this, 1, "");
        UMConfigure.setLogEnabled(true);
    }


    @Override
    public void onEnterForeground(Activity activity) {
        super.onEnterForeground(activity);
        // Cleared when the app returns to the foreground and set again on the next move to the
        // background.
        AppPrefs.setBackgroundState(this, false);
    }

    @Override
    public void onEnterBackground(Activity activity) {
        super.onEnterBackground(activity);
        // Marks the app as backgrounded for the lock checks that run on resume.
        AppPrefs.setBackgroundState(this, true);
        // the first screen of a new start (the splash) clears the flags above, so the unlock ends too
        AppPrefs.setVerifyCodeEnabled(this, false);
    }
}
