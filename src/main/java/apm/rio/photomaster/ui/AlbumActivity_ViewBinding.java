/*
 * Looks up each view of the album layout by id, stores it in the activity's fields and routes
 * clicks on six views to the activity's handlers; unbind() reverses all of this. The constructor
 * must run after the layout is set. unbind() may run only once, because it nulls target and a
 * second call throws. The View fields hold the clicked views only so that unbind() can remove
 * their listeners, including the one on the move button, which has no activity field.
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

/**
 * Connects the album layout's views to the activity's fields and its clicks to the activity's
 * handlers.
 */
public class AlbumActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); that null is what marks the bindings as cleared.
   */
  public AlbumActivity target;

  public View asIvBaskView;
  public View ivPickView;
  public View ivAddView;
  public View itRestoreLytView;
  public View itMoveLytView;
  public View itDeleteLytView;

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not of the given class; the quoted text names
    // the field in that error.
    target.statusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'statusBar'", FrameLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", LinearLayout.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the error text names both uses.
    view = Utils.findRequiredView(source, R.id.as_iv_bask, "field 'asIvBask' and method 'onAsIvBaskClicked'");
    target.asIvBask = Utils.castView(view, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
    asIvBaskView = view;
    // Debouncing listeners share one enabled flag, which is reset on the next pass of the main
    // thread. A quick double tap, or taps on two buttons at once, therefore runs only the first
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAsIvBaskClicked();
      }
    });
    target.itTvDir = Utils.findRequiredViewAsType(source, R.id.it_tv_dir, "field 'itTvDir'", TextView.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.itRvAlbum = Utils.findRequiredViewAsType(source, R.id.it_rv_album, "field 'itRvAlbum'", RecyclerView.class);
    target.rlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.it_restore_lyt, "field 'itRestoreLyt' and method 'onItRestoreLytClicked'");
    target.itRestoreLyt = Utils.castView(view, R.id.it_restore_lyt, "field 'itRestoreLyt'", LinearLayout.class);
    itRestoreLytView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItRestoreLytClicked();
      }
    });
    // Bound only for its click; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.it_move_lyt, "method 'onItMoveLytClicked'");
    itMoveLytView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItMoveLytClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.it_delete_lyt, "field 'itDeleteLyt' and method 'onItDeleteLytClicked'");
    target.itDeleteLyt = Utils.castView(view, R.id.it_delete_lyt, "field 'itDeleteLyt'", LinearLayout.class);
    itDeleteLytView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItDeleteLytClicked();
      }
    });
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pick, "field 'ivPick' and method 'onIvPickClicked'");
    target.ivPick = Utils.castView(view, R.id.iv_pick, "field 'ivPick'", ImageView.class);
    ivPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvPickClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onIvAddClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIvAddClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumActivity target = this.target;
    // A second call fails at once instead of clearing the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the views be collected even while the activity object remains.
    target.statusBar = null;
    target.topBar = null;
    target.asIvBask = null;
    target.itTvDir = null;
    target.emptyRoot = null;
    target.tvName = null;
    target.ivIcon = null;
    target.itRvAlbum = null;
    target.rlBottomBar = null;
    target.itRestoreLyt = null;
    target.itDeleteLyt = null;
    target.bottomBar = null;
    target.ivPick = null;
    target.ivAdd = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    asIvBaskView.setOnClickListener(null);
    asIvBaskView = null;
    itRestoreLytView.setOnClickListener(null);
    itRestoreLytView = null;
    itMoveLytView.setOnClickListener(null);
    itMoveLytView = null;
    itDeleteLytView.setOnClickListener(null);
    itDeleteLytView = null;
    ivPickView.setOnClickListener(null);
    ivPickView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
  }
}
