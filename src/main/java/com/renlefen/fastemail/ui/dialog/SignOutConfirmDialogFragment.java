/*
 * Asks the user to confirm signing out. It reuses the base dialog with its own title text and
 * hides the checkbox by overriding setupConfirmCheckBox. It keeps the base OK handling, so no
 * preference is ever stored.
 */
package com.renlefen.fastemail.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;

public class SignOutConfirmDialogFragment extends ConfirmDialogFragment {

  public static SignOutConfirmDialogFragment newInstance() {
    SignOutConfirmDialogFragment signOutConfirmDialogFragment = new SignOutConfirmDialogFragment();
    final String title = BaseApplication.getContext().getString(R.string.msg_confirm_sign_out_dialog);
    final Bundle data = new Bundle();
    data.putString("BUNDLE_KEY_TITLE", title);
    signOutConfirmDialogFragment.setArguments(data);
    return signOutConfirmDialogFragment;
  }

  @Override
  public void setupConfirmCheckBox() {
    cbConfirm.setVisibility(View.GONE);
  }
}
