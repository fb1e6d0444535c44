/*
 * Connects MineFragment's fields to the views in its layout. Ten views get a
 * DebouncingOnClickListener that forwards to a matching handler on the fragment: the header,
 * ivDestory, the banner, the four settings items, share, customer service and logout. Six others
 * (ivHeaderVip, tvName, tvDec, itUserInfo, itDevider, itShareService) are only assigned. Each
 * clickable view is also held in this binding so unbind can detach its listener. unbind then
 * clears every field, and it may run only once.
 */
package apm.rio.photomaster.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import apm.rio.photomaster.R;
import apm.rio.photomaster.widget.RioImgText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment target;

  /**
   * Each of the ten View fields below holds a clickable view only between construction and unbind,
   * where it is used to remove the listener.
   */
  public View ivHeaderView;

  public View tvDestoryView;

  public View topBannerView;

  public View itemFeedbackView;

  public View itemChangePwView;

  public View itemChangeiconView;

  public View itemAboutusView;

  public View ivShareView;

  public View ivKefuView;

  public View tvLogoutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing. castView then checks that
    // the view is an ImageView before it is assigned.
    view = Utils.findRequiredView(source, R.id.iv_header, "field 'ivHeader' and method 'onIvHeaderClicked'");
    target.ivHeader = Utils.castView(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    ivHeaderView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a fast double tap runs onIvHeaderClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvHeaderClicked();
      }
    });
    target.ivHeaderVip = Utils.findRequiredViewAsType(source, R.id.iv_header_vip, "field 'ivHeaderVip'", ImageView.class);
    // The field ivDestory is cast to TextView, while its listener holder is named tvDestoryView.
    // Both refer to the same view.
    view = Utils.findRequiredView(source, R.id.iv_destory, "field 'ivDestory' and method 'onIvDestoryClicked'");
    target.ivDestory = Utils.castView(view, R.id.iv_destory, "field 'ivDestory'", TextView.class);
    tvDestoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDestoryClicked();
      }
    });
    // tvName, tvDec and itUserInfo are only looked up and cast. No click handling is attached to
    // them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tvDec'", TextView.class);
    target.itUserInfo = Utils.findRequiredViewAsType(source, R.id.it_user_info, "field 'itUserInfo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.top_banner, "field 'topBanner' and method 'onTopBannerClicked'");
    target.topBanner = Utils.castView(view, R.id.top_banner, "field 'topBanner'", ImageView.class);
    topBannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopBannerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feedback, "field 'itemFeedback' and method 'onItemFeedbackClicked'");
    target.itemFeedback = Utils.castView(view, R.id.item_feedback, "field 'itemFeedback'", RioImgText.class);
    itemFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_change_pw, "field 'itemChangePw' and method 'onItemChangePwClicked'");
    target.itemChangePw = Utils.castView(view, R.id.item_change_pw, "field 'itemChangePw'", RioImgText.class);
    itemChangePwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemChangePwClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_changeicon, "field 'itemChangeicon' and method 'onItemChangeiconClicked'");
    target.itemChangeicon = Utils.castView(view, R.id.item_changeicon, "field 'itemChangeicon'", RioImgText.class);
    itemChangeiconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemChangeiconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_aboutus, "field 'itemAboutus' and method 'onItemAboutusClicked'");
    target.itemAboutus = Utils.castView(view, R.id.item_aboutus, "field 'itemAboutus'", RioImgText.class);
    itemAboutusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemAboutusClicked();
      }
    });
    // itDevider is taken as a plain View with no cast, so any view type under that id is accepted.
    target.itDevider = Utils.findRequiredView(source, R.id.it_devider, "field 'itDevider'");
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onIvShareClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onIvKefuClicked'");
    target.ivKefu = Utils.castView(view, R.id.iv_kefu, "field 'ivKefu'", ImageView.class);
    ivKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvKefuClicked();
      }
    });
    // itShareService is only bound. The share and customer-service clicks go through ivShare and
    // ivKefu instead.
    target.itShareService = Utils.findRequiredViewAsType(source, R.id.it_share_service, "field 'itShareService'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onTvLogoutClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLogoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so this.target can be nulled before the fields are
    // cleared. A repeated call then fails at the null check.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the fragment is nulled, including the six without listeners, so the
    // fragment holds no views after unbind.
    target.ivHeader = null;
    target.ivHeaderVip = null;
    target.ivDestory = null;
    target.tvName = null;
    target.tvDec = null;
    target.itUserInfo = null;
    target.topBanner = null;
    target.itemFeedback = null;
    target.itemChangePw = null;
    target.itemChangeicon = null;
    target.itemAboutus = null;
    target.itDevider = null;
    target.ivShare = null;
    target.ivKefu = null;
    target.itShareService = null;
    target.tvLogout = null;

    // Each listener is removed before the holder is nulled. Otherwise the views would keep the
    // anonymous listeners, and through them the fragment, reachable.
    ivHeaderView.setOnClickListener(null);
    ivHeaderView = null;
    tvDestoryView.setOnClickListener(null);
    tvDestoryView = null;
    topBannerView.setOnClickListener(null);
    topBannerView = null;
    itemFeedbackView.setOnClickListener(null);
    itemFeedbackView = null;
    itemChangePwView.setOnClickListener(null);
    itemChangePwView = null;
    itemChangeiconView.setOnClickListener(null);
    itemChangeiconView = null;
    itemAboutusView.setOnClickListener(null);
    itemAboutusView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivKefuView.setOnClickListener(null);
    ivKefuView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
  }
}
