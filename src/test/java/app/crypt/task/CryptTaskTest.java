/*
 * Runs the encode and decode tasks synchronously by calling run() on the test thread. An import
 * must leave an XOR-scrambled payload in the encode directory, named by the MD5 of the original
 * path, plus an empty marker file of the same name in the album, and it must delete the plain
 * file. Decoding that item must restore the exact bytes, remove both vault files and report
 * success exactly once. A batch decode of an item that has no payload must report one failure.
 */
package app.crypt.task;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crypt.core.CryptoCallback;
import app.crypt.core.PathUtils;
import app.util.AppDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CryptTaskTest {
    /**
     * The bytes cover the ends of the signed range and the key itself: 0x97 XOR 0x97 is stored as
     * 0, and 0x55 is stored as 0xC2.
     */
    private final byte[] bytes = {0, 1, 0x55, 0x7f, (byte) 0x80, (byte) 0x97, (byte) 0xff};

    @Before
    public void setUp() {
        VaultTestSupport.clearVault();
    }

    /**
     * Records only outcomes, so a test can assert that exactly one callback fired.
     */
    static class Decodes implements CryptoCallback.DecodeCallback {
        /**
         * Synchronized because the tasks may report from a thread other than the test thread.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onDecodeStart() {
        }

        @Override
        public void onDecodeSuccess(EncryptBean bean) {
            events.add("ok");
        }

        @Override
        public void onDecodeFailed(String msg) {
            events.add("failed");
        }
    }

    @Test
    public void importWritesXorPayloadAndRestoreDecryptsItBackOnce() throws Exception {
        File photo = VaultTestSupport.galleryFile("a.jpg", bytes);
        String album = VaultTestSupport.album(AppDirs.picDir, "trip");
        String path = VaultTestSupport.importItem(album, photo, "image/jpeg", 1L);
        String name = PathUtils.md5(path);

        File payload = new File(AppDirs.encodeDir, name);
        byte[] stored = VaultTestSupport.read(payload);
        // Only the first bytes.length stored bytes are compared, each one against the source byte
        // XOR 0x97.
        for (int i = 0; i < bytes.length; i++) {
            assertEquals((byte) (bytes[i] ^ 0x97), stored[i]);
        }
        File marker = new File(album, name);
        assertEquals(0, marker.length());
        assertTrue(marker.exists());
        assertFalse(photo.exists());
        // the plain original is deleted, not kept under another name
        assertFalse(new File(photo.getParent(), name).exists());

        Decodes cb = new Decodes();
        // The bean holds the temp path, the payload, the original path to restore to, the date and
        // the marker, in that order.
        new DecodeTask(cb, new EncryptBean(new File(AppDirs.tempDir, name).getAbsolutePath(),
                payload.getAbsolutePath(), path, 1L, marker.getAbsolutePath()), true).run();
        // Comparing with a one-element list proves there was one "ok" and no "failed".
        assertEquals(Collections.singletonList("ok"), cb.events);
        assertArrayEquals(bytes, VaultTestSupport.read(photo));
        assertFalse(payload.exists());
        assertFalse(marker.exists());
    }

    @Test
    public void batchReportsAnItemItCannotFind() {
        Decodes cb = new Decodes();
        File gone = new File(AppDirs.tempDir, "x");
        // Neither the temp file nor the payload exists, so the item cannot be found. The failure
        // is reported to the per-item decode callback.
        new DecodeBatchTask(Collections.singletonList(new EncryptBean(gone.getPath(), gone.getPath(), "/sdcard/x.jpg", 1L,
                new File(AppDirs.picDir, "x").getPath())), new NoBatch(), cb).run();
        assertEquals(Collections.singletonList("failed"), cb.events);
    }

    /**
     * Ignores every batch report, so the assertions rest on Decodes alone.
     */
    static class NoBatch implements CryptoCallback.DecodeBatchCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(List<String> failedList) {
        }
    }
}
