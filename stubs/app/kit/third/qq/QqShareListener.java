package app.kit.third.qq;

/**
 * Stand-in for the QQ share library's listener.
 */
public abstract class QqShareListener {
    public abstract void onError(Exception e);

    public void onSuccess(String msg) {
    }
}
