/*
 * The list lives in folders and reloads on each onResume through AlbumLoader, whose callback
 * refills the list, toggles the empty view and attaches the adapter. A tap on an item's more icon
 * stores that folder in selectedFolder and opens a menu; its rename, set-thumbnail and delete
 * choices return through the AlbumActionListener callbacks. Per-folder settings sit in CacheHelper
 * under keys built by PathUtils.encodeName from the folder path. Rename moves that entry to the
 * new path and delete removes it. New folders come from FolderMsg events and are appended to
 * folders directly, without a reread from disk.
 */
package apm.rio.photomaster.ui.fragment;

import app.util.Logger;
import app.util.DialogUtils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.FolderAdapter;
import apm.rio.photomaster.base.AdImageRootFragment;
import apm.rio.photomaster.bean.FolderMsg;
import apm.rio.photomaster.ui.AlbumActivity;
import apm.rio.photomaster.ui.SetThumbActivity;

import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.thl.thl_advertlibrary.config.BannerSizeConfig;

import app.crypt.core.AlbumLoader;
import app.crypt.core.PathUtils;
import app.crypt.task.DeleteFolderTask;
import app.util.AppDirs;
import app.util.CacheHelper;
import app.util.FileUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Album list screen: each album is a subdirectory of AppDirs.picDir, listed via AlbumLoader and
 * managed through the menu, rename and delete dialogs.
 */
public class PicFragment  extends AdImageRootFragment implements DialogFactory.AlbumActionListener {
    public static final String TAG = PicFragment.class.getSimpleName();

    /**
     * Set when a more icon is tapped, before the menu opens; deleteFolder's completion reads it to
     * build the cache key it removes.
     */
    public ImageFolder selectedFolder;


    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;

    /**
     * Shared with folderAdapter through setFolders and updateFolders; createFolderDir and
     * createAutoRenamed append to it directly.
     */
    public List<ImageFolder> folders;
    public Context context;
    public RecyclerView recyclerView;
    public FolderAdapter folderAdapter;
    public PopupWindow popupWindow;
    public ArrayList<ThumbnailBean> thumbnails;
    public Unbinder unbinder;
    /**
     * Name used by createDefaultFolderIfEmpty when picDir has no entries.
     */
    public final String defaultName = "默认相册";


    /**
     * Static helpers that forward to the private folder operations; the anonymous dialog listeners
     * call them with PicFragment.this.
     */
    public static void createFolder(PicFragment fragment, String title) {
        fragment.addFolder(title);
    }

    public static void removeFolder(PicFragment fragment, String folderPath) {
        fragment.deleteFolder(folderPath);
    }

    public static void moveFolderSettingsFor(PicFragment fragment, String oldPath, String newpath) {
        fragment.moveFolderSettings(oldPath, newpath);
    }

    public static void reloadFolders(PicFragment fragment) {
        fragment.loadFolders();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pic;
    }

    @Override
    public void initView(View view) {
        // The banner container must be found before initData calls loadBanner.
        findBannerContainer(view);
        folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        context = getContext();
        recyclerView = view.findViewById(R.id.it_rv_image);
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is not attached here; loadFolders attaches it after each load. Video mode is
        // off, matching the select_video=false extras sent when a folder opens.
        folderAdapter = new FolderAdapter(context);
        folderAdapter.setVideoMode(false);
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public void findBannerContainer(View view) {
        bannerContainer = view.findViewById(R.id.banner_container);
    }

    @Override
    public void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        // Makes sure the picture and thumbnail directories exist before folders are loaded in
        // onResume and new ones are created under picDir.
        super.initData();
        createDirs();
        loadBanner(BannerSizeConfig.banner_1_name);
    }

    @Override
    public void initListener() {
        // Clicks are told apart by view id. The more icon records the folder at that position and
        // places the menu at the icon's screen location; any other view in the item opens the
        // album.
        folderAdapter.setOnItemClickListener((view, position) -> {
            if (view.getId() == R.id.it_iv_more) {
                selectedFolder = folders.get(position);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                showFolderMenu(location);
            } else {
                openFolder(position);
            }

        });
    }



