/*
 * Finds the four scope TextViews and the more-conditions ImageButton of a FirstConditionSearchView
 * under the source view, assigns them to its fields and sends every tap to its
 * onViewClicked(View). The constructor binds everything at once, and unbind() clears the fields
 * and listeners and throws IllegalStateException if called a second time.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class FirstConditionSearchView_ViewBinding implements Unbinder {
  private FirstConditionSearchView target;

  /**
   * Each view field keeps its own reference so unbind() can remove the listener after the target's
   * fields are already null.
   */
  private View viewBtnAll;

  private View viewBtnFrom;

  private View viewBtnTo;

  private View viewBtnSubject;

  private View viewBtnMoreCondition;

  public FirstConditionSearchView_ViewBinding(final FirstConditionSearchView target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming btnAll if the layout has no R.id.btn_all; each later lookup
    // behaves the same for its own id.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onViewClicked'");
    // castView checks that the found view really is a TextView before assigning it.
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", TextView.class);
    viewBtnAll = view;
    // All five listeners forward to the same method, which switches on the view id; a tap quickly
    // following another may be dropped by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from, "field 'btnFrom' and method 'onViewClicked'");
    target.btnFrom = Utils.castView(view, R.id.btn_from, "field 'btnFrom'", TextView.class);
    viewBtnFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onViewClicked'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", TextView.class);
    viewBtnTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subject, "field 'btnSubject' and method 'onViewClicked'");
    target.btnSubject = Utils.castView(view, R.id.btn_subject, "field 'btnSubject'", TextView.class);
    viewBtnSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The only binding that is not a TextView: the arrow button is cast to ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_more_condition, "field 'btnMoreCondition' and method 'onViewClicked'");
    target.btnMoreCondition = Utils.castView(view, R.id.btn_more_condition, "field 'btnMoreCondition'", ImageButton.class);
    viewBtnMoreCondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FirstConditionSearchView target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAll = null;
    target.btnFrom = null;
    target.btnTo = null;
    target.btnSubject = null;
    target.btnMoreCondition = null;

    // Dropping the listeners also releases the anonymous classes' hold on the target view.
    viewBtnAll.setOnClickListener(null);
    viewBtnAll = null;
    viewBtnFrom.setOnClickListener(null);
    viewBtnFrom = null;
    viewBtnTo.setOnClickListener(null);
    viewBtnTo = null;
    viewBtnSubject.setOnClickListener(null);
    viewBtnSubject = null;
    viewBtnMoreCondition.setOnClickListener(null);
    viewBtnMoreCondition = null;
  }
}
