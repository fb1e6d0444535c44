/*
 * Stores the application instance and context in statics, registers one lifecycle callback that
 * counts started activities, and then calls initApp(). When the count goes from zero to one it
 * arms a flag, and the next resume fires onEnterForeground. When the count falls back to zero, the
 * stop callback fires onEnterBackground.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Base application: keeps the application context and instance, tracks whether any activity is
 * started to report foreground/background, then runs the subclass start-up in initApp().
 */
public abstract class App extends Application {

    public static Context context;
    private static App instance;
    /**
     * Number of activities between their start and stop callbacks; zero means none of them is
     * visible.
     */
    private int startedCount = 0;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean enteringForeground = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment tests the old value: the first screen moves the count from 0 to 1
                // and arms the flag, while a second screen moves it from 1 to 2 and does not.
                if (startedCount++ == 0) {
                    enteringForeground = true;
                }
            }

            // reported after the screen's onResume, once it has read the flags onEnterBackground set
            @Override
            public void onActivityResumed(Activity activity) {
                if (enteringForeground) {
                    enteringForeground = false;
                    new Handler(Looper.getMainLooper()).post(() -> onEnterForeground(activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The > 0 guard keeps the count from going negative when a stop arrives for a
                // start that was not counted. Example: A and B started (2), A stops (1) and
                // nothing fires; B stops (0) and the background hook fires.
                if (startedCount > 0 && --startedCount == 0) {
                    onEnterBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        initApp();
    }

    public abstract void initApp();

    public void onEnterForeground(Activity activity) {
    }

    public void onEnterBackground(Activity activity) {
    }
}
