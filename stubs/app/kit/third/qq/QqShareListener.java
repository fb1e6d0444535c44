/*
 * Stand-in for the QQ share library's listener.
 */
package app.kit.third.qq;

public abstract class QqShareListener {
    public abstract void onError(Exception e);

    public void onSuccess(String msg) {
    }
}
