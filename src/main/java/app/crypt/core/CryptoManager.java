/*
 * Single shared instance that hands encode and decode batches to the TaskExecutor pool and returns
 * at once; results come back through the callbacks on whatever thread the tasks use.
 * convertToLocal copies the path, type and date of picker thumbnails into LocalThumbnailBean
 * records.
 */
package app.crypt.core;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import app.crypt.task.DecodeBatchTask;
import app.crypt.task.EncodeBatchTask;
import app.crypt.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts encode (import) and decode (restore) batches on the task pool.
 */
public class CryptoManager {
    private static final CryptoManager instance = new CryptoManager();

    public static CryptoManager getInstance() {
        return instance;
    }

    /**
     * Builds a new list in the same order; a null input list throws NullPointerException.
     */
    public List<LocalThumbnailBean> convertToLocal(List<ThumbnailBean> thumbnails) {
        List<LocalThumbnailBean> list = new ArrayList<>();
        for (ThumbnailBean bean : thumbnails) {
            list.add(new LocalThumbnailBean(bean.getPath(), bean.getType(), bean.getDate()));
        }
        return list;
    }

    public void encode(List<EncryptBean> beans, CryptoCallback.BatchCallback callback, CryptoCallback.EncodeCallback encodeCallback) {
        // The batch callback and the per-item callback both go to the one task; this call returns
        // right away, and the batch runs later on a pool thread.
        TaskExecutor.getInstance().getPool().execute(new EncodeBatchTask(beans, callback, encodeCallback));
    }

    public void decode(List<EncryptBean> beans, CryptoCallback.DecodeBatchCallback callback, CryptoCallback.DecodeCallback decodeCallback) {
        TaskExecutor.getInstance().getPool().execute(new DecodeBatchTask(beans, callback, decodeCallback));
    }
}
