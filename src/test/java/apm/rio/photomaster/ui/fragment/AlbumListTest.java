/*
 * Tests the Home tab's photo and video albums: creating, listing with counts, renaming and
 * deleting. setUp empties the vault and builds a plain host activity, which tearDown destroys;
 * show adds a fragment into the host's content view with commitNow and idles. dialog returns the
 * latest dialog, and enter types into its edit field and presses OK. row lays out a list and
 * returns one child. Results are checked on disk under AppDirs.picDir and videoDir, and in
 * CacheHelper cover entries keyed by the encoded album path.
 */
package apm.rio.photomaster.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apm.rio.photomaster.R;
import apm.rio.photomaster.ui.MainActivity;
import apm.rio.photomaster.ui.SetThumbActivity;
import app.crypt.core.PathUtils;
import app.crypt.task.VaultTestSupport;
import app.util.AppDirs;
import app.util.AppPrefs;
import app.util.CacheHelper;
import app.util.EventSender;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's albums: create, list, rename, delete (photo and video). */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    /**
     * Built again for each test in setUp, so fragments from one test never share a host with the
     * next.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        VaultTestSupport.clearVault();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow adds the fragment at once, and the idle runs what its view posted while being
        // created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(String text) {
        ((EditText) dialog().findViewById(R.id.id_edit_text)).setText(text);
        click(dialog().findViewById(R.id.btn_ok));
    }

    private static View row(RecyclerView list, int position) {
        VaultTestSupport.layout(list);
        // getChildAt counts laid-out children, which matches the adapter position while the list
        // sits at its top.
        return list.getChildAt(position);
    }

    @Test
    public void createFromHomePlusWithSuggestedNames() {
        // from the start: the main screen's first tab
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // MainActivity is built with is_disguise 1, the same value the main screen tests use.
        AppPrefs.putValue(host, "is_disguise", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        HomeFragment home = null;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            // If no HomeFragment is attached, home stays null and the click below fails.
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        click(home.ivAdd);
        // The first suggested name for a new album is the default album name.
        assertEquals("新相册", ((EditText) dialog().findViewById(R.id.id_edit_text)).getText().toString());
        click(dialog().findViewById(R.id.btn_ok));
        assertTrue(new File(AppDirs.picDir, "新相册").isDirectory());
        PicFragment pic = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof PicFragment) pic = (PicFragment) f;
        }
        // The photo list's first folder is the album just created.
        assertEquals("新相册", pic.folders.get(0).getName());

        // the next suggestion is numbered; a taken name typed in gets a numbered copy
        click(home.ivAdd);
        // With the default name taken, the next suggestion appends 1.
        assertEquals("新相册1", ((EditText) dialog().findViewById(R.id.id_edit_text)).getText().toString());
        // Typing a name that is already taken creates a numbered copy, here the name with 1
        // appended.
        enter("新相册");
        assertTrue(new File(AppDirs.picDir, "新相册1").isDirectory());

        // the video tab creates under the video root
        home.homeViewPager.setCurrentItem(1);
        // Lets the pager settle on the video tab before the add button is pressed.
        idle();
        click(home.ivAdd);
        enter("clips");
        assertTrue(new File(AppDirs.videoDir, "clips").isDirectory());
        // The album goes only under the video root, not under the photo root.
        assertFalse(new File(AppDirs.picDir, "clips").exists());
        main.destroy();
    }

    @Test
    public void listsAlbumsWithCountOrTheEmptyState() throws Exception {
        PicFragment empty = show(new PicFragment());
        // With no albums the list shows its empty view with the hint text.
        assertEquals(View.VISIBLE, empty.emptyRoot.getVisibility());
        assertEquals("无内容点击右上角\n创建照片相册吧", empty.tvName.getText().toString());

        String trip = VaultTestSupport.album(AppDirs.picDir, "trip");
        // Two items imported into the same album, so its row should show a count of 2.
        VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("a.jpg", new byte[]{1}), "image/jpeg", 1L);
        VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("b.jpg", new byte[]{2}), "image/jpeg", 2L);
        PicFragment pic = show(new PicFragment());
        assertEquals(View.GONE, pic.emptyRoot.getVisibility());
        View row = row(pic.recyclerView, 0);
        assertEquals("trip", ((TextView) row.findViewById(R.id.it_tv_name)).getText().toString());
        // The count comes from the items in the album, here "2".
        assertEquals("2", ((TextView) row.findViewById(R.id.it_tv_num)).getText().toString());
    }

    @Test
    public void renameRefusesEmptySlashAndTakenNames() {
        String a = VaultTestSupport.album(AppDirs.picDir, "a");
        VaultTestSupport.album(AppDirs.picDir, "b");
        // A cover entry set by hand, so the test can watch it move with the rename.
        CacheHelper.putString(PathUtils.encodeName(a), "cover");
        PicFragment pic = show(new PicFragment());
        click(row(pic.recyclerView, 0).findViewById(R.id.it_iv_more));
        // The more button opens a menu dialog, and its rename entry opens the dialog that enter
        // types into.
        click(dialog().findViewById(R.id.id_tv_rename));

        // Each refused name shows a toast and keeps the rename dialog as the latest one, so the
        // next enter types into it again.
        enter("");
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        enter("x/y");
        assertEquals("文件名不能包含/符号", ShadowToast.getTextOfLatestToast());
        enter("b");
        assertEquals("已经存在该相册", ShadowToast.getTextOfLatestToast());
        // After all three refusals the album is still in place under its old name.
        assertTrue(new File(a).isDirectory());

        enter("c");
        File c = new File(AppDirs.picDir, "c");
        assertTrue(c.isDirectory());
        assertFalse(new File(a).exists());
        // Renaming moves the cover entry to the key of the new path and clears the old key.
        assertEquals("cover", CacheHelper.getString(PathUtils.encodeName(c.getAbsolutePath()), ""));
        assertEquals("", CacheHelper.getString(PathUtils.encodeName(a), ""));
    }

    @Test
    public void videoAlbumRenamesAndOpensItsCoverScreenInVideoMode() {
        String clips = VaultTestSupport.album(AppDirs.videoDir, "clips");
        VideoFragment video = show(new VideoFragment());
        click(row(video.recyclerView, 0).findViewById(R.id.it_iv_more));
        click(dialog().findViewById(R.id.id_tv_rename));
        enter("trips");
        assertTrue(new File(AppDirs.videoDir, "trips").isDirectory());
        assertFalse(new File(clips).exists());

        // After the rename, row 0 is the renamed album.
        click(row(video.recyclerView, 0).findViewById(R.id.it_iv_more));
        click(dialog().findViewById(R.id.id_tv_thumbnail));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SetThumbActivity.class.getName(), started.getComponent().getClassName());
        // A video album opens the cover screen with select_video set to true.
        assertTrue(started.getBooleanExtra("select_video", false));
    }

    @Test
    public void deleteRemovesTheAlbumItsItemsAndItsCover() throws Exception {
        String trip = VaultTestSupport.album(AppDirs.picDir, "trip");
        String path = VaultTestSupport.importItem(trip, VaultTestSupport.galleryFile("a.jpg", new byte[]{1}), "image/jpeg", 1L);
        // The encrypted copy of an item is named by the md5 of its path.
        String name = PathUtils.md5(path);
        // Raises the stored item count once, so a count of 0 afterwards shows the delete lowered
        // it.
        AppPrefs.incrementEncodeNum();
        CacheHelper.putString(PathUtils.encodeName(trip), "cover");
        PicFragment pic = show(new PicFragment());
        click(row(pic.recyclerView, 0).findViewById(R.id.it_iv_more));
        click(dialog().findViewById(R.id.id_tv_delete));
        // The delete entry asks for confirmation, and btn_left confirms it.
        click(dialog().findViewById(R.id.btn_left));

        // Deletion finishes on another thread, so the test waits until the empty view shows.
        VaultTestSupport.waitFor(() -> pic.emptyRoot.getVisibility() == View.VISIBLE);
        assertFalse(new File(trip).exists());
        assertFalse(new File(AppDirs.encodeDir, name).exists());
        // The record that EventSender keeps under the item's encrypted name is gone after the
        // delete.
        assertNull(EventSender.get(RuntimeEnvironment.getApplication(), name));
        assertEquals("", CacheHelper.getString(PathUtils.encodeName(trip), ""));
        assertEquals(0, AppPrefs.getEncodeNum());
        assertEquals(host.getString(R.string.delete_finish), ShadowToast.getTextOfLatestToast());
    }
}
