/*
 * Drives an account screen: it shows the user's login and VIP state, routes taps on its items to
 * other screens, and runs logout, account removal, sharing and update checks. refreshUserInfo
 * rebuilds the header from AppPrefs on every onResume, on each UserMsg event, and after a logout
 * or removal succeeds; at that point a LogoutMsg is also posted for other subscribers. Share data
 * goes from LoginApi into the "share_info" preference in requestShareInfo and is read back when
 * the share dialog opens. WeChat share results return as WxPayMsg events and are passed on to
 * wxShareListener. The fragment is registered on the default EventBus in initView and unregistered
 * in onDestroyView.
 */
package apm.rio.photomaster.ui.fragment;

import app.dialog2.DialogFactory;

import app.util.AppInfo;
import app.util.AppPrefs;
import app.kit.base.util.CacheUtils;
import app.util.DialogUtils;
import app.util.Logger;
import app.util.ToastUtils;

import app.kit.third.qq.QqShareListener;
import app.kit.third.qq.ServiceUtils;
import app.kit.third.wx.WxShareListener;
import app.kit.third.wx.share.WxResponseHelper;
import app.kit.third.wx.share.WxShareHelper;
import app.kit.update.api.ApiClient;
import app.kit.update.net.ApiCallback;
import app.kit.update.util.ActivityUtil;
import app.kit.update.util.ApkUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.BaseFragment;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.bean.DataModel;
import apache.rio.kluas_update.ui.DownloadActivity;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.bean.LogoutBean;
import apm.rio.photomaster.bean.LogoutMsg;
import apm.rio.photomaster.bean.UserMsg;
import apm.rio.photomaster.bean.VipMsg;
import apm.rio.photomaster.ui.AboutUsActivity;
import apm.rio.photomaster.ui.ChangeIconActivity;
import apm.rio.photomaster.ui.ChangePwdActivity;
import apm.rio.photomaster.ui.CustomerServiceActivity;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.SetCalculatorActivity;
import apm.rio.photomaster.ui.SuggestionActivity;
import apm.rio.photomaster.widget.RioImgText;

import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.callback.ApiObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * It uses the inherited activity field and the openActivity helpers, which are not declared in
 * this class.
 */
