/*
 * Stand-in for the WeChat library's login answer event (posted on EventBus by the WeChat entry).
 */
package apache.rio.kluas_third.wx.event;

public class WxMsg {
    private final Object resp;

    public WxMsg(Object resp) {
        this.resp = resp;
    }

    public Object getResp() {
        return resp;
    }
}
