/*
 * Moves a set of selected file paths into another album folder the user picks. initData reads the
 * source folder and paths, picks the video or picture root by checking whether the source lies
 * under the video directory, and makes sure the root and temp directories exist. onResume reloads
 * the folders through AlbumLoader, drops the source folder from the list, and creates a default
 * folder when none come back. Tapping a row shows a loading dialog, moves every path with
 * FileUtils.move, posts a MoveEvent and finishes, whether or not a move threw. An input dialog
 * creates folders under the same root.
 */
package apm.rio.photomaster.ui;

import app.util.Logger;
import app.util.DialogUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.FolderAdapter;
import apm.rio.photomaster.base.BasePwdActivity;

import app.dialog2.DialogFactory;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.event.MoveEvent;

import app.crypt.core.AlbumLoader;
import app.util.AppDirs;
import app.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeFolderActivity extends BasePwdActivity {

    /**
     * Rows shown by the adapter; cleared and refilled by loadFolders, and createFolder appends to
     * it.
     */
    public List<ImageFolder> folders;
    public FolderAdapter folderAdapter;

    public RecyclerView folderList;
    public ImageView backButton;
    public Context context;
    /**
     * Path of the source album; it is removed from the choices so files are not moved onto
     * themselves.
     */
    public String selectDir;
    /**
     * Whether the source album is a video album; the targets are then video albums too.
     */
    public boolean isVideo;
    public static final String TAG = ChangeFolderActivity.class.getSimpleName();
    public static final String SELECT_DIR_KEY = "select_dir";
    public static final String SELECT_PATHS_KEY = "select_paths";
    /**
     * Absolute paths to move; filled from the intent in initData.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public AlertDialog moveDialog;
    /**
     * Name used for the folder created when the album root is empty.
     */
    public final String defaultFolderName = "默认相册";

    /**
     * Matches ignoring case and removes the first match only; breaking right after the removal
     * also stops the for-each before it walks a modified list, which would throw
     * ConcurrentModificationException.
     */
    private void removeSelectedFolder() {
        for (ImageFolder folder : folders) {
            if (selectDir.equalsIgnoreCase(folder.getDir())) {
                folders.remove(folder);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_folder;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        selectedPaths.clear();
        if (intent != null) {
            selectDir = intent.getStringExtra(SELECT_DIR_KEY);
            // ArrayList.addAll throws NullPointerException if the paths extra is absent.
            selectedPaths.addAll(intent.getStringArrayListExtra(SELECT_PATHS_KEY));
        }
        // The separator is appended so only paths inside the video directory match, not a sibling
        // whose name merely starts with the same text; videoDir plus /trip gives true, a path
        // under picDir gives false.
        isVideo = selectDir != null && selectDir.startsWith(AppDirs.videoDir + File.separator);
        // Can append to folders, so it relies on initView having created that list.
        ensureDefaultFolders();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(v -> finish());
        // The move runs synchronously in the click handler and ends by closing this screen.
        folderAdapter.setOnItemClickListener((v, position) -> {
            showMoveDialog();
            moveFiles(folders.get(position).getDir());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy()");
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新文件夹列表
        loadFolders();
    }

    public static void start(Context context, ArrayList<String> paths, String selectDir) {
        Intent intent = new Intent(context, ChangeFolderActivity.class);
        intent.putStringArrayListExtra(SELECT_PATHS_KEY, paths);
        intent.putExtra(SELECT_DIR_KEY, selectDir);
        context.startActivity(intent);
    }

    private void loadFolders() {
        // folders is cleared before refilling so repeated resumes do not stack duplicate rows.
        AlbumLoader.loadFolders(context, isVideo, imageFolders -> {
            folders.clear();
            // With no folders returned a default one is created; if that directory already exists
            // createFolder only shows a toast and the list stays empty.
            if (imageFolders == null || imageFolders.size() == 0) {
                createFolder(defaultFolderName);
            } else {
                folders.addAll(imageFolders);
                //去掉当前图集
                removeSelectedFolder();
            }
            folderAdapter.setFolders(folders);
            folderList.setAdapter(folderAdapter);
        });
    }

    private void moveFiles(String descFolder) {
        Log.d(TAG, "moveFiles, desc folder :" + descFolder);
        // With nothing to move the dialog is dismissed and the screen stays open.
        if (selectedPaths == null || selectedPaths.size() == 0) {
            dismissMoveDialog();
            return;
        }
        int len = selectedPaths.size();
        try {
            // An exception stops the loop at the first failing path, leaving earlier moves done
            // and no MoveEvent posted.
            for (int i = 0; i < len; i++) {
                String path = selectedPaths.get(i);
                FileUtils.move(path, descFolder);
            }
            MoveEvent event = new MoveEvent();
            event.setPaths(selectedPaths);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            Log.e(TAG, "moveFiles error,:" + e.getMessage());
        } finally {
            dismissMoveDialog();
            finish();
        }
    }

    private void dismissMoveDialog() {
        moveDialog.dismiss();
    }

    private void showMoveDialog() {
        moveDialog.show();
        DialogUtils.setDialogSize(moveDialog, 300, 155);

    }

    private void showFolderNameDialog(String title) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle(title).setShowContent(false).setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog dialog = DialogFactory.getInstance().createInputDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String input) {
                addFolderAndRefresh(input);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 155);

    }

    /**
     * Creates the album root for the current media type and the temp directory when missing, and
     * seeds the default folder if the root has no entries.
     */
    private void ensureDefaultFolders() {
        File encryptFolder = new File(albumRoot());
        File tempFolder = new File(AppDirs.tempDir);
        if (!encryptFolder.exists()) {
            encryptFolder.mkdirs();
        }
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        if (encryptFolder.listFiles().length == 0) {
            createFolder(defaultFolderName);
        }
    }

    /**
     * folderAdapter must already be built here, before initData and initListener run.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar();
        initView();
        moveDialog = DialogFactory.getInstance().createLoadingDialog(this, getResources().getString(R.string.move_resource), false);
    }

    private void initView() {
        context = this;
        folders = new ArrayList<>();
        folderList = findViewById(R.id.it_rv_image);
        backButton = findViewById(R.id.as_iv_bask);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));
        folderList.addItemDecoration(dividerItemDecoration);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderAdapter = new FolderAdapter(context);
    }

    /**
     * The adapter is handed the same list createFolder just appended to.
     */
    private void addFolderAndRefresh(String folderName) {
        createFolder(folderName);
        folderAdapter.updateFolders(folders);
    }

    /**
     * Builds the path as root plus separator plus name, for example picDir/Trips; an existing
     * directory only raises a toast and is not added again.
     */
    private void createFolder(String name) {
        File folder = new File(albumRoot() + File.separator + name);
        if (!folder.exists()) {
            folder.mkdirs();
            folders.add(buildImageFolder(folder));
        } else {
            Toast.makeText(context, R.string.already_exist_album, Toast.LENGTH_SHORT).show();
        }
    }

    private String albumRoot() {
        return isVideo ? AppDirs.videoDir : AppDirs.picDir;
    }

    /**
     * Sets only the directory and a name taken after the last separator: /x/pics/Trips gives
     * Trips.
     */
    private ImageFolder buildImageFolder(File folder) {
        ImageFolder imageFolder = new ImageFolder();
        String dir = folder.getAbsolutePath();
        imageFolder.setDir(dir);
        String folderName = dir.substring(dir.lastIndexOf(File.separator) + 1);
        Logger.print("file name =" + folderName);
        imageFolder.setName(folderName);
        return imageFolder;
    }
}
