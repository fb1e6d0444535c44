/*
 * Tests the last guide page. finishGuide moves straight to the fourth of four pages, presses its
 * button, checks that the first-run flag is now false and the guide is finishing, and then
 * resolves the started intent to an activity name. The two tests differ only in whether a login is
 * stored under "login_info".
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.R;
import app.util.AppPrefs;

/** The guide pages; the last page's button ends the first run and leaves. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Pages to the end, presses the button and returns the activity the intent resolves to. */
    private String finishGuide() {
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(4, a.guideViewPager.getAdapter().getCount());
        // Passing false skips the scroll animation so the page is current at once; the idle lets
        // its view be built before the button is looked up.
        a.guideViewPager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        a.findViewById(R.id.id_fragment_three_guide_btn).performClick();

        assertEquals(false, AppPrefs.getValue(app, "is_first", true));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        // The intent is resolved through PackageManager, so the target name is found even if the
        // intent names no explicit component.
        return app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void lastPageOpensLoginWhenSignedOut() {
        assertEquals(LoginActivity.class.getName(), finishGuide());
    }

    @Test
    public void lastPageOpensMainWhenSignedIn() {
        LoginBean bean = new LoginBean();
        bean.setUid(7);
        // Any stored account with uid 7 counts as signed in here, which sends the guide to the
        // main screen.
        AppPrefs.putValue(app, "login_info", bean.toString());
        assertEquals(MainActivity.class.getName(), finishGuide());
    }
}
