/*
 * Stand-in for the WeChat share answer handler: only share answers are handled (pay answers come
 * through the same event and are left alone).
 */
package app.kit.third.wx.share;

import apache.rio.kluas_third.wx.bean.WxResp;

import app.kit.third.wx.WxShareListener;

public class WxResponseHelper {
    public static void handleResponse(Object resp, WxShareListener listener) {
        if (!(resp instanceof WxResp) || ((WxResp) resp).type != WxResp.TYPE_SHARE) {
            return;
        }
        WxResp r = (WxResp) resp;
        if (r.errCode == WxResp.ERR_OK) {
            listener.onSuccess("1".equals(r.code) ? "已分享到朋友圈" : "已分享给微信好友");
        } else {
            listener.onError(new Exception("分享已取消"));
        }
    }
}
