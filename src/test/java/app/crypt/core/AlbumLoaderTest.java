/*
 * Imports two photos into a picture album next to an empty album and a video album, then reads the
 * vault back through AlbumLoader. AlbumLoader hands its results to the main looper, so the test
 * idles that looper after each load before asserting. The test checks the folder list, the item
 * order and each item's fields. It also checks that once an item's record is dropped, reloading
 * that one folder no longer counts the item.
 */
package app.crypt.core;

import android.os.Looper;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.crypt.task.VaultTestSupport;
import app.util.AppDirs;
import app.util.EventSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    @Before
    public void setUp() {
        // Every test starts with empty vault directories and a fresh default event bus.
        VaultTestSupport.clearVault();
    }

    @Test
    public void readsBackWhatAnImportWrote() throws Exception {
        String trip = VaultTestSupport.album(AppDirs.picDir, "trip");
        VaultTestSupport.album(AppDirs.picDir, "empty");
        // Dates 1 and 2 make b.gif the newer item, and the loader is expected to list it first.
        String older = VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("a.jpg", new byte[]{1}), "image/jpeg", 1L);
        String newer = VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("b.gif", new byte[]{2}), "image/gif", 2L);
        VaultTestSupport.album(AppDirs.videoDir, "clips");

        List<ImageFolder> folders = new ArrayList<>();
        // With false, only picture albums are loaded, so "clips" under the video root is not one
        // of the two folders.
        AlbumLoader.loadFolders(RuntimeEnvironment.getApplication(), false, folders::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, folders.size());
        assertEquals("empty", folders.get(0).getName());
        assertEquals(0, folders.get(0).getCount());
        ImageFolder folder = folders.get(1);
        assertEquals(trip, folder.getDir());
        assertEquals(2, folder.getCount());
        ThumbnailBean first = folder.getData().get(0);
        assertEquals(newer, first.getPath());
        assertTrue(first.isGif());
        assertEquals(1, first.getSourceType());
        // The temp path comes from the original path: tempDir plus the MD5 of that path, which is
        // also the name the payload file uses.
        assertEquals(new File(AppDirs.tempDir, PathUtils.md5(newer)).getAbsolutePath(), first.getTempPath());
        assertEquals(older, folder.getData().get(1).getPath());

        // a restored or deleted item drops its record and is no longer listed
        EventSender.send(RuntimeEnvironment.getApplication(), PathUtils.md5(older), null);
        ImageFolder[] one = new ImageFolder[1];
        AlbumLoader.loadFolder(RuntimeEnvironment.getApplication(), f -> one[0] = f, trip);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, one[0].getCount());

        // A directory that does not exist gives null, not an empty folder. Because one[0] still
        // held the earlier folder, the null also proves that the callback ran.
        AlbumLoader.loadFolder(RuntimeEnvironment.getApplication(), f -> one[0] = f, trip + "-gone");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(one[0]);
    }
}
