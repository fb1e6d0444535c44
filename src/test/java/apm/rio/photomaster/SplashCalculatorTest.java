/*
 * Drives the splash screen's calculator disguise under Robolectric by clicking its keypad buttons
 * and reading its input field. setUp stores disguise mode 4 and the password "1234" before it
 * builds SplashActivity, so each test starts on the calculator. press maps key characters to
 * button ids, clicks them in order and returns the text on display. The tests cover arithmetic,
 * percent and delete, the password followed by '%' opening MainActivity with the from_calculator
 * extra, a long press on '+' showing the stored password in a toast, and a number other than the
 * password being divided by a hundred.
 */
package apm.rio.photomaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apm.rio.photomaster.ui.MainActivity;
import app.util.AppPrefs;

/** The calculator disguise on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashCalculatorTest {

    private Application app;
    private SplashActivity splash;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both preferences are written before the activity is built, so the splash has them from
        // its first setup; the visibility check in the first test relies on mode 4 showing the
        // calculator.
        AppPrefs.putValue(app, "is_disguise", 4);
        AppPrefs.setPassword(app, "1234");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work the splash posted to the main looper during setup, so it is done before
        // any key is pressed.
        shadowOf(getMainLooper()).idle();
    }

    /** Keys: digits, '.', + - * /, '=' , '%', 'C', '<' (delete). */
    private String press(String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '+': id = R.id.btn_add; break;
                case '-': id = R.id.btn_sub; break;
                case '*': id = R.id.btn_mul; break;
                case '/': id = R.id.btn_div; break;
                case '=': id = R.id.btn_eq; break;
                case '%': id = R.id.btn_percent; break;
                case 'C': id = R.id.btn_clr; break;
                case '<': id = R.id.btn_del; break;
                case '.': id = R.id.btn_dolt; break;
                // Digits fall through to a lookup by resource name, so '7' resolves btn_7;
                // getIdentifier returns 0 for a character that has no matching btn_ id.
                default: id = splash.getResources().getIdentifier("btn_" + c, "id", splash.getPackageName());
            }
            splash.calculatorRoot.findViewById(id).performClick();
        }
        // Only the text after the last key is returned; the text in between is never checked.
        return splash.etInput.getText().toString();
    }

    @Test
    public void disguisedSplashComputesAndOpensTheVaultOnThePassword() {
        assertEquals(View.VISIBLE, splash.itCalculator.getVisibility());
        // The display puts spaces around the operator, and '=' then replaces the whole expression
        // with its result.
        assertEquals("12 + 3", press("12+3"));
        assertEquals("15", press("="));

        shadowOf(app).clearNextStartedActivities();
        // 'C' clears the earlier result so the digits form the password alone; '%' on a value
        // equal to the password is the key that starts the vault.
        press("C1234%");
        Intent vault = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vault.getComponent().getClassName());
        assertTrue(vault.getBooleanExtra("from_calculator", false));

        splash.calculatorRoot.findViewById(R.id.btn_add).performLongClick();
        assertEquals("您的相册密码是：1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arithmeticAndPercent() {
        // Worked cases: "12+=" keeps 12 when no second operand follows, "7/0=" shows 0, "1.5<"
        // deletes the 5 and leaves "1.", "50%" gives 0.5, and "12+5%" turns only the second
        // operand into 0.05.
        assertEquals("12", press("12+="));
        assertEquals("6", press("C1+2+3="));
        assertEquals("3.5", press("C7/2="));
        assertEquals("0", press("C7/0="));
        assertEquals("10", press("C5*3-5="));
        assertEquals("1.", press("C1.5<"));
        assertEquals("0.5", press("C50%"));
        assertEquals("12 + 0.05", press("C12+5%"));
    }

    @Test
    public void aWrongLongNumberIsOnlyDividedByAHundred() {
        shadowOf(app).clearNextStartedActivities();
        // 5678 is not the stored 1234, so '%' only gives 56.78 and no activity is started.
        assertEquals("56.78", press("5678%"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
