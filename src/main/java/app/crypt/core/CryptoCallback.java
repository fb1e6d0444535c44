/*
 * Groups the callback interfaces of the crypt tasks: per-item encode and decode events, and
 * batch-level results. Batch encode results carry both the processed and the failed beans, while a
 * failed batch decode reports its failures only as a list of strings.
 */
package app.crypt.core;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

import java.util.List;

/**
 * Callbacks of the crypt tasks; they may arrive on a worker thread.
 */
public class CryptoCallback {

    public interface EncodeCallback {
        void onEncodeStart();

        void onEncodeSuccess(EncryptBean bean);

        void onEncodeFailed(String msg, EncryptBean bean);
    }

    public interface DecodeCallback {
        void onDecodeStart();

        void onDecodeSuccess(EncryptBean bean);

        void onDecodeFailed(String msg);
    }

    public interface BatchCallback {
        void onStart();

        void onSuccess(List<EncryptBean> encodeList, List<EncryptBean> failedList);

        void onFailed(List<EncryptBean> encodeList, List<EncryptBean> failedList);
    }

    public interface DecodeBatchCallback {
        void onStart();

        void onSuccess();

        void onFailed(List<String> failedList);
    }
}
