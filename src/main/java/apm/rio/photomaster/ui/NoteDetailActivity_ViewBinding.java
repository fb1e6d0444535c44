/*
 * Binds NoteDetailActivity's four view fields by id and attaches a click listener to iv_back that
 * calls onViewClicked. The back view is kept in ivBackView so unbind can remove its listener after
 * clearing the activity's fields. A second unbind throws IllegalStateException.
 */
package apm.rio.photomaster.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteDetailActivity_ViewBinding implements Unbinder {
	public NoteDetailActivity target;

	public View ivBackView;

	@UiThread
	public NoteDetailActivity_ViewBinding(NoteDetailActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread public NoteDetailActivity_ViewBinding(final NoteDetailActivity target, View source) {
		this.target = target;

		View view;
		// Found once as a plain View so it can serve both the ivBack field and the click listener;
		// castView then checks that it is an ImageView.
		view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
		target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
		ivBackView = view;
		// ButterKnife's debouncing listener ignores rapid repeat taps, so a burst of clicks
		// reaches onViewClicked only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
	}

	@CallSuper
	@Override public void unbind() {
		NoteDetailActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBack = null;
		target.tvTitle = null;
		target.tvTime = null;
		target.tvMsg = null;

		// Removing the listener drops the anonymous class's reference to the activity.
		ivBackView.setOnClickListener(null);
		ivBackView = null;
	}
}
