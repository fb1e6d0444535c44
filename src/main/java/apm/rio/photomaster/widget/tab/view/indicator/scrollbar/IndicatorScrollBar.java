package apm.rio.photomaster.widget.tab.view.indicator.scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A coloured bar drawn at the bottom of the selected tab, centred, of the given width and height
 * in pixels (the tab's width when no width is set).
 */
public class IndicatorScrollBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    /**
     * 0 means the bar takes the whole tab width.
     */
    private int width = 0;

    public IndicatorScrollBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void draw(Canvas canvas, int left, int right, int bottom) {
        // A set width is capped at the tab width, e.g. width 40 on a 120px tab gives a bar from
        // left+40 to left+80.
        int barWidth = width > 0 ? Math.min(width, right - left) : right - left;
        int start = left + (right - left - barWidth) / 2;
        // The bar rises from bottom by height pixels.
        canvas.drawRect(start, bottom - height, start + barWidth, bottom, paint);
    }
}
