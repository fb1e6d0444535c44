/*
 * Writes one stored item back to its original path, either by copying its temp file or by
 * XOR-decoding its encoded file byte by byte. run calls onDecodeStart, checks that the source
 * exists, recreates an empty file at the original path and writes into it. It then calls
 * onDecodeSuccess with a new bean that describes the source it used, deletes the temp, encoded and
 * album files, and scans the restored path. A missing source is added to the errors list and
 * reported, and an IOException is reported through onDecodeFailed.
 */
package app.crypt.task;

import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import app.base.AppContextHolder;
import app.crypt.core.CryptoCallback.DecodeCallback;
import app.crypt.core.PathUtils;
import app.util.EventSender;
import app.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DecodeTask implements Runnable {
    public static final String TAG = DecodeTask.class.getSimpleName();
    public DecodeCallback callback;
    public EncryptBean bean;
    public String encodePath;
    /**
     * DecodeBatchTask replaces this through setErrors, so all tasks in one batch append to the
     * same list.
     */
    public List<String> errors = new ArrayList<>();
    public boolean decrypt;

    public DecodeTask(DecodeCallback callback, EncryptBean bean, boolean decrypt) {
        this.encodePath = bean.getEncodePath();
        this.callback = callback;
        this.bean = bean;
        this.decrypt = decrypt;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    @Override
    public void run() {
        callback.onDecodeStart();
        if (!decrypt) {
            // In copy mode the source is the temp file, not the encoded path taken in the
            // constructor.
            encodePath = bean.getTempPath();
        }
        File file = new File(encodePath);
        if (!file.exists()) {
            errors.add("file is not found : path " + encodePath);
            callback.onDecodeFailed("file is not found : path " + encodePath);
            return;
        }

        long start = System.currentTimeMillis();
        // Creates the parent folders and replaces any existing file at the original path with an
        // empty one before writing.
        prepareFile(bean.getOriginalPath());
        EncryptBean encryptBean = new EncryptBean();
        encryptBean.setOriginalPath(bean.getOriginalPath());
        encryptBean.setTempPath(bean.getTempPath());
        // Records the path actually read, so in copy mode the reported encode path equals the temp
        // path.
        encryptBean.setEncodePath(encodePath);
        try {
            if (decrypt) {
                try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(encodePath));
                     BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(bean.getOriginalPath()))) {
                    int ch;
                    while ((ch = in.read()) != -1) {
                        // Each byte is XORed with the same constant EncodeTask uses, and XOR
                        // applied twice with one value gives back the original byte.
                        out.write(ch ^ 0x97);
                    }
                }
                EventSender.send(AppContextHolder.context, PathUtils.md5(bean.getOriginalPath()), null);


            } else {
                FileUtils.copy(encodePath, bean.getOriginalPath());
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, " decodeSingleTask time ：" + (end - start));
            callback.onDecodeSuccess(encryptBean);

            // 删除加密文件，更新相册
            FileUtils.delete(bean.getTempPath());
            FileUtils.delete(bean.getEncodePath());
            FileUtils.delete(bean.getAlbumPath());
            //扫描
            FileUtils.scan(bean.getOriginalPath());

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
