package app.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the vault keeps its files, on external storage (the app asks for READ/WRITE_EXTERNAL_STORAGE).
 * An album is a folder under picDir (photos) or videoDir (videos) that holds one empty marker per
 * item, named by the md5 of the item's original path; the encrypted payload (XOR 0x97) is
 * encodeDir/md5 and the decrypted copy is tempDir/md5.
 */
public class AppDirs {
    /**
     * Fixed when the class loads. The leading dot hides the folder in ordinary file listings.
     * Renaming any folder strands the files already stored under it.
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".secretphoto";

    /** photo albums */
    public static final String picDir = rootDir + File.separator + "album" + File.separator + "pic";
    /** video albums */
    public static final String videoDir = rootDir + File.separator + "album" + File.separator + "video";
    /** encrypted payloads */
    public static final String encodeDir = rootDir + File.separator + "encode";
    /** decrypted copies */
    public static final String tempDir = rootDir + File.separator + "temp";
    public static final String thumbDir = rootDir + File.separator + "thumb";
    /** created after the first decode */
    public static final String flagFile = rootDir + File.separator + "flag";
}
