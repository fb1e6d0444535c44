/*
 * Base observer for LoginApi calls: subclasses must handle onNext, while subscription, completion
 * and errors have defaults.
 */
package apm.rio.photomaster.net.callback;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * LoginApi 的回调，onNext / onError 都在主线程调用。
 */
public abstract class ApiObserver<T> implements Observer<T> {
    private static final String TAG = "ApiObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        // By default this only logs the message; override it to react to network or parse
        // failures.
        Log.e(TAG, "api error: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
