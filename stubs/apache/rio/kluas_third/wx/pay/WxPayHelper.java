/*
 * Stand-in for WeChat Pay (billing). No WeChat app here: the answer comes back as a WxPayMsg on
 * EventBus, as the WeChat pay entry would post it. It answers unpaid (cancelled by the user)
 * unless a test calls setAnswerPaid(true); then the backend stand-in is told the order is paid.
 */
package apache.rio.kluas_third.wx.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apache.rio.kluas_third.wx.WxPayCallback;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.bean.WxResp;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import app.stub.backend.BackendServer;

import org.greenrobot.eventbus.EventBus;

public class WxPayHelper {
    private static final String TAG = "WxPayHelper(stub)";
    private static boolean answerPaid = false;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(Context context, WxPayBean payBean, WxPayCallback callback) {
        final boolean paid = answerPaid;
        Log.d(TAG, "pay " + payBean + ", answer paid: " + paid);
        if (paid) {
            BackendServer.markPaid(payBean.getPrepayid());
        }
        final WxResp resp = new WxResp(WxResp.TYPE_PAY, paid ? WxResp.ERR_OK : WxResp.ERR_USER_CANCEL, null);
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WxPayMsg(resp)));
    }
}
