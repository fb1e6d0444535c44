/*
 * Stand-in for the WeChat login library's listener.
 */
package core.lib.third.wx;

import apache.rio.kluas_third.wx.bean.WXUserInfo;

public abstract class WXLoginListener {
    public void onLoginSuccess(WXUserInfo user) {
    }

    public void onLoginFailed(Exception e) {
    }
}
