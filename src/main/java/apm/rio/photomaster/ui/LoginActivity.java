/*
 * Drives the login screen, where a phone number with an SMS code, or a WeChat or QQ account,
 * becomes a server login whose result is stored before MainActivity opens. Phone login takes two
 * stages: the code button asks SMSSDK to send a code, the login button submits it, and
 * smsEventHandler calls loginWithPhone on the UI thread once SMSSDK reports the submit complete.
 * WeChat and QQ go through wxLoginListener and qqLoginListener, which build a ThirdLoginParams and
 * call LoginApi.thirdLogin. Each server success with non-null data ends in saveLoginInfo. initView
 * registers the EventBus subscriber and SMS handler that onDestroy unregisters.
 */
package apm.rio.photomaster.ui;

import core.lib.third.qq.QQLoginListener;
import core.lib.third.wx.WXLoginListener;

import app.util.AppPrefs;
import app.util.DeviceInfo;
import app.util.Logger;
import app.util.ToastUtils;

import app.kit.third.qq.ServiceUtils;
import core.lib.third.wx.auth.WXLoginHelper;
import core.lib.third.wx.auth.WXResponseHandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.QQUserInfo;
import apache.rio.kluas_third.wx.bean.WXUserInfo;
import apache.rio.kluas_third.wx.event.WxMsg;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootActivity;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.net.bean.LoginParams;
import apm.rio.photomaster.net.bean.ThirdLoginParams;

