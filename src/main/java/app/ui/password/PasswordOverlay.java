/*
 * Places a full-screen password view over an Activity's content and decides, from stored
 * preference flags and system broadcasts, when to show or remove it. Each OverlaySession owns one
 * PasswordView controller, keeps a shown flag and an optional action to run after a correct entry,
 * and finds its overlay again by a view tag. startPasswordView must run before the overlay is
 * shown, because it builds the controller's view and registers the receiver that stopPasswordView
 * later removes. Home, recents and screen on/off broadcasts clear the verify-code flag and re-show
 * the overlay. A correct entry sets the flag again and removes the overlay, after an optional
 * one-time tip dialog.
 */
package app.ui.password;

import app.util.Logger;
import app.util.AppPrefs;
import app.util.DialogUtils;

import app.kit.third.qq.ServiceUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.App;

import app.dialog2.DialogFactory;

public class PasswordOverlay   {
    public static final String LOG_TAG = "PasswordOverlay";
    /**
     * Tag placed on the overlay view. Lookups compare it by reference, so they find only views
     * tagged with this same String object.
     */
    public static String VIEW_TAG = "window-passwordView";

    public static String getLogTag(){
        return LOG_TAG;
    }

    public static String getViewTag(){
        return VIEW_TAG;
    }

    public static OverlaySession createSession(Activity activity) {
        return new OverlaySession(activity);
    }

    public static class OverlaySession{
        public boolean shown;
        public Runnable pendingAction;
        public Handler handler;
        public final PasswordView controller;
        public Activity activity;

        public OverlaySession(Activity activity) {
            shown = false;
            pendingAction = null;
            handler = new Handler(Looper.getMainLooper());
            controller = new PasswordView(handler, new PasswordView.PasswordListener() {
                @Override
                public void onError(int errorTimes) {
                    Log.d(getLogTag(), "error_times :" + errorTimes);
                    // Offers the support dialog once errorTimes reaches 3. The controller resets
                    // its count after reporting 3, so repeated wrong entries bring up the dialog
                    // on the 3rd, 6th, 9th and so on.
                    if (errorTimes < 3) {
                        return;
                    }
                    showContactServiceDialog();
                }

                @Override
                public void onSuccess() {
                    // Runs the queued action before the overlay is hidden, because hiding clears
                    // pendingAction.
                    if (pendingAction != null) {
                        pendingAction.run();
                    }
                    setForgetTipFirstTime();
                }


                @Override
                public void onCancel() {
                }

                @Override
                public void onForgotPassword() {
                }
            });

            this.activity = activity;
        }

        /**
         * The show_pwd_notify flag defaults to true, so the first successful entry shows the
         * forgot-password tip and the overlay is hidden only when that dialog is closed. Later
         * successes hide the overlay at once, mark verification done and remove any tagged views.
         */
        private void setForgetTipFirstTime(){
            boolean isFirst = (boolean) AppPrefs.getValue(App.context, "show_pwd_notify", true);
            if(isFirst){
                showForgetTipDialog();
            }else{
                applyPasswordOverlay(false);
                AppPrefs.setVerifyCodeEnabled(App.context, true);
                removePasswordViews();
            }
        }

        private void showForgetTipDialog(){
            DialogFactory.DialogParams dialogParams = new DialogFactory.DialogParams();
            dialogParams.setTitle("温馨提示");
            dialogParams.setMessage("如果忘记密码，请在本界面长按'删除'图标，即可显示密码");
            dialogParams.setShowContent(true);
            dialogParams.setPositiveText("我知道了");

            // Both callbacks do the same thing: clear the first-time flag so the tip never shows
            // again, hide the overlay, mark verification done and dismiss.
            AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, dialogParams, new DialogFactory.NotifyListener() {
                @Override
                public void onCancel(AlertDialog dialog) {
                    AppPrefs.putValue(App.context, "show_pwd_notify", false);
                    applyPasswordOverlay(false);
                    AppPrefs.setVerifyCodeEnabled(App.context, true);
                    removePasswordViews();
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(AlertDialog dialog) {
                    AppPrefs.putValue(App.context, "show_pwd_notify", false);
                    applyPasswordOverlay(false);
                    AppPrefs.setVerifyCodeEnabled(App.context, true);
                    removePasswordViews();
                    dialog.dismiss();
                }
            });
            // Neither the back key nor outside touches close it, so it closes only through the
            // listener callbacks above.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            DialogUtils.setDialogSize(dialog , 300 , 255);
        }

