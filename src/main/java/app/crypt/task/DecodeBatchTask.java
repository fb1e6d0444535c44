/*
 * Restores a list of stored items by sending each one as a separate DecodeTask to the shared
 * TaskExecutor pool. run calls onStart, then picks a source for each bean. It uses a plain copy
 * from the temp file when that file exists, an XOR decode from the encoded file when the album
 * path exists, and otherwise records an immediate failure. Per-item progress goes through the
 * DecodeCallback, while the batch callback hears only onStart and, for a null or empty list,
 * onSuccess.
 */
package app.crypt.task;

import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import app.crypt.core.CryptoCallback.DecodeBatchCallback;
import app.crypt.core.CryptoCallback.DecodeCallback;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class DecodeBatchTask implements Runnable {
    public static final String TAG = DecodeBatchTask.class.getSimpleName();
    public List<EncryptBean> beans;
    public DecodeBatchCallback callback;
    /**
     * Shared with every DecodeTask this batch submits, so missing-source messages from here and
     * from the workers end up in one list.
     */
    public List<String> errors = new ArrayList<>();
    public DecodeCallback decodeCallback;

    public DecodeBatchTask(List<EncryptBean> beans, DecodeBatchCallback callback, DecodeCallback decodeCallback) {
        this.beans = beans;
        this.callback = callback;
        this.decodeCallback = decodeCallback;
    }

    @Override
    public void run() {
        callback.onStart();
        if (beans == null || beans.isEmpty()) {
            callback.onSuccess();
            return;
        }
        // This loop only submits work, so run returns once every bean is queued, before any decode
        // has finished.
        for (EncryptBean bean : beans) {
            Log.d(TAG, "decode path :" + bean.getOriginalPath());
           decodeBean(bean);

        }

    }

    private void decodeBean(EncryptBean bean) {
        // The temp file takes priority: when it exists, decrypt is false and DecodeTask copies it
        // as is instead of decoding the encoded file.
        if (FileUtils.exists(bean.getTempPath())) {
            submitTask(bean, decodeCallback, false);
        } else if (FileUtils.exists(bean.getAlbumPath())) {
            submitTask(bean, decodeCallback, true);
        } else {
            Log.e(TAG, "数据不存在，无法导出,path :" + bean.getOriginalPath());
            errors.add("数据不存在，无法导出,path :" + bean.getOriginalPath());
            decodeCallback.onDecodeFailed("数据不存在，无法导出,path :" + bean.getOriginalPath());
        }
    }

    /**
     * Submits a decode task for one bean to the shared pool.
     */
    private void submitTask(EncryptBean bean, DecodeCallback decodeCallback, boolean decrypt) {
        DecodeTask decodeTask = new DecodeTask(decodeCallback, bean, decrypt);
        decodeTask.setErrors(errors);
        ThreadPoolExecutor pool = TaskExecutor.getInstance().getPool();
        pool.execute(decodeTask);
    }
}
