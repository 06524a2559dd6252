/*
 * Connects BaseDialog to its inflated layout. The constructor finds the title, the content field
 * and both buttons in the source view and writes them into the dialog's fields. It then gives each
 * button a debouncing click listener that calls the dialog's onClick. unbind clears the fields and
 * the listeners.
 */
package com.renlefen.fastemail.ui.setting.signature;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class BaseDialog_ViewBinding implements Unbinder {
  private BaseDialog target;

  /**
   * The button views are kept here so that unbind can remove their listeners later.
   */
  private View btnLeftView;

  private View btnRightView;

  public BaseDialog_ViewBinding(final BaseDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description when the id is missing or the view
    // has the wrong type.
    target.tvTile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTile'", TextView.class);
    target.edtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'edtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onClick'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    // DebouncingOnClickListener drops a quick repeated click, so a double tap calls onCancel or
    // onConfirm only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BaseDialog target = this.target;
    // A null target means unbind has already run, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTile = null;
    target.edtContent = null;
    target.btnLeft = null;
    target.btnRight = null;

    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
