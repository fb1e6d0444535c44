/*
 * Stand-in for the WeChat login answer handler: an authorised login answer gives the stand-in
 * WeChat identity (the real one would fetch it from WeChat with the code).
 */
package core.lib.third.wx.auth;

import apache.rio.kluas_third.wx.bean.WXUserInfo;
import apache.rio.kluas_third.wx.bean.WxResp;

import core.lib.third.wx.WXLoginListener;

public class WXResponseHandler {
    public static void handleResponse(Object resp, WXLoginListener listener) {
        if (!(resp instanceof WxResp) || ((WxResp) resp).type != WxResp.TYPE_LOGIN) {
            return;
        }
        WxResp r = (WxResp) resp;
        if (r.errCode == WxResp.ERR_OK) {
            listener.onLoginSuccess(new WXUserInfo("wx-openid-" + r.code, "wx-unionid-" + r.code, "微信用户", ""));
        } else {
            listener.onLoginFailed(new Exception("微信授权失败:" + r.errCode));
        }
    }
}
