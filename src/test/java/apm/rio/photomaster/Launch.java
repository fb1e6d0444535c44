/*
 * Runs the Run test from a plain main method, prints each failure's trace and exits with status 0
 * on success and 1 otherwise. Run starts the local backend, resolves the package's launcher intent
 * to a concrete activity class and starts it through Robolectric. It then drains the main looper
 * and prints the activity's class name and the text of its visible text views, and does the same
 * for a dialog if one is showing.
 */
package apm.rio.photomaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.stub.backend.BackendServer;

/**
 * The README's start: boots the app the way Android does, under Robolectric. It starts the backend
 * stand-in on this machine, lets Robolectric create RootApp from the manifest, starts the manifest's
 * LAUNCHER activity and prints what its first screen shows.
 */
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            // Started before the activity so any request made at launch has a server to reach.
            BackendServer.start();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = startLauncher(launch);
            // Runs tasks posted during startup so the printed screen reflects them.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // Only the most recent dialog is printed, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }

        private static Activity startLauncher(Intent launch) {
            try {
                // the launcher entry may be an activity-alias (the switchable icons): start its target
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(launch, 0).activityInfo;
                // For an alias, targetActivity names the real class; for a plain activity it is
                // null and name is used.
                String name = info.targetActivity != null ? info.targetActivity : info.name;
                Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, launch).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(View view) {
            // A view that is not visible is skipped together with all its children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Empty texts are skipped, and output follows depth-first child order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
