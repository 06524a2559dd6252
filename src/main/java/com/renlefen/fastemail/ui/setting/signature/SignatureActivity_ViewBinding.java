/*
 * Connects SignatureActivity to its content view: the toolbar, the two text views and the banner
 * container are found and written into the activity's fields. Clicks on the signature row go to
 * the activity's onClick through a debouncing listener. unbind clears the fields and the listener
 * and refuses a second call.
 */
package com.renlefen.fastemail.ui.setting.signature;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SignatureActivity_ViewBinding implements Unbinder {
  private SignatureActivity target;

  /**
   * The signature row has no field on the activity. It is kept only here, so that unbind can
   * remove its listener.
   */
  private View lnlSignatureView;

  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.tvYourMail = Utils.findRequiredViewAsType(source, R.id.tv_your_mail, "field 'tvYourMail'", TextView.class);
    target.tvYourSignature = Utils.findRequiredViewAsType(source, R.id.tv_your_signature, "field 'tvYourSignature'", TextView.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    // The row is a required view even though no field holds it, so a layout without this id fails
    // at binding time.
    view = Utils.findRequiredView(source, R.id.lnl_signature, "method 'onClick'");
    lnlSignatureView = view;
    // Repeated taps within a short time are dropped, so the dialog opens once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignatureActivity target = this.target;
    // target is the marker for a finished unbind, so a second call throws instead of touching the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvYourMail = null;
    target.tvYourSignature = null;
    target.viewBannerAds = null;

    // Removing the listener drops the anonymous class that refers to the activity through target.
    lnlSignatureView.setOnClickListener(null);
    lnlSignatureView = null;
  }
}
