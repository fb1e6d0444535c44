/*
 * Tests changing the lock password on the numeric keyboard, and which screen the Mine tab's
 * change-password item opens. type presses one key per digit by looking up the view id
 * "keyboard_key_" plus that digit. It then advances the main looper clock by one second so delayed
 * handling of a full entry runs, and returns the tip text. mineChangePasswordOpens builds
 * MainActivity with a chosen disguise value, clicks the item in the Mine fragment and returns the
 * class of the activity started.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apm.rio.photomaster.R;
import apm.rio.photomaster.ui.fragment.MineFragment;
import app.util.AppPrefs;

/** The Mine tab's password entry, and changing the lock password. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private ChangePwdActivity screen;

    private String type(String digits) {
        for (char c : digits.toCharArray()) {
            // getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null, so
            // only digits that have a key can be typed.
            int id = screen.getResources().getIdentifier("keyboard_key_" + c, "id", screen.getPackageName());
            screen.changeView.getView().findViewById(id).performClick();
        }
        // idleFor moves the looper clock forward, so runnables posted with a delay up to one
        // second run before the tip is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        return screen.changeView.tipText.getText().toString();
    }

    @Test
    public void oldNewConfirmAndTheOldPasswordIsRefusedAsNew() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setPassword(app, "1234");
        screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        assertEquals(app.getString(R.string.enter_old_pwd), screen.changeView.tipText.getText().toString());

        type("9999");
        // A wrong old password is counted as one error and does not move on to the new-password
        // step.
        assertEquals(1, screen.changeView.errorCount);
        assertEquals(app.getString(R.string.secret_new_password_tip), type("1234"));
        // Typing the old password again as the new one is refused with a toast, and the screen
        // stays on the new-password step.
        assertEquals("新旧密码相同，请重新输入", type("1234"));
        assertEquals(app.getString(R.string.secret_confirm_password_tip), type("5678"));
        // Nothing is stored until the confirmation matches; at this point the old password still
        // holds.
        assertEquals("1234", AppPrefs.getPassword(app));
        assertFalse(screen.isFinishing());

        // A matching confirmation stores the new password and closes the screen.
        type("5678");
        assertEquals("5678", AppPrefs.getPassword(app));
        assertTrue(screen.isFinishing());
    }

    private String mineChangePasswordOpens(int disguise) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE);
        // The caller's disguise value decides the target: 0 opens ChangePwdActivity, 4 opens
        // SetCalculatorActivity.
        AppPrefs.putValue(app, "is_disguise", disguise);
        AppPrefs.setVerifyCodeEnabled(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Drops the activities started while MainActivity set itself up, so the next started
        // intent is the one from the click.
        shadowOf(app).clearNextStartedActivities();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                // If no MineFragment is attached nothing is clicked, and getNextStartedActivity
                // returns null, which fails on the next line.
                fragment.getView().findViewById(R.id.item_change_pw).performClick();
            }
        }
        // lets ButterKnife's click debouncer re-enable clicks (a static flag shared by later tests)
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theMineTabOpensTheCalculatorPasswordOnlyInDisguise() {
        assertEquals(ChangePwdActivity.class.getName(), mineChangePasswordOpens(0));
        assertEquals(SetCalculatorActivity.class.getName(), mineChangePasswordOpens(4));
    }
}
