package apm.rio.photomaster.ui;

import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;

import app.ui.password.PasswordView;

/**
 * Changes the lock password on PasswordView's change mode: old, new, confirm. A new password
 * equal to the old one is refused by PasswordView.
 */
public class ChangePwdActivity extends BasePwdActivity {

    public PasswordView changeView;

    /**
     * The Mine tab's disguise settings call this with true (change mode), the only mode here.
     */
    public static void start(Context context, boolean changeMode) {
        context.startActivity(new Intent(context, ChangePwdActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(Bundle bundle) {
        initStatusBar();
        // The handler is bound to the main looper, so anything PasswordView posts through it runs
        // on the UI thread.
        changeView = new PasswordView(new Handler(Looper.getMainLooper()), new PasswordView.PasswordListener() {
            // Errors, cancel and forgot-password do nothing here; the screen closes only on
            // success or through the back icon.
            @Override
            public void onError(int errorTimes) {
            }

            @Override
            public void onSuccess() {
                ToastUtils.showShortToast(getString(R.string.change_pwd_success));
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onForgotPassword() {
            }
        });
        changeView.start();
        FrameLayout container = findViewById(R.id.fl_password);
        container.addView(changeView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Change mode is entered last, after the started view is attached full-size to
        // fl_password.
        changeView.startChangePassword();
    }

    @Override
    public void initListener() {
        // The back icon closes the screen at any step of the change.
        findViewById(R.id.as_iv_bask).setOnClickListener(view -> finish());
    }
}
