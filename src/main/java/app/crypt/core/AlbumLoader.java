/*
 * Builds ImageFolder albums from the photo or video directory under AppDirs. Each file name in an
 * album directory is looked up through EventSender to recover the item's path, type and date. The
 * item's temp path is that same name under the temp directory. The work runs on the calling
 * thread, and only the result is posted to the main looper.
 */
package app.crypt.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import app.util.AppDirs;
import app.util.EventSender;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads albums back from disk: each album folder holds one marker per item, named by md5, whose
 * record (original path, type, date) EventSender keeps. Answers on the main thread.
 */
public class AlbumLoader {
    public interface OnLocalAlbumCallback {
        void callback(ImageFolder folder);
    }

    public interface OnFoldersCallback {
        void callback(List<ImageFolder> folders);
    }

    /**
     * All photo (isVideo false) or video albums, by name.
     */
    public static void loadFolders(Context context, boolean isVideo, OnFoldersCallback callback) {
        List<ImageFolder> folders = new ArrayList<>();
        // Only subdirectories become albums; listFiles returns null when the directory is missing
        // or unreadable, which leaves the list empty.
        File[] dirs = new File(isVideo ? AppDirs.videoDir : AppDirs.picDir).listFiles(File::isDirectory);
        if (dirs != null) {
            // Albums are ordered by name with String.compareTo, which is case-sensitive, so "B"
            // sorts before "a".
            Arrays.sort(dirs, (a, b) -> a.getName().compareTo(b.getName()));
            for (File dir : dirs) {
                folders.add(readFolder(context, dir));
            }
        }
        // The callback runs on the main thread even when the list is empty.
        new Handler(Looper.getMainLooper()).post(() -> callback.callback(folders));
    }

    /**
     * One album with its items, newest first; null if the folder does not exist.
     */
    public static void loadFolder(Context context, OnLocalAlbumCallback callback, String dir) {
        // A null path and a path that is not a directory both give a null folder, which is still
        // delivered through the callback.
        File file = dir == null ? null : new File(dir);
        ImageFolder folder = file != null && file.isDirectory() ? readFolder(context, file) : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.callback(folder));
    }

    private static ImageFolder readFolder(Context context, File dir) {
        ImageFolder folder = new ImageFolder();
        folder.setDir(dir.getAbsolutePath());
        folder.setName(dir.getName());
        File[] markers = dir.listFiles(File::isFile);
        if (markers == null) {
            return folder;
        }
        for (File marker : markers) {
            String name = marker.getName();
            // The file name serves as the key into the stored records.
            LocalThumbnailBean record = EventSender.get(context, name);
            // Files without a record are skipped, so an album can show fewer items than it has
            // files.
            if (record == null) {
                continue;
            }
            ThumbnailBean bean = new ThumbnailBean(record.getPath(), record.getType(), record.getDate());
            bean.setTempPath(new File(AppDirs.tempDir, name).getAbsolutePath());
            bean.setSourceType(1);
            folder.getData().add(bean);
        }
        // Items are sorted newest first by date: dates 300, 100, 200 end up as 300, 200, 100.
        Collections.sort(folder.getData(), (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return folder;
    }
}
