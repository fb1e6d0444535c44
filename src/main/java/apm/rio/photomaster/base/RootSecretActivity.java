/*
 * Base class for activities guarded by the password overlay. initData creates and starts a session
 * unless the stored is_disguise value is nonzero. onResume creates a session if none exists and
 * the app is returning from the background with the lock enabled, then asks it to show. onPause
 * asks an existing session to show if locked. The class also holds an optional closing advert
 * dialog that subclasses create and then show.
 */
package apm.rio.photomaster.base;

import app.lib.core.ui.LockBackHandler;
import app.util.AppPrefs;
import app.util.Logger;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseActivity;

import app.ui.password.PasswordOverlay;

import com.thl.thl_advertlibrary.dialog.ClosedAdvertDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class RootSecretActivity extends BaseActivity {

    public static final String simpleName = RootSecretActivity.class.getSimpleName();
    public PasswordOverlay.OverlaySession passwordView;

    public ClosedAdvertDialog advertDialog;
    public long backgroundTime = 0;


    @Override
    public void initData() {
        // The subclass hook runs before the session is created.
        initPwdView();

        // create pwd view
        int disguiseMode = (Integer) AppPrefs.getValue(App.context, "is_disguise", 0); //是否从 伪装模式进入的
        if (disguiseMode == 0) {
            Logger.log("xxxxx",  "initData ,main init pwd view");
            passwordView = PasswordOverlay.createSession(this);
            passwordView.startPasswordView();
        }
        Logger.log("xxxxx",  ",main initData ，disguiseMode " + disguiseMode);
    }


    @Override
    public void onBackPressed() {
        if (isPasswordShowing()) {
            LockBackHandler.handleBack();
        } else
            super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passwordView != null) {
            passwordView.stopPasswordView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the analytics SDK.
        MobclickAgent.onPause(this);
        if (passwordView != null) {
            // Lets the session put the overlay up as the activity leaves, if it is locked.
            passwordView.showPasswordIfLocked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean backgroundSate = AppPrefs.isFromBackground(App.context);

        boolean isPwdShow = AppPrefs.isShowPwd(App.context);

        Logger.log("xxxxx", ",main backgroundSate " + backgroundSate);
        Logger.log("xxxxx", ",main isPwdShow " + isPwdShow);

        if (backgroundSate && isPwdShow) {
            //后台并且 显示密码框的状态
            Logger.log("xxxxx",  "onResume ,main init pwd view");

            // Unlike BasePwdActivity, an existing session is reused rather than replaced.
            if (passwordView == null) {
                passwordView = PasswordOverlay.createSession(this);
                passwordView.startPasswordView();
            }
            passwordView.showPasswordIfNeeded();
        } else {
            // Even when not returning from the background with the lock on, an existing session
            // still runs its locked check.
            if (passwordView != null)
                passwordView.showPasswordIfLocked();
        }
    }

    // hook before the lock session is made; nothing by default (MainActivity has no own step)
    public void initPwdView() {
    }

    /**
     * Must be called before showAdDialog, which does nothing while advertDialog is null.
     */
    public void createAdDialog() {
        advertDialog = new ClosedAdvertDialog(this);
    }


    /**
     * False while no session exists, for example in disguise mode before any qualifying resume.
     */
    public boolean isPasswordShowing() {
        if (passwordView != null) {
            return passwordView.isShown();
        }

        return false;
    }

    public void showAdDialog() {
        // Prevents show() on a dialog that is already visible.
        if (advertDialog != null && !advertDialog.isShowing())
            advertDialog.show();
    }
}
