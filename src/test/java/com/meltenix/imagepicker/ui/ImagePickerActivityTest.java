/*
 * Starts ImagePickerActivity in photo or video mode over rows from FakeMediaStore, backed by empty
 * files created under external storage. It drives the activity by clicking views after laying out
 * its RecyclerViews at a fixed size, so that holders exist. Picked items reach the test as a
 * PickDataEvent on the default EventBus, caught by onPicked. The tests cover folder grouping,
 * preview and folder switching, page views left before their images load, the video-only listing
 * and the non-VIP selection cap.
 */
package com.meltenix.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.bean.LoginBean;
import app.util.AppPrefs;

import com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.PickDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker lists MediaStore's photos or videos by folder, previews one, selects
 * within its limit and posts the picked items.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    /**
     * Stays null until a PickDataEvent arrives, which lets a test prove that nothing was posted.
     */
    public List<ThumbnailBean> picked;
    private ActivityController<ImagePickerActivity> controller;

    /**
     * EventBus delivers to this public method once the test has registered itself.
     */
    @Subscribe
    public void onPicked(PickDataEvent event) {
        picked = event.getThumbnailBeanList();
    }

    @After
    public void tearDown() {
        // Unregisters this instance from the default bus, then destroys the picker held in
        // controller and runs what the destroy posted.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsGalleryByFolderPreviewsAndPostsPicked() {
        File a = media("DCIM/Camera/a.jpg");
        File g = media("Pictures/g.gif");
        File v = media("DCIM/Camera/v.mp4");
        // gone.jpg has no file on disk and v.mp4 is a video, so the photo picker is expected to
        // list only a.jpg and g.gif.
        FakeMediaStore.install(new Object[]{a.getPath(), "image/jpeg", 3L}, new Object[]{g.getPath(), "image/gif", 2L},
                new Object[]{v.getPath(), "video/mp4", 1L}, new Object[]{"/sdcard/gone.jpg", "image/jpeg", 1L});
        EventBus.getDefault().register(this);
        ImagePickerActivity picker = start(false);

        // Three folders: the all-photos entry first, then Camera and Pictures.
        assertEquals(3, picker.folders.size());
        assertEquals("全部图片", picker.folderView.getText().toString());
        assertEquals(2, picker.imageAdapter.getItemCount());
        assertEquals("Camera", picker.folders.get(1).getName());
        assertEquals(1, picker.folders.get(1).getCount());

        // Tapping a tile opens the preview pager on that item, and back closes the preview without
        // leaving the picker.
        click(holder(picker, 0).itemView);
        assertEquals(View.VISIBLE, picker.previewPager.getVisibility());
        assertEquals(0, picker.previewPager.getCurrentItem());
        picker.onBackPressed();
        assertEquals(View.GONE, picker.previewPager.getVisibility());

        click(picker.folderView);
        assertEquals(View.VISIBLE, picker.folderList.getVisibility());
        // Index 2 is Pictures, whose only item is the GIF.
        click(holder(picker.folderList, 2).itemView);
        assertEquals("Pictures", picker.folderView.getText().toString());
        ImageAlbumAdapter.ImageItemHolder gif = holder(picker, 0);
        assertEquals(View.VISIBLE, gif.gifIcon.getVisibility());
        click(gif.selectIcon);
        // The confirm label shows the selection count.
        assertEquals("确定(1)", picker.confirmView.getText().toString());

        // Confirm posts the selection, here only g.gif with its MIME type, and finishes the
        // picker.
        click(picker.confirmView);
        assertEquals(1, picked.size());
        assertEquals(g.getPath(), picked.get(0).getPath());
        assertEquals("image/gif", picked.get(0).getType());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewPagesLeftBeforeTheirImagesLoadStayEmpty() {
        Object[][] rows = new Object[4][];
        for (int i = 0; i < 4; i++) {
            // Dates 4 down to 1 keep p0 first.
            rows[i] = new Object[]{media("DCIM/Camera/p" + i + ".jpg").getPath(), "image/jpeg", 4L - i};
        }
        FakeMediaStore.install(rows);
        ImagePickerActivity picker = start(false);
        ViewPager pager = picker.previewPager;
        holder(picker, 0).itemView.performClick();
        // The pager has to be measured and laid out before it holds page views for the current
        // item and its neighbour.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // pages 0 and 1 are left before their loads answer: their views go back to the pool
        List<ImageView> left = new ArrayList<>();
        left.add((ImageView) pager.getChildAt(0));
        left.add((ImageView) pager.getChildAt(1));
        pager.setCurrentItem(3, false);
        // Loads finish off the main thread, so each round advances the clock 10 ms and sleeps 10
        // ms, for up to 300 rounds.
        for (int i = 0; i < 300 && !loaded(pager); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(loaded(pager));
        for (ImageView view : left) {
            // A load that answers after its page was left must not put an image on the view that
            // page gave back.
            assertNull(view.getDrawable());
        }
    }

    /**
     * Returns true once every current page's ImageView has a drawable.
     */
    private static boolean loaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void videoPickerListsVideosOnlyAndNoCameraTile() {
        File a = media("DCIM/Camera/a.jpg");
        File v = media("DCIM/Camera/v.mp4");
        FakeMediaStore.install(new Object[]{a.getPath(), "image/jpeg", 2L}, new Object[]{v.getPath(), "video/mp4", 1L});
        // Video mode lists only v.mp4, and position 0 is an image-type tile, not a camera tile.
        ImagePickerActivity picker = start(true);
        assertEquals("全部视频", picker.folderView.getText().toString());
        assertEquals(1, picker.imageAdapter.getItemCount());
        assertEquals(ImageAlbumAdapter.VIEW_TYPE_IMAGE, picker.imageAdapter.getItemViewType(0));
        assertEquals(v.getPath(), picker.imageAdapter.getThumbnails().get(0).getPath());
    }

    @Test
    public void nonVipSelectsOnlyWhatIsLeftOfFiveAndEmptyConfirmPostsNothing() {
        File a = media("DCIM/Camera/a.jpg");
        File b = media("DCIM/Camera/b.jpg");
        FakeMediaStore.install(new Object[]{a.getPath(), "image/jpeg", 2L}, new Object[]{b.getPath(), "image/jpeg", 1L});
        // Four items already encrypted leave room for 5 − 4 = 1 more for a non-VIP user.
        AppPrefs.putValue(RuntimeEnvironment.getApplication(), "encode_num", 4);
        EventBus.getDefault().register(this);
        ImagePickerActivity picker = start(false);

        // Confirming with nothing selected posts no event and shows a toast instead.
        click(picker.confirmView);
        assertNull(picked);
        assertEquals("当前选择为空，请重新选择", ShadowToast.getTextOfLatestToast());

        click(holder(picker, 0).selectIcon);
        // The second selection is refused with the limit toast, so one item stays selected.
        click(holder(picker, 1).selectIcon);
        assertEquals(1, picker.imageAdapter.getSelectedThumbnails().size());
        assertEquals("非Vip用户最多加密5个资源，当前已达到最大限制", ShadowToast.getTextOfLatestToast());

        // A saved VIP login lifts the cap, and a newly started picker picks it up.
        LoginBean vip = new LoginBean();
        vip.setUid(1);
        vip.setIsVip(true);
        AppPrefs.saveLoginInfo(vip);
        // Destroyed here so that tearDown only has to destroy the second picker.
        controller.pause().stop().destroy();
        ImagePickerActivity vipPicker = start(false);
        click(holder(vipPicker, 0).selectIcon);
        click(holder(vipPicker, 1).selectIcon);
        assertEquals(2, vipPicker.imageAdapter.getSelectedThumbnails().size());
    }

    /**
     * EXTRA_VIDEO chooses video or photo mode, and the idle runs what setup posted, including the
     * media query results.
     */
    private ImagePickerActivity start(boolean video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_VIDEO, video);
        controller = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static File media(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try {
            // An empty file is enough for a present item, and an existing file is left as it is.
            file.createNewFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static ImageAlbumAdapter.ImageItemHolder holder(ImagePickerActivity picker, int position) {
        return (ImageAlbumAdapter.ImageItemHolder) holder(picker.imageList, position);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Exact 1080 by 1920 specs make the RecyclerView bind its visible holders;
        // findViewHolderForAdapterPosition gives null for a position that was not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs what the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
