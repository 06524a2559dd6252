/*
 * Custom toolbar for MainActivity that shows a title, an optional second title, and back, filter,
 * search and remove-ads buttons. Clicks go through onViewClicked to a ToolBarListener supplied by
 * setToolBarListener, and the filter button and both titles all request filtering. setFilterType
 * and setSecondTitle control the second title.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.ui.customview.BaseLayoutView;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.util.PurchaseUtils;

public class MainToolbar extends BaseLayoutView {

  @BindView(R.id.btn_back) ImageButton btnBack;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_title_2) TextView tvTitle2;
  @BindView(R.id.lnl_title) LinearLayout lnlTitle;
  @BindView(R.id.btn_filter) ImageButton btnFilter;
  @BindView(R.id.btn_search) ImageButton btnSearch;
  @BindView(R.id.tool_bar_container) Toolbar toolBar;
  @BindView(R.id.btn_remove_ads) ImageButton btnRemoveAds;

  private ToolBarListener listener;
  private MainActivity activity;

  public MainToolbar(Context context) {
    super(context);
  }

  public MainToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.toolbar_main;
  }

  @Override
  protected void initViews() {
    // The cast requires a MainActivity context and throws ClassCastException otherwise.
    activity = ((MainActivity) getContext());

    // The remove-ads button is hidden once ads are removed; otherwise the layout's own visibility
    // stands.
    if (PurchaseUtils.isAdsRemoved() && btnRemoveAds != null) {
      btnRemoveAds.setVisibility(GONE);
    }
  }

  public void setTitle(String title) {
      tvTitle.setText(title);
  }

  public void setSecondTitle(String text) {
    tvTitle2.setText(text);
    // The line is hidden for null or empty text and shown otherwise.
    tvTitle2.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
  }

  public Toolbar getToolBar() {
    return toolBar;
  }

  @OnClick({R.id.btn_back, R.id.btn_filter, R.id.btn_search, R.id.btn_remove_ads, R.id.tv_title, R.id.tv_title_2})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_filter:
      case R.id.tv_title:
      case R.id.tv_title_2:
        listener.onFilter();
        break;
      case R.id.btn_search:
        listener.onSearch();
        break;
      case R.id.btn_remove_ads:
        listener.onRemoveAds();
        break;
    }
  }

  public void setToolBarListener(ToolBarListener toolBarListener) {
    this.listener = toolBarListener;
  }

  public void setFilterType(FilterType filterType) {
    // Always makes the second title visible, unlike setSecondTitle; filter values not listed here
    // keep the previous text.
    tvTitle2.setVisibility(VISIBLE);
    switch (filterType) {
      case ALL:
        tvTitle2.setText(R.string.all_mail);
        break;
      case UN_READ:
        tvTitle2.setText(R.string.unread_mail);
        break;
      case FLAGGED:
        tvTitle2.setText(R.string.flagged_mail);
        break;
      case WITH_ATTACHMENTS:
        tvTitle2.setText(R.string.attach_mail);
        break;
    }
  }

  /**
   * Implemented by the toolbar's owner to receive filter, search and remove-ads requests.
   */
  public interface ToolBarListener {
    void onFilter();

    void onSearch();

    void onRemoveAds();
  }
}
