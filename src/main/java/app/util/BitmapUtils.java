package app.util;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap down, keeping its aspect ratio, so it fits within maxW x maxH.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxW, int maxH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        // Never enlarges; the same bitmap object comes back.
        if (scale >= 1.0F) {
            return bitmap;
        }
        // 4000x3000 into 1000x1000: scale 0.25 gives 1000x750, with at least 1 px per side.
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }
}
