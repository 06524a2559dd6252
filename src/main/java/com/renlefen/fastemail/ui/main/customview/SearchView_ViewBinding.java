/*
 * Assigns SearchView's text field, search and clear buttons and two condition panels from an
 * inflated layout. It routes clicks on search, clear and close to onViewClicked through debouncing
 * listeners. The close button gets a listener but no field on the target, so only viewBtnClose
 * here refers to it. unbind nulls the fields, detaches all three listeners, and throws if the
 * bindings were already cleared.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  private View viewBtnSearch;

  private View viewImgClearText;

  /**
   * The only reference to the close button, needed to remove its listener in unbind.
   */
  private View viewBtnClose;

  public SearchView_ViewBinding(SearchView target, View source) {
    this.target = target;

    View view;
    target.mEdtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEdtSearch'", AppCompatAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch' and method 'onViewClicked'");
    target.mBtnSearch = view;
    viewBtnSearch = view;
    // DebouncingOnClickListener drops rapid repeat taps before onViewClicked applies its own fast
    // double click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_clear_text, "field 'mBtnClearText' and method 'onViewClicked'");
    target.mBtnClearText = view;
    viewImgClearText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.firstConditionSearch = Utils.findRequiredViewAsType(source, R.id.first_condition_search, "field 'firstConditionSearch'", FirstConditionSearchView.class);
    target.secondConditionSearch = Utils.findRequiredViewAsType(source, R.id.second_condition_search, "field 'secondConditionSearch'", SecondConditionSearchView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtSearch = null;
    target.mBtnSearch = null;
    target.mBtnClearText = null;
    target.firstConditionSearch = null;
    target.secondConditionSearch = null;

    // Listeners are cleared through the saved views, including close, which has no field on the
    // target.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewImgClearText.setOnClickListener(null);
    viewImgClearText = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
