/*
 * Stand-in for the WeChat library's pay / share answer event (posted on EventBus).
 */
package apache.rio.kluas_third.wx.event;

public class WxPayMsg {
    private final Object resp;

    public WxPayMsg(Object resp) {
        this.resp = resp;
    }

    public Object getResp() {
        return resp;
    }
}
