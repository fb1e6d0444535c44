/*
 * Connects MainActivity's two view fields to the views with ids tab_viewPager and tab_indicator.
 * Utils.findRequiredViewAsType fails when a view is missing or of the wrong type. The one-argument
 * constructor searches the window's decor view, and unbind clears both fields and throws if called
 * a second time.
 */
package apm.rio.photomaster.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;
import apm.rio.photomaster.widget.tab.view.indicator.FixedIndicatorView;
import apm.rio.photomaster.widget.tab.view.viewpager.SViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {

	public MainActivity target;

	@UiThread public MainActivity_ViewBinding(MainActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;
		target.tabViewPager = Utils.findRequiredViewAsType(source, R.id.tab_viewPager,
				"field 'tabViewPager'", SViewPager.class);
		target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tab_indicator,
				"field 'tabIndicator'", FixedIndicatorView.class);
	}

	@CallSuper @Override public void unbind() {
		MainActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
	 	this.target = null;

		target.tabViewPager = null;
		target.tabIndicator = null;
	}
}
