/*
 * Finds each view the fragment's fields need by id, casts it to the field's type and assigns it,
 * and wires the avatar and pay views to the fragment's click methods. The constructor does all
 * binding; unbind reverses it and also removes the two click listeners.
 */
package apm.rio.photomaster.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.widget.RioImgText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the VipFragment views and both click handlers; unbind nulls the same fields that bindView
 * filled.
 */
public class VipFragment_ViewBinding implements Unbinder {
    /**
     * Set to null on unbind, which also marks the binding as cleared.
     */
    private VipFragment target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View ivHeaderView;
    private View dialogPayView;

    @UiThread
    public VipFragment_ViewBinding(final VipFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the text names both the field and the
        // method so the error is clear.
        view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onIvHeaderClicked'");
        target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        ivHeaderView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap triggers
        // the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onIvHeaderClicked();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.itToolbar = Utils.findRequiredViewAsType(source, R.id.it_toolbar, "field 'itToolbar'", RelativeLayout.class);
        target.itemChangePw = Utils.findRequiredViewAsType(source, R.id.item_change_pw, "field 'itemChangePw'", RioImgText.class);
        target.itemChangeicon = Utils.findRequiredViewAsType(source, R.id.item_changeicon, "field 'itemChangeicon'", RioImgText.class);
        target.itemAboutus = Utils.findRequiredViewAsType(source, R.id.item_aboutus, "field 'itemAboutus'", RioImgText.class);
        target.itLytRecyclerView = Utils.findRequiredViewAsType(source, R.id.it_lyt_recyclerView, "field 'itLytRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.dialog_pay, "field 'dialogPay' and method 'onDialogPayClicked'");
        target.dialogPay = Utils.castView(view, R.id.dialog_pay, "field 'dialogPay'", TextView.class);
        dialogPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View v) {
                target.onDialogPayClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final VipFragment target = this.target;
        // A second unbind throws here, so unbindView must run only once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a second call fails the null check above.
        this.target = null;

        target.ivHeader = null;
        target.tvName = null;
        target.tvDesc = null;
        target.itToolbar = null;
        target.itemChangePw = null;
        target.itemChangeicon = null;
        target.itemAboutus = null;
        target.itLytRecyclerView = null;
        target.dialogPay = null;

        // Removing the listeners drops their reference to the fragment held through the anonymous
        // classes.
        ivHeaderView.setOnClickListener(null);
        ivHeaderView = null;
        dialogPayView.setOnClickListener(null);
        dialogPayView = null;
    }
}
