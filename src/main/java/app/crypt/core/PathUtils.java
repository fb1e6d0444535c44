package app.crypt.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names in the vault: an item is stored under the md5 of its original path, and an album's cover
 * is kept under the md5 of the album folder.
 */
public class PathUtils {

    /**
     * Gives 32 lowercase hex digits, two per digest byte; hashing the UTF-8 bytes gives the same
     * name for the same path. A null path, like a missing MD5 algorithm, gives "".
     */
    public static String md5(String path) {
        if (path == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The name EncodeTask gives an item's payload, temp copy and album marker.
     */
    public static String getFileName(String path) {
        // Same value as encodeName for the same path; items already stored are only found while
        // this stays unchanged.
        return md5(path);
    }

    /**
     * The cover key of an album folder.
     */
    public static String encodeName(String path) {
        return md5(path);
    }
}
