/*
 * Stand-in for the WeChat Pay result callback.
 */
package apache.rio.kluas_third.wx;

public abstract class WxPayCallback {
    public void onSuccess(String message) {
    }

    public void onFailed(Exception e) {
    }
}
