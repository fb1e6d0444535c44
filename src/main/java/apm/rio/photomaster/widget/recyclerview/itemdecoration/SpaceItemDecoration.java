/*
 * Gives every item the same offset on all four sides, converting dp to pixels with the view's
 * current density. Two neighbours' halves add up to the full gap between them, while items at the
 * outer edges get only half a gap.
 */
package apm.rio.photomaster.widget.recyclerview.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距（dp）：左右各一半横向间距，上下各一半纵向间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalDp;
    private final int verticalDp;

    public SpaceItemDecoration(int horizontalDp, int verticalDp) {
        this.horizontalDp = horizontalDp;
        this.verticalDp = verticalDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 3.0 gives round(15.0) = 15 px per side, which makes 30 px
        // between two neighbours.
        int h = Math.round(horizontalDp * density / 2);
        int v = Math.round(verticalDp * density / 2);
        outRect.set(h, v, h, v);
    }
}
