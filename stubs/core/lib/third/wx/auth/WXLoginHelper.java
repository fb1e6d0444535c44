/*
 * Stand-in for WeChat login (sign-in). No WeChat app here: the authorisation answer comes back
 * the way the real one does, as a WxMsg on EventBus, which the screen hands to
 * WXResponseHandler.
 */
package core.lib.third.wx.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apache.rio.kluas_third.wx.bean.WxResp;
import apache.rio.kluas_third.wx.event.WxMsg;

import core.lib.third.wx.WXLoginListener;

import org.greenrobot.eventbus.EventBus;

public class WXLoginHelper {
    public static final String STUB_CODE = "wx-stub-code";

    public static void login(Context context, WXLoginListener listener) {
        Log.d("WXLoginHelper(stub)", "login");
        final WxResp resp = new WxResp(WxResp.TYPE_LOGIN, WxResp.ERR_OK, STUB_CODE);
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WxMsg(resp)));
    }
}
