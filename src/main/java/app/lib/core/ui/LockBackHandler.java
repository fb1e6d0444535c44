package app.lib.core.ui;

import android.content.Intent;

import apache.rio.kluas_base.base.App;

/**
 * Back key while the password overlay is shown: the lock is not dismissed and the screen under it
 * is not revealed; the user is sent to the launcher instead.
 */
public class LockBackHandler {

    public static void handleBack() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Required because the application context starts the activity outside any task.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.context.startActivity(home);
    }
}
