/*
 * Walks SplashActivity through its paths using Robolectric's clock. advance moves the main
 * looper's time so delayed steps run. next pops the next started activity and returns null when
 * none is queued, so each check consumes what it sees. Returning-user tests clear both first-run
 * flags and wait for the backend's answer with AccountTesting.await before moving time on.
 */
package apm.rio.photomaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.ui.GuideActivity;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.MainActivity;
import apm.rio.photomaster.ui.PrivacyActivity;
import apm.rio.photomaster.ui.UserPrivacyActivity;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;

/** Policy dialog on first run, splash advert, login refresh, then guide/login/main. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void advance(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String next(SplashActivity a) {
        // Consumes the intent, so a second call sees only activities started after it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreesToPolicySeesAdvertThenGuide() {
        SplashActivity a = start();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        // Nothing starts while the policy dialog waits for an answer.
        assertNull(next(a));

        policy.findViewById(R.id.tv_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(policy.isShowing());
        // Agreeing stores false under show_policy; the default of true passed here would show
        // through if nothing had been stored.
        assertEquals(false, AppPrefs.getValue(app, "show_policy", true));
        // The advert view is added as the only child of contentLayout.
        assertEquals(1, a.contentLayout.getChildCount());
        assertNull(next(a));

        advance(5);
        assertEquals(GuideActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelGoesOnWithoutStoringAndSkipButtonEndsTheAdvertOnce() {
        SplashActivity a = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_browser).performClick();
        shadowOf(getMainLooper()).idle();
        // Declining leaves show_policy unset, so the default true comes back.
        assertEquals(true, AppPrefs.getValue(app, "show_policy", true));

        // Skip ends the advert early, and one second is enough to reach the guide.
        a.confirmButton.performClick();
        advance(1);
        assertEquals(GuideActivity.class.getName(), next(a));
        advance(5);
        // Five more seconds start nothing, so the advert's timer does not navigate a second time.
        assertNull(next(a));
    }

    @Test
    public void policyLinksOpenTheAgreementAndThePolicy() {
        SplashActivity a = start();
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_desc);
        Set<String> opened = new HashSet<>();
        for (ClickableSpan span : ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)) {
            // Each span opens one screen; the set shows the two spans cover both pages, in any
            // order.
            span.onClick(desc);
            opened.add(next(a));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(PrivacyActivity.class.getName(),
                UserPrivacyActivity.class.getName())), opened);
    }

    @Test
    public void returningUserWithStaleLoginIsClearedAndSentToLogin() {
        BackendServer.start();
        AppPrefs.putValue(app, "show_policy", false);
        AppPrefs.putValue(app, "is_first", false);
        LoginBean stale = new LoginBean();
        stale.setUid(42);
        stale.setToken("expired-token");
        // A token the backend does not know, stored as a string under login_info.
        AppPrefs.putValue(app, "login_info", stale.toString());

        SplashActivity a = start();
        // With show_policy false, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        advance(3);
        // The refresh answer comes from the backend's thread, so await runs the looper until the
        // stored login is cleared.
        AccountTesting.await(() -> !AppPrefs.isLoggedIn());
        advance(1);
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void returningLoggedInUserIsRefreshedAndReachesMain() {
        LoginBean bean = AccountTesting.login("13800000321");
        // A changed local nickname that only a fresh copy from the backend would replace.
        bean.setNickname("旧昵称");
        AppPrefs.putValue(app, "login_info", bean.toString());
        AppPrefs.putValue(app, "show_policy", false);
        AppPrefs.putValue(app, "is_first", false);

        SplashActivity a = start();
        advance(3);
        AccountTesting.await(() -> !"旧昵称".equals(AppPrefs.getLoginInfo().getNickname()));
        assertEquals(bean.getUid(), AppPrefs.getLoginInfo().getUid());
        advance(1);
        assertEquals(MainActivity.class.getName(), next(a));
    }
}
