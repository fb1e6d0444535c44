/*
 * Runs the launch screen in one of two modes, chosen by the stored is_disguise value. In normal
 * mode it shows the privacy-policy dialog while show_policy is still true and then calls
 * updateAdvert. The later skip() callback refreshes login data in the background and, after one
 * second, opens the guide on first launch or else the login or main screen. In calculator mode the
 * CalculatorView keys edit a single operation held as text in etInput. The percent key doubles as
 * an unlock: the stored code typed on its own opens MainActivity.
 */
package apm.rio.photomaster;

import app.util.AppInfo;
import app.util.AppPrefs;
import app.util.Logger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;

import apm.rio.photomaster.base.RootBootActivity;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.ui.GuideActivity;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.MainActivity;
import apm.rio.photomaster.ui.PrivacyActivity;
import apm.rio.photomaster.ui.UserPrivacyActivity;
import apm.rio.photomaster.widget.password.CalculatorView;

import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.callback.ApiObserver;
import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.util.ToastUtils;

import java.text.DecimalFormat;

public class SplashActivity extends RootBootActivity {

    /**
     * Read from is_first in initData; checkLaunchFlow reads the preference again instead of using
     * this field.
     */
    public boolean firstLaunch = false;
    public static final String TAG = SplashActivity.class.getSimpleName();
    public int disguiseMode = 0;  //0是正常模式，非0显示计算器
    public Context context;
    /**
     * These fields are bound by ButterKnife in bindView and onCreate, and again by findViewById in
     * bindCalculatorViews.
     */
    @BindView(R.id.et_input)
    public EditText etInput;

    @BindView(R.id.it_calculator)
    public RelativeLayout itCalculator;

