/*
 * Lays out tab views in one horizontal row with equal weights and tracks a current index. A tab
 * click only reports its position to the listener. The selection changes when setCurrentItem is
 * called, which restyles every tab and redraws, so that dispatchDraw paints the bar under the
 * current tab. TabIndicatorHelper, in the same package, calls the package-private setters.
 */
package apm.rio.photomaster.widget.tab.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import apm.rio.photomaster.widget.tab.view.indicator.scrollbar.IndicatorScrollBar;
import apm.rio.photomaster.widget.tab.view.indicator.transition.IndicatorStyleBuilder;

/**
 * A row of equally wide tabs; the selected tab is marked selected, styled by the
 * IndicatorStyleBuilder and underlined by the IndicatorScrollBar.
 */
public class FixedIndicatorView extends LinearLayout {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private IndicatorStyleBuilder styleBuilder;
    private IndicatorScrollBar scrollBar;
    private OnItemSelectListener onItemSelectListener;
    /**
     * -1 means no tab is current: no tab is marked selected and no bar is drawn until
     * setCurrentItem is called.
     */
    private int currentItem = -1;

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Marks the layout as drawing content of its own, for the bar painted in dispatchDraw.
        setWillNotDraw(false);
    }

    /**
     * The style is applied at once to the tabs present now; tabs added later through setTabs are
     * styled only at the next setCurrentItem.
     */
    public void setOnTransitionListener(IndicatorStyleBuilder styleBuilder) {
        this.styleBuilder = styleBuilder;
        applyStyle();
    }

    public void setScrollBar(IndicatorScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    void setTabs(View[] tabs) {
        removeAllViews();
        // Resetting to -1 stops dispatchDraw from drawing a bar at an index that belonged to the
        // old tab set.
        currentItem = -1;
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            // Zero width with weight 1 splits the row evenly: three tabs in a 300 px row get 100
            // px each.
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The click only reports the captured position; it does not select the tab itself.
            tabs[i].setOnClickListener(v -> {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(position);
                }
            });
        }
    }

    void setCurrentItem(int position) {
        currentItem = position;
        applyStyle();
        invalidate();
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // Every tab's selected state and style are set on each pass, so only the current tab
            // ends up selected; an index of -1 or out of range leaves none selected.
            tab.setSelected(i == currentItem);
            if (styleBuilder != null) {
                styleBuilder.apply(tab, i == currentItem);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is drawn after the children so it sits on top of them. It is drawn only for a
        // valid index, spanning the tab's left and right edges and ending at the bottom of this
        // view.
        if (scrollBar != null && currentItem >= 0 && currentItem < getChildCount()) {
            View tab = getChildAt(currentItem);
            scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
        }
    }
}
