/*
 * Checks mobile numbers and disables a text view for a timed countdown.
 */
package tools.ui.common.util;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 输入检查与按钮倒计时。
 */
public class InputUtils {

    /**
     * 是否为 11 位大陆手机号
     */
    public static boolean isMobile(String number) {
        // The trimmed input must be 11 digits: a 1, then a digit from 3 to 9, then nine more; null
        // or empty gives false.
        return !TextUtils.isEmpty(number) && number.trim().matches("1[3-9]\\d{9}");
    }

    /**
     * 倒计时：按钮不可点，显示剩余秒数，结束后恢复为 label 并可点
     */
    public static void startCountDown(final WeakReference<TextView> ref, final String label, int seconds, int step) {
        TextView view = ref.get();
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.setText(seconds + "s");
        // The timer keeps only a weak reference, so a view that is gone is skipped rather than
        // kept alive; step sets the tick interval in seconds.
        new CountDownTimer(seconds * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView tv = ref.get();
                if (tv != null) {
                    // Rounds up: 59,001 ms left shows 60s.
                    tv.setText((millisUntilFinished + 999) / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                TextView tv = ref.get();
                if (tv != null) {
                    tv.setText(label);
                    tv.setEnabled(true);
                }
            }
        }.start();
    }
}
