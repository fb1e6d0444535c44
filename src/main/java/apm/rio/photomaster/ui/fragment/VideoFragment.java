/*
 * Lists the video album folders in a RecyclerView and lets the user open, create, rename, set a
 * cover for and delete them. The folders list is shared by the adapter and the click handlers, so
 * click positions index straight into it. AlbumLoader refills the list on every resume and after a
 * rename or delete, while creation appends to it directly. Per-folder actions arrive through the
 * AlbumActionListener callbacks of the more menu, which records selectedFolder before it opens. A
 * folder's cover is kept in CacheHelper under its encoded path, so renaming moves that entry and
 * deleting removes it.
 */
package apm.rio.photomaster.ui.fragment;

import app.util.DialogUtils;
import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseFragment;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.FolderAdapter;
import apm.rio.photomaster.bean.FolderMsg;
import apm.rio.photomaster.ui.AlbumActivity;
import apm.rio.photomaster.ui.SetThumbActivity;

import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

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

public class VideoFragment extends BaseFragment implements DialogFactory.AlbumActionListener {
    public static final String TAG = VideoFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    /**
     * Backs the adapter; loadFolders replaces its contents and createDirectory appends to it.
     */
    public List<ImageFolder> folders;
    public ArrayList<ThumbnailBean> thumbnails;
    public Context context;
    /**
     * Name that initFolders gives the folder it creates when the video directory is empty.
     */
    public final String defaultName = "默认视频";
    /**
     * Set when a row's more icon is tapped, before the action menu opens; deleteFolder's callback
     * reads it later.
     */
    public ImageFolder selectedFolder;
    public Unbinder unbinder;

    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;    //未导入文件提示
    @BindView(R.id.tv_name)
    public TextView tvName;           // 未导入文件提示文字
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Builds the lists and the adapter, but the adapter is attached to the RecyclerView only when
     * loadFolders delivers. EventBus registration here is paired with the unregister in
     * onDestroyView.
     */
    @Override
    public void initView(View view) {
        folders = new ArrayList<>();
        thumbnails = new ArrayList<>();
        context = getContext();
        recyclerView = view.findViewById(R.id.it_rv_image);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderAdapter(context);
        adapter.setVideoMode(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * Makes sure the video and thumbnail directories exist; mkdirs also creates any missing parent
     * directories.
     */
    @Override
    public void initData() {

        File rootDirFile = new File(AppDirs.videoDir);
        File thumbDir = new File(AppDirs.thumbDir);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
    }

    @Override
    public void initListener() {
        // One listener receives both row clicks and clicks on the more icon, so the clicked view's
        // id tells them apart.
        adapter.setOnItemClickListener((view, position) -> {
            if (view.getId() == R.id.it_iv_more) {
                selectedFolder = folders.get(position);
                int[] location = new int[2];
                // The icon's screen coordinates are used to place the action menu next to it.
                view.getLocationOnScreen(location);
                showMoreMenu(location);
            } else {
                openAlbum(position);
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

    /**
     * Reloads the folders each time the fragment comes back to the foreground, for example after
     * an album activity it started closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFolders();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG,"onDestroyView");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Besides creating both directories, adds a default folder when the video directory has no
     * entries at all, files included.
     */
    private void initFolders() {
        File rootDir = new File(AppDirs.videoDir);
        File thumbDir = new File(AppDirs.thumbDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        if (rootDir.listFiles().length == 0) {
            createDirectory(defaultName);
        }
    }

    /**
     * AlbumLoader hands the folder list to the callback; a null or empty list shows the empty hint
     * instead of the list. The same folders list is then given to the adapter and the adapter is
     * set on the RecyclerView again, which rebinds every row.
     */
    private void loadFolders() {
        AlbumLoader.loadFolders(context, true, list -> {
            folders.clear();
            if (list == null || list.size() == 0) {
                updateEmptyState(true);
            } else {
                updateEmptyState(false);
                folders.addAll(list);
            }
            adapter.setFolders(folders);
            recyclerView.setAdapter(adapter);
        });
    }

    // 更新空白目录状态
    private void updateEmptyState(boolean isEmpty) {
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvName.setText("无内容点击右上角\n创建视频相册吧");
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * createDirectory runs first so the new folder is already in folders when the empty state is
     * worked out. The adapter is then given the larger list without a reload from AlbumLoader.
     */
    private void createFolder(String fileName) {
        createDirectory(fileName);
        updateEmptyState((folders == null || folders.size() == 0));
        adapter.updateFolders(folders);
    }

    /**
     * A name that already exists does not fail; it goes to the auto-rename path instead. Both
     * paths append one ImageFolder to folders.
     */
    private void createDirectory(String name) {
        File directoryFile = new File(AppDirs.videoDir + File.separator + name);
        if (!directoryFile.exists()) {
            directoryFile.mkdirs();
            ImageFolder folder = toImageFolder(directoryFile);
            folders.add(folder);
        } else {
            createDirectoryAutoRename(directoryFile, name);
        }
    }

    /**
     * Adds a counter suffix starting at 1 until the path is free. For example, with 'Trip' and
     * 'Trip1' taken, the loop tries 'Trip1' and then 'Trip2', and creates 'Trip2'.
     */
    private void createDirectoryAutoRename(File file, String name) {
        int i = 1;
        File dir = file;
        while (dir.exists()) {
            dir = new File(AppDirs.videoDir + File.separator + name + i);
            i++;
        }
        dir.mkdirs();
        ImageFolder folder = toImageFolder(dir);
        folders.add(folder);
        Log.d(TAG, "autorename " + dir.getName());
    }


    /**
     * The name is the last segment of the absolute path, e.g. '/a/b/Trip2' gives 'Trip2'.
     */
    private ImageFolder toImageFolder(File file) {
        ImageFolder imageFolder = new ImageFolder();
        String dir = file.getAbsolutePath();
        imageFolder.setDir(dir);
        String fileName = dir.substring(dir.lastIndexOf(File.separator) + 1);
        Logger.info("file name =" + fileName);
        imageFolder.setName(fileName);
        return imageFolder;
    }

    /**
     * Passes the folder path, its name and a video flag; openSetThumbActivity uses the same three
     * extra keys.
     */
    private void openAlbum(int position) {
        ImageFolder folder = folders.get(position);
        String path = folder.getDir();
        Logger.d("folder path :" + path);
        Intent intent = new Intent(getContext(), AlbumActivity.class);
        intent.putExtra("select_folder", path);
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    /**
     * On confirm, the typed name goes to createFolder, which auto-renames it if that directory
     * already exists.
     */
    private void showCreateFolderDialog(String title) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle(title)
                .setShowContent(false)
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog dialog = DialogFactory.getInstance().createEditDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String fileName) {
                createFolder(fileName);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog,300,203);
    }

    /**
     * The menu dialog calls back onRename, onSetThumbnail or onDelete on this fragment with the
     * folder it was given.
     */
    private void showMoreMenu(int[] pos) {
        // activity comes from the base class; this fragment only sets its own context field.
        AlertDialog dialog = DialogFactory.getInstance().createAlbumDialog(activity, selectedFolder,this);
        dialog.show();
        DialogUtils.setDialogAtLocation(dialog, 116, 126, pos);
    }

    /**
     * Closes the action menu, then asks for a new name. An empty name, a name containing a slash,
     * or a name whose directory already exists in the same parent only shows a toast and leaves
     * the input dialog open.
     */
    @Override
    public void onRename(AlertDialog dialog, ImageFolder folder) {
        dialog.dismiss();

        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("重命名相册")
                .setShowContent(false)
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog renameDialog = DialogFactory.getInstance().createInputDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String name) {
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("文件名不能为空");
                } else if (name.contains("/")) {
                    ToastUtils.showShortToast("文件名不能包含/符号");
                } else {
                    String srcDir = folder.getDir();
                    String parentDir = new File(srcDir).getParent();
                    // The target stays in the same parent directory, so only the last path segment
                    // changes.
                    String targetDir = parentDir + File.separator + name;
                    if (new File(targetDir).exists()) {
                        ToastUtils.showShortToast("已经存在该相册");
                        return;
                    }
                    boolean isRenameSuccess = false;
                    try {
                        // rename may throw, and a throw counts as a failed rename.
                        isRenameSuccess = FileUtils.rename(srcDir, targetDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isRenameSuccess) {
                        ToastUtils.showShortToast(getResources().getString(R.string.album_rename_failed));
                    } else {
                        // The cover setting is stored under the old path, so it is moved to the
                        // new path before the list is reloaded.
                        moveFolderSettings(srcDir, targetDir);
                        loadFolders();
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        renameDialog.show();
        DialogUtils.setDialogSize(renameDialog, 300, 203);
    }

    // 设置相册封面
    @Override
    public void onSetThumbnail(AlertDialog dialog, ImageFolder folder) {
        openSetThumbActivity(folder);
        dialog.dismiss();
    }

    private void openSetThumbActivity(ImageFolder folder) {
        Intent intent = new Intent(getActivity(), SetThumbActivity.class);
        intent.putExtra("select_folder", folder.getDir());
        intent.putExtra("select_name", folder.getName());
        intent.putExtra("select_video", true);
        startActivity(intent);
    }

    /**
     * Nothing is written when no cover is stored. Otherwise the value is copied to the new key
     * before the old key is removed, so the cover is never left under neither key.
     */
    private void moveFolderSettings(String oldPath, String newPath) {
        final String oldKey = PathUtils.encodeName(oldPath);
        String cover = CacheHelper.getString(oldKey, "");
        if (!TextUtils.isEmpty(cover)) {
            CacheHelper.putString(PathUtils.encodeName(newPath), cover);
            CacheHelper.remove(oldKey);
        }
    }

    /**
     * Closes the action menu and asks for confirmation; only onLeftClick deletes, and onCloseClick
     * just dismisses.
     */
    @Override
    public void onDelete(AlertDialog dialog, ImageFolder folder) {
        dialog.dismiss();
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("删除视频相册");
        params.setMessage("目录删除后，其内部的所有视频都将被删除！");
        params.setShowContent(true);
        params.setNegativeText("以后再说");
        params.setPositiveText("确定删除");
        AlertDialog deleteDialog = DialogFactory.getInstance().createChooseDialog(context, params, new DialogFactory.ChooseListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                deleteFolder(folder.getDir());
                dialog.dismiss();
            }
            @Override
            public void onCloseClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        deleteDialog.show();
        DialogUtils.setDialogSize(deleteDialog,300,250);
    }

    /**
     * DeleteFolderTask removes the directory on the shared thread pool, away from the main thread.
     * Its callback reloads the list, drops the stored cover and shows a toast.
     */
    private void deleteFolder(String dir) {
        DeleteFolderTask task = new DeleteFolderTask(dir, success -> {
            loadFolders();
            // Covers are stored under PathUtils.encodeName of the folder. This reads selectedFolder,
            // not the deleted dir.
            CacheHelper.remove(PathUtils.encodeName(selectedFolder.getDir()));
            ToastUtils.showShortToast(getResources().getString(R.string.delete_finish));
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Delivered on the main thread because createFolder touches views. Only messages whose
     * position is 1 create a folder with the message's name; all other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFolderMsg(FolderMsg msg) {
        Log.d(TAG, "onReceiveFolderMsg ");
        if (1 == msg.getPos()) {
            createFolder(msg.getName());
        }
    }
}
