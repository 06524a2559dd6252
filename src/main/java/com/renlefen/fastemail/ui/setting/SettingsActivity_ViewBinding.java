/*
 * Connects SettingsActivity's @BindView fields and its @OnClick method to the views of its layout.
 * The constructor looks up each id once. For the five views that are both a field and a click
 * target, it casts the same view into the field; for eight further ids, it only attaches a click
 * handler. Every handler is a DebouncingOnClickListener that forwards to SettingsActivity.onClick,
 * and each view that gets one is kept so unbind can detach it. unbind clears the activity's fields
 * and listeners and may run only once.
 */
package com.renlefen.fastemail.ui.setting;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private SettingsActivity target;

  /**
   * Each view field below exists only so unbind can remove the listener attached in the
   * constructor.
   */
  private View viewSwitchEnableNotify;

  private View viewBtnBack;

  private View viewTextviewChangeLanguage;

  private View viewBtnPolicy;

  private View viewBtnPolicyHomepage;

  private View viewBtnCreateYourSignature;

  private View viewBtnEnableNotification;

  private View viewBtnReport;

  private View viewBtnProApp;

  private View viewBtnRateApp;

  private View viewBtnShareApp;

  private View viewBtnMoreApps;

  private View viewBtnChangeLanguage;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is missing
    // or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads, "field 'viewBannerAds'", FrameLayout.class);
    target.tvCurrVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvCurrVersion'", TextView.class);
    // One lookup serves both the field and the listener, and the description names both uses for
    // the error message.
    view = Utils.findRequiredView(source, R.id.switch_enable_notify, "field 'switchNotifyNewMail' and method 'onClick'");
    target.switchNotifyNewMail = Utils.castView(view, R.id.switch_enable_notify, "field 'switchNotifyNewMail'", SwitchCompat.class);
    viewSwitchEnableNotify = view;
    // SettingsActivity.setupViews later replaces this listener with its own, so switch taps
    // normally do not reach onClick through here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the constructor's target parameter, not this.target. Nulling this.target in unbind
        // does not stop these calls; only removing the listener does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBtnBack = view;
    // DebouncingOnClickListener drops a click that arrives before its posted re-enable runs. That
    // flag is shared by all such listeners, so taps on two rows within one frame run only the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_changelanguage, "field 'mTextViewLanguage' and method 'onClick'");
    target.mTextViewLanguage = Utils.castView(view, R.id.textview_changelanguage, "field 'mTextViewLanguage'", TextView.class);
    viewTextviewChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_policy, "field 'mButtonPolicy' and method 'onClick'");
    target.mButtonPolicy = Utils.castView(view, R.id.btn_policy, "field 'mButtonPolicy'", Button.class);
    viewBtnPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_policy_homepage, "field 'mButtonPolicyHomepage' and method 'onClick'");
    target.mButtonPolicyHomepage = Utils.castView(view, R.id.btn_policy_homepage, "field 'mButtonPolicyHomepage'", Button.class);
    viewBtnPolicyHomepage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the ids have no field; only the click handler is attached and the view is kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_create_your_signature, "method 'onClick'");
    viewBtnCreateYourSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enable_notification, "method 'onClick'");
    viewBtnEnableNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_report, "method 'onClick'");
    viewBtnReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pro_app, "method 'onClick'");
    viewBtnProApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_app, "method 'onClick'");
    viewBtnRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_app, "method 'onClick'");
    viewBtnShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more_apps, "method 'onClick'");
    viewBtnMoreApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_changelanguage, "method 'onClick'");
    viewBtnChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target and then nulls it first, so a second call throws instead of touching the
    // views again.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds these views.
    target.mToolbar = null;
    target.viewBannerAds = null;
    target.tvCurrVersion = null;
    target.switchNotifyNewMail = null;
    target.btnBack = null;
    target.mTextViewLanguage = null;
    target.mButtonPolicy = null;
    target.mButtonPolicyHomepage = null;

    // Removes listeners from the kept views. A view holds one click listener, so for the switch
    // this also removes the one setupViews installed.
    viewSwitchEnableNotify.setOnClickListener(null);
    viewSwitchEnableNotify = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewTextviewChangeLanguage.setOnClickListener(null);
    viewTextviewChangeLanguage = null;
    viewBtnPolicy.setOnClickListener(null);
    viewBtnPolicy = null;
    viewBtnPolicyHomepage.setOnClickListener(null);
    viewBtnPolicyHomepage = null;
    viewBtnCreateYourSignature.setOnClickListener(null);
    viewBtnCreateYourSignature = null;
    viewBtnEnableNotification.setOnClickListener(null);
    viewBtnEnableNotification = null;
    viewBtnReport.setOnClickListener(null);
    viewBtnReport = null;
    viewBtnProApp.setOnClickListener(null);
    viewBtnProApp = null;
    viewBtnRateApp.setOnClickListener(null);
    viewBtnRateApp = null;
    viewBtnShareApp.setOnClickListener(null);
    viewBtnShareApp = null;
    viewBtnMoreApps.setOnClickListener(null);
    viewBtnMoreApps = null;
    viewBtnChangeLanguage.setOnClickListener(null);
    viewBtnChangeLanguage = null;
  }
}
