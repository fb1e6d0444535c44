/*
 * Adds no behaviour of its own: each constructor passes straight to AppCompatTextView, so icon,
 * text and styling all come from XML attributes handled by the inherited text view.
 */
package apm.rio.photomaster.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图标加文字的设置项（图标用 android:drawableStart，文字用 android:text）。
 */
public class RioImgText extends AppCompatTextView {

    public RioImgText(Context context) {
        super(context);
    }

    public RioImgText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RioImgText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
