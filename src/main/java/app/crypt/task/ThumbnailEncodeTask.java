/*
 * Decodes one thumbnail from its XOR-encoded file into the thumbnail's temp path and reports
 * progress through a DecodeCallback. run calls onDecodeStart and fails early if the encoded file
 * is missing. It then recreates the temp file, XORs every byte into it and calls onDecodeSuccess,
 * and afterwards creates AppDirs.flagFile if it does not exist. Nothing is deleted, so the encoded
 * file remains for later runs.
 */
package app.crypt.task;

import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import app.crypt.core.CryptoCallback.DecodeCallback;
import app.util.AppDirs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailEncodeTask implements Runnable {
    public static final String TAG = ThumbnailEncodeTask.class.getSimpleName();
    public DecodeCallback callback;
    public String path;

    public ThumbnailBean thumbnail;

    public ThumbnailEncodeTask(String encodePath, DecodeCallback callback, ThumbnailBean thumbnail) {
        this.path = encodePath;
        this.callback = callback;
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        callback.onDecodeStart();
        File file = new File(path);
        if (!file.exists()) {
            callback.onDecodeFailed("file is not found : path " + path);
            return;
        }

        long start = System.currentTimeMillis();
        prepareFile(thumbnail.getTempPath());
        EncryptBean encryptBean = new EncryptBean();
        // The reported bean names the thumbnail path as the original, the decoded output as the
        // temp path and the file read as the encode path.
        encryptBean.setOriginalPath(thumbnail.getPath());
        encryptBean.setTempPath(thumbnail.getTempPath());
        encryptBean.setEncodePath(path);
        try {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
                 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(thumbnail.getTempPath()))) {
                int ch;
                while ((ch = in.read()) != -1) {
                    // Uses the same XOR constant as the encode side, so the output matches the
                    // bytes that were originally encoded.
                    out.write(ch ^ 0x97);
                }
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, " encode time ：" + (end - start));
            callback.onDecodeSuccess(encryptBean);
            // The flag file is created only after a successful decode and only once; later runs
            // leave the existing file alone.
            File f = new File(AppDirs.flagFile);
            if (!f.exists()) {
                prepareFile(AppDirs.flagFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onDecodeFailed(e.getMessage());
        }
    }

    /**
     * 创建文件夹和文件，为写入解密文件做准本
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
            encodeFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
