/*
 * Holds colours and text sizes for the two tab states. The setters return the builder so calls can
 * be chained, and apply writes the matching pair to one tab.
 */
package apm.rio.photomaster.widget.tab.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Text colour and size (sp) of the selected and unselected tabs.
 */
public class IndicatorStyleBuilder {

    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public IndicatorStyleBuilder setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public IndicatorStyleBuilder setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void apply(View tab, boolean selected) {
        // Only TextView tabs are styled; any other view is left unchanged.
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            text.setTextColor(selected ? selectColor : unSelectColor);
            // Sizes are applied only when both are positive, so a builder without setSize changes
            // colour only; if setColor is never called, both colours stay 0, which is fully
            // transparent.
            if (selectSize > 0 && unSelectSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
            }
        }
    }
}
