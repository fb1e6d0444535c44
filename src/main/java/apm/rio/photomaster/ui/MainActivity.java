/*
 * Hosts the four-tab main screen and starts the launch work once permissions are granted. Before
 * setup it reads a from_calculator extra and stores it as a preference. initView wires a pager
 * with swiping turned off to a fixed bottom indicator through TabIndicatorHelper, and registers
 * for EventBus VipMsg events, which jump to the VIP tab. onPermissionsGranted counts the launch
 * and, if the advert config is already stored, gathers device data, posts an encrypted
 * daily-active log and checks for updates; otherwise it only loads that config. The update reply
 * leads to a forced download page, a choose dialog, or a market or icon-switch dialog.
 */
package apm.rio.photomaster.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseActivity;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.bean.DataModel;
import apache.rio.kluas_update.bean.LogBean;
import apache.rio.kluas_update.bean.LogParamsBean;
import apache.rio.kluas_update.ui.DownloadActivity;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootSecretActivity;
import apm.rio.photomaster.bean.VipMsg;
import apm.rio.photomaster.ui.fragment.HomeFragment;
import apm.rio.photomaster.ui.fragment.MineFragment;
import apm.rio.photomaster.ui.fragment.NoteFragment;
import apm.rio.photomaster.ui.fragment.VipFragment;
import apm.rio.photomaster.widget.tab.view.indicator.FixedIndicatorView;
import apm.rio.photomaster.widget.tab.view.viewpager.SViewPager;

import app.common.core.crypto.util.CryptoUtil;
import app.dialog2.DialogFactory;
import apm.rio.photomaster.widget.tab.view.indicator.TabIndicatorHelper;
import apm.rio.photomaster.widget.tab.view.indicator.transition.IndicatorStyleBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.devices.get.common.DevicesTool;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppInfo;
import app.util.AppPrefs;
import app.util.DeviceInfo;
import app.util.DialogUtils;
import app.util.Logger;
import app.kit.update.api.ApiClient;
import app.kit.update.net.ApiCallback;
import app.kit.update.util.ActivityUtil;
import app.kit.update.util.ApkUtils;

import com.thl.thl_advertlibrary.config.AdvertConfig;

