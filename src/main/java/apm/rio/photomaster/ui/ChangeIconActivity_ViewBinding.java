/*
 * Binds ChangeIconActivity's back image and list views to its fields and routes a debounced click
 * on the back image to onAsIvBaskClicked. unbind reverses this; it may run only once.
 */
package apm.rio.photomaster.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeIconActivity_ViewBinding implements Unbinder {

    public ChangeIconActivity target;

    public View asIvBaskView;

    @UiThread
    public ChangeIconActivity_ViewBinding(ChangeIconActivity target) {
        // Looks views up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeIconActivity_ViewBinding(final ChangeIconActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not in the layout; the text names the field and
        // method for that error.
        view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onAsIvBaskClicked'");
        target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
        asIvBaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAsIvBaskClicked();
            }
        });
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeIconActivity target = this.target;
        // A second unbind throws because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.asIvBask = null;
        target.rvData = null;

        // Removes the click listener so the view no longer calls back into the activity.
        asIvBaskView.setOnClickListener(null);
        asIvBaskView = null;

    }
}
