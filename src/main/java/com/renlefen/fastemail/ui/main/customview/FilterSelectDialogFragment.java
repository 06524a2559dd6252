/*
 * Shows a filter picker at the top of the screen, with four choices: all, unread, flagged and with
 * attachments. The tapped choice is reported to a listener, and then the picker closes. The
 * current filter and the calling screen's name come in through newInstance, are read in onCreate,
 * and are used when the view is built. The active filter gets the primary color and its icon. When
 * opened from drafts, the unread choice and its divider are hidden, and the flagged and attachment
 * buttons get different backgrounds. The listener comes from the host context or setListener, and
 * onDetach clears it.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ViewUtils;

public class FilterSelectDialogFragment extends SafeDismissDialogFragment {
    /**
     * These keys are shared by newInstance and onCreate; changing one without the other loses the
     * value.
     */
    private static String ARG_FILTER_TYPE = "CUR_TYPE_MAIL_PARAMS";
    private static String ARG_SCREEN_FROM = "CURR_SCREEN_FRM";

    private Unbinder unbinder;

    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_unread)
    Button btnUnread;
    @BindView(R.id.btn_flagged)
    Button btnFlagged;
    @BindView(R.id.btn_attachment)
    Button btnAttachment;
    @BindView(R.id.div_un_read)
    View divUnread;

    @BindDrawable(R.drawable.ic_filter_emailall_selected)
    Drawable icAllActive, icAllNormal;
    @BindDrawable(R.drawable.ic_filter_notread_selected)
    Drawable icUnreadActive, icUnreadNormal;
    @BindDrawable(R.drawable.ic_filter_attacted_selected)
    Drawable icAttachActive, icAttachNormal;
    @BindDrawable(R.drawable.ic_filter_important_selected)
    Drawable icFlagActive, icFlagNormal;

    private OnFilterChangeListener listener;
    /**
     * Null when no arguments were given, in which case no button is shown as active.
     */
    private FilterType filterType;
    /**
     * Name of the screen that opened the picker; only isOpenedFromDrafts reads it.
     */
    private String screenFrom;

    /**
     * Runs on every start: the window is made full width, sized to its content, and placed at the
     * top centre.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP | Gravity.CENTER);
    }

    /**
     * The screen name is stored with putSerializable and read back in onCreate with a String cast.
     */
    public static FilterSelectDialogFragment newInstance(FilterType filterType, String screenFrom) {
        FilterSelectDialogFragment filterSelectDialogFragment = new FilterSelectDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_FILTER_TYPE, filterType);
        arg.putSerializable(ARG_SCREEN_FROM, screenFrom);
        filterSelectDialogFragment.setArguments(arg);
        return filterSelectDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFilterFragment);
        if (getArguments() != null) {
            filterType = (FilterType) getArguments().getSerializable(ARG_FILTER_TYPE);
            screenFrom = (String) getArguments().getSerializable(ARG_SCREEN_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An outside tap closes the picker without reporting any filter.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_all_type_mail, container, false);
        // Binding has to come first, because updateFilterButtons reads the bound buttons and
        // drawables.
        bindViews(view);
        updateFilterButtons();
        return view;
    }

    /**
     * Each button maps to one FilterType. Tapping the filter that is already active still reports
     * it. The dialog is dismissed after any tap, even when there is no listener.
     */
    @OnClick({R.id.btn_all, R.id.btn_unread, R.id.btn_flagged, R.id.btn_attachment})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
                if (listener != null)
                    listener.onClickChangeFilterType(FilterType.ALL);
                break;
            case R.id.btn_unread:
                if (listener != null)
                    listener.onClickChangeFilterType(FilterType.UN_READ);
                break;
            case R.id.btn_flagged:
                if (listener != null)
                    listener.onClickChangeFilterType(FilterType.FLAGGED);
                break;
            case R.id.btn_attachment:
                if (listener != null)
                    listener.onClickChangeFilterType(FilterType.WITH_ATTACHMENTS);
                break;
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is used; otherwise a listener from setListener
        // stays.
        if (context instanceof OnFilterChangeListener) {
            this.listener = (OnFilterChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view and drawable bindings made in bindViews.
        unbinder.unbind();
    }

    public void setListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * True only when screenFrom is exactly "DraftMailFragment".
     */
    public boolean isOpenedFromDrafts() {
        return "DraftMailFragment".equals(screenFrom);
    }

    /**
     * For drafts, the unread button and its divider are hidden, and the two buttons after them get
     * other selector backgrounds.
     */
    private void bindViews(View v) {
        unbinder = ButterKnife.bind(this, v);
        Logger2.d("FilterSelectDialogFragment", "CURR: " + screenFrom);
        if (isOpenedFromDrafts()) {
            ViewUtils.setVisibility(View.GONE, btnUnread, divUnread);
            btnFlagged.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.retangle_white_selector));
            btnAttachment.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.retangle_white_light_selector));
        }
    }

    /**
     * Places the chosen icon on the start side at its intrinsic size, and clears the top, end and
     * bottom drawables.
     */
    public void setFilterIcon(Button button, boolean active, Drawable activeIcon, Drawable normalIcon) {
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(active ? activeIcon : normalIcon, null, null, null);
    }

    public void setFilterTextColor(Button button, boolean active) {
        // The active button uses colorPrimary; every other button uses the black_tex_3 color.
        button.setTextColor(ContextCompat.getColor(getActivity(), active ? R.color.colorPrimary : R.color.black_tex_3));
    }

    /**
     * Each button is compared with filterType on its own. For example, with FLAGGED only
     * btnFlagged gets colorPrimary and its active icon, and the other three get the normal ones.
     */
    private void updateFilterButtons() {
        setFilterTextColor(btnAll, filterType == FilterType.ALL);
        setFilterTextColor(btnUnread, filterType == FilterType.UN_READ);
        setFilterTextColor(btnFlagged, filterType == FilterType.FLAGGED);
        setFilterTextColor(btnAttachment, filterType == FilterType.WITH_ATTACHMENTS);

        setFilterIcon(btnAll, filterType == FilterType.ALL, icAllActive, icAllNormal);
        setFilterIcon(btnUnread, filterType == FilterType.UN_READ, icUnreadActive, icUnreadNormal);
        setFilterIcon(btnFlagged, filterType == FilterType.FLAGGED, icFlagActive, icFlagNormal);
        setFilterIcon(btnAttachment, filterType == FilterType.WITH_ATTACHMENTS, icAttachActive, icAttachNormal);
    }

    public interface OnFilterChangeListener {
        void onClickChangeFilterType(FilterType type);
    }
}
