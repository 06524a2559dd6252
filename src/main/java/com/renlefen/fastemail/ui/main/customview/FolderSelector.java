/*
 * Shows a dialog listing the current account's folders as move targets and reports the chosen
 * folder's apiName. newInstance stores the name of the folder the mail is in, onCreate reads it
 * back, and onCreateView binds the layout and fills the list through populateFolders. Each button
 * carries its EmailFolder as a tag, so one click path reads the choice back from the tapped view.
 * The listener comes either from an attached context that implements OnFolderSelectListener or
 * from setFolderSelectListener, and onDetach clears it whichever way it was set.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;

import java.util.List;

/**
 * Dialog that lists the account's folders as move targets. Each folder becomes a button followed
 * by a 2px divider. Picking one reports its apiName to the listener and then calls dismiss().
 */
public class FolderSelector extends SafeDismissDialogFragment {
    /**
     * Name of the source folder, compared case-insensitively with each folder's apiName, so it
     * must be non-null by the time populateFolders runs.
     */
    protected String folderName;
    protected Unbinder unbinder;
    protected OnFolderSelectListener listener;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.llAdd)
    LinearLayout linearLayout;
    @BindView(R.id.img_close_dialog)
    ImageView btnCloseDialog;

    public static FolderSelector newInstance(String folderName) {
        FolderSelector fragment = new FolderSelector();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate(Bundle).
        args.putString("BUNDLE_KEY_FOLDER_NAME", folderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments folderName stays null.
        if (null != getArguments())
            folderName = getArguments().getString("BUNDLE_KEY_FOLDER_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated and returned, since window features must be requested
        // before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_folder_select, container, false);
        populateFolders(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host implements the interface, this replaces any listener set earlier through
        // setFolderSelectListener; a listener set after attach stays until onDetach.
        if (context instanceof OnFolderSelectListener) {
            listener = (OnFolderSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener from either source, so after reattaching it must be set again unless
        // the context implements the interface.
        listener = null;
    }

    public void setFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    protected void populateFolders(View rootView) {
        // tvTitle, linearLayout and btnCloseDialog can be used only after this binding; onDestroyView()
        // releases it.
        unbinder = ButterKnife.bind(this, rootView);
        tvTitle.setText(getString(R.string.title_move_to_folder));
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Folders come from whichever account is current when the view is built; a null list
        // leaves only the title and the close button.
        List<EmailFolder> folders = AccountManager2.getCurrentAccount().folders;
        if (null == folders)
            return;
        for (EmailFolder folder : folders) {
            // Folders of type 6 get neither a button nor a divider.
            if (folder.folderType != 6) {
                Button button = new Button(getContext());
                button.setBackgroundResource(R.drawable.retangle_white_light_selector);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                button.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                button.setText(folder.displayName);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small));
                button.setAllCaps(false);
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_item_less);
                button.setPadding(padding, padding, padding, padding);
                button.setCompoundDrawablePadding(padding);
                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                Drawable drawable;
                // Each listed type gets its own icon resource; type 7 and any unlisted type share
                // the storage icon.
                switch (folder.folderType) {
                    case 1:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menuleft_inbox_gray);
                        break;
                    case 2:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menuleft_email_hassend_gray);
                        break;
                    case 4:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menuleft_draft_gray);
                        break;
                    case 5:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_trashgray);
                        break;
                    case 3:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_email_spam_gray);
                        break;
                    case 7:
                    default:
                        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_menuleft_storage_gray);
                        break;
                }
                // The current folder, drafts and sent mail cannot be move targets
                if (folderName.equalsIgnoreCase(folder.apiName)) {
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    // MULTIPLY blends the gray into the icon's own colours so the disabled icon
                    // matches the gray text.
                    drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else if (folder.folderType == 4) {
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else if (folder.folderType == 2) {
                    button.setEnabled(false);
                    button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                } else {
                    // Some source folders may not be moved into the spam folder
                    int currentFolderType = AccountManager2.getFolderType(folderName);
                    // From Sent, Drafts or the Outbox (types 2, 4 and 6) only the Spam button (type
                    // 3) is disabled; every other folder stays enabled.
                    if ((currentFolderType == 2
                            || currentFolderType == 4
                            || currentFolderType == 6) && folder.folderType == 3) {
                        button.setEnabled(false);
                        button.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_text), PorterDuff.Mode.MULTIPLY);
                    }
                }
                // Relative placement puts the icon on the start side, which is the right side in
                // right-to-left layouts.
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                // The tag lets the shared click listener recover which folder was chosen.
                button.setTag(folder);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EmailFolder emailFolder = (EmailFolder) view.getTag();
                        if (null != listener)
                            listener.onFolderSelect(emailFolder.apiName);
                        // Dismisses even when no listener is set, so a tap on an enabled folder
                        // closes the dialog either way.
                        dismiss();
                    }
                });
                linearLayout.addView(button);

                //divider
                View divider = new View(getContext());
                divider.setBackgroundResource(R.color.gray_light_div);
                // Height is 2 raw pixels, not scaled for screen density.
                divider.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                linearLayout.addView(divider);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The added views are removed before unbind(), which sets linearLayout to null; the next
        // onCreateView binds again and rebuilds the list.
        linearLayout.removeAllViews();
        // unbinder is set only in populateFolders, so this relies on onCreateView having run.
        unbinder.unbind();
    }

    public interface OnFolderSelectListener {
        void onFolderSelect(String folderApiName);
    }

}
