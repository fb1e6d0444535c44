/*
 * Shows the server's VIP plans in a three-column grid, lets a logged-in user pick one and a pay
 * method, then asks the server for a WeChat or Alipay order and starts that payment. initData uses
 * the RecyclerView that bindView binds, so bindView must run before it. The products list and
 * selectedIndex are shared: the adapter's selection callback writes the index, and the confirm
 * dialog and both pay methods read it. Payment results arrive as EventBus events while the
 * fragment is registered (initView to onDestroyView). On success the login info is fetched again,
 * saved to AppPrefs, and refreshUserInfo redraws the header from those prefs.
 */
package apm.rio.photomaster.ui.fragment;

import app.util.Logger;
import app.util.AppPrefs;
import app.util.DialogUtils;
import app.util.ToastUtils;
import apache.rio.kluas_third.wx.WxPayCallback;
import apache.rio.kluas_third.alipay.AliPayHelper;
import apache.rio.kluas_third.alipay.AliPayResult;
import apache.rio.kluas_third.wx.pay.WxPayHelper;
import apache.rio.kluas_third.wx.pay.WxPayResultHandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.BaseFragment;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.AliPayBean;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.bean.LogoutMsg;
import apm.rio.photomaster.bean.UserMsg;
import apm.rio.photomaster.bean.VipBean;
import apm.rio.photomaster.bean.VipProductsBean;
import apm.rio.photomaster.net.bean.PayParams;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.widget.RioImgText;
import apm.rio.photomaster.widget.recyclerview.adapter.ZhifuBrandAdapter;
import apm.rio.photomaster.widget.recyclerview.adapter.AbsRecycleAdapter;
import apm.rio.photomaster.widget.recyclerview.itemdecoration.SpaceItemDecoration;

import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.callback.ApiObserver;
import apm.rio.photomaster.ui.vip.pay.PayHelper;
import apm.rio.photomaster.ui.vip.pay.bean.VipProduct;
import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * VIP fragment
 */
