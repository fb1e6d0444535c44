/*
 * Stand-in for the WeChat SDK's BaseResp (login / share / pay answers): type says which call it
 * answers, errCode 0 is OK, -2 is cancelled by the user.
 */
package apache.rio.kluas_third.wx.bean;

public class WxResp {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_PAY = 5;
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public final int type;
    public final int errCode;
    public final String code;

    public WxResp(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    @Override
    public String toString() {
        return "WxResp{type=" + type + ", errCode=" + errCode + ", code=" + code + "}";
    }
}
