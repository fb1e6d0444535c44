package app.lib.feature.setup;

import android.content.Context;

import app.util.Logger;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Start-up of the features' network requests (RxJava): an error that reaches no observer, e.g. a
 * request answered after its screen has closed, is logged instead of crashing the app.
 */
public class FeatureInitializer {

    public static void init(Context context) {
        // RxJava keeps one global handler, and a later setErrorHandler call replaces this one.
        RxJavaPlugins.setErrorHandler(e -> Logger.info("FeatureInitializer", "undelivered error: " + e));
    }
}
