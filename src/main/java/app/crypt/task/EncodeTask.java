/*
 * Hides one file by writing an XOR-encoded copy into AppDirs.encodeDir under the MD5 of its
 * original path, then deleting the original. encodeFile stores the encode path and a temp path
 * with the same name under AppDirs.tempDir on the bean. It also creates an empty file of that name
 * in the bean's album folder, calls onEncodeSuccess, deletes the original and, when that delete
 * ran, asks the media scanner to refresh. IO failures go to onEncodeFailed with the bean, and the
 * original file is left in place.
 */
package app.crypt.task;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import app.base.AppContextHolder;
import app.crypt.core.CryptoCallback.EncodeCallback;
import app.crypt.core.PathUtils;
import app.util.AppDirs;
import app.util.FileUtils;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EncodeTask implements Runnable {
    public static final String TAG = EncodeTask.class.getSimpleName();
    public EncodeCallback callback;
    public EncryptBean bean;
    /**
     * Set by EncodeBatchTask; the methods here only store and return these two lists.
     */
    public List<EncryptBean> beans;
    public List<EncryptBean> results;

    public List<EncryptBean> getResults() {
        return results;
    }

    public void setResults(List<EncryptBean> results) {
        this.results = results;
    }

    public EncodeTask(EncodeCallback callback, EncryptBean bean) {
        this.callback = callback;
        this.bean = bean;
    }

    /**
     * encode
     */
    private void encodeFile(EncryptBean bean, EncodeCallback callback) {
        try {
            Log.d(TAG, "encodeData");

            // All three output names come from this hash, so one original path always maps to the
            // same encode, temp and album file names.
            String md5 = PathUtils.md5(bean.getOriginalPath());
            String encodePath = new File(AppDirs.encodeDir, md5).getAbsolutePath();
            String tempPath = new File(AppDirs.tempDir, md5).getAbsolutePath();
            // Both paths are written onto the caller's bean before any IO, so they stay set even
            // if encoding then fails.
            bean.setEncodePath(encodePath);
            bean.setTempPath(tempPath);
            prepareFile(encodePath);
            long start = System.currentTimeMillis();
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(bean.getOriginalPath()));
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(encodePath))) {
                int ch;
                while ((ch = in.read()) != -1) {
                    // This is the same single-byte XOR that DecodeTask and ThumbnailEncodeTask
                    // apply, so every byte can be restored.
                    out.write(ch ^ 0x97);
                }
            }
            Logger.info(TAG, " encode time ：" + (System.currentTimeMillis() - start));
            String albumPath = bean.getAlbumPath();
            // albumPath is used as a folder here, and an empty file named by the hash is created
            // inside it.
            File file = new File(albumPath, md5);
            file.createNewFile();
            Logger.info(TAG, " albumPath ：" + file.getAbsolutePath());
            callback.onEncodeSuccess(bean);
            // The original is removed only after the success callback; if it was already gone, no
            // scan is requested.
            boolean isDeleted = deleteOriginal(bean);
            if (isDeleted) {
                scanMedia(bean.getOriginalPath());
            }
            return;
        } catch (FileNotFoundException e) {
            callback.onEncodeFailed(e.getMessage(), bean);
            e.printStackTrace();
        } catch (IOException e) {
            callback.onEncodeFailed(e.getMessage(), bean);
            e.printStackTrace();
        }
    }

    /**
     * renameByMd5
     */
    private boolean renameOriginal(EncryptBean bean) {
        try {
            Log.d(TAG, "deleteFile:");
            String originalPath = bean.getOriginalPath();
            File originalFile = new File(originalPath);
            if (!originalFile.exists()) {
                return false;
            }
            renameByMd5(originalFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void run() {
        callback.onEncodeStart();
        encodeFile(bean, callback);
    }

    private void scanMedia(String path) {
        //通知系统更新相册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{Environment
                    .getExternalStorageDirectory().toString()};
            MediaScannerConnection.scanFile(AppContextHolder.context,
                    paths, null,
                    null);
            MediaScannerConnection.scanFile(AppContextHolder.context,
                    new String[]{path}, null,
                    (path1, uri) -> Log.d(TAG, "notify delete :" + path1));

        } else {
            final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setData(Uri.parse("file://"
                    + Environment.getExternalStorageDirectory()));
            AppContextHolder.context.sendBroadcast(intent);
        }

    }


    public List<EncryptBean> getBeans() {
        return beans;
    }

    public void setBeans(List<EncryptBean> beans) {
        this.beans = beans;
    }

    /**
     * tempPath encodePath 关联文件所属目录不存在时创建文目录，
     * 输出文件存在时创建删除后再创建
     */
    private void prepareFile(String path) {
        File file = new File(path);
        String parent = file.getParent();
        File fileParentFolder = new File(parent);
        if (!fileParentFolder.exists()) {
            fileParentFolder.mkdirs();
        }
        File encodeFile = new File(path);
        if (encodeFile.exists()) {
            encodeFile.delete();
        }
        try {
            // A failure here is only printed, and the FileOutputStream opened afterwards creates
            // the file on its own.
            encodeFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * deleteFile
     */
    private boolean deleteOriginal(EncryptBean bean) {
        try {
            Log.d(TAG, "deleteFile:");
            String originalPath = bean.getOriginalPath();
            File originalFile = new File(originalPath);
            if (!originalFile.exists()) {
                return false;
            }
            // The result of delete is not checked, so true means the file existed, not that it was
            // removed.
            originalFile.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void renameByMd5(File file) {
        String path = file.getAbsolutePath();
        String dir = file.getParent();
        String name = file.getName();
        String md5 = PathUtils.md5(path);
        Logger.info(TAG, "path" + path);
        Logger.info(TAG, "dir" + dir);
        Logger.info(TAG, "name" + name);
        Logger.info(TAG, "md5" + md5);
        // An empty hash skips the rename. Otherwise the new name is the bare hash in the same
        // folder, so "/a/photo.jpg" becomes "/a/" followed by the hash, and the extension is
        // dropped.
        if (!TextUtils.isEmpty(md5)) {
            String newPath = dir + File.separator + md5;
            Logger.info(TAG, "newPath:" + newPath);
            FileUtils.rename(path, newPath);
        }

    }
}
