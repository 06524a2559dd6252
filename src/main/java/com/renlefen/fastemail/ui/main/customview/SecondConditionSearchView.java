/*
 * A search-filter bar with toggle checkboxes for unread and flagged mails and a text view for the
 * folder. Each toggle stores its state in a field, then restyles its checkbox through styleButton
 * and a coloured or grey end icon. It then reports the new value to the registered listener.
 * Tapping the folder text opens a SearchFolderSelector dialog, and the chosen value is stored,
 * shown and reported the same way.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.customview.BaseLayoutView;
import com.renlefen.fastemail.util.ViewUtils;

public class SecondConditionSearchView extends BaseLayoutView {
    @BindView(R.id.ckb_unread)
    AppCompatCheckBox cbUnread;
    @BindView(R.id.ckb_flagged)
    AppCompatCheckBox cbFlagged;
    @BindView(R.id.ckb_attachments)
    AppCompatCheckBox cbAttachments;
    @BindView(R.id.tv_folder)
    TextView tvFolder;

    private boolean unread = false;
    private boolean flagged = false;
    private String folder = "";

    /**
     * Called without a null check on every toggle and folder pick, so it must be set before the
     * user can interact.
     */
    private SecondConditionSearchListener listener;


    public interface SecondConditionSearchListener {
        void onUnreadChanged (boolean unread);
        void onFlaggedChanged (boolean flagged);
        void onFolderSelected (String folder);

    }

    public SecondConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected int getLayoutResource() {
        return R.layout.layout_condition_search_view_second;
    }


    @Override
    protected void initViews() {
        // Draws both checkboxes in their unchecked look, since both flags start false; the bound
        // views must exist before this runs.
        refreshUnreadButton();
        refreshFlaggedButton();
    }

    @Override
    protected void onViewReady() {
        cbUnread.setOnCheckedChangeListener((buttonView, isChecked) -> onUnreadChanged (buttonView, isChecked));
        cbFlagged.setOnCheckedChangeListener((buttonView, isChecked) -> onFlaggedChanged (buttonView, isChecked));
    }


    /**
     * The field changes first, so the refresh and the listener both see the new value;
     * onFlaggedChanged follows the same order.
     */
    private void onUnreadChanged(CompoundButton buttonView, boolean isChecked) {
        this.unread = isChecked;
        refreshUnreadButton();
        listener.onUnreadChanged(unread);
    }


    private void onFlaggedChanged(CompoundButton buttonView, boolean isChecked) {
        this.flagged = isChecked;
        refreshFlaggedButton();
        listener.onFlaggedChanged(flagged);
    }



    private void refreshUnreadButton() {
        styleButton(cbUnread, unread);

        if (unread) {
            // Passing the icon in the third slot places it on the right of the text; 0 leaves the
            // other sides without a drawable.
            cbUnread.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_swipe_markas_unread,0);
        } else {
            cbUnread.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_swipe_markas_unread_grey,0);
        }
    }



    private void refreshFlaggedButton() {
        styleButton(cbFlagged, flagged);

        if (flagged) {
            cbFlagged.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_swipe_important,0);
        } else {
            cbFlagged.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_swipe_important_grey,0);
        }
    }



    /**
     * Checked gives a blue-border background with white text, unchecked a gray-border background
     * with gray text; the resources are read through the application context.
     */
    private void styleButton (Button button, boolean checked) {
        Resources resources = BaseApplication.getContext().getResources();

        if (checked) {
            button.setBackground(resources.getDrawable(R.drawable.rectangle_blue_border_selector));
            button.setTextColor(resources.getColor(R.color.white));
        } else {
            button.setBackground(resources.getDrawable(R.drawable.rectangle_gray_border_selector));
            button.setTextColor(resources.getColor(R.color.text_title_gray77));
        }
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getFolder() {
        return folder;
    }

    @OnClick(R.id.tv_folder)
    public void onViewClicked() {
        // The current folder is handed to the dialog's arguments, and the listener is attached
        // after the dialog is shown.
        SearchFolderSelector selector = SearchFolderSelector.newInstance(folder);
        ViewUtils.showDialog(getContext(), selector,"SearchFolderSelector");
        selector.setFolderSelectListener(this::onFolderSelected);
    }


    /**
     * The value is whatever string the selector reports, which for SearchFolderSelector is the
     * folder's apiName, so the text view shows that name rather than the display name.
     */
    private void onFolderSelected(String folder) {
        setFolder(folder);
        listener.onFolderSelected(this.folder);
    }


    /**
     * Updates only the field and the text; the listener is not notified.
     */
    public void setFolder(String folder) {
        this.folder = folder;
        tvFolder.setText(folder);
    }


    public void setSecondConditionSearchListener (SecondConditionSearchListener listener) {
        this.listener = listener;
    }


}