    @BindView(R.id.calculator_root)
    public CalculatorView calculatorRoot;

    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // In calculator mode neither the policy dialog nor updateAdvert is started here.
        firstLaunch = (boolean) AppPrefs.getValue(this, "is_first", true);
        disguiseMode = (int) AppPrefs.getValue(this, "is_disguise", 0);
        if (disguiseMode != 0) {
            normalRoot.setVisibility(View.GONE);
            itCalculator.setVisibility(View.VISIBLE);
        } else {
            normalRoot.setVisibility(View.VISIBLE);
            itCalculator.setVisibility(View.GONE);
            // A non-zero inherited startFlag skips the policy check and goes straight to
            // updateAdvert.
            if (startFlag != 0) {
                updateAdvert();
            } else {
                checkPolicy();
            }
        }

    }

    @Override
    public void skip() {
        checkLaunchFlow();
    }


    /**
     * Reached through skip(). If skipCheck passes, the login refresh runs asynchronously and is
     * not awaited. The one-second delay then re-reads is_first and opens GuideActivity on first
     * launch, otherwise the screen chosen by login state. If skipCheck fails, onSkipCheckFailed
     * handles it.
     */
    private void checkLaunchFlow() {
        if (skipCheck()) {
            requestLogin();
            new Handler().postDelayed(() -> {
                if ((boolean) AppPrefs.getValue(this, "is_first", true)) {
                    openActivityAndFinish(GuideActivity.class);
                } else {
                    navigateToHome();
                }
            }, 1000);
        } else {
            onSkipCheckFailed();
        }
    }


    @Override
    public void initView(Bundle bundle) {
        disguiseMode = (int) AppPrefs.getValue(this, "is_disguise", 0);
        bindNormalViews();
        initContext();
    }

    /**
     * Fills the inherited normalRoot, contentLayout and confirmButton fields from the layout.
     */
    private void bindNormalViews() {
        normalRoot = findViewById(R.id.it_normal_root);
        contentLayout = findViewById(R.id.rl_content);
        confirmButton = findViewById(R.id.bt_confirm);
    }

    /**
     * The back image is hidden here in both modes, because initView always reaches this method.
     */
    private void bindCalculatorViews() {
        asIvBask = findViewById(R.id.as_iv_bask);
        asIvBask.setVisibility(View.GONE);
        calculatorRoot = findViewById(R.id.calculator_root);
        etInput = findViewById(R.id.et_input);
    }

    private void initContext() {
        context = this;
        bindCalculatorViews();
    }


    private void checkPolicy() {
        // show_policy defaults to true, so the dialog appears on every start until the user
        // agrees. The channel value is only logged.
        boolean showPolicy = (boolean) AppPrefs.getValue(this, "show_policy", true);
        if (showPolicy) {
            String channel = AppInfo.getMetaData("UMENG_CHANNEL");
            Log.d(TAG, "channel =" + channel);
            showPolicyDialog();
        } else {
            updateAdvert();
        }
    }

    private void showPolicyDialog() {
        Dialog dialog = DialogFactory.getInstance().createPolicyDialog(context, new DialogFactory.PolicyListener() {

            // Only agreeing stores show_policy as false, so the dialog is not shown on later
            // launches.
            @Override
            public void onAgree(AlertDialog dialog) {
                AppPrefs.putValue(SplashActivity.this, "show_policy", false);
                updateAdvert();
                dialog.dismiss();
            }

            // Cancelling still moves on to updateAdvert but leaves show_policy set, so the dialog
            // returns on the next launch.
            @Override
            public void onCancel(AlertDialog dialog) {
                updateAdvert();
                dialog.dismiss();
            }

            @Override
            public void onPrivacyClick() {
                openActivity(PrivacyActivity.class);
            }

            @Override
            public void onUserPrivacyClick() {
                openActivity(UserPrivacyActivity.class);
            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so the flow waits for one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void navigateToHome() {
        getApplicationContext();
        // Login state comes from AppPrefs, which requestLogin may already have cleared if its
        // reply came back within the one-second delay.
        boolean isLogin = AppPrefs.isLoggedIn();
        if (!isLogin) {
            openActivityAndFinish(LoginActivity.class);
        } else {
            openActivityAndFinish(MainActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields after super.onCreate; bindView performs the same binding.
        ButterKnife.bind(this);
    }


    @Override
    public void initListener() {
        // Every key works on etInput's text, which holds an operation as the left operand, a
        // space, one operator character, then the right operand, for example "12 + 3".
        calculatorRoot.setOnKeyboardClick(new CalculatorView.CalculatorKeyListener() {
            @Override
            public void onInput(String num) {
                //数字按钮
                String input_content = etInput.getText().toString();
                // Key text starting with a space counts as an operator. If the text already holds
                // an operation, that operation is evaluated first, so "12 + 3" followed by an
                // operator key becomes "15" plus the key's text.
                if (num.startsWith(" ") && input_content.contains(" ")) {
                    //连续运算：先算出前一步的结果
                    evaluateExpression();
                    input_content = etInput.getText().toString();
                }
                etInput.setText(input_content + num);

            }

            @Override
            public void onDelete() {
                //删除按钮
                String input_content = etInput.getText().toString();
                // Drops the last character; empty text stays empty.
                if (TextUtils.isEmpty(input_content)) {
                    etInput.setText("");
                } else {
                    if (input_content.length() == 1) {
                        etInput.setText("");
                    } else {
                        etInput.setText(input_content.substring(0, input_content.length() - 1));
                    }
                }
            }

            @Override
            public void onAddLongPress() {
                //提示相册密码
                String pwd = AppPrefs.getPassword(App.context);
                if (!TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShortToast("您的相册密码是："+pwd);
                }
            }

            @Override
            public void onEquals() {
                //等号按钮
                evaluateExpression();
            }

            @Override
            public void onPercent() {
                //百分号按钮，输入正确密码时开锁
                String input_content = etInput.getText().toString();
                //判断有没有输入
                if (TextUtils.isEmpty(input_content)) {
                    etInput.setText("");
                } else {
                    // When an operator is present, only the last operand is divided by 100, so
                    // "200 + 50" becomes "200 + 0.5". Text that ends in a space, with no right
                    // operand yet, is left unchanged.
                    if (input_content.contains("+") || input_content.contains("-") || input_content.contains("×") || input_content.contains("÷")) {
                        int position = input_content.lastIndexOf(" ");
                        if (position == (input_content.length() - 1)) {
                            return;
                        }
                        double input_double = Double.parseDouble(input_content.substring(position + 1));
                        input_double = input_double / 100;
                        etInput.setText(input_content.substring(0, position + 1) + formatResult(input_double));

                    } else {
                        //没有运算符，默认除以100
                        if (input_content.trim().length() < 4) {//少于4位不当作密码
                            // Short input is simply divided by 100, so "50" becomes "0.5".
                            double input_double = Double.parseDouble(input_content.trim());
                            input_double = input_double / 100;
                            etInput.setText(formatResult(input_double) + "");
                        } else {
                            //直接输入的密码，等于输入密码，没有运算符 那就判断如果密码对了 ，就进入应用。密码不对就除以100
                            String mm = (String) AppPrefs.getValue(getApplicationContext(), "jmxc_mm", "");
                            if (input_content.trim().equalsIgnoreCase(mm)) {
                                Bundle bd = new Bundle();
                                bd.putBoolean("from_calculator", true);
                                openActivity(MainActivity.class, bd);
                            } else {
                                double input_double = Double.parseDouble(input_content.trim());
                                input_double = input_double / 100;
                                etInput.setText(formatResult(input_double) + "");
                            }
                        }
                    }
                }
            }


            @Override
            public void onClear() {
                //重置按钮
                etInput.setText("");
            }
        });
    }


    private void showAdvertNow() {
        updateAdvert();
    }


    /**
     * Splits the text at its first space: left is the text before it, operator is the next
     * character, and right is the trimmed rest. For "12 + 3" this gives left "12", operator "+"
     * and right "3", and "15" is shown. Empty text, or text with no space, is left untouched.
     */
    private void evaluateExpression() {

        String inputBefore = etInput.getText().toString();

        if (inputBefore == null) {
            return;
        }

        if (inputBefore.equals("")) {
            return;
        }


        if (!inputBefore.contains(" ")) {
            return;
        }


        String left, operator, right;
        left = inputBefore.substring(0, inputBefore.indexOf(" "));
        operator = inputBefore.substring(inputBefore.indexOf(" ") + 1, inputBefore.indexOf(" ") + 2);
        right = inputBefore.substring(inputBefore.indexOf(" ") + 2).trim();

        //1+1
        if (!left.equals("") && !right.equals("")) {
            double left_double = Double.parseDouble(left);
            double right_double = Double.parseDouble(right);
            double result = 0;

            if (operator.equals("+")) {
                result = left_double + right_double;
            }

            if (operator.equals("-")) {
                result = left_double - right_double;
            }

            if (operator.equals("×")) {
                result = left_double * right_double;
            }

            if (operator.equals("÷")) {
                // Dividing by zero shows 0, not the Infinity that double division would give.
                if (right_double == 0) {//0作除数
                    result = 0;
                } else {
                    result = left_double / right_double;
                }
            }


            //结果是整数还是小数点
            if (left.contains(".") || right.contains(".") || operator.equals("÷")) {
                etInput.setText(formatResult(result));
            } else {
                etInput.setText(formatResult(result));
            }
        } else if (!left.equals("") && right.equals("")) {

            //1+
            double left_double = Double.parseDouble(left);
            double result = 0;

            if (operator.equals("+")) {
                result = left_double;
            }

            if (operator.equals("-")) {
                result = left_double;
            }

            if (operator.equals("×")) {
                result = 0;
            }

            if (operator.equals("÷")) {
                result = 0;
            }

            //结果是整数还是小数点
            if (left.contains(".")) {
                etInput.setText(formatResult(result));
            } else {
                etInput.setText(formatResult(result));
            }
        } else if (left.equals("") && !right.equals("")) {

            //+1
            double right_double = Double.parseDouble(right);
            double result = 0;

            if (operator.equals("+")) {
                result = 0 + right_double;
            }

            if (operator.equals("-")) {
                result = 0 - right_double;
            }

            if (operator.equals("×")) {
                result = 0;
            }

            if (operator.equals("÷")) {
                result = 0;
            }
            //结果是整数还是小数点
            if (right.contains(".")) {
                etInput.setText(formatResult(result));
            } else {
                etInput.setText(formatResult(result));
            }
        } else {
            // When both operands are empty, leaving only an operator, the field is cleared.
            etInput.setText("");
        }

    }


    /**
     * Rounds to at most two decimals and drops trailing zeros, so 5.0 shows as "5" and 1/3 shows
     * as "0.33".
     */
    private String formatResult(double result) {

        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(result);
    }


    /**
     * Refreshes the stored login data from the server. A successful reply with data is merged into
     * the cache, and an unauthorized reply clears the stored login. Other unsuccessful replies
     * change nothing, and errors go to ApiObserver's default handling.
     */
    private void requestLogin() {
        LoginApi.fetchLoginInfo(new ApiObserver<BaseModel<LoginBean>>() {

            @Override
            public void onNext(BaseModel<LoginBean> t) {
                if (t.isSuccess()) {
                    LoginBean userBean = t.getData();

                    Logger.debug(TAG, "login info:" + userBean);
                    if (userBean != null) {
                        mergeLoginInfo(userBean);
                    }
                } else {
                    if (t.isUnauthorized()) {
                        Log.d(TAG, "login info isUnauthorized:" + t.toString());
                        AppPrefs.clearLoginInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Starts from the cached login_info string, or from an empty LoginBean's string when none is
     * stored. It overwrites the eight fields the server provides and writes the result back, so
     * other cached fields are kept. The stored string is parsed with Gson, so LoginBean.toString
     * must produce JSON that Gson can read back into a LoginBean.
     */
    private void mergeLoginInfo(LoginBean userBean) {
        Logger.debug(TAG, "login info:" + userBean);
        String info = (String) AppPrefs.getValue(context, "login_info", new LoginBean().toString());
        LoginBean cachedLoginBean = new Gson().fromJson(info, LoginBean.class);
        cachedLoginBean.setUid(userBean.getUid());
        cachedLoginBean.setMobile(userBean.getMobile());
        cachedLoginBean.setNickname(userBean.getNickname());
        cachedLoginBean.setAvatar(userBean.getAvatar());
        cachedLoginBean.setToken(userBean.getToken());
        cachedLoginBean.setIsVip(userBean.getIsVip());
        cachedLoginBean.setVipExpireDate(userBean.getVipExpireDate());
        cachedLoginBean.setVipExpireText(userBean.getVipExpireText());
        AppPrefs.putValue(context, "login_info", cachedLoginBean.toString());
        Logger.debug(TAG, cachedLoginBean.toString());
    }


}
