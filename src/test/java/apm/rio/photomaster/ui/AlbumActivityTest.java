/*
 * Exercises the encrypted album end to end under Robolectric while the task pool's threads run for
 * real. Each test logs a user in, writes small generated files under DCIM/Camera, opens
 * AlbumActivity on a folder under the picture or video directory, and imports either through the
 * picker or by posting a PickDataEvent. Each activity started through start is kept in controllers
 * and taken down by closeAll, and click calls settle, so encryption, decryption and their
 * callbacks on the main looper have finished before any assertion. Vault files are found by the
 * md5 of their original path in the encode, temp and album folders.
 */
package apm.rio.photomaster.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.VipMsg;
import apm.rio.photomaster.ui.fragment.PreviewFragment;
import app.crypt.core.PathUtils;
import app.crypt.task.TaskExecutor;
import app.crypt.task.VaultTestSupport;
import app.util.AppDirs;
import app.util.AppPrefs;
import app.util.CacheHelper;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.PickDataEvent;
import com.meltenix.imagepicker.ui.FakeMediaStore;
import com.meltenix.imagepicker.ui.ImagePickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The vault: import through the picker, browse and preview, restore, delete and
 * move, each from an album screen started as the album list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds each controller made by start so closeAll can destroy it; activities built directly
     * with Robolectric are not added here.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** The vault's folders and the event bus outlive a test: each test starts with them empty. */
    @Before
    public void clearVault() {
        VaultTestSupport.clearVault();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private void closeAll() {
        // Settling before teardown lets pending tasks reach live activities, and settling
        // afterwards runs whatever the teardown itself posted.
        settle();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Emptied so closeAll can run in the middle of a test and again in tearDown without
        // destroying any controller twice.
        controllers.clear();
        settle();
    }

    @Test
    public void importThroughPickerEncryptsIntoAlbum() throws Exception {
        // Signed in without VIP, so the five-item limit applies and the banner shows; two items
        // stay under that limit.
        login(false);
        File a = gallery("a.jpg", 2);
        File b = gallery("b.jpg", 1);
        // The picker's media store lists exactly these two files, so positions 0 and 1 are both of
        // them.
        FakeMediaStore.install(new Object[]{a.getPath(), "image/jpeg", 2L}, new Object[]{b.getPath(), "image/jpeg", 1L});
        // The plain bytes are read now, because the import removes the gallery file.
        byte[] aBytes = Files.readAllBytes(a.toPath());
        AlbumActivity album = openAlbum("旅行", false);
        assertEquals(View.VISIBLE, album.emptyRoot.getVisibility());

        click(album.ivAdd);
        Dialog notice = ShadowDialog.getLatestDialog();
        // Five seconds of main-looper time pass before OK is pressed, so anything the notice posts
        // with a delay of up to five seconds has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(notice.findViewById(R.id.dialog_ok));
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), next.getComponent().getClassName());
        ImagePickerActivity picker = start(ImagePickerActivity.class, next);
        click(((com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter.ImageItemHolder) holder(picker.imageList, 0)).selectIcon);
        click(((com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter.ImageItemHolder) holder(picker.imageList, 1)).selectIcon);
        // Confirm finishes the picker and hands the selection to the album, which encrypts it on
        // the task pool; click's settle waits for that to finish.
        click(picker.confirmView);

        assertTrue(picker.isFinishing());
        assertEquals(2, album.thumbnailList.size());
        assertEquals(View.GONE, album.emptyRoot.getVisibility());
        // the grid fills the space above the banner that a user who is not VIP sees
        assertEquals(View.VISIBLE, album.bannerContainer.getVisibility());
        assertTrue(album.itRvAlbum.getHeight() > 0);
        // encode_num counts the stored items, so it is 2 after this import.
        assertEquals(2, AppPrefs.getEncodeNum());
        String md5 = PathUtils.md5(a.getPath());
        byte[] payload = Files.readAllBytes(new File(AppDirs.encodeDir, md5).toPath());
        // Each stored byte must be the original byte XORed with 0x97, over all 64 bytes; byte 0 of
        // a.jpg is 7, so it is stored as 0x90.
        for (int i = 0; i < aBytes.length; i++) {
            assertEquals((byte) (aBytes[i] ^ 0x97), payload[i]);
        }
        // Both sides of the move are checked: the payload in encodeDir and an md5-named file in
        // the album folder must exist, and the gallery must hold neither the original nor an
        // md5-named file.
        assertTrue(new File(album.folderPath, md5).isFile());
        assertFalse(a.exists());
        assertFalse(new File(a.getParent(), md5).exists());
    }

    @Test
    public void addChecksLoginThenFiveItemLimit() {
        // No login yet, so add shows the login dialog, and its button starts LoginActivity.
        AlbumActivity album = openAlbum("A", false);
        click(album.ivAdd);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("立即登录", ((TextView) login.findViewById(R.id.btn_ok)).getText().toString());
        click(login.findViewById(R.id.btn_ok));
        assertEquals(LoginActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        login(false);
        // A count of 5 reaches the limit for a user without VIP, so add shows a different dialog;
        // its OK posts a VipMsg on the event bus and finishes the album instead of starting any
        // activity.
        AppPrefs.putValue(ctx, "encode_num", 5);
        VipCatcher catcher = new VipCatcher();
        // The catcher is registered only around this click, so the message it keeps comes from it.
        EventBus.getDefault().register(catcher);
        click(album.ivAdd);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertNotSame(login, vip);
        click(vip.findViewById(R.id.btn_ok));
        EventBus.getDefault().unregister(catcher);
        assertNotNull(catcher.msg);
        assertTrue(album.isFinishing());
        assertNull(shadowOf(album).getNextStartedActivity());

        login(true);
        // A fresh album is opened because the first one is finishing; for a VIP the same count of
        // five no longer blocks, and the picker starts.
        AlbumActivity vipAlbum = openAlbum("A", false);
        click(vipAlbum.ivAdd);
        Dialog notice = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(notice.findViewById(R.id.dialog_ok));
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(vipAlbum).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browseAndPreviewStillImageGifAndVideo() throws Exception {
        login(true);
        File a = gallery("a.jpg", 2);
        File g = gallery("g.gif", 1);
        byte[] aBytes = Files.readAllBytes(a.toPath());
        AlbumActivity album = openAlbum("A", false);
        // a has date 2 and g date 1; the titles below confirm that a shows at position 0 and g at
        // position 1.
        importFiles(album, bean(a, "image/jpeg", 2), bean(g, "image/gif", 1));
        // Laying the grid out binds both items; after settle, a's decrypted copy in tempDir must
        // equal its original bytes.
        holder(album.itRvAlbum, 1);
        settle();
        assertArrayEquals(aBytes, Files.readAllBytes(new File(AppDirs.tempDir, PathUtils.md5(a.getPath())).toPath()));

        click(holder(album.itRvAlbum, 0).itemView);
        AlbumPreviewActivity preview = start(AlbumPreviewActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals("a.jpg", preview.titleView.getText().toString());
        // getFragment gives the page fragment at a position; a still image shows in id_iv_image
        // and a GIF in id_iv_image_gif, never in both.
        View page = preview.fragmentPagerAdapter.getFragment(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_iv_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_iv_image_gif).getVisibility());
        preview.viewPager.setCurrentItem(1);
        settle();
        assertEquals("g.gif", preview.titleView.getText().toString());
        page = preview.fragmentPagerAdapter.getFragment(1).getView();
        assertEquals(View.GONE, page.findViewById(R.id.id_iv_image).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_iv_image_gif).getVisibility());

        // closeAll destroys the photo album and its preview before the video album opens.
        closeAll();
        File v = gallery("v.mp4", 3);
        AlbumActivity videos = openAlbum("V", true);
        importFiles(videos, bean(v, "video/mp4", 3));
        click(holder(videos.itRvAlbum, 0).itemView);
        AlbumPreviewActivity player = start(AlbumPreviewActivity.class, shadowOf(videos).getNextStartedActivity());
        PreviewFragment fragment = player.fragmentPagerAdapter.getFragment(0);
        VideoView videoView = fragment.getView().findViewById(R.id.id_video_view);
        // The video plays from its decrypted copy in tempDir, not from the encrypted payload.
        assertEquals(new File(AppDirs.tempDir, PathUtils.md5(v.getPath())).getAbsolutePath(), shadowOf(videoView).getVideoPath());
        click(fragment.getView().findViewById(R.id.id_iv_video_controller));
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        // Pausing the fragment must pause the video view as well.
        fragment.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void leavingThePreviewBeforeItsImagesAreDecoded() throws Exception {
        login(true);
        AlbumActivity album = openAlbum("A", false);
        importFiles(album, bean(gallery("a.jpg", 2), "image/jpeg", 2), bean(gallery("g.gif", 1), "image/gif", 1));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread without a handler of its own are collected instead of
        // crashing; the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // the task pool's threads are held, so both pages' decodes answer after the preview is gone
        CountDownLatch gate = new CountDownLatch(1);
        ThreadPoolExecutor pool = TaskExecutor.getInstance().getPool();
        try {
            // One blocking task per core thread keeps each core thread waiting on the gate, so the
            // preview's decode tasks wait in the queue.
            for (int i = 0; i < pool.getCorePoolSize(); i++) {
                pool.execute(() -> {
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
            // performClick is called directly instead of click, because click's settle would wait
            // for the held pool until its ten-second limit fails the test.
            holder(album.itRvAlbum, 0).itemView.performClick();
            ActivityController<AlbumPreviewActivity> preview =
                    Robolectric.buildActivity(AlbumPreviewActivity.class, shadowOf(album).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Page 1 must already exist, so its decode is pending too when the preview is
            // destroyed.
            assertNotNull(preview.get().fragmentPagerAdapter.getFragment(1).getView());
            preview.pause().stop().destroy();
        } finally {
            // Opening the gate lets the queued decodes run after the preview is gone; settle waits
            // for them and for their callbacks on the main looper.
            gate.countDown();
            settle();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Any exception thrown by those late results fails the test, with the whole list shown.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aFailedRestoreLeavesTheNextOneWhole() throws Exception {
        login(true);
        File a = gallery("a.jpg", 2);
        File b = gallery("b.jpg", 1);
        byte[] bBytes = Files.readAllBytes(b.toPath());
        AlbumActivity album = openAlbum("A", false);
        importFiles(album, bean(a, "image/jpeg", 2), bean(b, "image/jpeg", 1));
        String md5 = PathUtils.md5(a.getPath());
        // Deleting a's payload and its decrypted copy makes a's restore fail, while its file in
        // the album folder stays.
        new File(AppDirs.encodeDir, md5).delete();
        new File(AppDirs.tempDir, md5).delete();

        // an item checked, select mode left and entered again: a tap selects it
        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        album.onBackPressed();
        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        // Exactly one item must be selected, so the check made before back did not carry over into
        // the new select mode.
        assertEquals(1, album.selectedList.size());
        click(album.itRestoreLyt);
        // The failed restore writes nothing back to the gallery, and both items stay listed.
        assertFalse(a.exists());
        assertEquals(2, album.thumbnailList.size());

        click(album.ivPick);
        // Position 1 is b; its restore must give back the original bytes, so the failure left
        // nothing behind that spoils the next restore.
        click(holder(album.itRvAlbum, 1).itemView);
        click(album.itRestoreLyt);
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
        assertEquals(1, album.thumbnailList.size());
    }

    @Test
    public void restoreFromAlbumAndFromPreview() throws Exception {
        login(true);
        File a = gallery("a.jpg", 2);
        File b = gallery("b.jpg", 1);
        byte[] aBytes = Files.readAllBytes(a.toPath());
        byte[] bBytes = Files.readAllBytes(b.toPath());
        AlbumActivity album = openAlbum("A", false);
        importFiles(album, bean(a, "image/jpeg", 2), bean(b, "image/jpeg", 1));

        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        // A restore writes the decrypted bytes back to the original path, removes the three vault
        // copies, drops the item from the list and lowers encode_num.
        click(album.itRestoreLyt);
        assertArrayEquals(aBytes, Files.readAllBytes(a.toPath()));
        assertGone(album, a);
        assertEquals(1, album.thumbnailList.size());
        assertEquals(1, AppPrefs.getEncodeNum());
        // The export dialog must be closed once the restore is done.
        assertFalse(album.exportDialog.isShowing());

        // Select mode has ended after the restore, so tapping the item left opens the preview.
        click(holder(album.itRvAlbum, 0).itemView);
        AlbumPreviewActivity preview = start(AlbumPreviewActivity.class, shadowOf(album).getNextStartedActivity());
        click(preview.findViewById(R.id.it_restore_lyt));
        // Restoring from the preview finishes it and also updates the album behind it.
        assertTrue(preview.isFinishing());
        assertArrayEquals(bBytes, Files.readAllBytes(b.toPath()));
        assertGone(album, b);
        assertEquals(0, album.thumbnailList.size());
        assertEquals(0, AppPrefs.getEncodeNum());
    }

    @Test
    public void deleteFromAlbumWithNoticeAndFromPreview() throws Exception {
        login(true);
        File a = gallery("a.jpg", 3);
        File b = gallery("b.jpg", 2);
        File c = gallery("c.jpg", 1);
        AlbumActivity album = openAlbum("A", false);
        importFiles(album, bean(a, "image/jpeg", 3), bean(b, "image/jpeg", 2), bean(c, "image/jpeg", 1));
        String coverKey = PathUtils.encodeName(album.folderPath);
        // A cover string is cached under the album folder's encoded name; deleting an item must
        // reset it to empty.
        CacheHelper.putString(coverKey, "cover");

        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        click(album.itDeleteLyt);
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.dialog_cb)).setChecked(true);
        // As with the import notice, five seconds of main-looper time pass before OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(notice.findViewById(R.id.dialog_ok));
        assertGone(album, a);
        assertEquals(2, album.thumbnailList.size());
        assertEquals(2, AppPrefs.getEncodeNum());
        assertEquals("", CacheHelper.getString(coverKey, ""));

        // "don't ask again" was checked: the next delete runs without a dialog
        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        click(album.itDeleteLyt);
        // assertSame shows no new dialog: the latest one is still the first notice.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertGone(album, b);
        assertEquals(1, album.thumbnailList.size());

        click(holder(album.itRvAlbum, 0).itemView);
        AlbumPreviewActivity preview = start(AlbumPreviewActivity.class, shadowOf(album).getNextStartedActivity());
        click(preview.findViewById(R.id.it_delete_lyt));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the positive button, one second of looper time and a settle let the delete finish
        // and the preview close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(preview.isFinishing());
        assertGone(album, c);
        assertEquals(0, album.thumbnailList.size());
        // Three deletes bring encode_num down from 3 to 0.
        assertEquals(0, AppPrefs.getEncodeNum());
    }

    @Test
    public void moveFromSelectBarThroughChangeFolder() {
        login(true);
        File a = gallery("a.jpg", 1);
        // B sits beside A under picDir, so it is the one other photo album on offer.
        File target = new File(AppDirs.picDir, "B");
        target.mkdirs();
        AlbumActivity album = openAlbum("A", false);
        importFiles(album, bean(a, "image/jpeg", 1));

        Intent next = moveFirstItem(album);
        assertEquals(ChangeFolderActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the source folder and each selected file's path inside the album, and
        // the album has left select mode.
        assertEquals(album.folderPath, next.getStringExtra(ChangeFolderActivity.SELECT_DIR_KEY));
        ArrayList<String> paths = next.getStringArrayListExtra(ChangeFolderActivity.SELECT_PATHS_KEY);
        assertEquals(1, paths.size());
        assertEquals(new File(album.folderPath, PathUtils.md5(a.getPath())).getPath(), paths.get(0));
        assertFalse(album.isSelectMode);

        ChangeFolderActivity change = start(ChangeFolderActivity.class, next);
        // A single folder is listed and tapping it moves the file into B, so the source album A is
        // not offered.
        assertEquals(1, change.folders.size());
        click(holder(change.folderList, 0).itemView);
        assertTrue(change.isFinishing());
        assertTrue(new File(target, PathUtils.md5(a.getPath())).isFile());
        // After the move the source album's list is empty.
        assertEquals(0, album.thumbnailList.size());

        // a video moves among video albums only (the photo album is left first, as the user does)
        closeAll();
        File v = gallery("v.mp4", 3);
        File videoTarget = new File(AppDirs.videoDir, "W");
        videoTarget.mkdirs();
        AlbumActivity videos = openAlbum("V", true);
        importFiles(videos, bean(v, "video/mp4", 3));
        change = start(ChangeFolderActivity.class, moveFirstItem(videos));
        // Only W is offered: the photo folders A and B and the source V are all left out.
        assertEquals(1, change.folders.size());
        assertEquals(videoTarget.getPath(), change.folders.get(0).getDir());
        click(holder(change.folderList, 0).itemView);
        assertTrue(new File(videoTarget, PathUtils.md5(v.getPath())).isFile());
    }

    /** Selects the first item and taps 移动; returns the start of the target picker. */
    private Intent moveFirstItem(AlbumActivity album) {
        click(album.ivPick);
        click(holder(album.itRvAlbum, 0).itemView);
        click(album.findViewById(R.id.it_move_lyt));
        return shadowOf(album).getNextStartedActivity();
    }

    public static class VipCatcher {
        public VipMsg msg;

        @Subscribe
        public void onVip(VipMsg msg) {
            this.msg = msg;
        }
    }

    private void assertGone(AlbumActivity album, File original) {
        // All three vault copies are named by the md5 of the original path.
        String md5 = PathUtils.md5(original.getPath());
        assertFalse(new File(AppDirs.encodeDir, md5).exists());
        assertFalse(new File(AppDirs.tempDir, md5).exists());
        assertFalse(new File(album.folderPath, md5).exists());
    }

    private void login(boolean vip) {
        LoginBean bean = new LoginBean();
        bean.setUid(1);
        bean.setIsVip(vip);
        // saveLoginInfo replaces any earlier login, so a test can switch from no VIP to VIP in the
        // middle.
        AppPrefs.saveLoginInfo(bean);
    }

    /**
     * Writes 64 bytes, byte i being i * seed + 7 cut to a byte, so different seeds give different
     * files; seed 3 gives 7, 10, 13 and at i 63 gives 196, stored as -60.
     */
    private File gallery(String name, int seed) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[64];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * seed + 7);
        }
        try {
            Files.write(file.toPath(), data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static ThumbnailBean bean(File file, String type, long date) {
        // In every test here the item with the larger date sits at grid position 0.
        return new ThumbnailBean(file.getPath(), type, date);
    }

    private AlbumActivity openAlbum(String name, boolean video) {
        // Photo albums live under picDir and video albums under videoDir; the folder is made first
        // so the album opens on a directory that exists.
        File dir = new File(video ? AppDirs.videoDir : AppDirs.picDir, name);
        dir.mkdirs();
        Intent intent = new Intent(ctx, AlbumActivity.class)
                .putExtra("select_folder", dir.getAbsolutePath())
                .putExtra("select_name", name)
                .putExtra("select_video", video);
        return start(AlbumActivity.class, intent);
    }

    /** What the picker hands over on confirm. */
    private void importFiles(AlbumActivity album, ThumbnailBean... beans) {
        ArrayList<ThumbnailBean> list = new ArrayList<>();
        for (ThumbnailBean b : beans) {
            list.add(b);
        }
        // The album gets the list over the default event bus and imports it on the task pool;
        // settle waits, and then every bean must be listed.
        EventBus.getDefault().post(new PickDataEvent(list));
        settle();
        assertEquals(beans.length, album.thumbnailList.size());
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and the controller is kept
        // for closeAll.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // RecyclerView makes holders only during layout, so the list is measured and laid out at
        // 1080x1920 first; findViewHolderForAdapterPosition gives null for a position that was not
        // laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void click(View view) {
        view.performClick();
        // Each click settles, so the work it starts has finished before the next step.
        settle();
    }

    /** Runs the main looper until the task pool and the looper are both quiet. */
    static void settle() {
        ThreadPoolExecutor pool = TaskExecutor.getInstance().getPool();
        // Fails after ten seconds, as when the pool's threads are held.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3) {
            assertTrue("timed out waiting for the task pool", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Looper and pool must be quiet on three passes in a row, ten milliseconds apart,
            // because a callback can queue more pool work and a task can post back to the looper;
            // any busy pass sets the count back to zero.
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