        private void showContactServiceDialog(){
            DialogFactory.DialogParams dialogParams = new DialogFactory.DialogParams();
            dialogParams.setTitle("温馨提示");
            dialogParams.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
            dialogParams.setShowContent(true);
            dialogParams.setPositiveText("联系客服");

            androidx.appcompat.app.AlertDialog dialog = DialogFactory.getInstance().createSureDialog(activity, dialogParams, new DialogFactory.SureListener() {
                @Override
                public void onClose(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                    ServiceUtils.openContactService(activity.getApplicationContext());
                    dialog.dismiss();
                }
            });
            dialog.show();
            DialogUtils.setDialogSize(dialog , 300 , 255);
        }

        /**
         * Every handled event first clears the verify-code flag, so showPasswordIfLocked then puts
         * the overlay back. An ACTION_USER_PRESENT broadcast leaves showPwd false and changes
         * nothing.
         */
        public BroadcastReceiver receiver = new BroadcastReceiver() {
            public String reasonKey = "reason";
            public String recentAppsValue = "recentapps";
            public String homeKeyValue = "homekey";

            public void onReceive(Context context, Intent intent) {
                boolean showPwd = false;
                String ACTION = intent.getAction();
                // For close-system-dialogs only the home-key and recent-apps reasons count; other
                // reasons or a missing extra are ignored.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(ACTION)) {
                    String reason = intent.getStringExtra(reasonKey);
                    if (reason != null) {
                        if (homeKeyValue.equals(reason)) {
                            AppPrefs.setVerifyCodeEnabled(App.context, false);
                            showPwd = true;

                        } else if (recentAppsValue.equals(reason)) {
                            AppPrefs.setVerifyCodeEnabled(App.context, false);
                            showPwd = true;

                        }
                    }
                }
                if (Intent.ACTION_SCREEN_ON.equals(ACTION)) {
                    AppPrefs.setVerifyCodeEnabled(App.context, false);
                    showPwd = true;

                } else if (Intent.ACTION_SCREEN_OFF.equals(ACTION)) {
                    AppPrefs.setVerifyCodeEnabled(App.context, false);
                    showPwd = true;

                }

                // Shows the overlay only when the delivering context is an Activity.
                if (showPwd && context instanceof Activity) {
                    showPasswordIfLocked();
                }

            }
        };

        /**
         * Shows the overlay only when both the from-background and show-password flags are true.
         * Any other combination calls applyPasswordOverlay(false), which removes an overlay
         * already present and clears pendingAction.
         */
        public boolean showPasswordIfNeeded() {
            boolean backgroundState = AppPrefs.isFromBackground(App.context);
            boolean bIsPwdShow = AppPrefs.isShowPwd(App.context);

            Logger.log("xxxxx" , ",showPasswordIfNeed backgroundSate " + backgroundState);
            Logger.log("xxxxx" , ",showPasswordIfNeed isPwdShow " + bIsPwdShow);

            return applyPasswordOverlay(backgroundState && bIsPwdShow);
        }


        /**
         * A false verify-code flag shows the overlay; a true flag hides it instead.
         */
        public boolean showPasswordIfLocked() {
            return applyPasswordOverlay(!AppPrefs.isVerifyCodeEnabled(App.context));
        }

        /**
         * If the verify-code flag is already true, the hide path clears the action just stored, so
         * it never runs. Otherwise the action waits for the next correct entry.
         */
        public boolean showPasswordWithAction(Runnable action) {
            pendingAction = action;
            return applyPasswordOverlay(!AppPrefs.isVerifyCodeEnabled(App.context));
        }

