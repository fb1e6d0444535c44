/*
 * Checks that starting the splash for a signed-in user replaces the locally stored account fields
 * with the backend's answer while keeping the session.
 */
package apm.rio.photomaster;

import static android.os.Looper.getMainLooper;
import static apm.rio.photomaster.AccountTesting.await;
import static apm.rio.photomaster.AccountTesting.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apache.rio.kluas_base.bean.LoginBean;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;

/** The splash refreshes the stored login from the backend (an unknown token: SplashActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class LoginRefreshTest {

    @Before
    public void setUp() {
        BackendServer.start();
        // Turning both flags off skips the first-run policy dialog and the guide, as for a
        // returning user.
        AppPrefs.putValue(RuntimeEnvironment.getApplication(), "is_first", false);
        AppPrefs.putValue(RuntimeEnvironment.getApplication(), "show_policy", false);
    }

    private void startSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Six seconds of looper time lets the splash's delayed steps run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void aKnownTokenTakesTheBackendsVipState() {
        LoginBean bean = login("13400000001");
        // VIP is set only locally, so its turning false proves the backend's state was written
        // back.
        bean.setIsVip(true);
        bean.setVipExpireDate("2099-12-31");
        AppPrefs.saveLoginInfo(bean);
        startSplash();
        await(() -> !AppPrefs.isVip());
        assertTrue(AppPrefs.isLoggedIn());
        // The refreshed account still has a token, and its expiry is cleared to an empty string.
        assertFalse(AppPrefs.getLoginInfo().getToken().isEmpty());
        assertEquals("", AppPrefs.getVipExpireDate());
    }
}
