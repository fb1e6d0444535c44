package app.crypt.task;

import android.os.AsyncTask;

import apache.rio.kluas_base.base.App;

import app.util.AppDirs;
import app.util.AppPrefs;
import app.util.EventSender;
import app.util.FileUtils;

import java.io.File;

/**
 * Deletes an album with its items: each item's payload, temp copy and record go (and its place in
 * the encode count, as deleting single items does), then the folder. The callback runs on the
 * main thread.
 */
public class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {
    private final String folderDir;
    private final Callback callback;

    public interface Callback {
        void onFinish(Boolean success);
    }

    public DeleteFolderTask(String folderDir, Callback callback) {
        this.folderDir = folderDir;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Only plain files are markers. A missing or unreadable folder gives null, and no item is
        // removed.
        File[] markers = new File(folderDir).listFiles(File::isFile);
        if (markers != null) {
            for (File marker : markers) {
                String name = marker.getName();
                FileUtils.delete(new File(AppDirs.encodeDir, name).getAbsolutePath());
                FileUtils.delete(new File(AppDirs.tempDir, name).getAbsolutePath());
                // A null payload removes the item's record.
                EventSender.send(App.context, name, null);
                AppPrefs.decrementEncodeNum();
            }
        }
        // The folder goes last, after its markers have given the item names; false when it could
        // not be deleted.
        return FileUtils.delete(folderDir);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            callback.onFinish(success);
        }
    }
}