        public boolean hidePassword(){
            Logger.log("xxxxx" , ",hidePassword  ");
            return applyPasswordOverlay(false);
        }

        /**
         * Must run before the overlay is first shown, because controller.start() inflates the view
         * that applyPasswordOverlay adds. Pair each call with stopPasswordView, since the receiver
         * is registered here.
         */
        public void startPasswordView() {
            controller.start();
            registerScreenReceiver(activity);
        }

        /**
         * Android throws IllegalArgumentException when unregistering a receiver that is not
         * registered, so call this only after startPasswordView.
         */
        public void stopPasswordView() {
            controller.reset();
            unregisterScreenReceiver(activity);
        }

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }


        /**
         * The height is the display size minus the visible window frame; for example, 2340 px from
         * the display and a 2214 px visible frame give 126 px. If the window manager or decor view
         * is missing, it falls back to the system navigation_bar_height dimension.
         */
        private int getNavigationBarHeight(View decorView) {

            WindowManager windowMgr = (WindowManager) App.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);

            if (windowMgr != null&&decorView!=null) {

                final Point size = new Point();

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    windowMgr.getDefaultDisplay().getRealSize(size);

                }else{

                    windowMgr.getDefaultDisplay().getSize(size);

                }

                final Rect rect = new Rect();

                decorView.getWindowVisibleDisplayFrame(rect);

                return  size.y - rect.height();
            }
            Resources resources = App.getInstance().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }

        private boolean applyPasswordOverlay(boolean show) {
            // Normally the overlay goes into the content frame with no bottom margin. Only when
            // that frame is missing does it go into the decor view, with the navigation bar height
            // as its bottom margin.
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            int navBarHeight = 0;
            if (contentView == null) {
                Window window = activity.getWindow();
                contentView = (FrameLayout) window.getDecorView();
                navBarHeight = getNavigationBarHeight(window.getDecorView());
            }

            View answer = null;
            if (contentView != null) {
                // Looks for an overlay added earlier, so repeated show calls reuse it instead of
                // stacking copies.
                for (int index = 0; index < contentView.getChildCount(); ++index) {
                    View view = contentView.getChildAt(index);
                    if (view.getTag() == getViewTag()) {
                        answer = view;
                        break;
                    }
                }
            }

            if(show){
                // Adds the controller's view only once, at full size, on top of the existing
                // children, and makes it clickable so touches do not reach the views underneath.
                if(answer == null){
                    View passwordView = controller.getView();
                    passwordView.setTag(getViewTag());
                    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    contentParams.bottomMargin = navBarHeight;
                    contentView.addView(passwordView, contentParams);
                    passwordView.bringToFront();
                    passwordView.setClickable(true);
                }

                // Runs on every show call, even when the view was already present, so the prompt
                // and entry state are chosen again each time.
                controller.setShown(true);
                shown = true;
            }else{
                // Hiding also drops pendingAction, so a queued action lasts only until the overlay
                // is hidden.
                contentView.removeView(answer);
                controller.setShown(false);
                shown = false;
                pendingAction = null;
            }
           return shown;
        }

        private void registerScreenReceiver(Activity activity) {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
            activity.registerReceiver(receiver , screenFilter);
        }

        private void unregisterScreenReceiver(Activity activity){
            activity.unregisterReceiver(receiver);
        }

        /**
         * Removes children of the content frame, or of the decor view, whose tag is VIEW_TAG. It
         * leaves the shown flags and pendingAction untouched.
         */
        public void removePasswordViews() {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            if (contentView == null) {
                Window window = activity.getWindow();
                contentView = (ViewGroup) window.getDecorView();
            }

            if (contentView != null) {
                for (int index = 0; index < contentView.getChildCount(); ++index) {
                    View view = contentView.getChildAt(index);
                    if (view.getTag() == getViewTag()) {
                        contentView.removeView(view);
                    }
                }
            }
        }
    }
}
