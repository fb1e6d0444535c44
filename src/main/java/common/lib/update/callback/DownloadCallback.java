package common.lib.update.callback;

/**
 * Progress and outcome of ApiClient.download, reported on the main thread.
 */
public interface DownloadCallback {
    void onSuccess(String apkFile);

    void onError(String error);

    void onProgress(int progress);

    void onCancel();
}
