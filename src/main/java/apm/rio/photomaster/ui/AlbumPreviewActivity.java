/*
 * Shows a swipeable preview of the thumbnail beans passed in the intent and lets the user delete
 * or restore the item on screen. currentIndex is the state shared by every path: page changes
 * pause the fragment at the old index, move the index and retitle, and the delete dialog and
 * restore action both act on the bean at that index. Delete removes the encrypted, temp and folder
 * copies, then after 500 ms posts a DecodeEvent and finishes. Restore either removes those copies,
 * if the bean's own path still exists, or runs a DecodeTask on a pool thread whose callbacks
 * return to the UI thread. Both paths clear the cache entry keyed by the encoded folder path.
 */
package apm.rio.photomaster.ui;

import app.util.Logger;
import app.util.AppPrefs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.PreviewFragmentPagerAdapter;
import apm.rio.photomaster.base.BasePwdActivity;
import apm.rio.photomaster.ui.fragment.PreviewFragment;

import app.dialog2.DialogFactory;

import photo.app.core.callback.ActivityCallbacks;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.DecodeEvent;

import app.crypt.core.CryptoCallback;
import app.crypt.core.PathUtils;
import app.crypt.task.TaskExecutor;
import app.crypt.task.DecodeTask;
import app.util.AppDirs;
import app.util.CacheHelper;
import app.util.EventSender;
import app.util.FileUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class AlbumPreviewActivity extends BasePwdActivity implements ActivityCallbacks, ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String TAG = AlbumPreviewActivity.class.getSimpleName();
    public static final int SOURCE_TYPE_ALBUM = 1;
    public static final int SOURCE_TYPE_ENCRYPT = 2;

    /**
     * Extra keys shared by start and initData; the folder goes under the literal key select_folder
     * on both sides.
     */
    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";
    public static final String EXTRA_POSITION_KEY = "EXTRA_POSITION";
    public static final String EXTRA_SOURCE_TYPE_KEY = "EXTRA_SOURCE_TYPE";

    public ViewPager viewPager;
    public PreviewFragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Backs the pager adapter and is filled once in initData; currentIndex indexes into it.
     */
    public ArrayList<ThumbnailBean> images = new ArrayList<>();
    public int currentIndex = 0;
    public int sourceType = SOURCE_TYPE_ENCRYPT;
    public AlertDialog loadingDialog;
    public AlertDialog deleteDialog;
    /**
     * Folder the previewed items belong to; used to build each item's folder copy path and the
     * cache key in clearFolderCache.
     */
    public String folderPath;
    public Context activityContext;
    public LinearLayout restoreLayout;
    public LinearLayout deleteLayout;
    public ImageView backButton;
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_priview;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // ArrayList.addAll throws NullPointerException if the data extra is missing, so callers
        // must go through start or supply the list.
        images.addAll(intent.getParcelableArrayListExtra(EXTRA_DATA_KEY));
        // Defaults to the first page when no position is given.
        currentIndex = intent.getIntExtra(EXTRA_POSITION_KEY, 0);
        folderPath = intent.getStringExtra("select_folder");
        viewPager = findViewById(R.id.preview_view_pager);
        fragmentPagerAdapter = new PreviewFragmentPagerAdapter(getSupportFragmentManager(),
                images);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
        // updateTitle needs titleView, which initView assigns, and a non-empty images list.
        updateTitle();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar();
        activityContext = this;
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_pic_name);
        backButton.setOnClickListener(this);
        deleteLayout = findViewById(R.id.it_delete_lyt);
        deleteLayout.setOnClickListener(this);
        restoreLayout = findViewById(R.id.it_restore_lyt);
        restoreLayout.setOnClickListener(this);
        loadingDialog = DialogFactory.getInstance().createLoadingDialog(this, getString(R.string.export_resource), false);
        // Confirming removes the encrypted copy, the bean's temp path and the marker in the
        // selected folder, then signals the change and closes.
        deleteDialog = DialogFactory.getInstance().createMessageDialog(this, getString(R.string.tips_dialog_delete_resource), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean is read when the user confirms, so it is whichever page is on screen at
                // that moment.
                ThumbnailBean bean = images.get(currentIndex);
                String fileName = PathUtils.getFileName(bean.getPath());
                // With folderPath /sd/pics/trip and a file name of img1.jpg from PathUtils, this
                // gives /sd/pics/trip/img1.jpg.
                String desPath = folderPath + File.separator + fileName;
                FileUtils.delete(AppDirs.encodeDir + File.separator + fileName);
                FileUtils.delete(bean.getTempPath());
                FileUtils.delete(desPath);
                EventSender.send(App.context, fileName, null);
                clearFolderCache(folderPath, fileName);
                AppPrefs.decrementEncodeNum();
                // The closing steps run 500 ms later on the main looper; the event carries the
                // bean and its index so subscribers can drop it, then the dialog is dismissed and
                // the activity closes.
                new Handler().postDelayed(() -> {
                    ToastUtils.showShortToast(getString(R.string.delete_finish));
                    ArrayList<ThumbnailBean> encodeImages = new ArrayList<>();
                    encodeImages.add(bean);
                    DecodeEvent event = new DecodeEvent();
                    event.setThumbnailBeanList(encodeImages);
                    event.addIndexList(currentIndex);
                    EventBus.getDefault().post(event);
                    hideDeleteDialog();
                    finish();
                }, 500);

            }
        });
    }

    /**
     * Sets the title to the text after the last '/': /a/b/c.jpg gives c.jpg. An empty path or one
     * ending in '/' leaves the previous title in place.
     */
    private void updateTitle() {
        String path = images.get(currentIndex).getPath();
        Logger.info(TAG, "initTitle,path :" + path);
        if (TextUtils.isEmpty(path)) return;
        int startIndex = path.lastIndexOf("/");
        if (startIndex == -1 || startIndex == path.length() - 1) return;
        String filename = path.substring(startIndex + 1);
        titleView.setText(filename);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showDeleteDialog() {

        deleteDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void hideDeleteDialog() {
        deleteDialog.dismiss();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.info(TAG, "onPageScrolled ;" + position);
    }

    /**
     * Pauses the fragment at the old index before currentIndex is replaced; reversing these steps
     * would pause the newly selected page instead.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.info(TAG, "onPageSelected ;" + position);
        // The check runs on the stored index before it is replaced; when it fails a toast is shown
        // and the index stays unchanged.
        if (isPositionInvalid()) return;
        PreviewFragment fragment = fragmentPagerAdapter.getFragment(currentIndex);
        if (fragment != null) {
            fragment.pause();
        }
        currentIndex = position;
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Packs the extras that initData reads; the source type goes under its own key.
     */
    public static void start(Context context, ArrayList<ThumbnailBean> images, int
            position, int sourceType, String folder) {
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_DATA_KEY, images);
        intent.putExtra("select_folder", folder);
        intent.putExtra(EXTRA_POSITION_KEY, position);
        intent.putExtra(EXTRA_SOURCE_TYPE_KEY, sourceType);
        context.startActivity(intent);
    }

    private boolean isPositionInvalid() {
        if (currentIndex < 0 || currentIndex > images.size()) {
            ToastUtils.showShortToast(getResources().getString(R.string.preview_boundary_error_tips));
            return true;
        }
        return false;
    }


    /**
     * If the bean's path still exists, only the temp, encrypted and folder copies are deleted and
     * the counter decremented, with no decode. Otherwise a decode is started and the activity
     * stays open until a callback arrives. An empty file name returns before anything, including
     * the cache clear.
     */
    private void exportThumbnail(ThumbnailBean bean) {
        String fileName = PathUtils.getFileName(bean.getPath());
        if (TextUtils.isEmpty(fileName)) return;

        String encodePath = AppDirs.encodeDir + File.separator + fileName;
        String desPath = folderPath + File.separator + fileName;

        if (FileUtils.exists(bean.getPath())) {
            FileUtils.delete(bean.getTempPath());
            FileUtils.delete(encodePath);
            FileUtils.delete(desPath);
            EventSender.send(App.context, PathUtils.getFileName(bean.getPath()), null);
            AppPrefs.decrementEncodeNum();
        } else {
            decodeAndExport(new EncryptBean(bean.getTempPath(), encodePath, bean.getPath(),
                    bean.getDate(), desPath), new CryptoCallback.DecodeCallback() {
                @Override
                public void onDecodeStart() {
                    // Decode callbacks come from the task running on the executor pool, so UI work
                    // is posted to the main thread.
                    runOnUiThread(() -> {
                        showLoading();
                        Logger.info(TAG, "export onDecodeStart ");
                    });
                }

                @Override
                public void onDecodeSuccess(EncryptBean decodedBean) {
                    // On success it does the same bookkeeping as delete: decrement the counter,
                    // send the name, post a DecodeEvent with the bean and current index, then
                    // close.
                    runOnUiThread(() -> {
                        hideLoading();
                        AppPrefs.decrementEncodeNum();
                        EventSender.send(App.context, PathUtils.getFileName(bean.getPath()), null);
                        ArrayList<ThumbnailBean> decodeImages = new ArrayList<>();
                        decodeImages.add(bean);
                        DecodeEvent event = new DecodeEvent();
                        event.setThumbnailBeanList(decodeImages);
                        event.addIndexList(currentIndex);
                        EventBus.getDefault().post(event);
                        Logger.info(TAG, "export onDecodeSuccess ");
                        finish();
                    });
                }

                @Override
                public void onDecodeFailed(String msg) {
                    // On failure only the loading dialog is hidden; the activity stays open and no
                    // event is posted.
                    runOnUiThread(() -> {
                        hideLoading();
                        Logger.info(TAG, "export onDecodeFailed :" + msg);
                    });
                }
            });
        }
        // Runs right after the decode is submitted, not when it completes, because the decode is
        // asynchronous.
        clearFolderCache(folderPath, fileName);
    }

    /**
     * The key is the folder path passed through PathUtils.encodeName; the entry is removed only
     * when a non-empty string is stored under it.
     */
    private void clearFolderCache(String desFolderPath, String filename) {
        String key = PathUtils.encodeName(desFolderPath);
        String cache = CacheHelper.getString(key, "");
        if (!TextUtils.isEmpty(cache)) {
            CacheHelper.remove(key);
        }
    }

    /**
     * Prefers the temp path with cipher-stream decoding off and falls back to the album path with
     * it on. When neither exists it only logs, the callback is never called, and no loading dialog
     * appears.
     */
    private void decodeAndExport(final EncryptBean encryptBean, CryptoCallback
            .DecodeCallback callback) {
        if (FileUtils.exists(encryptBean.getTempPath())) {
            runDecodeTask(encryptBean, callback, false);
        } else if (FileUtils.exists(encryptBean.getAlbumPath())) {
            runDecodeTask(encryptBean, callback, true);
        } else {
            Log.e(TAG, "数据不存在，无法导出,path :" + encryptBean.getOriginalPath());
        }
    }

    /**
     * Each call builds a new DecodeTask and submits it to the shared pool, returning at once.
     */
    private void runDecodeTask(final EncryptBean encryptBean, CryptoCallback.DecodeCallback
            callback, boolean enableCipherStreamDec) {
        DecodeTask decodeTask = new DecodeTask(callback, encryptBean, enableCipherStreamDec);
        TaskExecutor.getInstance().getPool().execute(decodeTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.it_delete_lyt:
                showDeleteDialog();
                break;
            case R.id.it_restore_lyt:
                // Restore acts on the bean under the current page.
                exportThumbnail(images.get(currentIndex));
                break;
            case R.id.iv_back:
                finish();
            default:
                break;

        }
    }
}