public class MineFragment extends BaseFragment {
    /**
     * Tag for every Log and Logger call here; it is derived from the class name, so renaming the
     * class changes the tag.
     */
    public static final String logTag = MineFragment.class.getSimpleName();
    /**
     * ButterKnife fills these view fields in bindView, so they are null before that; ButterKnife
     * also requires them not to be private.
     */
    @BindView(R.id.iv_header)
    public ImageView ivHeader;
    @BindView(R.id.item_feedback)
    public RioImgText itemFeedback;
    @BindView(R.id.item_changeicon)
    public RioImgText itemChangeicon;
    @BindView(R.id.item_change_pw)
    public RioImgText itemChangePw;
    @BindView(R.id.item_aboutus)
    public RioImgText itemAboutus;
    @BindView(R.id.tv_logout)
    public TextView tvLogout;
    @BindView(R.id.iv_header_vip)
    public ImageView ivHeaderVip;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_dec)
    public TextView tvDec;
    @BindView(R.id.top_banner)
    public ImageView topBanner;
    @BindView(R.id.iv_kefu)
    public ImageView ivKefu;
    @BindView(R.id.iv_share)
    public ImageView ivShare;
    @BindView(R.id.iv_destory)
    public TextView ivDestory;
    @BindView(R.id.it_devider)
    public View itDevider;
    @BindView(R.id.it_user_info)
    public RelativeLayout itUserInfo;
    @BindView(R.id.it_share_service)
    public RelativeLayout itShareService;
    /**
     * Parsed from the "login_info" preference in refreshUserInfo, and only while logged in. It is
     * null until the first logged-in refresh, and after a logout it keeps the last parsed value.
     */
    public LoginBean loginBean;
    /**
     * Set by bindView; unbindView calls unbind on it, so bindView must run first or that call
     * throws a NullPointerException.
     */
    public Unbinder unbinder;
    /**
     * Captured in initView; the market-update, switch-icon and service dialogs use it instead of
     * activity.
     */
    public Context context;


    @Override
    public int getLayoutId() {
        // The layout must contain every id named in the @BindView and @OnClick annotations, or
        // ButterKnife fails in bindView.
        return R.layout.fragment_mine;
    }


    @Override
    public void initView(View rootView) {
        context = getContext();
        // Registering lets onReceiveWxEvent and onReceiveUserMsg receive posts. EventBus rejects a
        // second register of the same object, so this must stay paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void unbindView() {
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from LoginActivity shows the new
        // login state without needing an event.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg event) {
        // The WeChat response is handed to WxResponseHelper together with wxShareListener; this is
        // the only route shown by which that listener is reached.
        WxResponseHelper.handleResponse(event.getResp(), wxShareListener);
    }

    private void refreshUserInfo() {
        // Order matters here: updateVipUi runs first and sets the description and name colour from
        // AppPrefs, then the branches below overwrite parts of it.
        boolean isLogin = isLoggedIn();
        updateVipUi();
        if (isLogin) {
            // The stored string is parsed back with Gson, and the fallback is a fresh LoginBean's
            // toString, so whatever is written under "login_info" must be readable as LoginBean
            // JSON.
            String userStr = (String) AppPrefs.getValue(activity, "login_info", new LoginBean().toString());
            Gson gson = new Gson();
            loginBean = gson.fromJson(userStr, LoginBean.class);
            String avatar = null;
            // With no token, the name shows the default login text and no avatar is loaded, yet
            // the logout and destroy buttons below are still made visible.
            if (TextUtils.isEmpty(loginBean.getToken())) {
                tvName.setText(R.string.me_setting_login_default);
            } else {
                String num = loginBean.getMobile();
                avatar = loginBean.getAvatar();
                if (!TextUtils.isEmpty(num)) {
                    // Masks the middle four digits of the first 11-digit run: "12345678901"
                    // becomes "123****8901". A number with fewer than 11 digits matches nothing
                    // and is shown unchanged.
                    String name = num.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tvName.setText(name);
                } else {
                    String nick = loginBean.getNickname();
                    if (TextUtils.isEmpty(nick)) {
                        // Shown when neither a mobile number nor a nickname is stored.
                        nick = "------";
                    }
                    tvName.setText(nick);

                }
                if (!TextUtils.isEmpty(avatar)) {

                    // Only a non-empty avatar URL is loaded, cropped to a circle; otherwise
                    // ivHeader keeps whatever image it already shows.
                    Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(ivHeader);
                }
            }
            ivDestory.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);
            // The name colour comes from the bean's own VIP flag. Because this runs after
            // updateVipUi, it overrides the colour set there from AppPrefs.isVip.
            boolean isVip = loginBean.getIsVip();
            setVipNameColor(isVip);

        } else {
            // When logged out, both account buttons are hidden and the header, name, colour and
            // description are reset, replacing the VIP text that updateVipUi just wrote.
            ivDestory.setVisibility(View.GONE);
            tvLogout.setVisibility(View.GONE);
            ivHeader.setImageResource(R.mipmap.icon_touxiang);
            tvName.setText(R.string.me_setting_login_default);
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvDec.setText("你还没有登录");
        }
        //如果已经登陆了 应设置成不可点
        ivHeader.setClickable(!isLogin);
        // Because the header is disabled while logged in, onIvHeaderClicked can only fire for a
        // logged-out user.
        ivHeader.setEnabled(!isLogin);
    }


    private void setVipNameColor(boolean isVip) {
        // Called only on the logged-in path of refreshUserInfo; the logged-out path sets black
        // directly.
        tvName.setTextColor(getResources().getColor(isVip ? R.color.vip_color : R.color.black));
    }

    private void requestShareInfo() {
        // Only onNext is overridden. A successful model with data is cached, a successful model
        // with null data is silently ignored, and anything else, including a null model, is
        // logged.
        LoginApi.getShareInfo(new ApiObserver<BaseModel<ShareBean>>() {
            @Override
            public void onNext(BaseModel<ShareBean> model) {

                if (model != null && model.isSuccess()) {
                    ShareBean bean = model.getData();
                    if (bean != null) {
                        Log.d(logTag, "share info :" + bean.toString());
                        storeShareInfo(bean);
                    }

                } else {
                    Log.e(logTag, "get share error :" + model);
                }

            }
        });
    }

    private void storeShareInfo(ShareBean bean) {
        // Stored as the bean's toString. showShareDialog and its QQ branch parse this back with
        // Gson, so toString must keep producing ShareBean JSON.
        AppPrefs.putValue(activity, "share_info", bean.toString());
    }

    private void requestLogout() {
        // On success, the shared onLoggedOut path runs with the logout toast; any other result
        // changes nothing beyond the log line.
        LoginApi.logout(new ApiObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {

                Log.d(logTag, "goLogout :" + logoutBean.toString());
                if (logoutBean.isSuccess()) {
                    onLoggedOut(getResources().getString(R.string.me_setting_logout_ok));
                } else if (logoutBean.isUnauthorized()) {
                }
            }
        });
    }

    private void requestAccountDestroy() {
        // Same flow as requestLogout but against destroyAccount; on success the stored login is
        // cleared, with a different toast text.
        LoginApi.destroyAccount(new ApiObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {

                Log.d(logTag, "goDestory user :" + logoutBean.toString());
                if (logoutBean.isSuccess()) {
                    onLoggedOut("账号已注销");
                } else if (logoutBean.isUnauthorized()) {
                }
            }
        });
    }

    /**
     * The stored login is overwritten with a fresh LoginBean before refreshUserInfo re-reads
     * state. LogoutMsg is posted only after this screen has updated.
     */
    private void onLoggedOut(String showTxt) {
        ToastUtils.showShortToast(showTxt);
        AppPrefs.putValue(activity.getApplicationContext(), "login_info", new LoginBean().toString());

        refreshUserInfo();
        postLogoutMessage();

    }


    private void openDisguiseSettings() {
        // The stored value is cast straight to int, so "is_disguise" must hold an Integer. A value
        // of 0, or a missing key, opens ChangePwdActivity with true; any other number opens
        // SetCalculatorActivity.
        int disguise = (int) AppPrefs.getValue(activity, "is_disguise", 0);
        if (disguise == 0) {
            ChangePwdActivity.start(getContext(), true);
        } else {
            openActivity(SetCalculatorActivity.class);
        }
    }

    private void startChangeIcon() {
        // Guarded the same way as openVipPage: a logged-out user gets a toast and nothing opens.
        if (!isLoggedIn()) {
            ToastUtils.showShortToast("请先登录账号后再体验");
            return;
        }
        openActivity(ChangeIconActivity.class);
    }

    private void loginIfNeeded() {
        if (!isLoggedIn()) {
            // Reached from the header tap, which refreshUserInfo already disables while logged in;
            // this check repeats that guard.
            openActivity(LoginActivity.class);
        }
    }

    private void openVipPage() {
        if (!isLoggedIn()) {
            ToastUtils.showShortToast("请先登录账号后再体验");
            return;
        }
        // Opening VIP content is left to whatever subscribes to VipMsg; this fragment has no
        // handler for it.
        EventBus.getDefault().post(new VipMsg());
    }

    private boolean isLoggedIn() {
        // Login state is read only from AppPrefs, never from the loginBean field.
        return AppPrefs.isLoggedIn();
    }

    /**
     * VIP state and expiry both come from AppPrefs. The expiry date is shown as stored, followed
     * by " 到期"; a VIP without a date gets the VIP notice.
     */
    private void updateVipUi() {
        // The bean is read only for its expiry date; whether the user counts as VIP is decided by
        // AppPrefs.isVip.
        LoginBean bean = AppPrefs.getLoginInfo();

        if (AppPrefs.isVip()) {
            ivHeaderVip.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getVipExpireDate())) {
                tvDec.setText(R.string.vip_notify_vip);
            } else {
                tvDec.setText(bean.getVipExpireDate() + " 到期");
            }
            tvName.setTextColor(getResources().getColor(R.color.vip_color));
            tvDec.setTextColor(getResources().getColor(R.color.vip_color));
        } else {
            ivHeaderVip.setVisibility(View.GONE);
            tvDec.setText("非会员用户");
            tvName.setTextColor(getResources().getColor(R.color.black));
            tvDec.setTextColor(getResources().getColor(R.color.black));
        }
    }


    private void postLogoutMessage() {
        // Posted after refreshUserInfo, so listeners run once the cleared login is already stored.
        EventBus.getDefault().post(new LogoutMsg());
    }


    private void showShareDialog() {
        // Share info is cached by initListener. Until it arrives the default is an empty bean,
        // and the dialog doesn't open.
        String shareInfoStr = (String) AppPrefs.getValue(activity, "share_info", new ShareBean().toString());
        Gson gson = new Gson();
        // Parsed once here and captured as final, so both WeChat callbacks share this instance.
        // The QQ branch instead re-reads and re-parses the preference when tapped.
        final ShareBean shareBean = gson.fromJson(shareInfoStr, ShareBean.class);
        Log.d(logTag, "showShareDialog  info :" + shareBean.toString());
        if (shareBean.isEmpty()) {
            return;
        }
        final AlertDialog dialog = DialogFactory.getInstance().createShareDialog(activity, new DialogFactory.ShareListener() {
            @Override
            public void onClose(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onShareQq(AlertDialog dialog) {
                Bundle bundle = new Bundle();
                String shareInfoStr = (String) AppPrefs.getValue(activity, "share_info", new ShareBean().toString());
                Gson gson = new Gson();
                ShareBean bean = gson.fromJson(shareInfoStr, ShareBean.class);

                Log.d(logTag, "sharestr: " + shareInfoStr);
                Log.d(logTag, "bean: " + bean.toString());
                // The bundle keys and the numeric req_type and cflag values are passed unchanged
                // to ServiceUtils.shareToQq along with qqShareListener.
                bundle.putInt("req_type", 1);
                bundle.putString("title", bean.getTitle());
                bundle.putString("summary", bean.getDescription());
                bundle.putString("targetUrl", bean.getUrl());
                bundle.putString("imageUrl", bean.getIcon());
                bundle.putString("appName", getString(R.string.app_name));
                bundle.putInt("cflag", 2);
                ServiceUtils.shareToQq(getActivity(), qqShareListener, bundle);
                dialog.dismiss();

            }

            @Override
            public void onShareWx(AlertDialog dialog) {
                // The WeChat and Moments buttons differ only in the third argument, 0 here and 1
                // below. Their results come back later through onReceiveWxEvent.
                WxShareHelper.share(activity, shareBean, 0, wxShareListener);
                dialog.dismiss();
            }

            @Override
            public void onShareMoments(AlertDialog dialog) {
                WxShareHelper.share(activity, shareBean, 1, wxShareListener);
                dialog.dismiss();
            }
        });
        // The width is applied after show(), the same order every dialog in this class uses for
        // its size.
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);


    }

    private void showLogoutDialog() {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("退出登录");
        params.setMessage("退出后下次进入应用需要重新登录账号！");
        params.setShowContent(true);
        params.setNegativeText("我再想想");
        params.setPositiveText("确定退出");
        // onLeftClick is the callback that performs the logout. The dialog is dismissed right
        // after requestLogout is called, without waiting for onNext.
        final AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(activity, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                MineFragment.this.requestLogout();
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 255);
    }

    private void showVipLoginDialog() {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage("为了确保您的VIP权益，请登录账号后再体验");
        params.setShowContent(true);
        params.setPositiveText("立即登录");
        // Confirming opens LoginActivity; cancelling only dismisses the dialog.
        final AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                openActivity(LoginActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }

    /**
     * 弹出注销账号弹窗
     */
    private void showDestroyAccountDialog() {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("注销账户");
        params.setMessage("账户注销后，账户相关信息如会员等将删除，且不可恢复，请慎重考虑。");
        params.setShowContent(true);
        params.setNegativeText("我再想想");
        params.setPositiveText("确定注销");
        // As in the logout dialog, onLeftClick sends the request and the dialog closes without
        // waiting for the server's answer.
        final AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(activity, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                MineFragment.this.requestAccountDestroy();
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 255);
    }

    @OnClick(R.id.item_aboutus)
    public void onItemAboutusClicked() {
        openActivity(AboutUsActivity.class);
    }

    @OnClick(R.id.item_change_pw)
    public void onItemChangePwClicked() {
        openDisguiseSettings();
    }

    @OnClick(R.id.item_changeicon)
    public void onItemChangeiconClicked() {
        startChangeIcon();
    }

    @OnClick(R.id.item_feedback)
    public void onItemFeedbackClicked() {
        openActivity(SuggestionActivity.class);
    }

    @OnClick(R.id.iv_destory)
    public void onIvDestoryClicked() {
        // The destroy button is visible only while logged in (see refreshUserInfo), so this
        // confirmation is reached only then.
        showDestroyAccountDialog();
    }

    @OnClick(R.id.iv_header)
    public void onIvHeaderClicked() {
        loginIfNeeded();
    }

    @OnClick(R.id.iv_kefu)
    public void onIvKefuClicked() {
        openActivity(CustomerServiceActivity.class);
    }

    @OnClick(R.id.iv_share)
    public void onIvShareClicked() {
        showShareDialog();
    }

    @OnClick(R.id.top_banner)
    public void onTopBannerClicked() {
        // A logged-out tap gets a toast from openVipPage instead of a VipMsg.
        openVipPage();
    }

    @OnClick(R.id.tv_logout)
    public void onTvLogoutClicked() {
        showLogoutDialog();
    }

    /**
     * Copies the update fields into a Bundle under fixed string keys and opens DownloadActivity
     * with it. When AppUrl is empty, no activity is opened.
     */
    private void startDownload(AppBean bean) {

        if (TextUtils.isEmpty(bean.getAppUrl())) {

        } else {

            boolean disguise = AppPrefs.isDisguised();
            Bundle bundle = new Bundle();
            bundle.putString("Version", bean.getVersion());
            bundle.putString("Description", bean.getDescription());
            bundle.putString("AppUrl", bean.getAppUrl());
            bundle.putString("VersionTime", bean.getVersionTime());
            bundle.putBoolean("disguise", disguise);
            bundle.putString("markets", bean.getMarketPackages());
            bundle.putString("md5", bean.getMd5());
            Log.d(logTag, "go download");
            openActivity(DownloadActivity.class, bundle);

        }

    }

    /**
     * QQ share outcomes are only logged, after the base callback runs; unlike the WeChat listener,
     * the user sees no toast.
     */
    public QqShareListener qqShareListener = new QqShareListener() {

        @Override
        public void onError(Exception e) {
            Log.e(logTag, "qq error:" + e.getMessage());
        }

        @Override
        public void onSuccess(String msg) {
            super.onSuccess(msg);
            Log.d(logTag, "onSuccess :qq share result:" + msg);

        }
    };

    /**
     * Every WeChat outcome is toasted with the message it carries. This listener is passed to the
     * share calls in showShareDialog and reached again through onReceiveWxEvent.
     */
    public WxShareListener wxShareListener = new WxShareListener() {
        @Override
        public void onError(Exception e) {
            Log.d(logTag, "wxshare,onFailed :" + e.getMessage());
            ToastUtils.showShortToast(e.getMessage());
        }

        @Override
        public void onSuccess(String msg) {
            super.onSuccess(msg);
            Log.d(logTag, "wxshare,onSuccess :" + msg);
            ToastUtils.showShortToast(msg);
        }
    };

    /**
     * Each call fetches the share info again and overwrites the cached "share_info" entry.
     */
    @Override
    public void initListener() {
        //加载后台服务器存储的分享信息
        requestShareInfo();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(logTag, "onDestroyView");
        // Balances the register in initView; after this, neither subscriber receives events, even
        // if the fragment object lives on.
        EventBus.getDefault().unregister(this);
    }

    private void showMarketUpdateDialog(final AppBean appBean) {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        params.setMessage(appBean.getDescription());
        params.setShowContent(true);
        params.setNegativeText("稍后更新");
        params.setPositiveText("立即更新");
        // Built on the stored context rather than activity. Confirming hands the market package
        // string from the server to ApkUtils.openMarket.
        final AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(context, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                ApkUtils.openMarket(context, appBean.getMarketPackages());
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 255);
    }


    private void showUpdateDialog(final AppBean appBean) {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        params.setMessage(appBean.getDescription());
        params.setShowContent(true);
        params.setNegativeText("稍后更新");
        params.setPositiveText("立即更新");
        // onLeftClick takes the same download path used when isUpdate is "1", so an empty AppUrl
        // still opens nothing.
        final AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(activity, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                startDownload(appBean);
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 255);
    }

    private void showSwitchIconModeDialog() {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        params.setMessage("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级");
        params.setShowContent(true);
        params.setPositiveText("确认切换");
        // Shown instead of the market dialog while AppPrefs.isDisguised is true; its message asks
        // the user to switch back and restart before updating.
        final AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(context, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // mode 0 is the default icon
                ActivityUtil.switchIcon(activity, 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 260, 300);
    }

    private void showClearCacheDialog() {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("清除缓存");
        // clearCacheAndGetSize runs while the message is being built, so the cache is already
        // cleared when the dialog appears, whichever button is then pressed.
        params.setMessage(getResources().getString(R.string.setting_clear_cache, clearCacheAndGetSize()));
        params.setShowContent(true);
        params.setPositiveText("好的");
        final AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }

    private void showNoUpdateDialog() {
        // Appends the installed version name, so the user sees which build was checked.
        String version = AppInfo.getVersionName();
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("版本更新");
        params.setMessage("当前版本已是最新版本，无需更新！谢谢您！版本:"
                + version);
        params.setShowContent(true);
        params.setPositiveText("好的");
        final AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }

    /**
     * Asks the server for the latest build for this app name and channel, then picks a path by
     * comparing version codes. Example: server code 12, installed 10, isOut "0" and isUpdate "0"
     * leads to showUpdateDialog; the same with isOut "1" shows nothing at all.
     */
    private void checkUpdate() {
        Log.d(logTag, "checkUpdate !");
        HashMap<String, String> params = new HashMap<>();
        params.put("appname", AppInfo.getAppName());
        params.put("channel", getResources().getString(R.string.channel));
        ApiClient.checkUpdate(params, new ApiCallback<DataModel<AppBean>>() {
            @Override
            public void onNext(DataModel<AppBean> model) {
                // A failed model, a null payload, or a server code that is not higher than the
                // installed one all end in showNoUpdateDialog.
                if (model.isSuccess()) {
                    AppBean bean = model.getData();
                    Logger.d(logTag, "update bean :" + bean);
                    if (bean == null) {
                        showNoUpdateDialog();
                        return;
                    }
                    int versionCode = bean.getVersionCode();
                    int curVersion = AppInfo.getVersionCode();
                    Logger.d(logTag, "verisonCode :" + versionCode + ",curVersion : " + curVersion);
                    if (versionCode > curVersion) {
                        String isUpdate = bean.getIsUpdate();
                        String isOut = bean.getIsOut();
                        Log.d(logTag, "isupdate :" + isUpdate + ",isOut : " + isOut);
                        // isOut "1" returns silently before isUpdate is looked at. Any isUpdate
                        // outside "0", "1" and "2", null included, matches no branch below and
                        // shows nothing, since equalsIgnoreCase(null) is false.
                        if ("1".equalsIgnoreCase(isOut)) {
                            return;
                        }
                        // "1" downloads directly, "0" asks first, "2" goes through the app market
                        if ("1".equalsIgnoreCase(isUpdate)) {
                            startDownload(bean);
                        } else if ("0".equalsIgnoreCase(isUpdate)) {
                            showUpdateDialog(bean);
                        } else if ("2".equalsIgnoreCase(isUpdate)) {
                            // In disguise mode, the market path is replaced by the switch-icon
                            // dialog.
                            if (AppPrefs.isDisguised()) {
                                showSwitchIconModeDialog();
                            } else {
                                showMarketUpdateDialog(bean);
                            }
                        }
                    } else {
                        showNoUpdateDialog();
                    }
                } else {
                    showNoUpdateDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure also shows the no-update dialog, after the base callback has
                // run.
                super.onError(e);
                showNoUpdateDialog();
                Log.e(logTag, "update e: :" + e.getMessage());
            }
        });
    }

    private String clearCacheAndGetSize() {
        // If measuring throws, "0K" is returned; if only the clearing throws, the measured size is
        // still returned. The size is taken before clearing, so it reports what was removed.
        String size = "0K";
        try {
            size = CacheUtils.getTotalCacheSize(getContext());
            CacheUtils.clearAllCache(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void showServiceDialog() {
        final AlertDialog dialog = DialogFactory.getInstance().createKefuDialog(activity, new DialogFactory.KefuListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // The service is opened with the application context rather than the activity.
                ServiceUtils.openService(context.getApplicationContext());
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUserMsg(UserMsg msg) {
        Log.d(logTag, "receive usermsg");
        // Any UserMsg post rebuilds the header from AppPrefs on the main thread.
        refreshUserInfo();
    }
}
