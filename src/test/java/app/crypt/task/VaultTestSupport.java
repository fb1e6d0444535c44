/*
 * Sets up vault state for the vault tests. It wipes the vault directories and the default EventBus
 * and writes gallery files under external storage. It imports a file by first sending its
 * thumbnail record and then running EncodeTask synchronously into an album, and returns the
 * original path that later names the payload. waitFor and layout serve tests whose work finishes
 * on other threads or that need a laid-out RecyclerView.
 */
package app.crypt.task;

import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;

import org.robolectric.RuntimeEnvironment;

import app.crypt.core.CryptoCallback;
import app.crypt.core.PathUtils;
import app.util.AppDirs;
import app.util.EventSender;
import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Vault set-up shared by the vault tests: gallery files and imports as AlbumActivity makes them. */
public class VaultTestSupport {

    public static void clearVault() {
        // screens left open by earlier tests stay subscribed to the default bus: start a fresh one
        try {
            // Setting the static defaultInstance to null makes the next EventBus.getDefault()
            // build a new bus with no subscribers. If the field is missing, set-up fails at once.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The flag file is deleted along with the directories; FileUtils.delete is called for each
        // path.
        for (String dir : new String[]{AppDirs.picDir, AppDirs.videoDir, AppDirs.encodeDir, AppDirs.tempDir, AppDirs.flagFile}) {
            FileUtils.delete(dir);
        }
    }

    public static File galleryFile(String name, byte[] bytes) throws IOException {
        // Files go under DCIM in the emulated external storage, and DCIM is created on first use.
        // An existing file with the same name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    public static String album(String root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The record, then EncodeTask into the album, as AlbumActivity.encryptPickedItems does. */
    public static String importItem(String albumDir, File file, String type, long date) {
        String path = file.getAbsolutePath();
        // The record is keyed by the file name of the path and is sent before the encode runs.
        EventSender.send(RuntimeEnvironment.getApplication(), PathUtils.getFileName(path), new LocalThumbnailBean(path, type, date));
        new EncodeTask(new CryptoCallback.EncodeCallback() {
            @Override
            public void onEncodeStart() {
            }

            @Override
            public void onEncodeSuccess(EncryptBean bean) {
            }

            @Override
            public void onEncodeFailed(String msg, EncryptBean bean) {
                // Any encode failure is thrown out of run(), failing the calling test with the
                // task's message.
                throw new AssertionError(msg);
            }
        }, new EncryptBean(file.length(), date, path, albumDir)).run();
        return path;
    }

    public static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Idles the main looper until the condition holds (work on the task pool or AsyncTask). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of an idle plus a 20 ms sleep, about four seconds, which gives
        // background threads real time to finish and post back.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle delivers anything posted during the last sleep, and then the condition is
        // checked once more.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static void layout(RecyclerView view) {
        // Measures and lays out the view over 1080 by 1920, so the adapter binds holders that
        // tests can then find.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
    }
}
