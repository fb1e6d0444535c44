package photo.app.core.export;

import android.app.Activity;

import com.meltenix.imagepicker.ui.ImagePickerActivity;

/**
 * Opens the gallery picker. The picked items come back as a PickDataEvent.
 */
public class ExportUtils {

    /**
     * Forwards to the picker; isVideo true lists videos, false lists photos.
     */
    public static void start(Activity activity, boolean isVideo) {
        ImagePickerActivity.start(activity, isVideo);
    }
}
