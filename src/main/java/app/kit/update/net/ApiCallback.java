package app.kit.update.net;

import android.util.Log;

/**
 * Answer of an update/log server request, delivered on the main thread.
 */
public abstract class ApiCallback<T> {

    public abstract void onNext(T t);

    /**
     * Unless overridden, a failure is only logged.
     */
    public void onError(Throwable e) {
        Log.e("ApiCallback", "request failed: " + e);
    }
}