    @Override
    public void unbindView() {
        unbinder.unbind();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFolderMsg(FolderMsg msg) {
        Log.d(TAG, "onReceiveFolderMsg ");
        if (msg.getPos() == 0) {
            String name = msg.getName();
            addFolder(name);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //每次页面回来时，重新加载
        loadFolders();
    }

    /**
     * mkdirs also creates any missing parent directories; existing directories are left as they
     * are.
     */
    private void createDirs() {
        File folder = new File(AppDirs.picDir);
        File thumb = new File(AppDirs.thumbDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!thumb.exists()) {
            thumb.mkdirs();
        }
    }

    /**
     * The default album is created only when picDir has no entries at all, files included.
     */
    private void createDefaultFolderIfEmpty() {
        File folder = new File(AppDirs.picDir);
        File thumb = new File(AppDirs.thumbDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!thumb.exists()) {
            thumb.mkdirs();
        }
        if (folder.listFiles().length == 0) {
            createFolderDir(defaultName);
        }
    }

    /**
     * createFolderDir has already appended the new folder, so the empty check runs on the grown
     * list. The adapter is updated from memory rather than by rescanning the disk.
     */
    private void addFolder(String name) {
        createFolderDir(name);

        boolean isEmpty = this.folders == null || this.folders.size() == 0;
        setEmptyState(isEmpty);
        folderAdapter.updateFolders(this.folders);
    }

    private void deleteFolder(String folderPath) {
        // The deletion runs on the AsyncTask thread pool. Its callback reloads the list, removes
        // the cached setting for selectedFolder and shows a toast.
        DeleteFolderTask task = new DeleteFolderTask(folderPath, result -> {
            loadFolders();
            CacheHelper.remove(PathUtils.encodeName(selectedFolder.getDir()));
            ToastUtils.showShortToast(getResources().getString(R.string.delete_finish));
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 将旧路径对应的缓存值转移到新路径
    private void moveFolderSettings(String oldPath, String newPath) {
        // A missing key reads as the empty default and nothing moves. When a value exists it is
        // written under the new key before the old key is removed.
        String value = CacheHelper.getString(PathUtils.encodeName(oldPath), "");
        if (!TextUtils.isEmpty(value)) {
            CacheHelper.putString(PathUtils.encodeName(newPath), value);
            CacheHelper.remove(PathUtils.encodeName(oldPath));
        }
    }

    /**
     * The callback clears folders before refilling it, so an empty or null result leaves the list
     * empty with the empty view shown. setAdapter runs on every load, which also covers the first
     * load, when the adapter is not yet attached.
     */
    private void loadFolders() {
        AlbumLoader.loadFolders(context, false, folderlist -> {
            folders.clear();
            boolean isEmpty = folderlist == null || folderlist.size() == 0;
            if (isEmpty) {
                setEmptyState(true);
            } else {
                setEmptyState(false);
                folders.addAll(folderlist);
            }

            folderAdapter.setFolders(folders);
            recyclerView.setAdapter(folderAdapter);
        });
    }

    private void setEmptyState(boolean isEmpty) {

        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // The prompt text is set on every call, whichever state is chosen.
        tvName.setText("无内容点击右上角\n创建照片相册吧");
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }


    /**
     * A new name creates picDir/name and appends it to folders; an existing name goes to
     * createAutoRenamed.
     */
    private void createFolderDir(String name) {
        File folder = new File(AppDirs.picDir + File.separator + name);
        if (!folder.exists()) {
            folder.mkdirs();
            folders.add(toImageFolder(folder));
        } else {
            createAutoRenamed(folder, name);
        }
    }

    // 同名目录已存在时，在名称后追加序号直到不重名
    private void createAutoRenamed(File folder, String name) {
        // The counter is appended without a separator. If "Trip" exists, the loop tries "Trip1",
        // then "Trip2", and so on, and creates the first name that does not exist.
        int i = 1;
        while (folder.exists()) {
            folder = new File(AppDirs.picDir + File.separator + name + i);
            i++;
        }
        folder.mkdirs();
        folders.add(toImageFolder(folder));


        Log.d(TAG, "autorename " + folder.getName());
    }


    /**
     * The name is the text after the last separator of the absolute path, so ".../Trip1" gives the
     * name "Trip1".
     */
    private ImageFolder toImageFolder(File file) {
        ImageFolder folder = new ImageFolder();
        String path = file.getAbsolutePath();
        folder.setDir(path);
        int index = path.lastIndexOf(File.separator);
        String name = path.substring(index + 1);
        Logger.d("file name =" + name);
        folder.setName(name);
        return folder;
    }

    /**
     * The album screen gets the folder path, its display name and select_video=false.
     */
    private void openFolder(int position) {
        ImageFolder folder = folders.get(position);
        String folderPath = folder.getDir();
        Logger.d("folder path :" + folderPath);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", folderPath);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    private void showFolderMenu(int[] location) {
        // The menu is built for selectedFolder, which the item click has just set.
        AlertDialog dialog = DialogFactory.getInstance().createAlbumDialog(activity, selectedFolder, this);
        dialog.show();
        DialogUtils.setDialogAtLocation(dialog, 116, 126, location);
    }


    @Override
    public void onRename(AlertDialog dialog, ImageFolder imageFolder) {
        dialog.dismiss();
        showRenameFolderDialog(imageFolder);
    }

    @Override
    public void onSetThumbnail(AlertDialog dialog, ImageFolder imageFolder) {
        openSetThumb(imageFolder);
        dialog.dismiss();
    }

    private void openSetThumb(ImageFolder imageFolder) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", imageFolder.getDir());
        intent.putExtra("select_name", imageFolder.getName());
        intent.putExtra("select_video", false);
        startActivity(intent);
    }

    @Override
    public void onDelete(AlertDialog dialog, ImageFolder imageFolder) {
        dialog.dismiss();
        showDeleteFolderDialog(imageFolder);
    }


    /**
     * Deletion happens only in onLeftClick; onCloseClick just dismisses, so nothing is removed
     * from disk.
     */
    private void showDeleteFolderDialog(ImageFolder folder) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("删除图片相册");
        params.setMessage("目录删除后，其内部的所有图片都将被删除！");
        params.setShowContent(true);
        params.setNegativeText("以后再说");
        params.setPositiveText("确定删除");

        AlertDialog dialog = DialogFactory.getInstance().createChooseDialog(context, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                removeFolder(PicFragment.this, folder.getDir());
                dialog.dismiss();
            }

            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 250);
    }

    /**
     * The entered text goes straight to createFolder, and a clash with an existing directory is
     * resolved by the numeric suffix in createAutoRenamed.
     */
    private void showCreateFolderDialog(String title) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams()
                .setTitle(title)
                .setShowContent(false)
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog dialog = DialogFactory.getInstance().createEditDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String text) {
                createFolder(PicFragment.this, text);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    /**
     * The new path keeps the old parent directory: renaming ".../A" to "B" targets ".../B". Empty
     * text, text containing "/" or an existing target shows a toast and returns while the dialog
     * stays open.
     */
    private void showRenameFolderDialog(ImageFolder folder) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams()
                .setTitle("重命名相册")
                .setShowContent(false)
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog dialog = DialogFactory.getInstance().createInputDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast("文件名不能为空");
                    return;
                }
                if (text.contains("/")) {
                    ToastUtils.showShortToast("文件名不能包含/符号");
                    return;
                }

                String oldpath = folder.getDir();
                String newpath = new File(oldpath).getParent() + File.separator + text;
                if (new File(newpath).exists()) {
                    ToastUtils.showShortToast("已经存在该相册");
                    return;
                }
                // An exception from FileUtils.rename is caught and treated like a false result, so
                // the same failure toast appears.
                boolean isSuccess = false;
                try {
                    isSuccess = FileUtils.rename(oldpath, newpath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isSuccess) {
                    ToastUtils.showShortToast(getResources().getString(R.string.album_rename_failed));
                    dialog.dismiss();
                } else {
                    // The cached setting is moved before the reload so that it is already under
                    // the new path's key when the list is rebuilt.
                    moveFolderSettingsFor(PicFragment.this, oldpath, newpath);
                    //再重新加载
                    reloadFolders(PicFragment.this);
                    dialog.dismiss();
                }

            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 203);
    }


}
