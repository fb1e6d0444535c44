/*
 * Wires LoginActivity's views and click handlers for ButterKnife. The constructor looks up each
 * view in the given root, stores it on the activity, and unbind reverses that. Seven clickable
 * views get a DebouncingOnClickListener that forwards to the matching @OnClick method, and each is
 * also kept in a field here so unbind can detach its listener. The one-argument constructor uses
 * the window's decor view as the root, so the layout must already be set.
 */
package apm.rio.photomaster.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  public LoginActivity target;
  /**
   * These view fields exist only so unbind can remove their click listeners.
   */
  public View alBtnCodeView;
  public View alBtnLoginView;
  public View tvSecretPrivacyView;
  public View tvUserPrivacyView;
  public View itImgWxView;
  public View itImgQqView;
  public View itTvJumpView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;
    // Reused for each clickable view in turn.
    View view;

    target.ivTopIcon = Utils.findRequiredViewAsType(source, R.id.iv_top_icon, "field 'ivTopIcon'", ImageView.class);
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tv_welcome, "field 'tvWelcome'", TextView.class);
    target.alEtPhone = Utils.findRequiredViewAsType(source, R.id.al_et_phone, "field 'alEtPhone'", EditText.class);
    // Clickable views are found untyped first so the same reference can hold the listener and also
    // be cast to the field's type.
    view = Utils.findRequiredView(source, R.id.al_btn_code, "field 'alBtnCode' and method 'onAlBtnCodeClicked'");
    target.alBtnCode = Utils.castView(view, R.id.al_btn_code, "field 'alBtnCode'", TextView.class);
    alBtnCodeView = view;
    // Drops repeat clicks that arrive before its reset runs on the main thread, so rapid taps call
    // onAlBtnCodeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlBtnCodeClicked();
      }
    });
    target.alEtPsw = Utils.findRequiredViewAsType(source, R.id.al_et_psw, "field 'alEtPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.al_btn_login, "field 'alBtnLogin' and method 'onAlBtnLoginClicked'");
    target.alBtnLogin = Utils.castView(view, R.id.al_btn_login, "field 'alBtnLogin'", TextView.class);
    alBtnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlBtnLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_secret_privacy, "field 'tvSecretPrivacy' and method 'onTvSecretPrivacyClicked'");
    target.tvSecretPrivacy = Utils.castView(view, R.id.tv_secret_privacy, "field 'tvSecretPrivacy'", TextView.class);
    tvSecretPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvSecretPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy, "field 'tvUserPrivacy' and method 'onTvUserPrivacyClicked'");
    target.tvUserPrivacy = Utils.castView(view, R.id.tv_user_privacy, "field 'tvUserPrivacy'", TextView.class);
    tvUserPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvUserPrivacyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.it_img_wx, "field 'itImgWx' and method 'onItImgWxClicked'");
    target.itImgWx = Utils.castView(view, R.id.it_img_wx, "field 'itImgWx'", ImageView.class);
    itImgWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItImgWxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.it_img_qq, "field 'itImgQq' and method 'onItImgQqClicked'");
    target.itImgQq = Utils.castView(view, R.id.it_img_qq, "field 'itImgQq'", ImageView.class);
    itImgQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItImgQqClicked();
      }
    });
    // Not clickable, so it is only looked up and typed, with no listener or saved view field.
    target.itLlLogin = Utils.findRequiredViewAsType(source, R.id.it_ll_login, "field 'itLlLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.it_tv_jump, "field 'itTvJump' and method 'onItTvJumpClicked'");
    target.itTvJump = Utils.castView(view, R.id.it_tv_jump, "field 'itTvJump'", TextView.class);
    itTvJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItTvJumpClicked();
      }
    });
  }

  /**
   * A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so any later call hits the check above.
    this.target = null;

    target.ivTopIcon = null;
    target.tvWelcome = null;
    target.alEtPhone = null;
    target.alBtnCode = null;
    target.alEtPsw = null;
    target.alBtnLogin = null;
    target.tvSecretPrivacy = null;
    target.tvUserPrivacy = null;
    target.itImgWx = null;
    target.itImgQq = null;
    target.itLlLogin = null;
    target.itTvJump = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reach it.
    alBtnCodeView.setOnClickListener(null);
    alBtnCodeView = null;
    alBtnLoginView.setOnClickListener(null);
    alBtnLoginView = null;
    tvSecretPrivacyView.setOnClickListener(null);
    tvSecretPrivacyView = null;
    tvUserPrivacyView.setOnClickListener(null);
    tvUserPrivacyView = null;
    itImgWxView.setOnClickListener(null);
    itImgWxView = null;
    itImgQqView.setOnClickListener(null);
    itImgQqView = null;
    itTvJumpView.setOnClickListener(null);
    itTvJumpView = null;
  }
}
