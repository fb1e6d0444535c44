/*
 * Tests choosing an album cover and then showing it in the album list. Two items are imported into
 * the vault album "trip", SetThumbActivity is opened for that album, and the second row is
 * clicked. The chosen path is stored in CacheHelper under the encoded album path and read back
 * through StringUtils.decode. The temp directory of decrypted files, named by the md5 of each item
 * path, is then emptied. A fresh PicFragment must decrypt the cover again, not the first item.
 */
package apm.rio.photomaster.ui;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apm.rio.photomaster.ui.fragment.PicFragment;
import app.crypt.core.PathUtils;
import app.crypt.task.VaultTestSupport;
import app.util.AppDirs;
import app.util.CacheHelper;
import app.util.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetThumbActivityTest {

    @Before
    public void setUp() {
        // Each test starts from an empty vault.
        VaultTestSupport.clearVault();
    }

    @Test
    public void chosenItemBecomesTheCoverTheListShows() throws Exception {
        String trip = VaultTestSupport.album(AppDirs.picDir, "trip");
        String first = VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("a.jpg", new byte[]{1}), "image/jpeg", 2L);
        String cover = VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("b.jpg", new byte[]{2}), "image/jpeg", 1L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetThumbActivity.class)
                .putExtra("select_folder", trip).putExtra("select_name", "trip").putExtra("select_video", false);
        SetThumbActivity activity = Robolectric.buildActivity(SetThumbActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out the list so its rows exist as children to click.
        VaultTestSupport.layout(activity.itRvAlbum);
        assertEquals(2, activity.itRvAlbum.getAdapter().getItemCount());
        // Child 1 is the row of the cover item in the list as laid out here.
        activity.itRvAlbum.getChildAt(1).performClick();
        // Advances the clock by 250 ms so delayed work after the click, including finishing, has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(activity.isFinishing());
        // The stored cover value is the path returned when the cover item was imported.
        assertEquals(cover, StringUtils.decode(CacheHelper.getString(PathUtils.encodeName(trip), "")));

        // the album list decrypts the cover item for its row, not the first item
        VaultTestSupport.waitFor(() -> new File(AppDirs.tempDir, PathUtils.md5(first)).exists()
                && new File(AppDirs.tempDir, PathUtils.md5(cover)).exists());
        // Gives any writes still running a moment to finish before the temp directory is deleted.
        Thread.sleep(100);
        // Emptying the temp directory means any decrypted file seen later was made by the new
        // list.
        FileUtils.delete(AppDirs.tempDir);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PicFragment pic = new PicFragment();
        // commitNow attaches the fragment at once, so its list exists right after this call.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pic).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        VaultTestSupport.layout(pic.recyclerView);
        VaultTestSupport.waitFor(() -> new File(AppDirs.tempDir, PathUtils.md5(cover)).exists());
        // Only the cover was decrypted for the row; the first item's temp file is not made again.
        assertFalse(new File(AppDirs.tempDir, PathUtils.md5(first)).exists());
        host.destroy();
    }
}
