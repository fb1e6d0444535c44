/*
 * Stand-in for WeChat share (scene 0 friend, 1 Moments). No WeChat app here: the answer comes
 * back as the real one does, a WxPayMsg on EventBus handed to WxResponseHelper; it reports sent.
 */
package app.kit.third.wx.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxResp;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import app.kit.third.wx.WxShareListener;

import org.greenrobot.eventbus.EventBus;

public class WxShareHelper {
    public static void share(Activity activity, ShareBean bean, int scene, WxShareListener listener) {
        Log.d("WxShareHelper(stub)", "share scene " + scene + ": " + bean);
        final WxResp resp = new WxResp(WxResp.TYPE_SHARE, WxResp.ERR_OK, String.valueOf(scene));
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WxPayMsg(resp)));
    }
}
