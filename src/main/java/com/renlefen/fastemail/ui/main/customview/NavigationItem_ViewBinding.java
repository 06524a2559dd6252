/*
 * Looks up NavigationItem's icon, text and parent views by id and assigns them to its fields.
 * Lookup fails if any view is missing or of the wrong type. unbind nulls those fields and throws
 * if called a second time.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class NavigationItem_ViewBinding implements Unbinder {
  private NavigationItem target;

  public NavigationItem_ViewBinding(NavigationItem target, View source) {
    this.target = target;

    // findRequiredViewAsType checks that the view is present and casts it to the given class.
    target.navIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'navIcon'", ImageView.class);
    target.navText = Utils.findRequiredViewAsType(source, R.id.nav_text, "field 'navText'", TextView.class);
    target.navParent = Utils.findRequiredViewAsType(source, R.id.nav_parent, "field 'navParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NavigationItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navIcon = null;
    target.navText = null;
    target.navParent = null;
  }
}
