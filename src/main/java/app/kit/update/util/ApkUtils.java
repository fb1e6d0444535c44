package app.kit.update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * APK helpers of the update: MD5 check of a downloaded file, hand-over to the system installer
 * through the app's FileProvider, and opening the app's page in an app store.
 */
public class ApkUtils {

    private static final String TAG = "ApkUtils";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /** Opens the app's store page, in the first of the comma-separated store packages present. */
    public static void openMarket(Context context, String marketPackages) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        if (marketPackages != null) {
            for (String pkg : marketPackages.split(",")) {
                // Names are trimmed and blank entries skipped, so "a, ,b" tries a, then b.
                if (pkg.trim().isEmpty()) continue;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg.trim())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A store is used only when it is installed and can open the URI.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    return;
                }
            }
        }
        // When no listed store answers, any app handling market: links is tried, then a toast is
        // shown.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("未找到应用市场");
        }
    }

    public static boolean checkPathMd5(String path, String md5) {
        // A null path gives false.
        return path != null && checkFileMd5(new File(path), md5);
    }

    /** True only when the file exists and its MD5 is the expected one (case ignored). */
    public static boolean checkFileMd5(File file, String md5) {
        if (md5 == null || md5.isEmpty() || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Read in 8 KB chunks, so a large APK is never held in memory whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            // The digest is lowercase hex; the expected value is trimmed and compared ignoring
            // case.
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 failed: " + e);
            return false;
        }
    }

    /** Hands the APK to the system installer; false when it cannot be shared or no installer answers. */
    public static boolean install(Context context, String path) {
        try {
            // The authority must match the provider in the manifest. A file outside its configured
            // paths throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, APK_MIME);
            // The grant lets the installer read the content URI; NEW_TASK allows a non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.e(TAG, "install failed: " + e);
            return false;
        }
    }
}
