/*
 * Binds MainToolbar to its inflated layout with ButterKnife. Each required view is found by id in
 * source and stored into the toolbar's fields. The six clickable views get listeners that all call
 * onViewClicked, which tells them apart by view id. unbind clears the fields and listeners and may
 * run only once.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class MainToolbar_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared.
   */
  private MainToolbar target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewBack;

  private View viewTitle;

  private View viewTitle2;

  private View viewFilter;

  private View viewSearch;

  public MainToolbar_ViewBinding(final MainToolbar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, and the quoted text names
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    viewBack = view;
    // Every listener passes the clicked view along, since onViewClicked picks its action from
    // view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_2, "field 'tvTitle2' and method 'onViewClicked'");
    target.tvTitle2 = Utils.castView(view, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    viewTitle2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // lnlTitle and toolBar are only stored; neither gets a listener.
    target.lnlTitle = Utils.findRequiredViewAsType(source, R.id.lnl_title, "field 'lnlTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onViewClicked'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", ImageButton.class);
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", ImageButton.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar_container, "field 'toolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_ads, "field 'btnRemoveAds' and method 'onViewClicked'");
    target.btnRemoveAds = Utils.castView(view, R.id.btn_remove_ads, "field 'btnRemoveAds'", ImageButton.class);
    viewRemoveAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Declared after the constructor yet assigned in it, like the other listener views.
   */
  private View viewRemoveAds;

  @Override
  public void unbind() {
    MainToolbar target = this.target;
    // Copying target into a local first lets the method clear the field and still null the
    // toolbar's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.tvTitle2 = null;
    target.lnlTitle = null;
    target.btnFilter = null;
    target.btnSearch = null;
    target.toolBar = null;
    target.btnRemoveAds = null;

    // Clearing the listeners stops these views from calling onViewClicked on a toolbar whose
    // fields are now null.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewTitle2.setOnClickListener(null);
    viewTitle2 = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewRemoveAds.setOnClickListener(null);
    viewRemoveAds = null;
  }
}
