/*
 * Binds SetThumbActivity's view fields to views found under a source view, and routes clicks on
 * the back icon to onViewClicked through a debouncing listener. unbind reverses this: it nulls
 * each bound field, detaches that listener and clears the target. A second unbind therefore
 * throws.
 */
package apm.rio.photomaster.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SetThumbActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  public SetThumbActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  public View asIvBaskView;

  @UiThread
  public SetThumbActivity_ViewBinding(SetThumbActivity target) {
    // The activity window's decor view is the root that ids are looked up under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetThumbActivity_ViewBinding(final SetThumbActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent or the view
    // has another type.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onViewClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.itTvDir = Utils.findRequiredViewAsType(source, R.id.it_tv_dir, "field 'itTvDir'", TextView.class);
    target.itRvAlbum = Utils.findRequiredViewAsType(source, R.id.it_rv_album, "field 'itRvAlbum'", RecyclerView.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tvNotify'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetThumbActivity target = this.target;
    // Makes a second unbind fail loudly instead of silently re-nulling fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusBar = null;
    target.asIvBask = null;
    target.itTvDir = null;
    target.itRvAlbum = null;
    target.emptyRoot = null;
    target.topBar = null;
    target.rlBottomBar = null;
    target.tvNotify = null;
    target.ivIcon = null;
    target.tvName = null;

    // Removes the listener so the released view no longer calls back into the activity.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
  }
}
