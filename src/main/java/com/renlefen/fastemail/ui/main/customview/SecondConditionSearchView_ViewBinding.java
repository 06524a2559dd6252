/*
 * Connects a SecondConditionSearchView to its layout. The constructor looks up the three
 * checkboxes and the folder text by id, failing if any is absent or of the wrong type, and routes
 * clicks on the folder text to onViewClicked. unbind reverses this by clearing the fields and the
 * click listener.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SecondConditionSearchView_ViewBinding implements Unbinder {
  private SecondConditionSearchView target;

  private View viewTvFolder;

  public SecondConditionSearchView_ViewBinding(final SecondConditionSearchView target,
      View source) {
    this.target = target;

    View view;
    target.cbUnread = Utils.findRequiredViewAsType(source, R.id.ckb_unread, "field 'cbUnread'", AppCompatCheckBox.class);
    target.cbFlagged = Utils.findRequiredViewAsType(source, R.id.ckb_flagged, "field 'cbFlagged'", AppCompatCheckBox.class);
    target.cbAttachments = Utils.findRequiredViewAsType(source, R.id.ckb_attachments, "field 'cbAttachments'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_folder, "field 'tvFolder' and method 'onViewClicked'");
    target.tvFolder = Utils.castView(view, R.id.tv_folder, "field 'tvFolder'", TextView.class);
    // Kept so unbind can remove the click listener after the target's field is cleared.
    viewTvFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SecondConditionSearchView target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbUnread = null;
    target.cbFlagged = null;
    target.cbAttachments = null;
    target.tvFolder = null;

    viewTvFolder.setOnClickListener(null);
    viewTvFolder = null;
  }
}
