/*
 * Shows one folder of encrypted items in a three-column grid, and lets the user import new picks
 * by encrypting them, or restore, move or delete a selection. The folder path comes from the
 * launching intent. loadFolderItems refills the shared thumbnailList in place, and the adapter
 * keeps a reference to that same list. Picks arrive as a PickDataEvent and pass through
 * markPickedAsLocal and encryptPickedItems to CryptoManager.encode, where encodeCallback counts
 * per-item results and fires batchCallback once. Restores follow the same route through
 * restoreSelected, decodeCallback and decodeListCallback. Selection state lives in isSelectMode,
 * isSelectAll and selectedList, and resetSelection returns the screen to browsing.
 * initView(Bundle) registers with EventBus and onDestroy unregisters.
 */
package apm.rio.photomaster.ui;

import app.util.AppPrefs;
import app.util.DialogUtils;
import app.util.Logger;
import app.util.ToastUtils;
import app.util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.AdRootActivity;
import apm.rio.photomaster.bean.VipMsg;

import app.dialog2.CheckDialog;
import app.dialog2.DialogFactory;

import photo.app.core.export.ExportUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.event.DecodeEvent;
import com.meltenix.imagepicker.event.MoveEvent;
import com.meltenix.imagepicker.event.PickDataEvent;

import app.crypt.core.CryptoManager;
import app.crypt.core.AlbumLoader;
import app.crypt.core.CryptoCallback;
import app.crypt.core.PathUtils;
import app.util.AppDirs;
import app.util.CacheHelper;
import app.util.EventSender;
import app.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

/**
 * initData and initListener both use the adapter that the no-argument initView builds, so they
 * depend on initView(Bundle) having run first. The loading dialogs that the crypto callbacks show
 * and dismiss also come from initView(Bundle).
 */
public class AlbumActivity extends AdRootActivity {
    public static final String TAG = AlbumActivity.class.getSimpleName();
    public Context context;
    /**
     * Filled in place by loadFolderItems and never replaced after initView, so the adapter, which
     * was handed this same list, always sees current content.
     */
    public ArrayList<ThumbnailBean> thumbnailList;
    /**
     * Holds the beans from the most recent non-empty PickDataEvent and is replaced as a whole on
     * each one.
     */
    public ArrayList<ThumbnailBean> pickedList;
    public AlbumDecoderAdapter adapter;
    public String folderPath;
    public String folderName;
    public AlertDialog importDialog;
    public AlertDialog exportDialog;
    /**
     * Successful and failed results of the current encode batch; encryptPickedItems clears both
     * before a new batch starts.
     */
    public List<EncryptBean> encryptedList = new ArrayList<>();
    public List<EncryptBean> failedEncryptList = new ArrayList<>();
    public List<String> failedDecodePaths = new ArrayList<>();
    /**
     * The batch actually handed to CryptoManager.encode, built from the picked items.
     */
    public List<EncryptBean> encryptBeanList = new ArrayList<>();
    /**
     * encodeCount is the number of per-item results seen so far in a batch and totalCount is the
     * batch size. The batch result fires when a result arrives while encodeCount equals totalCount
     * - 1.
     */
    public int encodeCount = 0;
    public int totalCount = 0;
    public boolean isVideo;
    /**
     * The restore batch; its size plays the role that totalCount plays for encoding.
     */
    public ArrayList<EncryptBean> decodeList = new ArrayList<>();
    /**
     * Beans the user has checked, in the order they were checked; move, restore and delete all
     * work from this list.
     */
    public ArrayList<ThumbnailBean> selectedList = new ArrayList<>();
    /**
     * Count of decode results seen so far, compared against decodeList.size() - 1.
     */
    public int decodeCount = 0;

    /**
     * isSelectMode switches item clicks between toggling checks and opening the preview.
     * isSelectAll tracks the pick button's select-all state. isBottomBarShown stops the bottom bar
     * from sliding in or out twice.
     */
    public boolean isSelectMode = false;
    public boolean isSelectAll = false;
    public boolean isBottomBarShown = false;

