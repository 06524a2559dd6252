/*
 * Connects SignInFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, and gives four views debouncing click
 * listeners that all forward to the fragment's onClick. It keeps its own references to those four
 * views so that unbind can remove their listeners after nulling the fragment fields. unbind works
 * once; a second call throws.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

public class SignInFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is what marks a repeated call.
   */
  private SignInFragment target;

  /**
   * Held only for unbind. The sign-in and show-password views have no fragment fields, so these
   * references are the only way to reach them.
   */
  private View tvManualConfigView;

  private View tvCantSignInView;

  private View btnSignInView;

  private View btnShowPasswordView;

  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here, and the quoted text names the field in that
    // error.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.divEmail = Utils.findRequiredView(source, R.id.div_email, "field 'divEmail'");
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.divPassword = Utils.findRequiredView(source, R.id.div_password, "field 'divPassword'");
    target.tvLoginFailed = Utils.findRequiredViewAsType(source, R.id.tv_login_failed, "field 'tvLoginFailed'", TextView.class);
    target.btnOtherMail = Utils.findRequiredViewAsType(source, R.id.tv_other_mail, "field 'btnOtherMail'", TextView.class);
    // This view serves both as a field and as a click source, so it is looked up once and cast
    // afterwards.
    view = Utils.findRequiredView(source, R.id.btn_manual_config, "field 'tvManualConfig' and method 'onClick'");
    target.tvManualConfig = Utils.castView(view, R.id.btn_manual_config, "field 'tvManualConfig'", TextView.class);
    tvManualConfigView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, ahead of the
    // fragment's own isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.splashScreenView = Utils.findRequiredViewAsType(source, R.id.splash_screen_view, "field 'splashScreenView'", SplashScreenView.class);
    view = Utils.findRequiredView(source, R.id.tv_cant_sign_in, "field 'tvCantSignIn' and method 'onClick'");
    target.tvCantSignIn = Utils.castView(view, R.id.tv_cant_sign_in, "field 'tvCantSignIn'", TextView.class);
    tvCantSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onClick'");
    btnSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_password, "method 'onClick'");
    btnShowPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignInFragment target = this.target;
    // Clearing target first makes a repeated call fail at once instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.imgLogo = null;
    target.divEmail = null;
    target.edtPassword = null;
    target.divPassword = null;
    target.tvLoginFailed = null;
    target.btnOtherMail = null;
    target.tvManualConfig = null;
    target.splashScreenView = null;
    target.tvCantSignIn = null;

    // The listeners are removed so that these views no longer reference the fragment through them.
    tvManualConfigView.setOnClickListener(null);
    tvManualConfigView = null;
    tvCantSignInView.setOnClickListener(null);
    tvCantSignInView = null;
    btnSignInView.setOnClickListener(null);
    btnSignInView = null;
    btnShowPasswordView.setOnClickListener(null);
    btnShowPasswordView = null;
  }
}
