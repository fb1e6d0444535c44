/*
 * Tests changing the calculator password on the calculator keypad, going old, then new, then
 * confirm, each step ended with %. setUp sets is_disguise to 4 and the password to 1234 before the
 * screen is built. press maps '%' to the percent key, 'C' to clear and '<' to delete, and every
 * other character to the view id "btn_" plus that character. It returns the text of the input
 * field after all keys are pressed.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apm.rio.photomaster.R;
import app.util.AppPrefs;

/** Changing the calculator password, old -> new -> confirm with %. */
@RunWith(RobolectricTestRunner.class)
public class SetCalculatorActivityTest {

    private Application app;
    private SetCalculatorActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPrefs.putValue(app, "is_disguise", 4);
        AppPrefs.setPassword(app, "1234");
        screen = Robolectric.buildActivity(SetCalculatorActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private String press(String keys) {
        for (char c : keys.toCharArray()) {
            // Characters other than the three specials must have a "btn_" key id; otherwise the id
            // is 0 and findViewById returns null.
            int id = c == '%' ? R.id.btn_percent : c == 'C' ? R.id.btn_clr : c == '<' ? R.id.btn_del
                    : screen.getResources().getIdentifier("btn_" + c, "id", screen.getPackageName());
            screen.calculatorView.findViewById(id).performClick();
        }
        return screen.inputText.getText().toString();
    }

    @Test
    public void oldNewConfirmStoresOnlyTheConfirmedPassword() {
        assertEquals(app.getString(R.string.old_pwd_secret), screen.inputText.getText().toString());
        // The correct old password moves to the new-password step, whose prompt replaces the input
        // text.
        assertEquals(app.getString(R.string.new_password_tip_secret), press("1234%"));
        assertEquals(app.getString(R.string.confirm_password_tip_secret), press("5678%"));
        // Entering the new password alone stores nothing yet.
        assertEquals("1234", AppPrefs.getPassword(app));

        // A confirmation that differs is refused with a toast and the password stays unchanged.
        press("5679%");
        assertEquals(app.getString(R.string.set_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", AppPrefs.getPassword(app));

        // C clears the refused entry before the matching confirmation is typed, which stores 5678
        // and closes the screen.
        press("C5678%");
        assertEquals("5678", AppPrefs.getPassword(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongOldShortAndOverlongInputAreRefused() {
        // A two-digit entry is refused as too short, and the digits stay in the input.
        press("12%");
        assertEquals(app.getString(R.string.set_pwd_once), ShadowToast.getTextOfLatestToast());
        // Two deletes remove the two digits left from the refused entry, so only the new 9
        // remains.
        press("<<9");
        assertEquals("9", screen.inputText.getText().toString());
        // With the input now 9999, a wrong old password is refused and the screen stays in the
        // old-password state.
        press("999%");
        assertEquals(app.getString(R.string.set_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals(SetCalculatorActivity.STATE_OLD_PWD, screen.mode);
        // A fifth digit is refused with a toast, so the input stays at four digits.
        press("9");
        assertEquals(app.getString(R.string.password_over), ShadowToast.getTextOfLatestToast());
        assertEquals("9999", screen.inputText.getText().toString());

        // An operator key takes no part in password entry and only shows a hint toast.
        screen.calculatorView.findViewById(R.id.btn_add).performClick();
        assertEquals("输入数字密码，按%确认", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
