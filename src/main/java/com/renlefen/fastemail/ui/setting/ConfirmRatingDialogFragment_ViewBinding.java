/*
 * Fills ConfirmRatingDialogFragment.btnConfirm from the inflated view and clears it again on
 * unbind. The lookup throws if the view is missing or is not a Button, and a second unbind throws
 * IllegalStateException.
 */
package com.renlefen.fastemail.ui.setting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class ConfirmRatingDialogFragment_ViewBinding implements Unbinder {
  private ConfirmRatingDialogFragment target;

  public ConfirmRatingDialogFragment_ViewBinding(ConfirmRatingDialogFragment target, View source) {
    this.target = target;

    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    ConfirmRatingDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirm = null;
  }
}
