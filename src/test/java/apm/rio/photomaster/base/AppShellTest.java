/*
 * Checks app-wide wiring under Robolectric: the static application holders, the app name and
 * version code, a background flag that follows a screen leaving and coming back, and banner
 * adverts that depend on the VIP flag of the stored login. photosTab builds MainActivity and
 * searches HomeFragment's child fragments for PicFragment, and assertAlbumBanner opens
 * AlbumActivity on an empty cache folder, checks its banner container and takes it down again.
 * Both banner tests check the same two screens, so a VIP user must lose the banner on each of
 * them.
 */
package apm.rio.photomaster.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.ui.AlbumActivity;
import apm.rio.photomaster.ui.MainActivity;
import apm.rio.photomaster.ui.PrivacyActivity;
import apm.rio.photomaster.ui.fragment.HomeFragment;
import apm.rio.photomaster.ui.fragment.PicFragment;
import app.base.AppContextHolder;
import app.util.AppInfo;
import app.util.AppPrefs;

/** Start-up from App.onCreate, foreground/background, banner adverts. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * The Robolectric application, which the start-up test compares against each static holder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpRunsFromAppOnCreateAndBackgroundIsTracked() {
        // All three statics must hold this very instance, not some other context.
        assertSame(app, App.getInstance());
        assertSame(app, App.context);
        assertSame(app, AppContextHolder.context);
        // The test asserts the app name "私密相册" and version code 1 as read through AppInfo.
        assertEquals("私密相册", AppInfo.getAppName());
        assertEquals(1, AppInfo.getVersionCode());

        // setup() leaves the screen resumed; pause and stop must set the background flag and start
        // and resume must clear it again, so the flag follows the screen each time and is not set
        // only once.
        ActivityController<PrivacyActivity> screen = Robolectric.buildActivity(PrivacyActivity.class).setup();
        assertFalse(AppPrefs.isFromBackground(app));
        screen.pause().stop();
        assertTrue(AppPrefs.isFromBackground(app));
        screen.start().resume();
        assertFalse(AppPrefs.isFromBackground(app));
    }

    private PicFragment photosTab() {
        // Granted before the activity is built, so permission checks made during its setup already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE);
        // Written before MainActivity is built, so the value is in place when the activity sets
        // up.
        AppPrefs.putValue(app, "is_disguise", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so fragment work posted during setup has run before the fragment
        // lists are read.
        shadowOf(getMainLooper()).idle();
        // The photos tab is a child of HomeFragment, so the activity's fragments and then each
        // HomeFragment's children are searched; the first PicFragment found is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof PicFragment) return (PicFragment) child;
                }
            }
        }
        // Reached only when no HomeFragment holds a PicFragment.
        throw new AssertionError("photos tab not shown");
    }

    /** The banner of an album screen (AdRootActivity), opened on an empty folder as the album list opens it. */
    private void assertAlbumBanner(int visibility, int ads) {
        File dir = new File(app.getCacheDir(), "album");
        // mkdirs does nothing when the folder already exists; the folder holds no files, so only
        // the banner is under test.
        dir.mkdirs();
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("select_folder", dir.getPath())
                .putExtra("select_name", "album");
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        // The banner's visibility and its number of child views are both checked, so a hidden
        // banner must also hold no advert.
        assertEquals(visibility, album.get().bannerContainer.getVisibility());
        assertEquals(ads, album.get().bannerContainer.getChildCount());
        // The album is taken all the way to destroyed before the test goes on.
        album.pause().stop().destroy();
    }

    @Test
    public void bannerIsShownToNonVipUsers() {
        PicFragment pics = photosTab();
        assertEquals(View.VISIBLE, pics.bannerContainer.getVisibility());
        // One child view: a single banner advert is added for a user without VIP.
        assertEquals(1, pics.bannerContainer.getChildCount());
        assertAlbumBanner(View.VISIBLE, 1);
    }

    @Test
    public void bannerIsHiddenForVipUsers() {
        LoginBean vip = new LoginBean();
        vip.setUid(9);
        vip.setIsVip(true);
        // The VIP login is stored as the bean's toString under login_info before either screen is
        // built, so both read it during setup.
        AppPrefs.putValue(app, "login_info", vip.toString());
        PicFragment pics = photosTab();
        assertEquals(View.GONE, pics.bannerContainer.getVisibility());
        assertEquals(0, pics.bannerContainer.getChildCount());
        assertAlbumBanner(View.GONE, 0);
    }
}