public class VipFragment extends BaseFragment implements AbsRecycleAdapter.OnItemSelectedListener {

    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.it_toolbar)
    RelativeLayout itToolbar;
    @BindView(R.id.item_change_pw)
    RioImgText itemChangePw;
    @BindView(R.id.item_changeicon)
    RioImgText itemChangeicon;
    @BindView(R.id.item_aboutus)
    RioImgText itemAboutus;
    /**
     * recycle view for vip list
     */
    @BindView(R.id.it_lyt_recyclerView)
    RecyclerView itLytRecyclerView;
    /**
     * Runs in single-select mode; its selection callback is this fragment's onItemSelected, which
     * keeps selectedIndex in step with the highlighted plan.
     */
    private ZhifuBrandAdapter brandAdapter;
    /**
     * pay button
     */
    @BindView(R.id.dialog_pay)
    TextView dialogPay;
    /**
     * 添加套餐数内容
     */
    private List<VipProduct> products;
    /**
     * 选中位置默认第一个
     */
    private int selectedIndex = 0;
    private PayHelper payHelper;
    private Unbinder unbinder;
    /**
     * Sent as the pay type in PayParams for Alipay orders; WEIXIN_TYPE plays the same role for
     * WeChat orders.
     */
    private static final String ALIPAY_TYPE = "alipay";
    /**
     * 类型
     */
    private static final String WEIXIN_TYPE = "wexin";
    /**
     * Captured in initView so checkLoginInfo can post work to the UI thread from its network
     * callback.
     */
    private Activity activity;
    private Context context;
    private static final String TAG = VipFragment.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void initView(final View view) {
        context = getContext();
        activity = getActivity();
        // EventBus rejects a second register of the same subscriber, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(View view) {
        // Kept so unbindView can clear the bound views; the unbinder throws if it is unbound
        // twice.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        products = new ArrayList<>();
        payHelper = new PayHelper();
        brandAdapter = new ZhifuBrandAdapter();
        itLytRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        itLytRecyclerView.setHasFixedSize(true);
        brandAdapter.setSelectMode(AbsRecycleAdapter.SELECT_MODE_SINGLE);
        itLytRecyclerView.setAdapter(brandAdapter);
        // Hands the adapter the same list instance that setProducts later clears and refills, so
        // the adapter never holds a stale copy.
        brandAdapter.setData(products);
        itLytRecyclerView.addItemDecoration(new SpaceItemDecoration(10, 15));
        brandAdapter.setOnItemSelectedListener(this);
        // Asynchronous; until it returns, products is empty and startPurchase answers with a toast
        // instead of the pay dialog.
        loadProducts();
    }

    @Override
    public void onItemSelected(final int position, final View view) {
        // This position is later used directly as an index into products by the confirm dialog and
        // by both pay methods.
        selectedIndex = position;
    }


    /**
     * 开始支付
     *
     * @param isWxpay  whether pay by wechat
     * @param isALiPay whether pay by alipay
     */
    private void payByType(boolean isWxpay, boolean isALiPay) {
        Log.d(TAG, "pay,isWxpay:" + isWxpay);
        Log.d(TAG, "pay,isALiPay:" + isALiPay);
        // If both flags are true, WeChat wins; if neither is true, nothing happens and no message
        // is shown.
        if (isWxpay) {
            payWithWechat();
        } else if (isALiPay) {
            payWithAlipay();
        }
    }

    /**
     * Shared by the direct WxPayHelper.pay call and the WxPayMsg event path, so either route ends
     * in checkLoginInfo on success or the pay-failed dialog on failure.
     */
    private WxPayCallback wxPayCallback = new WxPayCallback() {
        @Override
        public void onSuccess(final String message) {
            super.onSuccess(message);
            Logger.log(TAG, "wxpay,onSuccess :" + message);
            checkLoginInfo();
        }

        @Override
        public void onFailed(final Exception e) {
            Log.d(TAG, "wxpay,onFailed :" + e.getMessage());
            showMessageDialog(getResources().getString(R.string.pay_failed));
        }
    };

    /**
     * 微信支付结果的消息,成功后检查登录信息
     *
     * @param msg 微信支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(final WxPayMsg msg) {
        Logger.log(TAG, "onReceiveWxEvent data:" + msg.getResp());
        // The result handler decides success or failure from the raw response and calls back into
        // wxPayCallback.
        WxPayResultHandler.handleResponse(msg.getResp(), wxPayCallback);
    }

    /**
     * 支付宝支付结果的消息,成功后检查登录信息
     *
     * @param msg 支付宝支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(final AliPayEvent msg) {
        final Map<String, String> result = msg.getResult();
        // The raw result map is parsed into a status string before it is checked.
        final AliPayResult payResult = new AliPayResult(result);
        payResult.parse();
        final String resultStatus = payResult.getResultStatus();
        //1.如果返回的是9000，支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            Logger.log(TAG, " payResult :" + payResult);
            checkLoginInfo();
        } else {
            Log.d(TAG, " payResult :" + payResult);
            showMessageDialog(getResources().getString(R.string.pay_failed));
        }
    }

    /**
     * 支付宝支付，唤醒支付宝操作
     */
    private void payWithAlipay() {
        // Relies on startPurchase having refused an empty list, since the confirm dialog that
        // leads here is shown only when products is non-empty.
        final int vipId = products.get(selectedIndex).getId();
        final PayParams payParams = new PayParams(ALIPAY_TYPE, vipId);
        LoginApi.aliPay(payParams, new ApiObserver<BaseModel<AliPayBean>>() {
            @Override
            public void onNext(final BaseModel<AliPayBean> bean) {
                if (bean.isSuccess()) {
                    final AliPayBean payBean = bean.getData();
                    Log.d(TAG, "ali pay bean:" + payBean.toString());
                    // checkToken runs right after AliPayHelper.pay returns and is separate from
                    // the AliPayEvent result; the success dialog only comes through
                    // onReceiveAliPayEvent and checkLoginInfo.
                    AliPayHelper.pay(payBean.getLink(), getActivity());
                    checkToken();
                } else if (bean.isUnauthorized()) {
                    Log.d(TAG, bean.toString());
                } else {
                    Log.d(TAG, bean.toString());
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                Log.e(TAG, "AliPay,error :" + e.getMessage() + ",payParams =" + payParams.toString());
            }
        });
    }


    /**
     * 微信支付，唤醒微信支付
     */
    private void payWithWechat() {
        final int vipId = products.get(selectedIndex).getId();
        final PayParams payParams = new PayParams(WEIXIN_TYPE, vipId);
        LoginApi.wxPay(payParams, new ApiObserver<BaseModel<WxPayBean>>() {
            @Override
            public void onNext(final BaseModel<WxPayBean> baseBean) {
                if (baseBean.isSuccess()) {
                    final WxPayBean payBean = baseBean.getData();
                    Logger.log(TAG, "WxPay bean:" + payBean.toString());
                    // The same callback object also receives results that come back as WxPayMsg
                    // events.
                    WxPayHelper.pay(context, payBean, wxPayCallback);
                } else if (baseBean.isUnauthorized()) {
                    Log.d(TAG, "WxPay :" + baseBean.toString());
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                Log.e(TAG, "WxPay error :" + e.getMessage() + ",payParams =" + payParams.toString());
            }
        });
    }

    /**
     * Called only after a payment is reported as successful. It re-fetches the account, saves it,
     * redraws the header, shows the success dialog and broadcasts UserMsg. An unauthorized reply
     * clears the stored login instead.
     */
    private void checkLoginInfo() {
        Log.d(TAG, "check LoginInfo...");
        LoginApi.fetchLoginInfo(new ApiObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(final BaseModel<LoginBean> model) {
                if (model.isSuccess()) {
                    final LoginBean bean = model.getData();
                    Logger.log(TAG, "checkLoginInfo:" + bean);
                    // With null data nothing is saved, no dialog appears and no UserMsg is sent.
                    if (bean != null) {
                        // ApiObserver callbacks are not assumed to be on the main thread, so
                        // saving prefs and touching views is posted to the UI thread. This uses
                        // the activity captured in initView; the views are only touched while
                        // this fragment still has its view, as the user may have left by the
                        // time the response arrives.
                        activity.runOnUiThread(() -> {
                            AppPrefs.saveLoginInfo(bean);
                            if (getView() != null) {
                                refreshUserInfo();
                                showMessageDialog(getResources().getString(R.string.pay_success));
                            }
                            // Sent even when the view is gone, so other subscribers still learn
                            // that the account changed.
                            sendUserMsg();
                        });
                    }
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "checkLoginInfo failed, isUnauthorized :" + model.toString());
                    AppPrefs.clearLoginInfo();
                    ToastUtils.showShortToast("登录信息已过期，请重新登录");
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                Log.d(TAG, "checkLoginInfo error, :" + e.getMessage());
            }
        });
    }

    /**
     * 重新拉取登录信息并刷新用户信息
     */
    private void checkToken() {
        // Unlike checkLoginInfo, this shows no dialog, does not post to the UI thread, and calls
        // refreshUserInfo even when the data is null, which then shows whatever is already stored.
        LoginApi.fetchLoginInfo(new ApiObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(final BaseModel<LoginBean> model) {
                if (model.isSuccess()) {
                    if (model.getData() != null) {
                        AppPrefs.saveLoginInfo(model.getData());
                    }
                    refreshUserInfo();
                } else if (model.isUnauthorized()) {
                    Log.d(TAG, "CheckToken :" + model.toString());
                    AppPrefs.clearLoginInfo();
                    ToastUtils.showShortToast("登录信息已过期，请重新登录");
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 发送用户信息更新的事件
     */
    private void sendUserMsg() {
        // The event carries no data; receivers are expected to re-read the account state
        // themselves.
        EventBus.getDefault().post(new UserMsg());
    }

    /**
     * 显示用户信息
     */
    private void refreshUserInfo() {
        // Reads only AppPrefs, with no network call, and writes to the bound views, so it needs
        // the view to exist.
        String acctName = AppPrefs.getAccountName();
        boolean isVipUser = AppPrefs.isVip();
        // Fallback avatar used whenever no avatar URL is stored or the user is logged out.
        Integer defaultId = R.mipmap.icon_touxiang;
        if (isVipUser) {
            //显示vip用户名称
            String expireDate = AppPrefs.getVipExpireDate();
            // An empty expiry date shows the generic VIP text; otherwise the date is embedded,
            // e.g. "您已经是会员(2030-01-01 )".
            if (TextUtils.isEmpty(expireDate)) {
                tvDesc.setText(R.string.vip_notify_vip);
            } else {
                tvDesc.setText("您已经是会员(" + expireDate + " )");
            }
            if (TextUtils.isEmpty(acctName)) {
                tvName.setText("您已经是会员！");
            } else {
                tvName.setText(acctName);
            }

            //显示头像
            String strLoginBean = (String) AppPrefs.getValue(context, "login_info", (new LoginBean()).toString());
            Gson gson = new Gson();
            String avatar = gson.fromJson(strLoginBean, LoginBean.class).getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
            } else {
                Glide.with(this).load(defaultId).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
            }

        } else {
            //显示普通用户名称
            if (TextUtils.isEmpty(acctName)) {
                tvName.setText("点击头像登录");
            } else {
                tvName.setText(acctName);
            }
            tvDesc.setText("您还不是会员！加入我们成为VIP");
            //显示头像
            if (AppPrefs.isLoggedIn()) {
                String strLoginBean = (String) AppPrefs.getValue(context, "login_info", (new LoginBean()).toString());
                Gson gson = new Gson();
                String avatar = gson.fromJson(strLoginBean, LoginBean.class).getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(this).load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
                } else {
                    Glide.with(this).load(defaultId).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
                }
            } else {
                Glide.with(this).load(defaultId).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivHeader);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLogoutMsg(LogoutMsg msg) {
        Log.d(TAG, "onReceiveLogoutMsg ");
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also covers coming back from LoginActivity, so the header reflects a login that just
        // happened.
        refreshUserInfo();
    }

    /**
     * 检查是否已登录
     *
     * @return true, logged in
     */
    private boolean isVip() {
        // Despite the method name, this checks login state only; startPurchase uses it as its
        // login gate.
        return AppPrefs.isLoggedIn();
    }

    /**
     * 显示登录对话框
     */
    private void showLoginDialog() {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage("为了确保您的VIP权益，请登录账号后再体验");
        params.setShowContent(true);
        params.setPositiveText("立即登录");
        final AlertDialog loginDialog = DialogFactory.getInstance().createNotifyDialog(context, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(final AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final AlertDialog dialog) {
                // After LoginActivity closes, onResume redraws the header with the new account.
                VipFragment.this.openActivity(LoginActivity.class);
                dialog.dismiss();
            }
        });
        loginDialog.show();
        DialogUtils.setDialogSize(loginDialog, 300, 230);
    }

    /**
     * 显示支付确认对话框
     */
    private void showPayConfirmDialog() {
        // Price comes from the selected plan, e.g. price 30 gives "立即支付¥30元".
        final String content = "立即支付¥" + products.get(selectedIndex).getPrice() + "元";
        DialogFactory.PayListener listener = new DialogFactory.PayListener() {
            @Override
            public void onPay(final AlertDialog dialog, final boolean isWxPay, final boolean isAliPay) {
                // The dialog reports the chosen method as two flags, which payByType turns into
                // one pay call.
                VipFragment.this.payByType(isWxPay, isAliPay);
                dialog.dismiss();
            }
        };
        final AlertDialog payDialog = DialogFactory.getInstance().createPayDialog(context, content, listener);
        payDialog.show();
        DialogUtils.setDialogGravitySize(Gravity.BOTTOM, payDialog, 300);

    }


    /**
     * 启动购买流程
     */
    private void startPurchase() {
        // The login check comes before the empty-list check, so a logged-out user sees the login
        // dialog even when no plans have loaded.
        if (!isVip()) {
            showLoginDialog();
            return;
        }

        if (products == null || products.isEmpty()) {
            Log.d(TAG, "product list is empty!");
            ToastUtils.showShortToast("暂无可选套餐，请稍后再试！");
            return;
        }
        showPayConfirmDialog();

    }

    private void loadProducts() {
        // Only a successful response with non-null data changes the list; any other reply leaves
        // the previous contents.
        LoginApi.getVipProducts(new ApiObserver<BaseModel<VipProductsBean>>() {
            @Override
            public void onNext(final BaseModel<VipProductsBean> baseBean) {
                Log.d(TAG, "product data:" + baseBean.toString());
                if (baseBean.isSuccess()) {
                    VipProductsBean productsBean = baseBean.getData();
                    if (productsBean != null) {
                        List<VipBean> vipBeans = productsBean.getList();
                        setProducts(vipBeans);
                    }
                }
            }
        });
    }


    private void setProducts(final List<VipBean> productsBeans) {
        // Cleared in place because the adapter holds this same list instance.
        products.clear();
        if (productsBeans != null && productsBeans.size() > 0) {
            for (VipBean innerBean : productsBeans) {
                products.add(new VipProduct(innerBean.getId(), innerBean.getTitle(),
                        innerBean.getPrice(), innerBean.getOriPrice()));
                Logger.log(TAG, innerBean.toString());
            }
        }
        brandAdapter.setData(products);
        if (products != null && products.size() > 0) {
            // The last plan is preselected, e.g. with 3 plans index 2 is highlighted and stored in
            // selectedIndex; with none, index 0 is set.
            brandAdapter.selectItem(products.size() - 1, true);
            selectedIndex = products.size() - 1;
        } else {
            brandAdapter.selectItem(0, true);
            selectedIndex = 0;
        }
        // Forces a full redraw after the list contents and the selection have both changed.
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * 显示对话框
     *
     * @param content dialog content
     */
    private void showMessageDialog(final String content) {
        final DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage(content);
        params.setShowContent(true);
        params.setPositiveText("我知道了");
        // Both buttons only dismiss; the dialog is purely informational.
        final AlertDialog messageDialog = DialogFactory.getInstance().createNotifyDialog(context, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(final AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        messageDialog.show();
        DialogUtils.setDialogSize(messageDialog, 300, 230);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void unbindView() {
        // Must run once per bind, since the binding throws on a second unbind.
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Pairs with the register in initView so no pay or logout events reach a fragment without
        // views.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.dialog_pay)
    public void onDialogPayClicked() {
        startPurchase();
    }

    @OnClick(R.id.iv_header)
    public void onIvHeaderClicked() {
        // Tapping the avatar while logged in does nothing.
        if (!AppPrefs.isLoggedIn()) {
            openActivity(LoginActivity.class);
        }
    }
}
