/*
 * Drives a four-digit PIN keypad screen: it inflates the layout, collects key presses, draws
 * filled or empty bubbles, and runs a state machine that creates, confirms, verifies or changes
 * the password stored in AppPrefs. start() must run before any other use, because it builds the
 * views, vibrator and shake animator that reset, setShown and the key handlers touch.
 * setShown(true) picks the starting state from whether a password is stored. Success and
 * wrong-entry results reach the PasswordListener through the shared Handler after animDelay, with
 * onError receiving the running count of wrong entries.
 */
package app.ui.password;

import app.util.Logger;
import app.util.AppPrefs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.widget.password.KeyboardView;

import app.util.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PasswordView {

    public static final String TAG = "PasswordView";
    public boolean finished;
    public Handler handler;
    public String password;
    public PasswordListener callback;
    public View rootView;
    public KeyboardView keyboardView;
    public LinearLayout bubbleContainer;
    public LinearLayout underlineContainer;
    public TextView tipText;
    public View maskView;
    public List<Integer> inputDigits;
    /**
     * Number of digits per entry. Bubbles and underlines are created from it in initViews, so
     * changing it after start() leaves the view count out of step.
     */
    public int digitCount;
    public List<ImageView> bubbleViews;
    public Vibrator vibrator;
    public float shakeAmplitude;
    public float shakeOffset;
    public ObjectAnimator shakeAnimator;
    public int errorCount;
    public long vibrateDuration;
    /**
     * Delay in milliseconds before a success or wrong-entry result is applied, which lets the last
     * filled bubble be drawn before the outcome.
     */
    public long animDelay;
    public int mode;
    public int state;

    /**
     * In STATE_NONE full entries are ignored. SET_NEW takes a new password, CONFIRM checks it
     * against the first entry, and VERIFY_OLD checks against the stored one.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_SET_NEW = 0;
    public static final int STATE_CONFIRM = 1;
    public static final int STATE_VERIFY_OLD = 2;

    public interface PasswordListener {
        void onError(int errorTimes);

        void onSuccess();

        void onCancel();

        void onForgotPassword();
    }

    /**
     * In MODE_CHANGE a correct VERIFY_OLD entry leads on to SET_NEW, and a new password equal to
     * the old one is rejected; in MODE_NORMAL a correct entry ends in success.
     */
    public static final int MODE_CHANGE = 0;
    public static final int MODE_NORMAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PasswordMode{

    }

    private void setMaskVisibility(boolean shown) {


    }

    private void setUnderlineVisibility(boolean shown) {


    }

    public PasswordView(Handler handler, PasswordListener callback) {
        mode = MODE_NORMAL;
        rootView = null;
        finished = false;
        state = STATE_NONE;
        digitCount = 4;
        errorCount = 0;
        bubbleContainer = null;
        underlineContainer = null;
        tipText = null;
        maskView = null;
        inputDigits = new ArrayList<>();
        bubbleViews = new ArrayList<>();
        vibrator = null;
        shakeAmplitude = 25f;
        shakeOffset = 0f;
        shakeAnimator = null;
        vibrateDuration = 500;
        animDelay = 200;
        this.handler = handler;
        this.callback = callback;
    }

    public void start() {
        initViews();
        initVibrator();
        setupShakeAnimation();
    }

    public View getView() {
        return rootView;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Needs start() to have run, since it cancels the animator and vibrator created there. It
     * returns to MODE_NORMAL and STATE_NONE with no digits and an error count of zero.
     */
    public void reset() {
        finished = false;
        errorCount = 0;
        shakeAnimator.cancel();
        vibrator.cancel();
        inputDigits.clear();
        refreshBubbles();

        mode = MODE_NORMAL;
        state = STATE_NONE;
    }

    private void initVibrator() {
        vibrator = (Vibrator) App.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initViews() {
        rootView = LayoutInflater.from(App.context).inflate(R.layout.secret_password_layout, null);
        bubbleContainer = rootView.findViewById(R.id.ll_bubbles);
        underlineContainer = rootView.findViewById(R.id.ll_underline);
        tipText = rootView.findViewById(R.id.tv_password_tip);
        keyboardView = rootView.findViewById(R.id.keyboard_view);
        maskView = rootView.findViewById(R.id.id_bg_mask);

        loadDisguiseSetting();
        keyboardView.setOnKeyboardClick(new KeyboardView.KeyboardKeyListener() {
            @Override
            public void onClearAll() {

            }

            @Override
            public void onLongPress() {
                // A long press shows the stored password in a toast when one exists.
                String answer = AppPrefs.getPassword(App.context);
                if(!TextUtils.isEmpty(answer)){
                    ToastUtils.showShortToast("您的相册密码是：" + answer);
                }
            }

            @Override
            public void onSpace() {
                // Reports 3 errors directly, which makes the overlay offer the support dialog
                // without any wrong entry.
                callback.onError(3);
            }

            @Override
            public void onDigit(int digit) {
                // Digits beyond digitCount are dropped, and the fourth digit triggers checkInput
                // at once. Until a posted result or a delete shortens the list, further digits are
                // ignored.
                if (inputDigits.size() < digitCount) {
                    inputDigits.add(digit);
                    refreshBubbles();
                    if (inputDigits.size() == digitCount)
                        checkInput();
                }
            }

            @Override
            public void onDelete() {
                if (inputDigits.size() > 0) {
                    inputDigits.remove(inputDigits.size() - 1);
                    refreshBubbles();
                }
            }
        });

        int index;
        View view;
        // Creates one bubble per digit, all starting empty; bubbleViews keeps them in order so
        // refreshBubbles can fill the first n.
        for (index = 0; index < digitCount; ++index) {
            View ll = View.inflate(App.context, R.layout.secrest_password_bubble, null);
            ImageView ibtn = ll.findViewById(R.id.bubble);
            ibtn.setImageResource(R.drawable.pwd_white_empty);
            bubbleViews.add(ibtn);
            bubbleContainer.addView(ll);
        }
        for (index = 0; index < digitCount; ++index) {
            //设置下划线
            view = View.inflate(App.context, R.layout.change_pwd_underline, null);
            underlineContainer.addView(view);
        }

    }

    /**
     * Redraws from scratch: every bubble is set empty, then the first inputDigits.size() are
     * filled; for example, two digits fill bubbles 0 and 1.
     */
    private void refreshBubbles() {
        for (ImageView imageView : bubbleViews) {
            imageView.setImageResource(R.drawable.pwd_white_empty);
        }
        for (int index = 0; index < inputDigits.size(); ++index) {
            bubbleViews.get(index).setImageResource(R.drawable.pwd_white);
        }
    }

    private void checkInput() {
        StringBuilder sb = new StringBuilder();
        for (Integer inputDigit : inputDigits) {
            sb.append(inputDigit);
        }
        // In change mode, a new password equal to the stored one is rejected and the entry cleared
        // while staying in SET_NEW. Otherwise the entry is kept in password and the state moves to
        // CONFIRM.
        if (state == STATE_SET_NEW) {
            String tmpPwd = AppPrefs.getPassword(App.context);
            if((mode == MODE_CHANGE) && (!TextUtils.isEmpty(tmpPwd)) && tmpPwd.equalsIgnoreCase(sb.toString())){
                tipText.setText("新旧密码相同，请重新输入");
                inputDigits.clear();
                refreshBubbles();
            }else {
                password = sb.toString();
                Logger.log("xxxxx" , "password entered");

                tipText.setText(R.string.secret_confirm_password_tip);
                inputDigits.clear();
                refreshBubbles();
                state = STATE_CONFIRM;
            }
        } else if (state == STATE_CONFIRM) {
            // A match saves the password and sets is_pwd_set before success. A mismatch stays in
            // CONFIRM with the first entry kept, so only the confirmation is retried.
            if (sb.toString().equalsIgnoreCase(password)) {
                AppPrefs.setPassword(App.context, password);
                AppPrefs.putValue(App.context , "is_pwd_set" , true);
                password = null;
                onPasswordSuccess();
            } else {
                onWrongPassword();
            }
        } else if (state == STATE_VERIFY_OLD) {
            // Compares against the stored password; in change mode a match moves on to choosing a
            // new password instead of finishing.
            if (sb.toString().equalsIgnoreCase(AppPrefs.getPassword(App.context))) {
                if (mode == MODE_CHANGE) {
                    inputDigits.clear();
                    refreshBubbles();
                    tipText.setText(R.string.secret_new_password_tip);
                    state = STATE_SET_NEW;
                } else {
                    onPasswordSuccess();
                }
            } else {
                onWrongPassword();
            }
        }
    }

    private void onWrongPassword() {
        // After animDelay this turns every bubble red, counts the error, clears the digits and
        // starts the shake. The bubbles stay red until the animation end redraws them empty, and
        // errorCount goes back to 0 right after onError reports 3.
        handler.postDelayed(() -> {
            for (ImageView imageView : bubbleViews) {
                imageView.setImageResource(R.drawable.pwd_red);
            }
            errorCount++;
            inputDigits.clear();
            shakeAnimator.start();
            callback.onError(errorCount);
            resetErrorCountIfNeeded();
        }, animDelay);
    }

    private void onPasswordSuccess() {
        // Sets the state to STATE_NONE before notifying, so further full entries do nothing until
        // setShown or startChangePassword sets a new state.
        handler.postDelayed(() -> {
            state = STATE_NONE;
            errorCount = 0;
            inputDigits.clear();
            refreshBubbles();
            finished = true;
            callback.onSuccess();
        }, animDelay);
    }

    private void resetErrorCountIfNeeded() {
        if (errorCount < 3)
            return;
        errorCount = 0;
    }

    private void setupShakeAnimation() {
        // With the defaults (offset 0, amplitude 25) the keyframes are 0, 25, 0, -25, 0, -5, 25,
        // -5, -25, -5, -10, 25, -10, -25, -10, 0, spread over vibrateDuration. It must be built
        // after initViews because it targets bubbleContainer.
        shakeAnimator =
                ObjectAnimator.ofFloat(bubbleContainer, "translationX", shakeOffset, shakeAmplitude, shakeOffset, -shakeAmplitude, shakeOffset, shakeOffset - 5f, shakeAmplitude, shakeOffset - 5f, -shakeAmplitude, shakeOffset - 5f, shakeOffset - 10f, shakeAmplitude, shakeOffset - 10f, -shakeAmplitude, shakeOffset - 10f, shakeOffset);
        shakeAnimator.setDuration(vibrateDuration);
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            // Clears the digits and redraws the bubbles empty, replacing the red ones, then stops
            // the vibration.
            public void onAnimationEnd(Animator animation) {
                inputDigits.clear();
                refreshBubbles();
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                if (vibrator != null && vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A one-shot vibration lasting vibrateDuration at amplitude 254, just
                        // under the maximum of 255.
                        vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, 254));
                    } else {
                        vibrator.vibrate(vibrateDuration);
                    }
                }
            }
        });
    }

    /**
     * Every call resets to MODE_NORMAL. Showing picks STATE_SET_NEW when no password is stored and
     * STATE_VERIFY_OLD otherwise, and clears the verify-code and background flags. getPassword
     * must return non-null here, since isEmpty is called on it.
     */
    public void setShown(boolean shown) {
        mode = MODE_NORMAL;
        if (shown) {
            if(AppPrefs.getPassword(App.context).isEmpty()) {
                tipText.setText(App.context.getString(R.string.secret_password_tip_1));
                state = STATE_SET_NEW;
            }else{
                tipText.setText(App.context.getString(R.string.secret_password_tip));
                state = STATE_VERIFY_OLD;
            }

            AppPrefs.setVerifyCodeEnabled(App.context, false);
            AppPrefs.setBackgroundState(App.context, false);
            finished = false;
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Call this after setShown(true), which would otherwise set the mode back to MODE_NORMAL.
     */
    public void startChangePassword(){
        tipText.setText(R.string.enter_old_pwd);
        state = STATE_VERIFY_OLD;
        mode = MODE_CHANGE;
        setUnderlineVisibility(false);
        setMaskVisibility(false);
    }

    private void loadDisguiseSetting() {
        // reads the disguise flag; the value is not used
        int code = (int) AppPrefs.getValue(App.context, "is_disguise", 0);

    }

}
