/*
 * Stand-in for the WeChat Pay order the app's backend makes (prepayid is the backend's order id).
 */
package apache.rio.kluas_third.wx.bean;

import com.google.gson.Gson;

public class WxPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPrepayid() {
        return prepayid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
