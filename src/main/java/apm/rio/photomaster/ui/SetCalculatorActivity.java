/*
 * A calculator-style keypad screen changes the four-digit lock password in three steps: type the
 * stored password, then a new one, then the new one again. The percent key submits each step.
 * Digits build up in inputPassword and show in inputText, which also shows the prompt for the
 * current step. isInputActive tells whether that view holds typed digits or a prompt, and mode
 * tells which step the next submit handles. After a confirmed match, the password and a set flag
 * are written to AppPrefs and the activity finishes.
 */
package apm.rio.photomaster.ui;

import app.util.AppPrefs;
import app.util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;
import apm.rio.photomaster.widget.password.SetCalculatorView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SetCalculatorActivity extends BasePwdActivity {

    public static final String TAG = SetCalculatorActivity.class.getSimpleName();
    public Context activityContext;
    public static final int STATE_NEW_PWD = 0;
    public static final int STATE_CONFIRM_PWD = 1;
    public static final int STATE_OLD_PWD = 2;
    public static final int STATE_NONE = -1;
    public boolean isInitialized = false;
    /**
     * False while inputText shows a prompt: the next digit then starts a fresh entry, while
     * onDelete, onPercent and onClear ignore the press.
     */
    public boolean isInputActive = false;
    public static final int MAX_PASSWORD_LENGTH = 4;
    @ModeDef
    public int mode = STATE_NONE;
    /**
     * The password entered at the NEW step, compared against each CONFIRM attempt.
     */
    public String tempValue;
    /**
     * Digits typed in the current entry, kept in step with inputText by onDigit and onDelete.
     */
    public String inputPassword = "";
    public SetCalculatorView calculatorView;
    public TextView inputText;
    public ImageView backImage;

    @Override
    public void initView(Bundle bundle) {
        // initData and initListener dereference the view fields fetched here.
        initStatusBar();
        backImage = findViewById(R.id.as_iv_bask);
        calculatorView = findViewById(R.id.set_calculator);
        inputText = findViewById(R.id.it_input);
        activityContext = this;
    }

    // 混淆密碼界面
    @Override
    public int getLayoutId() {
        return R.layout.set_calculator_layout;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void initData() {
        // Changing the password always starts by checking the stored one.
        mode = STATE_OLD_PWD;
        // Picks up the layout's initial text, which the first digit discards because isInputActive
        // starts false.
        inputPassword = inputText.getText().toString().trim();
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(view -> finish());
        calculatorView.setOnKeyboardClick(new SetCalculatorView.SetCalculatorKeyListener() {
            @Override
            public void onDigit(int num) {
                // The first digit after a prompt drops any leftover value, so pressing 1, 2, 3, 4
                // gives "1234" rather than the prompt with digits appended.
                if (!isInputActive) {
                    inputPassword = "";
                    isInputActive = true;
                }
                // Caps input at four digits, the length of the lock password. A fifth press shows a
                // toast and the text stays unchanged.
                if (inputPassword.trim().length() < MAX_PASSWORD_LENGTH) {
                    inputPassword = inputPassword + num;
                    inputText.setText(inputPassword);
                } else {
                    ToastUtils.showShortToast(getString(R.string.password_over));
                }
            }

            @Override
            public void onDelete() {
                if (!isInputActive) {
                    return;
                }
                // The text is read from the view, which matches inputPassword because onDigit and
                // onDelete update both together.
                String input = inputText.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    if (isInputActive) {
                        updateTipText();
                        isInputActive = false;
                    }
                    return;
                }
                // Deleting the only remaining digit brings back the prompt instead of an empty
                // field; inputPassword still holds that digit, but the next onDigit resets it.
                if (input.length() == 1) {
                    if (isInputActive) {
                        updateTipText();
                        isInputActive = false;
                    }
                } else {
                    // For example "123" becomes "12".
                    inputPassword = input.substring(0, input.length() - 1);
                    inputText.setText(inputPassword);
                }
            }

            @Override
            public void onPercent() {
                if (!isInputActive) {
                    return;
                }
                String input = inputText.getText().toString().trim();
                // Only exactly four digits are accepted. Longer input cannot occur because
                // onDigit stops at four.
                if (TextUtils.isEmpty(input) || input.length() < MAX_PASSWORD_LENGTH) {
                    ToastUtils.showShortToast(getString(R.string.set_pwd_once));
                    return;
                }
                if (mode == STATE_OLD_PWD) {
                    // An empty default means nothing stored, so typed digits can never match and
                    // this step keeps failing.
                    String old = (String) AppPrefs.getValue(activity, "jmxc_mm", "");
                    if (input.equalsIgnoreCase(old)) {
                        // The next step's prompt replaces the typed digits, and clearing
                        // isInputActive makes the next digit start a new entry.
                        inputText.setText(getString(R.string.new_password_tip_secret));
                        isInputActive = false;
                        mode = STATE_NEW_PWD;
                    } else {
                        ToastUtils.showShortToast(getString(R.string.set_pwd_error));
                    }
                } else if (mode == STATE_NEW_PWD) {
                    inputText.setText(getString(R.string.confirm_password_tip_secret));
                    // The new value is only held until the confirm step matches it.
                    tempValue = input;

                    isInputActive = false;
                    mode = STATE_CONFIRM_PWD;
                } else if (mode == STATE_CONFIRM_PWD) {
                    // On a mismatch the mode stays at CONFIRM, and the retry is checked against
                    // the value held from the NEW step.
                    if (input.equalsIgnoreCase(tempValue)) {
                        inputText.setText(getString(R.string.new_password_tip_secret));
                        isInputActive = false;
                        mode = STATE_NONE;
                        // 密码设置成功，保存
                        // save password
                        AppPrefs.putValue(getApplicationContext(), "jmxc_mm", input);
                        // A boolean flag is stored alongside the password under a separate key.
                        AppPrefs.putValue(getApplicationContext(), "is_pwd_set", true);
                        finish();
                    } else {
                        ToastUtils.showShortToast(getString(R.string.set_pwd_error));
                    }
                }


            }

            @Override
            public void onClear() {
                // The clear key cancels the current entry and brings back the prompt for the
                // present step.
                if (isInputActive) {
                    updateTipText();
                    isInputActive = false;
                }
            }
        });

    }

    /**
     * Restores the prompt for the current step; in STATE_NONE the text is left as it is.
     */
    private void updateTipText() {
        if (mode == STATE_OLD_PWD) {
            inputText.setText(getString(R.string.old_pwd_secret));
        } else if (mode == STATE_NEW_PWD) {
            inputText.setText(getString(R.string.new_password_tip_secret));
        } else if (mode == STATE_CONFIRM_PWD) {
            inputText.setText(getString(R.string.confirm_password_tip_secret));
        }
    }

    /**
     * Source-only annotation that lets lint check that mode is assigned only one of the four step
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_NEW_PWD, STATE_CONFIRM_PWD, STATE_NONE, STATE_OLD_PWD})
    public @interface ModeDef {

    }

}
