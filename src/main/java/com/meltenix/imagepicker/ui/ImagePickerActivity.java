/*
 * Lets the user choose photos or videos from the device and hands the choice to the rest of the
 * app as an event. initData reads MediaStore into the folders list, which the folder adapter was
 * given by reference in initView, then shows the first folder, the one holding every item. The
 * image adapter owns the selection; its listener refreshes the confirm label, and confirm posts a
 * copy of the selection and finishes. Back closes the full-screen preview first, then the folder
 * list, and only then the screen.
 */
package com.meltenix.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.base.BaseActivity;

import app.util.AppPrefs;
import app.util.ToastUtils;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.adapter.album.AlbumPagerAdapter;
import com.meltenix.imagepicker.adapter.album.FolderAlbumAdapter;
import com.meltenix.imagepicker.adapter.album.ImageAlbumAdapter;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.PickDataEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The gallery picker: the device's photos (or videos) from MediaStore, all of them first and then
 * one folder per directory. A tap on an item previews it full screen, its corner icon selects it;
 * confirming posts the selection as a PickDataEvent.
 */
public class ImagePickerActivity extends BaseActivity {
    /**
     * Intent extra: true lists videos instead of photos, and an absent extra means photos.
     */
    public static final String EXTRA_VIDEO = "select_video";

    public boolean isVideo;
    /**
     * Index 0 is the all-items folder and the rest hold one directory each. The list is shared
     * with folderAdapter, so it is cleared and refilled rather than reassigned.
     */
    public ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * The folder on screen; preview positions index into its data.
     */
    public ImageFolder currentFolder;
    public TextView folderView;
    public TextView confirmView;
    public RecyclerView imageList;
    public RecyclerView folderList;
    public ViewPager previewPager;
    public ImageAlbumAdapter imageAdapter;
    public FolderAlbumAdapter folderAdapter;

    public static void start(Activity activity, boolean isVideo) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_VIDEO, isVideo);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_picker;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isVideo = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        folderView = findViewById(R.id.tv_folder);
        confirmView = findViewById(R.id.tv_confirm);
        imageList = findViewById(R.id.rv_images);
        folderList = findViewById(R.id.rv_folders);
        previewPager = findViewById(R.id.vp_preview);
        // VIP users pick up to 9 at a time; others only what is left of their 5 items.
        int maxCount = AppPrefs.isVip() ? 9 : 5 - AppPrefs.getEncodeNum();
        // Example: a non-VIP user with 3 items already encoded gets a limit of 5 - 3 = 2.
        imageAdapter = new ImageAlbumAdapter(this, maxCount, false, true);
        imageList.setLayoutManager(new GridLayoutManager(this, 4));
        imageList.setAdapter(imageAdapter);
        folderAdapter = new FolderAlbumAdapter(this, folders);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        folderList.setAdapter(folderAdapter);
    }

    @Override
    public void initData() {
        loadMedia();
        folderAdapter.notifyDataSetChanged();
        // Never empty here, because loadMedia adds the all folder even when the query finds
        // nothing.
        showFolder(folders.get(0));
        updateConfirm();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        folderView.setOnClickListener(v -> folderList.setVisibility(
                folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        confirmView.setOnClickListener(v -> confirm());
        folderAdapter.setFolderSelectListener(folder -> {
            showFolder(folder);
            folderList.setVisibility(View.GONE);
        });
        imageAdapter.setSelectionListener((selected, isAdd, count) -> updateConfirm());
        imageAdapter.setActionListener(new ImageAlbumAdapter.ImageActionListener() {
            @Override
            public void onItemClick(ThumbnailBean selected, int positionWithoutCamera) {
                showPreview(positionWithoutCamera);
            }

            @Override
            public void onCameraClick() {
                // The picker shows no camera tile.
            }
        });
    }

    /**
     * Reads the photos or videos whose files exist, newest first, into the "all" folder and one
     * folder per directory.
     */
    private void loadMedia() {
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // DATA gives a file path, and the three columns are read by index 0 to 2 in projection
        // order.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED};
        ImageFolder all = new ImageFolder();
        all.setName(getString(isVideo ? R.string.picker_all_video : R.string.picker_all_image));
        Map<String, ImageFolder> dirs = new LinkedHashMap<>();
        // Rows come newest first by DATE_ADDED. try-with-resources closes the cursor, and a null
        // cursor leaves only an empty all folder.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is empty or whose file no longer exists are skipped, so only
                // existing files are listed.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                // DATE_ADDED is in seconds, so for example 1,000 s becomes 1,000,000 ms.
                ThumbnailBean bean = new ThumbnailBean(path, cursor.getString(1), cursor.getLong(2) * 1000L);
                // The same bean object goes into the all folder and into its directory folder, so
                // any change to it shows in both.
                all.getData().add(bean);
                File dir = new File(path).getParentFile();
                // Folders are keyed by absolute directory path. LinkedHashMap keeps first-seen
                // order, so with the newest-first query the directory holding the newest item
                // comes first.
                ImageFolder folder = dirs.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.setDir(dir.getAbsolutePath());
                    folder.setName(dir.getName());
                    dirs.put(dir.getAbsolutePath(), folder);
                }
                folder.getData().add(bean);
            }
        }
        folders.clear();
        folders.add(all);
        folders.addAll(dirs.values());
    }

    private void showFolder(ImageFolder folder) {
        currentFolder = folder;
        folderView.setText(folder.getName());
        imageAdapter.setThumbnails(folder.getData(), false);
    }

    private void showPreview(int position) {
        // A new pager adapter is built over the current folder each time, so the preview pages
        // through the same items the grid shows.
        AlbumPagerAdapter pagerAdapter = new AlbumPagerAdapter(this, currentFolder.getData());
        pagerAdapter.setPageClickListener((pos, bean) -> previewPager.setVisibility(View.GONE));
        previewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the tapped item without scrolling through the pages
        // before it.
        previewPager.setCurrentItem(position, false);
        previewPager.setVisibility(View.VISIBLE);
    }

    private void updateConfirm() {
        int count = imageAdapter.getSelectedThumbnails().size();
        String text = getString(R.string.picker_confirm);
        // With 3 selected, the label reads the confirm text followed by (3); with none, it shows
        // the text alone.
        confirmView.setText(count == 0 ? text : text + "(" + count + ")");
    }

    private void confirm() {
        // Copied so the posted event holds its own list rather than the adapter's selection.
        ArrayList<ThumbnailBean> selected = new ArrayList<>(imageAdapter.getSelectedThumbnails());
        if (selected.isEmpty()) {
            // An empty selection posts nothing and keeps the screen open.
            ToastUtils.showShortToast("当前选择为空，请重新选择");
            return;
        }
        EventBus.getDefault().post(new PickDataEvent(selected));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (previewPager.getVisibility() == View.VISIBLE) {
            previewPager.setVisibility(View.GONE);
        } else if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
