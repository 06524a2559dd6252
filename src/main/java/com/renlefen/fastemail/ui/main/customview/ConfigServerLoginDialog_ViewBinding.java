/*
 * Assigns the dialog's view fields from the inflated layout and wires three buttons to its
 * methods. Sign-in calls signIn, while back and show-password both call onClick, which tells them
 * apart by id. Every lookup requires the view to exist with the given type, so a layout missing
 * one fails here. unbind nulls the dialog's fields and detaches the listeners, and can run only
 * once.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

public class ConfigServerLoginDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ConfigServerLoginDialog target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View viewSignIn;

  private View viewBack;

  private View viewShowPassword;

  public ConfigServerLoginDialog_ViewBinding(final ConfigServerLoginDialog target, View source) {
    this.target = target;

    View view;
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtImapHost = Utils.findRequiredViewAsType(source, R.id.edt_host, "field 'edtImapHost'", EditText.class);
    target.edtImapPort = Utils.findRequiredViewAsType(source, R.id.edt_port, "field 'edtImapPort'", EditText.class);
    target.edtSmtpHost = Utils.findRequiredViewAsType(source, R.id.edt_out_host, "field 'edtSmtpHost'", EditText.class);
    target.edtSmtpPort = Utils.findRequiredViewAsType(source, R.id.edt_out_port, "field 'edtSmtpPort'", EditText.class);
    target.swSsl = Utils.findRequiredViewAsType(source, R.id.switch_ssl, "field 'swSsl'", SwitchCompat.class);
    target.swStartTls = Utils.findRequiredViewAsType(source, R.id.switch_out_ssl, "field 'swStartTls'", SwitchCompat.class);
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'signIn'");
    viewSignIn = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBack = view;
    // Back and show-password share one handler; onClick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'onClick'");
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws if the bindings are already cleared. Otherwise it leaves the dialog with no view
   * references and the buttons with no listeners.
   */
  @Override
  public void unbind() {
    ConfigServerLoginDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.edtPassword = null;
    target.edtImapHost = null;
    target.edtImapPort = null;
    target.edtSmtpHost = null;
    target.edtSmtpPort = null;
    target.swSsl = null;
    target.swStartTls = null;
    target.splashScreenView = null;

    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
  }
}
