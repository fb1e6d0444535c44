/*
 * Stand-in for the QQ login library's listener.
 */
package core.lib.third.qq;

import apache.rio.kluas_third.qq.bean.QQUserInfo;

public abstract class QQLoginListener {
    public void onLoginSuccess(QQUserInfo user, String openId) {
    }

    public void onLoginFailed(Exception e) {
    }
}
