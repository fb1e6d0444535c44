/*
 * Binds PicFragment's emptyRoot and tvName fields to views looked up by id in the given root view,
 * and sets them back to null on unbind. Both lookups run in the constructor and fail if a view is
 * missing.
 */
package apm.rio.photomaster.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PicFragment_ViewBinding implements Unbinder {
  public PicFragment target;

  @UiThread
  public PicFragment_ViewBinding(PicFragment target, View source) {
    this.target = target;

    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyRoot = null;
    target.tvName = null;
  }
}
