package app.crypt.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import app.crypt.task.TaskExecutor;
import app.crypt.task.ThumbnailEncodeTask;
import app.util.AppDirs;

import java.io.File;

/**
 * Decrypts a vault item to its temp copy on the task pool; the caller shows the copy from
 * onDecodeSuccess (which may arrive on a worker thread).
 */
public class ThumbnailLoader {

    /**
     * Returns at once, and the decrypt runs on the task pool. A temp path the bean already has is
     * kept; otherwise it becomes tempDir plus the md5 name.
     */
    public static void load(Context context, ThumbnailBean thumbnail, View target, CryptoCallback.DecodeCallback callback) {
        String name = PathUtils.getFileName(thumbnail.getPath());
        if (TextUtils.isEmpty(thumbnail.getTempPath())) {
            thumbnail.setTempPath(new File(AppDirs.tempDir, name).getAbsolutePath());
        }
        // The payload is read from encodeDir under the same md5 name as the temp copy.
        String encodePath = new File(AppDirs.encodeDir, name).getAbsolutePath();
        TaskExecutor.getInstance().getPool().execute(new ThumbnailEncodeTask(encodePath, callback, thumbnail));
    }

    public static void load(Context context, ThumbnailBean thumbnail, View target, String folderDir, CryptoCallback.DecodeCallback callback) {
        load(context, thumbnail, target, callback);
    }
}
