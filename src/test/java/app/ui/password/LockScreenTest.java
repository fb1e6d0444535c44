/*
 * Drives the lock screen shown over MainActivity and other vault screens by clicking keyboard keys
 * on the PasswordView. It advances the main looper's clock so that posted and delayed work runs.
 * The tests cover setting and confirming a first password, wrong entries, the space, long-press
 * delete and back keys, and a reset partway through an entry. They also cover when the lock
 * returns: after backgrounding, screen off, the home key and a fresh start through the splash. The
 * stored password and flags live in AppPrefs, and the helpers set them before a screen starts.
 */
package app.ui.password;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apm.rio.photomaster.AccountTesting;
import apm.rio.photomaster.R;
import apm.rio.photomaster.SplashActivity;
import apm.rio.photomaster.ui.ChangeIconActivity;
import apm.rio.photomaster.ui.MainActivity;
import app.util.AppPrefs;

/** The lock over the vault, its unlock rule and the re-lock. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that starting MainActivity does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE);
    }

    private MainActivity startMain() {
        // setup() runs create, start and resume, and the idle then runs whatever they posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private void idle() {
        idle(1000);
    }

    private void idle(long ms) {
        // idleFor moves the looper clock forward, so delayed posts such as animations or a splash
        // timer run within the given span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PasswordView lock(MainActivity main) {
        return main.passwordView.controller;
    }

    /**
     * Pressing and then idling lets the lock act on a complete entry before the test reads its
     * state.
     */
    private void type(MainActivity main, String digits) {
        press(main, digits);
        idle();
    }

    /**
     * Each character is turned into a key id through c - '0', so "3" clicks keyboard_key_3. There
     * is no idle here, so a test can act between presses.
     */
    private void press(MainActivity main, String digits) {
        int[] keys = {R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2, R.id.keyboard_key_3,
                R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6, R.id.keyboard_key_7,
                R.id.keyboard_key_8, R.id.keyboard_key_9};
        for (char c : digits.toCharArray()) {
            lock(main).getView().findViewById(keys[c - '0']).performClick();
        }
    }

    private String tip(MainActivity main) {
        return lock(main).tipText.getText().toString();
    }

    /**
     * Stores a password and clears show_pwd_notify. The lock then asks for the existing password,
     * and the one-time tip dialog is not expected to appear.
     */
    private void unlocked(String password) {
        AppPrefs.setPassword(app, password);
        AppPrefs.putValue(app, "show_pwd_notify", false);
    }

    @Test
    public void firstUseSetsAndConfirmsThePasswordThenShowsTheTipOnce() {
        MainActivity main = startMain();
        assertTrue(main.isPasswordShowing());
        assertEquals(app.getString(R.string.secret_password_tip_1), tip(main));

        type(main, "1234");
        assertEquals(app.getString(R.string.secret_confirm_password_tip), tip(main));
        type(main, "1234");
        assertEquals("1234", AppPrefs.getPassword(app));

        Dialog tipDialog = ShadowDialog.getLatestDialog();
        assertTrue(tipDialog.isShowing());
        // Confirming the tip dialog closes the lock and records that the tip was shown, so it is
        // not shown again.
        tipDialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(main.isPasswordShowing());
        assertFalse((boolean) AppPrefs.getValue(app, "show_pwd_notify", true));
    }

    @Test
    public void wrongPasswordTurnsRedAndTheThirdOpensTheServiceContact() {
        unlocked("1234");
        MainActivity main = startMain();
        assertEquals(app.getString(R.string.secret_password_tip), tip(main));

        int[] shownOnShake = new int[1];
        // The first bubble is read when the shake starts, so the check sees the bubble as it looks
        // during the shake, not after the idle that follows.
        lock(main).shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ImageView bubble = lock(main).bubbleViews.get(0);
                shownOnShake[0] = shadowOf(bubble.getDrawable()).getCreatedFromResId();
            }
        });
        type(main, "1111");
        assertEquals(R.drawable.pwd_red, shownOnShake[0]);
        assertEquals(1, lock(main).errorCount);
        assertTrue(main.isPasswordShowing());
        // Kept so the dialog raised by the third wrong entry can be told apart from any dialog
        // shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();

        type(main, "2222");
        type(main, "3333");
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact != before && contact.isShowing());
        shadowOf(app).clearNextStartedActivities();
        contact.findViewById(R.id.btn_ok).performClick();
        // The dialog's OK button opens the service contact URI taken from resources.
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.service_contact_uri), service.getDataString());

        // The lock still accepts the right password after the dialog, and unlocking sets the
        // verify-code flag.
        type(main, "1234");
        assertFalse(main.isPasswordShowing());
        assertTrue(AppPrefs.isVerifyCodeEnabled(app));
    }

    @Test
    public void spaceLongPressAndBackWhileLocked() {
        unlocked("4321");
        MainActivity main = startMain();
        // Space opens a dialog. It is dismissed so that later checks of the latest dialog see only
        // new dialogs.
        lock(main).getView().findViewById(R.id.keyboard_key_space).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A long press on delete shows the stored password in a toast.
        lock(main).getView().findViewById(R.id.keyboard_key_del).performLongClick();
        assertEquals("您的相册密码是：4321", ShadowToast.getTextOfLatestToast());

        shadowOf(app).clearNextStartedActivities();
        // Back while locked neither unlocks nor finishes the screen; instead it starts the home
        // screen.
        main.onBackPressed();
        idle();
        assertTrue(main.isPasswordShowing());
        assertFalse(main.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aResetLockTakesDigitsAgain() {
        unlocked("1234");
        MainActivity main = startMain();
        press(main, "12");
        // reset() after two digits clears the entry, so the next press fills only the first bubble
        // and the second stays empty.
        lock(main).reset();
        press(main, "1");
        assertEquals(R.drawable.pwd_white, shadowOf(lock(main).bubbleViews.get(0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pwd_white_empty, shadowOf(lock(main).bubbleViews.get(1).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void locksAgainAfterBackgroundScreenOffHomeKeyAndNewStart() {
        unlocked("1234");
        MainActivity main = startMain();
        type(main, "1234");
        assertFalse(main.isPasswordShowing());

        // Pause and stop, then restart and resume, is a trip to the background, and it must bring
        // the lock back.
        controller.pause().stop();
        controller.restart().resume();
        idle();
        assertTrue("after background", main.isPasswordShowing());
        type(main, "1234");
        assertFalse(main.isPasswordShowing());

        // Screen off clears the verify-code flag at once; the lock itself shows on the next pause.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse("locked by screen off", AppPrefs.isVerifyCodeEnabled(app));
        controller.pause();
        assertTrue("after screen off", main.isPasswordShowing());
        controller.resume();
        type(main, "1234");

        // A separate String instance, so the reason has to match by value, not by identity with a
        // literal.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", new String("homekey")));
        idle();
        assertFalse("locked by home key", AppPrefs.isVerifyCodeEnabled(app));
        controller.pause();
        assertTrue("after home key", main.isPasswordShowing());
        controller.resume();
        type(main, "1234");
        assertFalse(main.isPasswordShowing());

        // a new start goes through the splash, whose resume ends the background state
        controller.pause().stop().destroy();
        // an account the backend knows, so the splash's refresh of it keeps it signed in
        AccountTesting.login("13700000005");
        // Skips the splash's first-run and policy screens so that it goes on to MainActivity.
        AppPrefs.putValue(app, "is_first", false);
        AppPrefs.putValue(app, "show_policy", false);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Five seconds of clock covers the splash's delays before it starts the next screen.
        idle(5000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The new MainActivity is built from the exact intent the splash started.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue("new start", again.isPasswordShowing());
    }

    @Test
    public void aVaultScreenLocksAfterBackgroundAndBackKeepsTheLock() {
        unlocked("1234");
        ActivityController<ChangeIconActivity> screen = Robolectric.buildActivity(ChangeIconActivity.class).setup();
        // A vault screen opened while the flag is set starts unlocked.
        assertFalse(screen.get().isPasswordShowing());

        screen.pause().stop();
        screen.restart().resume();
        idle();
        assertTrue(screen.get().isPasswordShowing());
        // a second time in the background: the session of the first is stopped, one receiver is left
        screen.pause().stop();
        screen.restart().resume();
        idle();
        assertTrue(screen.get().isPasswordShowing());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
        // Back on a locked vault screen keeps the lock and leaves the screen open.
        screen.get().onBackPressed();
        assertTrue(screen.get().isPasswordShowing());
        assertFalse(screen.get().isFinishing());
    }
}