    @BindView(R.id.status_bar)
    public FrameLayout statusBar;
    @BindView(R.id.top_bar)
    public LinearLayout topBar;
    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;
    @BindView(R.id.it_tv_dir)
    public TextView itTvDir;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.it_rv_album)
    public RecyclerView itRvAlbum;
    @BindView(R.id.rl_bottom_bar)
    public RelativeLayout rlBottomBar;
    @BindView(R.id.it_restore_lyt)
    public LinearLayout itRestoreLyt;
    @BindView(R.id.it_delete_lyt)
    public LinearLayout itDeleteLyt;
    @BindView(R.id.bottom_bar)
    public LinearLayout bottomBar;
    @BindView(R.id.iv_pick)
    public ImageView ivPick;
    @BindView(R.id.iv_add)
    public ImageView ivAdd;

    /**
     * The back arrow first leaves select mode and only closes the screen when there is no
     * selection mode to leave.
     */
    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        if (isSelectMode) {
            resetSelection();
        } else {
            finish();
        }
    }

    @OnClick(R.id.iv_pick)
    public void onIvPickClicked() {
        toggleSelectMode();
    }

    @OnClick(R.id.iv_add)
    public void onIvAddClicked() {
        startImport();
    }

    /**
     * An empty selection only shows a short toast; restoreSelected is not entered.
     */
    @OnClick(R.id.it_restore_lyt)
    public void onItRestoreLytClicked() {
        if (isSelectionEmpty()) {
            ToastUtils.showShortToast("当前选择为空，请重新选择");
            return;
        }
        restoreSelected();
    }

    /**
     * There is no empty-selection toast here; moveSelectedToFolder returns silently when nothing
     * is selected.
     */
    @OnClick(R.id.it_move_lyt)
    public void onItMoveLytClicked() {
        moveSelectedToFolder();
    }

    /**
     * Deletion goes through showDeleteDialog, which may skip the prompt if the user asked not to
     * be reminded.
     */
    @OnClick(R.id.it_delete_lyt)
    public void onItDeleteLytClicked() {
        if (isSelectionEmpty()) {
            ToastUtils.showShortToast("当前选择为空，请重新选择");
            return;
        }
        showDeleteDialog(getResources().getString(R.string.delete_notify));
    }

    /**
     * Runs on the main thread. Events that do not ask for a refresh are ignored. Listed beans are
     * removed from thumbnailList by equality, and the folder reload then replaces the list content
     * anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDecodeEvent(DecodeEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isNeedRefresh()) {
            return;
        }
        List<ThumbnailBean> thumbnailBeans = event.getThumbnailBeanList();
        for (ThumbnailBean bean : thumbnailBeans) {
            thumbnailList.remove(bean);
        }
        loadFolderItems(folderPath);
    }

    /**
     * Any move event triggers a reload of this folder, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMoveEvent(MoveEvent event) {
        loadFolderItems(folderPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Balances the register call in initView(Bundle) so the destroyed activity stops receiving
        // events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Logger.debug(TAG, "onDestroy()");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void findBannerContainer() {
        bannerContainer = findViewById(R.id.banner_container);
    }

    /**
     * Creates the two lists and a three-column grid, then hands thumbnailList itself to the
     * adapter, so later in-place changes show up without reassigning the adapter.
     */
    private void initView() {
        context = this;
        thumbnailList = new ArrayList<>();
        pickedList = new ArrayList<>();
        itRvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AlbumDecoderAdapter(this);
        adapter.setThumbnails(thumbnailList);
        itRvAlbum.setAdapter(adapter);
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            folderPath = intent.getStringExtra("select_folder");
            folderName = intent.getStringExtra("select_name");
            isVideo = intent.getBooleanExtra("select_video", false);
        }
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        itTvDir.setText(folderName);
        Logger.info(TAG, "name =" + folderName);
        Logger.info(TAG, "folder =" + folderPath);
        //init data
        loadFolderItems(folderPath);
        adapter.setThumbnails(thumbnailList);
        adapter.setVideo(isVideo);
        itRvAlbum.setAdapter(adapter);
        // The empty-state hint picks video or photo wording from isVideo.
        tvName.setText(isVideo ? "无内容点击右上角\n添加视频到本相册吧" : "无内容点击右上角\n添加照片到本相册吧");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();
        importDialog = DialogFactory.getInstance().createLoadingDialog(this,
                getResources().getString(R.string.import_resource),
                false);
        exportDialog = DialogFactory.getInstance().createLoadingDialog(this,
                getResources().getString(R.string.export_resource),
                false);
        EventBus.getDefault().register(this);
    }

    //select mode, true: show
    private void setPickVisible(boolean visible) {
        ivPick.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAddButtonVisible(boolean visible) {
        ivAdd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The loader's callback clears thumbnailList and refills it from the folder, or leaves it
     * empty if the folder is null. It then shows the empty view and hides the pick button when
     * nothing is there, and hands the same list back to the adapter.
     */
    private void loadFolderItems(String folderPath) {
        AlbumLoader.loadFolder(context, new AlbumLoader.OnLocalAlbumCallback() {
            @Override
            public void callback(ImageFolder folderItem) {
                thumbnailList.clear();
                if (folderItem != null) {
                    thumbnailList.addAll(folderItem.getData());
                }
                if (thumbnailList.size() == 0) {
                    emptyRoot.setVisibility(View.VISIBLE);
                    setPickVisible(false);
                } else {
                    emptyRoot.setVisibility(View.GONE);
                    setPickVisible(true);
                }
                adapter.setThumbnails(thumbnailList);
            }
        }, folderPath);
    }

    @Override
    public void initListener() {
        adapter.setViewHolderClickListener(new AlbumDecoderAdapter.ItemClickListener() {
            @Override
            public void onViewHolderClick(AlbumDecoderAdapter.ImageViewHolder viewHolder, int position) {
                if (isSelectMode) {
                    toggleItemCheck(position, viewHolder);
                } else {
                    AlbumPreviewActivity.start(context, thumbnailList, position, AlbumPreviewActivity.SOURCE_TYPE_ALBUM, folderPath);
                }
            }
        });
    }

    /**
     * The position indexes adapter.getThumbnails(), which the folder reload keeps in step with
     * thumbnailList.
     */
    private void toggleItemCheck(int position, AlbumDecoderAdapter.ImageViewHolder viewHolder) {
        // Flips the bean's check flag and adds it to or removes it from selectedList to match. The
        // pick icon then shows select-all only when every item is selected. For example, with 4
        // items, checking the fourth gives 4 == 4 and the select-all icon, and unchecking one
        // gives 3 != 4 and the plain icon.
        ArrayList<ThumbnailBean> data = adapter.getThumbnails();
        Log.e(TAG, "size :" + data.size() + ", pos :" + position);
        ThumbnailBean bean = data.get(position);
        if (bean != null) {
            viewHolder.setSelectIconVisible(true);
            boolean isChecked = !bean.isChecked();
            Logger.debug(TAG, "isChecked: " + isChecked);
            bean.setChecked(isChecked);
            if (bean.isChecked()) {
                selectedList.add(bean);
                viewHolder.setSelectIconChecked(true);
            } else {
                selectedList.remove(bean);
                viewHolder.setSelectIconChecked(false);
            }
        }
        if (selectedList.size() == thumbnailList.size()) {
            ivPick.setImageResource(R.mipmap.icon_choose_all);
        } else {
            ivPick.setImageResource(R.mipmap.icon_choose);
        }
    }


    /**
     * Batch-level outcome of an import. encodeCallback calls it from whatever thread delivers
     * per-item results, so each method moves its work onto the UI thread before touching dialogs
     * or views.
     */
    public CryptoCallback.BatchCallback batchCallback = new CryptoCallback.BatchCallback() {
        @Override
        public void onStart() {
            runOnUiThread(() -> {
                Log.d(TAG, "onStart");
                showImportDialog();
            });
        }

        @Override
        public void onSuccess(List<EncryptBean> encodeList, List<EncryptBean> failedList) {
            runOnUiThread(() -> {
                Log.d(TAG, "onSuccess");
                dismissImportDialog();
                loadFolderItems(folderPath);
                selectedList.clear();
            });
        }

        @Override
        public void onFailed(List<EncryptBean> encodeList, List<EncryptBean> failedList) {
            runOnUiThread(() -> {
                Log.e(TAG, "onFailed");
                dismissImportDialog();
                // Reloads only when at least one item succeeded. For example, with 3 picked and 3
                // failed nothing changed, while 1 failed out of 3 means two new items to show.
                if (failedList.size() < totalCount) {
                    loadFolderItems(folderPath);
                }
                for (EncryptBean bean : failedList) {
                    Log.e(TAG, "encode failed :" + bean.getOriginalPath());
                }
            });
        }
    };

    /**
     * Per-item encode results. The methods are synchronized on this callback object, so the
     * counter check and increment and the list updates from concurrent results do not interleave.
     */
    public CryptoCallback.EncodeCallback encodeCallback = new CryptoCallback.EncodeCallback() {
        @Override
        public void onEncodeStart() {
            Log.d(TAG, "onEncodeStart");
        }

        @Override
        public synchronized void onEncodeSuccess(EncryptBean bean) {
            Log.d(TAG, "onEncodeSuccess");
            encryptedList.add(bean);
            // Each successful encode raises the stored count that startImport checks against the
            // non-VIP limit of 5.
            AppPrefs.incrementEncodeNum();
            // The check runs before the increment, so it compares the number of earlier results.
            // With totalCount 3, results arrive with encodeCount 0, 1 and 2, and only the third
            // sees 2 == 3 - 1 and reports the batch.
            if (encodeCount == totalCount - 1) {
                if (failedEncryptList.size() == 0) {
                    Logger.info(TAG, "onEncodeSuccess 1,errorList is empty!");
                    batchCallback.onSuccess(encryptedList, failedEncryptList);
                    Logger.info(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    Logger.info(TAG, "onEncodeSuccess,onFailed 1!");
                    batchCallback.onFailed(encryptedList, failedEncryptList);
                    Logger.info(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            encodeCount++;
        }

        @Override
        public synchronized void onEncodeFailed(String msg, EncryptBean bean) {
            Log.e(TAG, "onEncodeFailed :" + msg + ", src =" + bean.getOriginalPath());
            failedEncryptList.add(bean);
            // The bean was just added to failedEncryptList, so on the last result the batch is
            // reported as failed.
            if (encodeCount == totalCount - 1) {
                if (failedEncryptList.size() > 0) {
                    batchCallback.onFailed(encryptedList, failedEncryptList);
                }
            }
            encodeCount++;
        }
    };

    /**
     * Batch-level outcome of a restore, moved onto the UI thread for the same reason as
     * batchCallback.
     */
    public CryptoCallback.DecodeBatchCallback decodeListCallback = new CryptoCallback.DecodeBatchCallback() {
        @Override
        public void onStart() {
            runOnUiThread(() -> {
                Logger.info(TAG, "DecodeList:onStart");
                showExportDialog();
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(() -> {
                Logger.info(TAG, "DecodeList:onSuccess");
                dismissExportDialog();
                resetSelection();
                loadFolderItems(folderPath);
            });
        }

        @Override
        public void onFailed(List<String> failedList) {
            runOnUiThread(() -> {
                Logger.info(TAG, "DecodeList:onFailed");
                dismissExportDialog();
                resetSelection();
                // As with import, the folder is reloaded only if at least one item left it, that
                // is, if fewer paths failed than were submitted.
                if (failedList.size() < decodeList.size()) {
                    loadFolderItems(folderPath);
                }
                for (String path : failedList) {
                    Logger.debug(TAG, "export failed ,path :" + path);
                }
            });
        }

    };

    /**
     * Per-item decode results, synchronized like encodeCallback and counted the same way, with
     * decodeList.size() as the total.
     */
    public CryptoCallback.DecodeCallback decodeCallback = new CryptoCallback.DecodeCallback() {
        @Override
        public void onDecodeStart() {
            Logger.info(TAG, "onDecodeStart");
        }

        @Override
        public synchronized void onDecodeSuccess(EncryptBean bean) {
            Logger.info(TAG, "onEncodeSuccess decodeCount =" + decodeCount + " ,size =" + decodeList.size());
            String name = PathUtils.getFileName(bean.getOriginalPath());
            // Every path that removes an item from the album makes this call with a null third
            // argument, while import passes the local bean instead.
            EventSender.send(App.context, name, null);
            // A restored item no longer counts toward the stored encode number, which frees room
            // under the non-VIP limit.
            AppPrefs.decrementEncodeNum();
            // For example, with 2 items in decodeList, the result that arrives while decodeCount
            // is 1 decides between onSuccess and onFailed according to whether any path failed.
            if (decodeCount == decodeList.size() - 1) {
                if (failedDecodePaths.size() == 0) {
                    Logger.info(TAG, "onEncodeSuccess 1,errorList is empty!");
                    decodeListCallback.onSuccess();
                    Logger.info(TAG, "onEncodeSuccess 2,errorList is empty!");
                } else {
                    Logger.info(TAG, "onEncodeSuccess,onFailed 1!");
                    decodeListCallback.onFailed(failedDecodePaths);
                    Logger.info(TAG, "onEncodeSuccess,onFailed 2!");
                }
            }
            decodeCount++;
            Logger.info(TAG, "onDecodeSuccess");
        }

        @Override
        public synchronized void onDecodeFailed(String path) {
            failedDecodePaths.add(path);
            if (decodeCount == decodeList.size() - 1) {
                if (failedDecodePaths.size() > 0) {
                    decodeListCallback.onFailed(failedDecodePaths);
                }
            }
            decodeCount++;
            Logger.info(TAG, "onDecodeFailed");
        }
    };


    /**
     * Resets all batch state first, because the callbacks compare against these counters and lists
     * while results come in. Each picked item becomes an EncryptBean carrying its file length,
     * date, source path and this folder as the destination.
     */
    private void encryptPickedItems(List<ThumbnailBean> thumbnailBeanList) {
        encryptBeanList.clear();
        encryptedList.clear();
        failedEncryptList.clear();
        encodeCount = 0;
        // totalCount is set to the full pick size, and the counting in encodeCallback needs
        // exactly that many results to report the batch.
        totalCount = thumbnailBeanList.size();
        CryptoManager cryptoManager = CryptoManager.getInstance();
        if (thumbnailBeanList != null && thumbnailBeanList.size() > 0) {
            List<LocalThumbnailBean> localList = cryptoManager.convertToLocal(thumbnailBeanList);
            for (LocalThumbnailBean bean : localList) {
                EventSender.send(this, PathUtils.getFileName(bean.getPath()), bean);
                EncryptBean encryptBean = new EncryptBean(new File(bean.getPath()).length(), bean.getDate(),
                        bean.getPath(), folderPath);
                encryptBeanList.add(encryptBean);
            }
        }
        cryptoManager.encode(encryptBeanList, batchCallback, encodeCallback);
    }

    /**
     * The first press selects everything and shows the select-all icon. The next press clears
     * selectedList and every check.
     */
    private void toggleSelectAll() {
        if (!isSelectAll) {
            isSelectAll = true;
            adapter.setAllChecked(true);
            adapter.notifyDataSetChanged();
            // selectedList is copied from the adapter's list after the adapter has marked
            // everything checked.
            selectAllItems();
            ivPick.setImageResource(R.mipmap.icon_choose_all);
        } else {
            isSelectAll = false;
            selectedList.clear();
            adapter.setAllChecked(false);
            adapter.notifyDataSetChanged();
            ivPick.setImageResource(R.mipmap.icon_choose);
        }
    }

    /**
     * Hides the add button and slides the bottom bar in by 84 dp. The flag keeps repeated calls
     * from animating again.
     */
    private void showSelectBar() {
        setAddButtonVisible(false);
        if (!isBottomBarShown) {
            ViewUtils.showView(bottomBar, DialogUtils.dpToPx(context, 84.0F));
            isBottomBarShown = true;
        }
    }

    /**
     * Reverses showSelectBar: the add button returns, and the bar slides out only if it is
     * currently shown.
     */
    private void restoreAddButton() {
        setAddButtonVisible(true);
        if (isBottomBarShown) {
            ViewUtils.hideView(bottomBar, DialogUtils.dpToPx(context, 84.0F));
            isBottomBarShown = false;
        }
    }

    /**
     * Replaces the selection with every item the adapter currently holds.
     */
    private void selectAllItems() {
        selectedList.clear();
        selectedList.addAll(adapter.getThumbnails());
    }

    /**
     * Sets every bean's check flag directly, without notifying the adapter.
     */
    private void setAllChecked(boolean checked) {
        for (ThumbnailBean thumbnailBean : thumbnailList) {
            thumbnailBean.setChecked(checked);
        }
    }

    /**
     * Same as setAllChecked(false): it clears flags on the beans only.
     */
    private void clearItemChecks() {
        for (ThumbnailBean thumbnailBean : thumbnailList) {
            thumbnailBean.setChecked(false);
        }
    }


    /**
     * Turns each selected item into a path under this folder. For example, with folderPath
     * /x/album and a file name of a.jpg, the path is /x/album/a.jpg. An empty name aborts the
     * whole move and keeps the selection. The list is refreshed when a MoveEvent arrives.
     */
    private void moveSelectedToFolder() {
        if (selectedList.size() == 0) {
            return;
        }
        ArrayList<String> tempList = new ArrayList<>();
        for (ThumbnailBean bean : selectedList) {
            String name = PathUtils.getFileName(bean.getPath());
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String oldPath = folderPath + File.separator + name;
            Log.e(TAG, "moved file path :" + oldPath);
            tempList.add(oldPath);
        }
        // The selection is reset before the target-folder screen opens, so this screen is back in
        // browsing mode on return.
        resetSelection();
        ChangeFolderActivity.start(context, tempList, folderPath);
    }

    /**
     * Counters and lists are reset before the empty check, so a later decode never sees stale
     * counts.
     */
    private void restoreSelected() {
        isSelectMode = false;
        decodeList.clear();
        failedDecodePaths.clear();
        decodeCount = 0;
        if (selectedList.size() == 0) {
            return;
        }
        // An empty file name ends the method at once. Error files handled earlier in the loop stay
        // deleted, and nothing is decoded.
        for (ThumbnailBean bean : selectedList) {
            String name = PathUtils.getFileName(bean.getPath());
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String encodePath = AppDirs.encodeDir + File.separator + name;
            String cachePath = folderPath + File.separator + name;
            //恢复错误文件
            if (FileUtils.isErrorFile(bean.getPath())) {
                FileUtils.delete(bean.getTempPath());
                FileUtils.delete(encodePath);
                FileUtils.delete(cachePath);
                EventSender.send(App.context, PathUtils.getFileName(bean.getPath()), null);
                clearCachedValue(folderPath, name);
                continue;
            }
            // The bean carries the temp path, the encoded path, the original path, the date and
            // the folder path that decodeList needs.
            EncryptBean encryptBean = new EncryptBean(bean.getTempPath(), encodePath, bean.getPath(),
                    bean.getDate(), cachePath);
            decodeList.add(encryptBean);
        }
        // Decode starts only if something remains; when every selected item was an error file,
        // no export dialog or callback runs, so the selection and the list are refreshed here.
        if (decodeList.size() > 0) {
            CryptoManager.getInstance().decode(decodeList, decodeListCallback, decodeCallback);
        } else {
            resetSelection();
            loadFolderItems(folderPath);
        }
    }

    /**
     * This leaves select mode and hides the bottom bar. adapter.setAllChecked(false) also clears
     * the check flags on the beans, as the adapter holds thumbnailList itself.
     */
    private void resetSelection() {
        isSelectMode = false;
        isSelectAll = false;
        selectedList.clear();
        adapter.setAllChecked(false);
        adapter.setSelectionMode(false);
        ivPick.setImageResource(R.mipmap.icon_choose);
        restoreAddButton();
    }

    /**
     * Treats a null list the same as an empty one.
     */
    private boolean isSelectionEmpty() {
        return selectedList == null || selectedList.size() == 0;
    }

    @Override
    public void onBackPressed() {
        if (isSelectMode) {
            resetSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The four dialog helpers need the dialogs built in initView(Bundle), and they are called from
     * the batch callbacks on the UI thread.
     */
    private void dismissExportDialog() {
        exportDialog.dismiss();
    }

    private void dismissImportDialog() {
        importDialog.dismiss();
    }

    private void showExportDialog() {
        exportDialog.show();
    }

    private void showImportDialog() {
        importDialog.show();
    }

    /**
     * For each selected item it deletes the encoded, temp and folder copies, clears the folder
     * cache, lowers the stored encode count and drops the bean from thumbnailList. The empty view
     * is then updated from the list without a reload. An empty file name stops the loop, leaving
     * earlier items deleted.
     */
    private void deleteSelectedFiles() {
        isSelectMode = false;
        if (selectedList.size() == 0) {
            return;
        }
        for (ThumbnailBean bean : selectedList) {
            String name = PathUtils.getFileName(bean.getPath());
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String encodePath = AppDirs.encodeDir + File.separator + name;
            String cachePath = folderPath + File.separator + name;
            FileUtils.delete(encodePath);
            FileUtils.delete(bean.getTempPath());
            FileUtils.delete(cachePath);
            EventSender.send(App.context, name, null);
            clearCachedValue(folderPath, name);
            AppPrefs.decrementEncodeNum();
            thumbnailList.remove(bean);
        }
        if (thumbnailList.size() == 0) {
            emptyRoot.setVisibility(View.VISIBLE);
        } else {
            emptyRoot.setVisibility(View.GONE);
        }
        resetSelection();
        Toast.makeText(this, R.string.delete_resource, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteNotice() {
        // The "dialog_delete" preference means "don't remind me again". The checkbox state is held
        // in an AtomicBoolean because the button lambda can only capture effectively final locals
        // but must read the latest tick.
        boolean isConfirm = (boolean) AppPrefs.getValue(activity, "dialog_delete", false);
        if (isConfirm) {
            deleteSelectedFiles();
        }
        AtomicBoolean check = new AtomicBoolean(false);
        new CheckDialog.CheckDialogBuilder(this)
                .setTitle(getResources().getString(R.string.delete_notify))
                .setButton("我知道了", (v) -> {
                    deleteSelectedFiles();
                    AppPrefs.putValue(context, "dialog_delete", check.get());
                })
                .setCheckListener((buttonView, isChecked) -> {
                    check.set(isChecked);
                })
                .build()
                .show();
    }

    /*
     * show  delete dialog
     */
    private void showDeleteDialog(String msg) {
        // Once the stored flag is true, deletion runs without any prompt.
        boolean isNotify = (boolean) AppPrefs.getValue(activity, "dialog_delete", false);
        if (isNotify) {
            deleteSelectedFiles();
            return;
        }
        AlertDialog dialog = DialogFactory.getInstance().createAlbumDeleteDialog(this, msg,
                new DialogFactory.AlbumDeleteListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, boolean checked) {
                        deleteSelectedFiles();
                        AppPrefs.putValue(context, "dialog_delete", checked);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog, boolean checked) {
                        // Cancel also stores the checkbox, so ticking it and cancelling still
                        // turns off the prompt for later deletes.
                        AppPrefs.putValue(context, "dialog_delete", checked);
                        dialog.dismiss();
                    }
                });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 360);
    }

    /**
     * The first pick press enters select mode and shows the bottom bar. Later presses, while in
     * select mode, toggle select-all.
     */
    private void toggleSelectMode() {
        if (!isSelectMode) {
            isSelectMode = true;
            adapter.setSelectionMode(true);
            showSelectBar();
        } else {
            toggleSelectAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPickedData(PickDataEvent dataEvent) {
        if (dataEvent == null) {
            return;
        }

        List<ThumbnailBean> tempList = dataEvent.getThumbnailBeanList();
        if (tempList == null || tempList.size() == 0) {
            return;
        }
        pickedList.clear();
        pickedList.addAll(tempList);
        markPickedAsLocal();
    }

    /**
     * Marks each pick with source type 1 and gives it a temp path in AppDirs.tempDir under the
     * same file name. Picks with no name keep their old temp path. Without a folder path, nothing
     * is encrypted.
     */
    private void markPickedAsLocal() {
        if (pickedList == null || pickedList.size() == 0) {
            return;
        }
        for (ThumbnailBean thumbnailBean : pickedList) {
            thumbnailBean.setSourceType(1);
            String name = PathUtils.getFileName(thumbnailBean.getPath());
            if (!TextUtils.isEmpty(name)) {
                File tempFile = new File(AppDirs.tempDir, name);
                thumbnailBean.setTempPath(tempFile.getAbsolutePath());
            }
        }
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        encryptPickedItems(pickedList);
    }

    /**
     * Import is gated twice. A user who is not logged in gets the login prompt. A non-VIP user
     * with a stored encode count of 5 or more gets the VIP prompt, so 4 passes and 5 is blocked.
     * Anyone else reaches the export notice and then ExportUtils.start.
     */
    private void startImport() {
        boolean isLogin = AppPrefs.isLoggedIn();
        if (!isLogin) {
            showLoginDialog();
            return;
        }
        boolean isVip = AppPrefs.isVip();
        if (!isVip && AppPrefs.getEncodeNum() >= 5) {
            showVipDialog();
            return;
        }
        showExportConfirm(getResources().getString(R.string.export_notify));
    }

    private void showExportNotice() {
        // Same pattern as showDeleteNotice, using the "dialog_export" preference. A stored true
        // skips the notice and starts the picker straight away.
        boolean isConfirm = (boolean) AppPrefs.getValue(activity, "dialog_export", false);
        if (isConfirm) {
            ExportUtils.start(this, isVideo);
            return;
        }
        AtomicBoolean check = new AtomicBoolean(false);
        new CheckDialog.CheckDialogBuilder(this)
                .setTitle(getResources().getString(R.string.export_notify))
                .setButton("我知道了", (v) -> {
                    ExportUtils.start(this, isVideo);
                    AppPrefs.putValue(context, "dialog_export", check.get());
                })
                .setCheckListener((buttonView, isChecked) -> {
                    check.set(isChecked);
                })
                .build()
                .show();
    }

    private void showLoginDialog() {
        // The confirm button opens the login screen; both buttons close the dialog.
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage(getResources().getString(R.string.enter_open_login));
        params.setShowContent(true);
        params.setPositiveText("立即登录");
        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                openActivity(LoginActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }

    private void showVipDialog() {
        // Confirming posts a VipMsg on the default bus and closes this screen.
        AlertDialog dialog = DialogFactory.getInstance().createIconDialog(activity, "非会员仅限加密五个资源，开通会员无限上传～",
                new DialogFactory.IconListener() {
                    @Override
                    public void onClose(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        EventBus.getDefault().post(new VipMsg());
                        finish();
                        dialog.dismiss();
                    }
                });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    private void showExportConfirm(String msg) {
        // Shares the "dialog_export" flag with showExportNotice. The dialog has a confirm action
        // only, which starts the picker and stores the checkbox.
        boolean isConfirm = (boolean) AppPrefs.getValue(activity, "dialog_export", false);
        if (isConfirm) {
            ExportUtils.start(this, isVideo);
            return;
        }
        AlertDialog dialog = DialogFactory.getInstance().createAlbumNotifyDialog(this, msg,
                new DialogFactory.AlbumNotifyListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, boolean checked) {
                        Log.d(TAG, " checked = " + checked);
                        ExportUtils.start(AlbumActivity.this, isVideo);
                        AppPrefs.putValue(context, "dialog_export", checked);
                        dialog.dismiss();
                    }
                });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 360);
    }

    private void clearCachedValue(String folderPath, String name) {
        // The key depends only on folderPath, so any cached value for the folder is removed
        // whichever name is passed in.
        String key = PathUtils.encodeName(folderPath);
        String cacheValue = CacheHelper.getString(key, "");
        if (!TextUtils.isEmpty(cacheValue)) {
            CacheHelper.remove(key);
        }
    }
}
