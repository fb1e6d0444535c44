/*
 * Stand-in for the WeChat share library's listener.
 */
package app.kit.third.wx;

public abstract class WxShareListener {
    public abstract void onError(Exception e);

    public void onSuccess(String msg) {
    }
}
