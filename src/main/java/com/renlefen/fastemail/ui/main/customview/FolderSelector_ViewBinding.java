/*
 * Looks up the title text, the folder list container and the close icon of a FolderSelector under
 * the source view and assigns them to its fields; unbind() sets them back to null and throws
 * IllegalStateException if called a second time.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class FolderSelector_ViewBinding implements Unbinder {
  private FolderSelector target;

  public FolderSelector_ViewBinding(FolderSelector target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the expected class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'linearLayout'", LinearLayout.class);
    target.btnCloseDialog = Utils.findRequiredViewAsType(source, R.id.img_close_dialog, "field 'btnCloseDialog'", ImageView.class);
  }

  @Override
  public void unbind() {
    FolderSelector target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.linearLayout = null;
    target.btnCloseDialog = null;
  }
}
