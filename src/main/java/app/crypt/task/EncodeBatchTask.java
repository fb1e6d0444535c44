/*
 * Submits one EncodeTask per bean to the shared pool and gives every task the same encodedBeans
 * and resultBeans lists. run calls onStart and returns as soon as all tasks are submitted. Only a
 * null or empty input reaches onSuccess here, and it receives both lists still empty.
 */
package app.crypt.task;

import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import app.crypt.core.CryptoCallback.BatchCallback;
import app.crypt.core.CryptoCallback.EncodeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class EncodeBatchTask implements Runnable {
    public static final String TAG = EncodeBatchTask.class.getSimpleName();
    public List<EncryptBean> beans;
    public BatchCallback callback;
    public EncodeCallback encodeCallback;
    /**
     * Both lists are passed by reference to every task through setBeans and setResults, so all
     * tasks in the batch hold the same two instances.
     */
    public List<EncryptBean> encodedBeans = new ArrayList<>();
    public List<EncryptBean> resultBeans = new ArrayList<>();

    public EncodeBatchTask(List<EncryptBean> beans, BatchCallback callback, EncodeCallback encodeCallback) {
        this.beans = beans;
        this.callback = callback;
        this.encodeCallback = encodeCallback;
    }

    /**
     * Submits an encode task for one bean to the shared pool.
     */
    private void submitTask(EncryptBean bean, EncodeCallback encodeCallback) {
        EncodeTask encodeTask = new EncodeTask(encodeCallback, bean);
        encodeTask.setResults(resultBeans);
        encodeTask.setBeans(encodedBeans);
        ThreadPoolExecutor pool = TaskExecutor.getInstance().getPool();
        pool.execute(encodeTask);

    }

    @Override
    public void run() {
        callback.onStart();
        if (beans == null || beans.isEmpty()) {
            callback.onSuccess(encodedBeans, resultBeans);
            return;
        }
        for (EncryptBean bean : beans) {
            Log.e(TAG, "encode path :" + bean.getOriginalPath());
            //加密操作
            submitTask(bean, encodeCallback);

        }

    }
}
