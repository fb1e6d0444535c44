/*
 * Stand-in for the WeChat Pay answer handler: only pay answers are handled (share answers come
 * through the same event and are left alone).
 */
package apache.rio.kluas_third.wx.pay;

import apache.rio.kluas_third.wx.WxPayCallback;
import apache.rio.kluas_third.wx.bean.WxResp;

public class WxPayResultHandler {
    public static void handleResponse(Object resp, WxPayCallback callback) {
        if (!(resp instanceof WxResp) || ((WxResp) resp).type != WxResp.TYPE_PAY) {
            return;
        }
        WxResp r = (WxResp) resp;
        if (r.errCode == WxResp.ERR_OK) {
            callback.onSuccess("支付成功");
        } else if (r.errCode == WxResp.ERR_USER_CANCEL) {
            callback.onFailed(new Exception("支付已取消"));
        } else {
            callback.onFailed(new Exception("支付失败:" + r.errCode));
        }
    }
}
