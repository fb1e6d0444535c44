/*
 * Adds the app lock overlay to activities. On resume it starts a new password session when the app
 * returns from the background with the lock enabled. On pause it hides the overlay, on destroy it
 * stops the session, and while the overlay is visible back presses go to LockBackHandler.
 * passwordView stays null until the first resume that meets both conditions.
 */
package apm.rio.photomaster.base;

import app.lib.core.ui.LockBackHandler;
import app.util.AppPrefs;
import app.util.Logger;

import apache.rio.kluas_base.base.App;

import app.ui.password.PasswordOverlay;

public abstract class BasePwdActivity extends RootNoPermissionActivity {
    public PasswordOverlay.OverlaySession passwordView;

    @Override
    public void onBackPressed() {
        // back is handled separately while the password overlay is shown
        if (isPasswordShowing()) {
            LockBackHandler.handleBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (passwordView != null) {
            // Stops the session so nothing it set up outlives the activity.
            passwordView.stopPasswordView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();


        if (passwordView != null) {
            Logger.log("xxxxx", "onPause, base hidePassword");
            // Hides the overlay when the activity leaves the foreground.
            passwordView.hidePassword();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both flags come from AppPrefs and are read fresh on each resume.
        boolean backgroundSate = AppPrefs.isFromBackground(App.context);

        boolean isPwdShow = AppPrefs.isShowPwd(App.context);

        if (backgroundSate && isPwdShow) {
            Logger.log("xxxxx", ",BasePwdActivity init pwa view");
            // A new session is created on every qualifying resume; the previous one is stopped so
            // its screen receiver does not stay registered.
            if (passwordView != null) {
                passwordView.stopPasswordView();
            }
            passwordView = PasswordOverlay.createSession(this);
            passwordView.startPasswordView();
        }
        // Runs on every resume, including when no new session was made, so an existing session can
        // show itself again.
        if (passwordView != null)
            passwordView.showPasswordIfNeeded();
    }


    /**
     * False while no session exists.
     */
    public boolean isPasswordShowing() {
        if (passwordView != null) {
            return passwordView.isShown();
        }

        return false;
    }

    @Override
    public void initData() {

    }

}
