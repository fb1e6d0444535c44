package app.crypt.task;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CryptTaskTest {
    private final byte[] bytes = {0, 1, 0x55, 0x7f, (byte) 0x80, (byte) 0x97, (byte) 0xff};

    @Before
    public void setUp() {
        VaultTestSupport.clearVault();
    }

    static class Decodes implements CryptoCallback.DecodeCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onDecodeStart() {
        }

        @Override
        public void onDecodeSuccess(EncryptBean bean) {
            events.add("ok");
            done.countDown();
        }

        @Override
        public void onDecodeFailed(String msg) {
            events.add("failed");
            done.countDown();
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
        for (int i = 0; i < bytes.length; i++) {
            assertEquals((byte) (bytes[i] ^ 0x97), stored[i]);
        }
        File marker = new File(album, name);
        assertEquals(0, marker.length());
        assertTrue(marker.exists());
        assertFalse(photo.exists());
        assertTrue(new File(photo.getParent(), name).exists());

        Decodes cb = new Decodes();
        new DecodeTask(cb, new EncryptBean(new File(AppDirs.tempDir, name).getAbsolutePath(),
                payload.getAbsolutePath(), path, 1L, marker.getAbsolutePath()), true).run();
        assertEquals(Collections.singletonList("ok"), cb.events);
        assertArrayEquals(bytes, VaultTestSupport.read(photo));
        assertFalse(payload.exists());
        assertFalse(marker.exists());
    }

    @Test
    public void restoreFromTheTempCopyThroughTheBatch() throws Exception {
        File photo = VaultTestSupport.galleryFile("b.jpg", bytes);
        String album = VaultTestSupport.album(AppDirs.picDir, "trip");
        String path = VaultTestSupport.importItem(album, photo, "image/jpeg", 1L);
        String name = PathUtils.md5(path);
        ThumbnailBean thumb = new ThumbnailBean(path, "image/jpeg", 1L);
        thumb.setTempPath(new File(AppDirs.tempDir, name).getAbsolutePath());
        Decodes view = new Decodes();
        new ThumbnailEncodeTask(new File(AppDirs.encodeDir, name).getAbsolutePath(), view, thumb).run();
        assertArrayEquals(bytes, VaultTestSupport.read(new File(thumb.getTempPath())));

        Decodes cb = new Decodes();
        EncryptBean bean = new EncryptBean(thumb.getTempPath(), new File(AppDirs.encodeDir, name).getAbsolutePath(),
                path, 1L, new File(album, name).getAbsolutePath());
        new DecodeBatchTask(Collections.singletonList(bean), new NoBatch(), cb).run();
        assertTrue(cb.done.await(5, TimeUnit.SECONDS));
        VaultTestSupport.waitFor(() -> !new File(album, name).exists());
        assertEquals(Collections.singletonList("ok"), cb.events);
        assertArrayEquals(bytes, VaultTestSupport.read(photo));
        assertFalse(new File(thumb.getTempPath()).exists());
        assertFalse(new File(album, name).exists());
    }

    @Test
    public void batchReportsAnItemItCannotFind() {
        Decodes cb = new Decodes();
        File gone = new File(AppDirs.tempDir, "x");
        new DecodeBatchTask(Collections.singletonList(new EncryptBean(gone.getPath(), gone.getPath(), "/sdcard/x.jpg", 1L,
                new File(AppDirs.picDir, "x").getPath())), new NoBatch(), cb).run();
        assertEquals(Collections.singletonList("failed"), cb.events);
    }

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