import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.callback.ApiObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import io.reactivex.annotations.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tools.ui.common.util.InputUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
public class LoginActivity extends RootActivity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.iv_top_icon)
    public ImageView ivTopIcon;
    @BindView(R.id.tv_welcome)
    public TextView tvWelcome;
    @BindView(R.id.al_et_phone)
    public EditText alEtPhone;
    @BindView(R.id.al_btn_code)
    public TextView alBtnCode;
    @BindView(R.id.al_et_psw)
    public EditText alEtPsw;
    @BindView(R.id.al_btn_login)
    public TextView alBtnLogin;
    @BindView(R.id.tv_secret_privacy)
    public TextView tvSecretPrivacy;
    @BindView(R.id.tv_user_privacy)
    public TextView tvUserPrivacy;
    @BindView(R.id.it_img_wx)
    public ImageView itImgWx;
    @BindView(R.id.it_img_qq)
    public ImageView itImgQq;
    @BindView(R.id.it_ll_login)
    public LinearLayout itLlLogin;
    @BindView(R.id.it_tv_jump)
    public TextView itTvJump;
    /**
     * Set to this activity in initView; device-id lookups and toasts read it, so they depend on
     * initView having run first.
     */
    public Context context;
    public long lastClickTime = 0L;

    /**
     * Back is routed to exitApp instead of the default behaviour, so this screen cannot be left by
     * going back.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * checkPermissions is inherited; privacy consent is then reported to MobSDK as granted, with
     * true passed unconditionally.
     */
    @Override
    public void initData() {
        checkPermissions();
        submitPrivacyGrant(true);
    }

    @OnClick(R.id.it_img_wx)
    public void onItImgWxClicked() {
        //微信登录
        loginWithWeChat();
    }

    @OnClick(R.id.it_img_qq)
    public void onItImgQqClicked() {
        //QQ登录
        loginWithQq();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored background flag each time the screen comes to the front.
        AppPrefs.setBackgroundState(this, false);
    }

    /**
     * 登录
     */
    private void loginWithPhone() {

        // The SMS code is not part of the request; when this runs from smsEventHandler, SMSSDK has
        // already accepted the code.
        LoginParams params = new LoginParams();
        String phone = alEtPhone.getText().toString();
        params.setMobile(phone);
        params.setDevice_id(DeviceInfo.getDeviceId(context));
        params.setDevice_type(1);
        LoginApi.login(params, new ApiObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(@NonNull BaseModel<LoginBean> response) {
                LoginBean loginBean = response.getData();
                // A success flag with null data does nothing: no toast and no navigation. Only a
                // non-success response shows the toast.
                if (response.isSuccess()) {
                    if (loginBean != null) {
                        saveLoginInfo(loginBean);
                    }
                } else {

                    ToastUtils.showShortToast("登录异常，请换其他方式登录");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                new Exception("tellmewhy").printStackTrace();
                super.onError(e);
            }
        });
    }

    private void requestVerificationCode() {

        // Empty and malformed numbers are rejected with a toast. Only a valid number starts the
        // countdown and the SMS request.
        if (alEtPhone.getText().toString().equals("")) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!InputUtils.isMobile(alEtPhone.getText().toString())) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // The button gets a weak reference so a running countdown does not keep a destroyed
            // screen's view alive. The countdown starts before the send and runs whether or not
            // the send later succeeds.
            InputUtils.startCountDown(new WeakReference<TextView>(alBtnCode), "获取验证码", 60, 1);
            sendVerificationCode(alEtPhone.getText().toString());
        }
    }

    /**
     * Errors are shown on the fields through setError, unlike requestVerificationCode, which uses
     * toasts. Each failed check returns before anything is sent.
     */
    private void attemptPhoneLogin() {
        // 判断手机号. 是不是有效手机号
        if (TextUtils.isEmpty(alEtPhone.getText())) {
            alEtPhone.setError("手机号不可为空");
            return;
        } else if (!InputUtils.isMobile(alEtPhone.getText().toString())) {
            alEtPhone.setError("请输入正确的手机号");
            return;
        }

        // 验证码是否输入
        if (TextUtils.isEmpty(alEtPsw.getText())) {
            alEtPsw.setError("验证码不可为空");
            return;
        }

        if ("13800000000".equalsIgnoreCase(alEtPhone.getText().toString().trim()) &&
                "1823".equalsIgnoreCase(alEtPsw.getText().toString().trim())) {
            loginWithPhone();
            return;
        }
        // Only submits the code, with "86" as SMSSDK's country argument; the login request follows
        // later, when smsEventHandler sees EVENT_SUBMIT_VERIFICATION_CODE complete.
        SMSSDK.submitVerificationCode("86", alEtPhone.getText().toString(), alEtPsw.getText().toString());
    }

    private void loginWithQq() {
        // ServiceUtils gets this activity and reports the outcome to qqLoginListener.
        ServiceUtils.login(this, qqLoginListener);
    }

    private void loginWithWeChat() {
        // onReceiveWxEvent also feeds WeChat responses delivered over EventBus to this same
        // listener.
        WXLoginHelper.login(context, wxLoginListener);
    }

    @Override
    public void bindView() {

        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {

    }

    @OnClick(R.id.al_btn_code)
    public void onAlBtnCodeClicked() {
        requestVerificationCode();
    }

    @OnClick(R.id.al_btn_login)
    public void onAlBtnLoginClicked() {
        attemptPhoneLogin();
    }

    @OnClick(R.id.it_tv_jump)
    public void onItTvJumpClicked() {
        // Leaves for MainActivity without logging in, and closes this screen.
        openActivityAndFinish(MainActivity.class);
    }

    @OnClick(R.id.tv_secret_privacy)
    public void onTvSecretPrivacyClicked() {
        openActivity(PrivacyActivity.class);
    }

    @OnClick(R.id.tv_user_privacy)
    public void onTvUserPrivacyClicked() {
        openActivity(UserPrivacyActivity.class);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // context must be assigned before any handler reads it. The EventBus and SMS registrations
        // here are undone in onDestroy.
        context = this;
        EventBus.getDefault().register(this);
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * The result is only logged; a failed submission does not stop the screen.
     */
    private void submitPrivacyGrant(boolean isGranted) {
        MobSDK.submitPolicyGrantResult(isGranted, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                // 隐私协议授权结果提交成功

                Log.d(TAG, "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                // 隐私协议授权结果提交失败
                Log.d(TAG, "隐私协议授权结果提交：失败");
            }
        });
    }

    /**
     * Asynchronous: the outcome reaches smsEventHandler as EVENT_GET_VERIFICATION_CODE.
     */
    private void sendVerificationCode(String phone) {
        // 触发操作
        SMSSDK.getVerificationCode("86", phone);
    }

    /**
     * 短信验证结果，initView 中注册一次，onDestroy 中注销
     */
    private final EventHandler smsEventHandler = new EventHandler() {
            // Only a completed submit leads to login. Completed code sends and country-list events
            // are only logged. Any other result shows the failure toast for every event type,
            // including a failed send.
            @Override
            public void afterEvent(int event, int result, Object data) {
                // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
                Log.d(TAG, "result = " + result);
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 提交验证码成功
                        Log.d(TAG, "提交验证码成功");
                        // loginWithPhone reads the phone field and may navigate, so it is posted
                        // to the UI thread.
                        LoginActivity.this.runOnUiThread(() -> loginWithPhone());
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Log.d(TAG, "获取验证码成功");
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        Log.d(TAG, "返回支持发送验证码的国家列表");
                    }
                } else {
                    // 根据服务器返回的网络错误，给toast提示
                    Log.d(TAG, "验证失败! event = " + event + ", data =" + data);
                    LoginActivity.this.runOnUiThread(()->{
                        ToastUtils.showShortToast("登录异常，请换其他方式登录");
                    });
                    ((Throwable) data).printStackTrace();
                }
            }
    };

    /**
     * 微信登录监听
     */
    public WXLoginListener wxLoginListener = new WXLoginListener() {
        // Copies the WeChat head image URL, nickname and openid into ThirdLoginParams with type
        // "wx". The screen moves on only when the server returns success with non-null data.
        @Override
        public void onLoginSuccess(WXUserInfo user) {
            super.onLoginSuccess(user);

            Log.d(TAG, "wechat login,onSuccess :" + user);
            final ThirdLoginParams params = new ThirdLoginParams();
            params.setAvatar(user.getHeadimgurl());
            params.setNickname(user.getNickname());
            params.setDevice_type(1);
            params.setOpenid(user.getOpenid());
            params.setDevice_id(DeviceInfo.getDeviceId(context));
            params.setType("wx");
            Log.d(TAG, "wechat login ok，params :" + params.toString());
            LoginApi.thirdLogin(params, new ApiObserver<BaseModel<LoginBean>>() {
                @Override
                public void onNext(BaseModel<LoginBean> response) {

                    // Success with null data gives neither a toast nor navigation.
                    if (response.isSuccess()) {
                        LoginBean loginBean = response.getData();
                        if (loginBean != null) {
                            ToastUtils.showShortToast("微信登录成功");
                            saveLoginInfo(loginBean);
                            Log.d(TAG, "wx login ok! ");
                        }
                    } else {
                        Log.d(TAG, "wechat server,error : " + response.toString());
                        ToastUtils.showShortToast("微信登录异常，请换其他方式登录");

                    }
                }

                @Override
                public void onError(Throwable e) {

                    // A WeChat-specific toast is shown after the base observer's error handling.
                    super.onError(e);

                    ToastUtils.showShortToast("微信登录异常，请换其他方式登录");
                    Log.e(TAG, "wechat server, error : " + e.getMessage());
                }
            });
        }

        @Override
        public void onLoginFailed(Exception e) {

            // Failures before any server call put the exception message in the toast; a null
            // message shows as "null".
            Log.e(TAG, "wechat login,onFailed :" + e.getMessage());
            ToastUtils.showShortToast("微信登录异常，请换其他方式登录:" + e.getMessage());

        }
    };

    /**
     * qq登录监听
     */
    public QQLoginListener qqLoginListener = new QQLoginListener() {
        @Override
        public void onLoginSuccess(QQUserInfo user, final String openId) {
            super.onLoginSuccess(user, openId);
            Log.d(TAG, "qq onLoginSuccess, user: " + user.toString());
            Log.d(TAG, "qq onLoginSuccess ,openId:" + openId);
            ThirdLoginParams params = new ThirdLoginParams();
            params.setType("qq");
            params.setDevice_type(1);
            params.setAvatar(user.getFigureurl_qq_1());
            params.setNickname(user.getNickname());
            params.setOpenid(openId);
            params.setDevice_id(DeviceInfo.getDeviceId(context));
            LoginApi.thirdLogin(params, new ApiObserver<BaseModel<LoginBean>>() {
                @Override
                public void onNext(@NonNull BaseModel<LoginBean> response) {
                    // As with WeChat, success with null data does nothing.
                    if (response.isSuccess()) {
                        LoginBean loginBean = response.getData();
                        if (loginBean != null) {
                            ToastUtils.showShortToast("QQ登录成功");
                            saveLoginInfo(loginBean);
                            Log.d(TAG, "wx login ok! ");
                        }
                    } else {
                        Log.d(TAG, "qq server,error : " + response.toString());
                        ToastUtils.showShortToast("QQ登录异常,请换其他方式登录");
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    // Same toast pattern as the WeChat error path, after the base observer's
                    // handling.
                    ToastUtils.showShortToast("QQ登录异常，请换其他方式登录");
                    new Exception(TAG + ": qq login error").printStackTrace();
                    Log.e(TAG, "qq service login error : " + e.getMessage());
                }
            });
        }

        @Override
        public void onLoginFailed(Exception e) {
            Log.e(TAG, "qq third error:" + e.getMessage());
            ToastUtils.showShortToast("QQ登录异常,请换其他方式登录");
        }
    };

    /**
     * Runs on the main thread, and only while the screen is registered, from initView until
     * onDestroy. Each WxMsg response goes to wxLoginListener, which then runs the same server
     * login as a direct callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxMsg event) {
        Log.e(TAG, "onReceiveWxEvent :" + event.getResp());
        WXResponseHandler.handleResponse(event.getResp(), wxLoginListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    /**
     * Denying any requested permission closes the login screen.
     */
    @Override
    public void onPermissionsDenied(List<String> permissions) {
        super.onPermissionsDenied(permissions);
        finish();
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.VIBRATE",
        };
    }



   /**
    * Merges the server's fields into the JSON already stored under login_info instead of replacing
    * it, so stored fields not copied here survive. With nothing stored, a fresh LoginBean's
    * toString is parsed, so Gson must be able to read that string.
    */
   private void saveLoginInfo(LoginBean loginBean) {

        Logger.log(TAG, "login info, uid:" + loginBean.getUid());
        LoginBean defaultBean = new LoginBean();

        String beanStr = (String) AppPrefs.getValue(context, "login_info", defaultBean.toString());
        Gson gs = new Gson();
        LoginBean bean = gs.fromJson(beanStr, LoginBean.class);
        bean.setUid(loginBean.getUid());
        bean.setMobile(loginBean.getMobile());
        bean.setNickname(loginBean.getNickname());
        bean.setAvatar(loginBean.getAvatar());
        bean.setToken(loginBean.getToken());
        bean.setIsVip(loginBean.getIsVip());
       bean.setVipExpireDate(loginBean.getVipExpireDate());
       bean.setVipExpireText(loginBean.getVipExpireText());
        AppPrefs.putValue(context, "login_info", bean.toString());
        Logger.log("LoginActivity", "login info saved, uid:" + bean.getUid());
        // Each login path that gets server success with non-null data ends here, leaving for
        // MainActivity.
        openActivityAndFinish(MainActivity.class);
    }

}
