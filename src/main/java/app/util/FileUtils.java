package app.util;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import apache.rio.kluas_base.base.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A null or empty path gives false.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean rename(String from, String to) {
        // Returns false instead of throwing; a rename across storage volumes fails.
        return new File(from).renameTo(new File(to));
    }

    /**
     * Moves a file into destFolder, keeping its name.
     */
    public static boolean move(String path, String destFolder) {
        File file = new File(path);
        File folder = new File(destFolder);
        // renameTo creates no folders, so a missing destination is made first.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return file.renameTo(new File(folder, file.getName()));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String path) {
        // A null or empty path gives false and deletes nothing.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // null for a plain file. A folder is deleted only when empty, so children go first; only
        // the top delete decides the result.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void copy(String src, String dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // Creates dst, or overwrites it.
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Tells the media store about a file that was written back to the gallery.
     */
    public static void scan(String path) {
        // A null MIME type lets the scanner go by extension; no completion callback is given.
        MediaScannerConnection.scanFile(App.context, new String[]{path}, null, null);
    }

    /**
     * An item whose original path is missing or names a folder cannot be written back.
     */
    public static boolean isErrorFile(String path) {
        return TextUtils.isEmpty(path) || new File(path).isDirectory();
    }
}
