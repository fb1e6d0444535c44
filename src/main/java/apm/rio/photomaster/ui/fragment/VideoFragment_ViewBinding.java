/*
 * Binds VideoFragment's ivIcon, emptyRoot and tvName fields to views looked up by id in the given
 * root view, and sets them back to null on unbind. All three lookups run in the constructor and
 * fail if any view is missing.
 */
package apm.rio.photomaster.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoFragment_ViewBinding implements Unbinder {
  public VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.emptyRoot = Utils.findRequiredViewAsType(source, R.id.empty_root, "field 'emptyRoot'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.emptyRoot = null;
    target.tvName = null;
  }
}
