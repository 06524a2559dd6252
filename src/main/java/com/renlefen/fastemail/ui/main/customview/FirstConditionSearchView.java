/*
 * Shows a row of four search-scope buttons (all, from, to, subject) plus a button for more
 * conditions, and highlights the one matching the current scope. searchType holds that scope as a
 * number; both taps and setSearchType() change it and then call refreshSelection(), which restyles
 * every scope button from that single value. Scope taps and the more-conditions tap are reported
 * through OnConditionSearchListener.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.customview.BaseLayoutView;

public class FirstConditionSearchView extends BaseLayoutView {
    OnConditionSearchListener listener;
    @BindView(R.id.btn_all)
    TextView btnAll;
    @BindView(R.id.btn_from)
    TextView btnFrom;
    @BindView(R.id.btn_more_condition)
    ImageButton btnMoreCondition;

    /**
     * Scope code: 0 all, 1 from, 2 to, 3 subject; any other value leaves every scope button
     * unselected.
     */
    private int searchType = 0;
    @BindView(R.id.btn_to)
    TextView btnTo;
    @BindView(R.id.btn_subject)
    TextView btnSubject;

    public FirstConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrowButtonDrawable(int drawableResId) {
        Drawable drawable = getResources().getDrawable(drawableResId);
        btnMoreCondition.setImageDrawable(drawable);
    }

    @Override
    protected void initViews() {
        refreshSelection();
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
        refreshSelection();
    }

    @OnClick({R.id.btn_all, R.id.btn_from, R.id.btn_to, R.id.btn_subject, R.id.btn_more_condition})
    public void onViewClicked(View view) {
        // The four scope cases call listener without a null check, so a listener must be set
        // before a scope button is tapped; only the more-conditions case tolerates a missing one.
        switch (view.getId()) {
            case R.id.btn_all:
                searchType = 0;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_from:
                searchType = 1;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_to:
                searchType = 2;
                listener.onSearchTypeSelected(searchType);
                break;
            case R.id.btn_subject:
                searchType = 3;
                listener.onSearchTypeSelected(searchType);
                break;
            // Leaves searchType unchanged, so the refreshSelection() below restyles the buttons
            // into the state they already had.
            case R.id.btn_more_condition:
                if (null != listener) {
                    listener.onMoreConditionClick();
                }
                break;
        }

        // Example: tapping btn_to sets searchType to 2, so btnTo gets the blue selector and white
        // text while btnAll, btnFrom and btnSubject get the gray selector and gray text.
        refreshSelection();


    }

    private void refreshSelection() {
        styleButton(btnAll, searchType == 0);
        styleButton(btnTo, searchType == 2);
        styleButton(btnFrom, searchType == 1);
        styleButton(btnSubject, searchType == 3);
    }

    private void styleButton(TextView view, boolean isSelected) {
        // Resources come from the application context rather than this view's own context.
        Resources res = BaseApplication.getContext().getResources();
        if (isSelected) {
            view.setBackground(res.getDrawable(R.drawable.rectangle_blue_border_selector));
            view.setTextColor(res.getColor(R.color.white));
        } else {
            view.setBackground(res.getDrawable(R.drawable.rectangle_gray_border_selector));
            view.setTextColor(res.getColor(R.color.text_title_gray77));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_condition_search_view_first;
    }

    /**
     * Replaces any earlier listener; a null listener works only for the more-conditions button.
     */
    public void setFirstConditionSearchListener(OnConditionSearchListener listener) {
        this.listener = listener;
    }

    public interface OnConditionSearchListener {

        void onSearchTypeSelected(int searchType);

        void onMoreConditionClick();
    }

}
