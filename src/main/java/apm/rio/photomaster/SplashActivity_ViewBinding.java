/*
 * Binds SplashActivity's four calculator views: the constructor finds each one by id under the
 * given root, the window's decor view by default, and stores it in the activity's field.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type, and unbind clears
 * all four fields.
 */
package apm.rio.photomaster;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.widget.password.CalculatorView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.itCalculator = Utils.findRequiredViewAsType(source, R.id.it_calculator, "field 'itCalculator'", RelativeLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.calculatorRoot = Utils.findRequiredViewAsType(source, R.id.calculator_root, "field 'calculatorRoot'", CalculatorView.class);
    target.asIvBask = Utils.findRequiredViewAsType(source, R.id.as_iv_bask, "field 'asIvBask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itCalculator = null;
    target.etInput = null;
    target.calculatorRoot = null;
    target.asIvBask = null;
  }
}