public class MainActivity extends RootSecretActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Filled in by the binding in MainActivity_ViewBinding; null before binding and again after
     * unbind.
     */
    @BindView(R.id.tab_viewPager) public SViewPager tabViewPager;
    @BindView(R.id.tab_indicator) public FixedIndicatorView tabIndicator;

    /**
     * Links the indicator to the pager; created in initView and holds the MainTabAdapter.
     */
    public TabIndicatorHelper tabHelper;
    /**
     * Set to this in initView; every dialog here is built against it, so none can be shown before
     * initView has run.
     */
    public Context activityContext;
    /**
     * Set from the launching intent's from_calculator extra in beforeInit; stays false when the
     * intent or its extras are absent.
     */
    public boolean fromCalculator = false;

    /**
     * Forwards to the private icon-switch dialog; checkUpdate's callback reaches it for isUpdate
     * "2" while the app is disguised.
     */
    public static void showIconSwitchFor(MainActivity ctx) {
        ctx.showIconSwitchDialog();
    }

    /**
     * Returns activityContext, which is null until initView runs; showMarketUpdateDialog passes it
     * to ApkUtils.openMarket.
     */
    public static Context contextOf(MainActivity ctx){
        return ctx.activityContext;
    }

    /**
     * Exposes the activity field inherited from the base class.
     */
    public static BaseActivity baseActivityOf(MainActivity ctx){
        return ctx.activity;
    }

    /**
     * Builds a LogParamsBean from app name, channel, version, user id, device id and the stored
     * launch count. It turns the bean into JSON with Gson, encrypts it with CryptoUtil and posts
     * it as stringEntity with code "1". The result is only logged, and a failure is not retried.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void uploadDayLive() {
        String appName = AppInfo.getAppName();
        String channel = getResources().getString(R.string.channel);
        String version = AppInfo.getVersionName();
        String userId = AppPrefs.getUserId();
        String uuid = DeviceInfo.getDeviceId(this);
        // The count is read after handleLaunch has incremented it, so the first launch sends "1";
        // the Integer cast relies on handleLaunch storing an int.
        int num = (Integer) AppPrefs.getValue(this, "LAUNCH_NUM", 0);
        // num + "" turns the count into text, so a count of 3 is sent as "3".
        final LogParamsBean bean = new LogParamsBean(appName, channel, version, userId, uuid, num +"");
        Logger.debug(TAG, "bean:"+bean.toString());
        String encOut = CryptoUtil.encrypt(new Gson().toJson(bean), "REPLACE_WITH_KEY");
        HashMap<String,String> params = new HashMap<>();
        params.put("code","1");
        params.put("stringEntity",encOut);
        ApiClient.uploadLog(params, new ApiCallback<LogBean<Object>>() {
            @Override
            public void onNext(LogBean<Object> bean) {
                // A reply that is not isSuccess is dropped without a log line.
                if(bean.isSuccess()){
                    Log.d(getLogTag(),"upload daylive ok!");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(getLogTag(),"upload daylive error :"+e.getMessage());
            }
        });
    }

    /**
     * Forwards to openDownloadPage; used for forced updates (isUpdate "1") and by the update-now
     * action of the choose dialog.
     */
    public static void downloadUpdateFor(MainActivity ctx, AppBean bean) {
        ctx.openDownloadPage(bean);
    }

    /**
     * Writes the flag on every launch, so a launch without the extra clears a true value saved
     * earlier.
     */
    private void applyDisguiseSetting() {
        if(fromCalculator){
            AppPrefs.saveFromCalculator(App.context, true);
        }else{
            AppPrefs.saveFromCalculator(App.context, false);
        }
    }

    /**
     * Increments LAUNCH_NUM before anything else, so a stored 4 becomes 5 and uploadDayLive
     * reports 5. The network work runs only when the advert config is already present. A launch
     * without it just calls loadAppConfig and sends no log and no update check.
     */
    private void handleLaunch(){
        int launchNum = (int) AppPrefs.getValue(this,"LAUNCH_NUM",0);
        launchNum++;
        AppPrefs.putValue(this,"LAUNCH_NUM",launchNum);
        if(hasAppConfig()){
            gatherDeviceParams();
            uploadDayLive();
            checkUpdate();
        }else{
            loadAppConfig();
        }
    }

    /**
     * Tells the user that updating needs the default icon first. Confirm calls
     * ActivityUtil.switchIcon on the inherited activity with 0 and then closes the dialog; cancel
     * only closes it.
     */
    private void showIconSwitchDialog() {

        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        params.setMessage("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级");
        params.setPositiveText("确认切换");
        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activityContext, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                ActivityUtil.switchIcon(activity, 0);
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtils.setDialogSize(dialog,260,300);
    }

    /**
     * Asks the server for the latest release for this app name and channel. It acts only on a
     * successful reply with a non-null AppBean whose versionCode is above the installed one and
     * whose isOut is not "1". isUpdate then picks the path: "1" opens the download page at once,
     * "0" shows a choose dialog, and "2" shows the icon-switch or market dialog. Any other value
     * does nothing.
     */
    private void checkUpdate() {
        Log.d(TAG,"checkUpdate !");
        HashMap<String,String> params = new HashMap<>();
        String appName = AppInfo.getAppName();
        String channel = getResources().getString(R.string.channel);
        params.put("appname",appName);
        params.put("channel",channel);
        ApiClient.checkUpdate(params, new ApiCallback<DataModel<AppBean>>() {
            @Override
            public void onNext(DataModel<AppBean> dataModel) {
                if (dataModel.isSuccess()) {
                    AppBean bean = dataModel.getData();
                    Log.d(getLogTag(), "update bean :" + bean);
                    if (bean == null) {
                        return;
                    }
                    int code = bean.getVersionCode();
                    int curCode = AppInfo.getVersionCode();
                    Log.d(getLogTag(), "verisonCode :" + code + ",curVersion : " + curCode);
                    // An equal or lower remote code means there is nothing to install; remote 12
                    // against installed 12 stops here.
                    if (code <= curCode) {
                        return;
                    }
                    String isUpdate = bean.getIsUpdate();
                    String isOut = bean.getIsOut();
                    Log.d(getLogTag(), "isupdate :" + isUpdate + ",isOut : " + isOut);
                    // isOut "1" suppresses every prompt before isUpdate is even read.
                    if ("1".equalsIgnoreCase(isOut)) {
                        return;
                    }
                    if ("1".equalsIgnoreCase(isUpdate)) {
                        MainActivity.downloadUpdateFor(MainActivity.this, bean);
                    } else if ("0".equalsIgnoreCase(isUpdate)) {
                        MainActivity.showDownloadUpdateFor(MainActivity.this, bean);
                    } else if ("2".equalsIgnoreCase(isUpdate)) {
                        // When disguised, the user is sent to the icon-switch dialog instead of
                        // the market.
                        if (AppPrefs.isDisguised()) {
                            //图标模式更新
                            MainActivity.showIconSwitchFor(MainActivity.this);
                        } else {
                            //应用市场更新
                            MainActivity.showMarketUpdateFor(MainActivity.this, bean);
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                android.util.Log.e(getLogTag(), "update e: :" + e.getMessage());
            }
        });
    }

    /**
     * Sets the indicator colours and 11.5 text sizes, attaches the adapter through
     * TabIndicatorHelper, turns off swiping and registers with EventBus. The register is paired
     * with the unregister in onDestroy.
     */
    @Override public void initView(Bundle savedInstanceState) {
        activityContext = this;
        initStatusBar();
        tabIndicator.setOnTransitionListener(new IndicatorStyleBuilder()
                .setColor(Color.parseColor("#00BCC7"), Color.parseColor("#B0B0B0"))
                .setSize(11.5f, 11.5f));
        tabHelper = new TabIndicatorHelper(tabIndicator, tabViewPager);

        MainTabAdapter adapter = new MainTabAdapter(getSupportFragmentManager());
        tabHelper.setAdapter(adapter);
        // 设置取消得意滑动
        tabViewPager.setCanScroll(false);
        // A limit of 3 on each side of tab 0 covers all four tabs, so their fragments are kept
        // rather than rebuilt when switching.
        tabViewPager.setOffscreenPageLimit(3);

        EventBus.getDefault().register(this);
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so only an explicit true extra marks a
     * calculator launch.
     */
    private void readCalculatorFlag() {
        Intent intent = getIntent();
        if(intent == null)return;
        Bundle bundle = intent.getExtras();
        if(bundle == null)return;
        fromCalculator = bundle.getBoolean("from_calculator");
    }

    @Override public void bindView() {
        ButterKnife.bind(this);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Hands device data collection to DevicesTool with a fixed app id string; reached only when
     * the advert config exists.
     */
    private void gatherDeviceParams() {
        DevicesTool.getInstance(activity).gather("YOUR_APP_ID");
        Log.d(TAG, "get params ");
    }

    /** The advert library's remote config, kept by it once loaded (stand-in: stubs/). */
    private boolean hasAppConfig() {
        return AdvertConfig.hasAppConfig(this);
    }

    /**
     * handleLaunch calls this only when hasAppConfig is false, in place of the log and update
     * calls.
     */
    private void loadAppConfig() {
        AdvertConfig.loadAppConfig(this);
    }

    /**
     * Called on every permission grant after handleLaunch, whether or not the config was already
     * present.
     */
    private void loadRemoteConfig() {
        AdvertConfig.loadRemoteConfig(this);
    }

    /**
     * Read from the stored preference each time back is pressed, so a change takes effect at once.
     */
    private boolean shouldFinishOnBack(){
        return AppPrefs.isExitOnBack();
    }

    /**
     * Optional update dialog. onLeftClick, marked as the update-now action, opens the download
     * page through downloadUpdateFor; the close callback only dismisses the dialog.
     */
    private void showDownloadUpdateDialog(final AppBean bean) {

        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        String updateInfo = bean.getDescription();
        params.setMessage(updateInfo);
        params.setNegativeText("稍后更新");
        params.setPositiveText("立即更新");
        AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(activityContext,params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                //立即更新
                MainActivity.downloadUpdateFor(MainActivity.this,bean);
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtils.setDialogSize(dialog,300,255);
    }

    /**
     * The flag is read first because applyDisguiseSetting stores whatever fromCalculator holds at
     * that moment.
     */
    @Override public void beforeInit() {
        readCalculatorFlag();
        applyDisguiseSetting();
    }

    /**
     * A shown password overlay takes priority. Otherwise the preference decides whether back quits the
     * app or only sends it to the home screen.
     */
    @Override public void onBackPressed() {
        if(isPasswordShowing()){
            super.onBackPressed();
            return;
        }
        if(shouldFinishOnBack()){
            exitApp();
        }else{
            backToDesktop();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * A denial ends the activity; handleLaunch and loadRemoteConfig run only from
     * onPermissionsGranted.
     */
    @Override public void onPermissionsDenied(List<String> permissions) {
        super.onPermissionsDenied(permissions);
        finish();
    }

    @Override public String[] getPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,Manifest.permission.VIBRATE};
    }

    @Override public void initData() {super.initData();}

    /**
     * The launch count, log upload and update check start here, after the permission result, and
     * not in onCreate.
     */
    @Override public void onPermissionsGranted() {
        super.onPermissionsGranted();
        handleLaunch();
        loadRemoteConfig();
    }

    @Override public void initListener() {}

    /**
     * Pairs with the register in initView; it comes after super.onDestroy.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Any VipMsg switches to index 2, the VIP tab in MainTabAdapter's order, with smooth
     * scrolling, and is delivered on the main thread because it touches the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onReceiveVipEvent(VipMsg msg) {
        Log.e(TAG,"get vip msg");
        tabViewPager.setCurrentItem(2, true);
    }

    /**
     * Its titles, icons and fragments are parallel arrays and must keep the same length and order.
     * getCount uses tabTitles.length, and the other two arrays are indexed by the same position.
     */
    public class MainTabAdapter extends TabIndicatorHelper.TabIndicatorAdapter {
        public String[] tabTitles = {"首页", "私密笔记", "VIP", "我的"};

        public int[] tabIcons = {R.drawable.maintab_1_selector,
                                  R.drawable.maintab_2_selector,
                                  R.drawable.maintab_3_selector,
                                  R.drawable.maintab_4_selector};

        /**
         * Created once with the adapter; each page request returns the same instance.
         */
        public Fragment[] tabFragments = {new HomeFragment(),
                                          new NoteFragment(), new VipFragment(), new MineFragment()};

        public LayoutInflater inflater;

        public MainTabAdapter(FragmentManager fm) {
            super(fm);
            // One inflater from the application context, shared by all tab views.
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override public int getCount() {
            return tabTitles.length;
        }

        /**
         * Reuses convertView when given, otherwise inflates tab_bottom_bar, whose root must be a
         * TextView for the cast. The icon sits above the text, so position 1 shows 私密笔记 over
         * maintab_2_selector.
         */
        @Override public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView txtTabItem = (TextView) convertView;
            if (txtTabItem == null) {
                txtTabItem = (TextView) inflater.inflate(R.layout.tab_bottom_bar, container, false);
            }
            txtTabItem.setText(tabTitles[position]);
            txtTabItem.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return txtTabItem;
        }

        @Override public Fragment getFragmentForPage(int position) {
            return tabFragments[position];
        }
    }

    /**
     * Forwards to showMarketUpdateDialog; reached for isUpdate "2" when the app is not disguised.
     */
    public static void showMarketUpdateFor(MainActivity ctx, AppBean bean) {
        ctx.showMarketUpdateDialog(bean);
    }

    /**
     * Forwards to showDownloadUpdateDialog; reached for isUpdate "0".
     */
    public static void showDownloadUpdateFor(MainActivity ctx, AppBean bean) {
        ctx.showDownloadUpdateDialog(bean);

    }



    /**
     * Does nothing when the bean has no download URL. Otherwise it packs the release fields, the
     * current disguise state, the market package list and the md5 into a bundle and opens
     * DownloadActivity with it.
     */
    private void openDownloadPage(AppBean bean) {
        if(TextUtils.isEmpty(bean.getAppUrl())) return;

        boolean iconSwitch = AppPrefs.isDisguised();

        Bundle bundle = new Bundle();
        bundle.putString("Version", bean.getVersion());
        bundle.putString("Description", bean.getDescription());
        bundle.putString("AppUrl", bean.getAppUrl());
        bundle.putString("VersionTime", bean.getVersionTime());
        bundle.putBoolean("disguise", iconSwitch);
        bundle.putString("markets", bean.getMarketPackages());
        bundle.putString("md5", bean.getMd5());
        Log.d(TAG,"go download");
        openActivity(DownloadActivity.class, bundle);
    }

    /**
     * Same choose dialog as the download one, but its update-now action opens an app market with
     * the bean's market package list while the app keeps running.
     */
    private void showMarketUpdateDialog(final AppBean app) {
        //弹出对话框
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        String updateInfo = app.getDescription();
        params.setMessage(updateInfo);
        params.setNegativeText("稍后更新");
        params.setPositiveText("立即更新");

        AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(activityContext,params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                //立即更新
                ApkUtils.openMarket(MainActivity.contextOf(MainActivity.this),app.getMarketPackages());
                //不退出程序
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        DialogUtils.setDialogSize(dialog,300,255);
    }

    /**
     * Static accessor that the anonymous API callbacks use for their log tag.
     */
    public static String getLogTag(){
        return TAG;
    }
}
