/*
 * Connects a MailFragment's list, horizontal refresh view and swipe-refresh layout to the views
 * with those ids under the given root, and sets them back to null on unbind. The constructor has
 * to run before unbind, and unbind can run only once.
 */
package com.renlefen.fastemail.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.customview.CustomRecyclerView;
import com.renlefen.fastemail.ui.customview.HorizontalRefreshLayout;

public class MailFragment_ViewBinding implements Unbinder {
  private MailFragment target;

  public MailFragment_ViewBinding(MailFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CustomRecyclerView.class);
    target.horizontalRefreshView = Utils.findRequiredViewAsType(source, R.id.horizontal_refresh_view, "field 'horizontalRefreshView'", HorizontalRefreshLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MailFragment target = this.target;
    // The stored target is cleared before the fields are, so a second unbind throws here instead
    // of touching a fragment that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.horizontalRefreshView = null;
    target.mSwipeRefresh = null;
  }
}
