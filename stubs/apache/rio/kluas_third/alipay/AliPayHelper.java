/*
 * Stand-in for Alipay (billing). No Alipay app here: the answer comes back as an AliPayEvent on
 * EventBus. It answers unpaid ("6001", cancelled by the user) unless a test calls
 * setAnswerPaid(true); then the backend stand-in is told the order (out_trade_no) is paid.
 */
package apache.rio.kluas_third.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apache.rio.kluas_third.alipay.event.AliPayEvent;

import app.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AliPayHelper {
    private static final String TAG = "AliPayHelper(stub)";
    private static boolean answerPaid = false;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(String orderString, Activity activity) {
        final boolean paid = answerPaid;
        Log.d(TAG, "pay " + orderString + ", answer paid: " + paid);
        if (paid) {
            BackendServer.markPaid(orderId(orderString));
        }
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户取消");
        result.put("result", "");
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new AliPayEvent(result)));
    }

    private static String orderId(String orderString) {
        for (String pair : orderString.split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                return pair.substring("out_trade_no=".length());
            }
        }
        return null;
    }
}
