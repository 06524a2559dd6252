/*
 * Fills a search folder-picker dialog with one button per folder of the current account, each
 * followed by a thin divider. populateFolders binds the inherited views and sets the search title.
 * For every folder it builds a styled button whose icon depends on folderType and whose tag holds
 * the folder. A click hands the folder's apiName to the inherited listener and closes the dialog.
 * newInstance only stores the given folder name in the fragment arguments.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;

public class SearchFolderSelector extends FolderSelector {

    /**
     * Builds the fragment through its arguments, so the folder name is kept when the fragment is
     * re-created; it is stored under the key BUNDLE_KEY_FOLDER_NAME.
     */
    public static SearchFolderSelector newInstance(String folderName) {
        SearchFolderSelector instance = new SearchFolderSelector();

        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_FOLDER_NAME", folderName);
        instance.setArguments(args);

        return instance;
    }



    @Override
    protected void populateFolders(View view) {
        // Binding must come first, because tvTitle and linearLayout below are filled in by it; the
        // returned binder is kept in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);

        tvTitle.setText(getString(R.string.search_folder));

        EmailAccount account = AccountManager2.getCurrentAccount();
        View divider ;

        // An empty folder list adds nothing, leaving only the title.
        for (EmailFolder folder : account.folders) {
            Button folderButton = new Button(getContext());
            folderButton.setBackgroundResource(R.drawable.retangle_white_light_selector);
            folderButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_tex_3));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            folderButton.setLayoutParams(params);
            folderButton.setText(folder.displayName);
            // The dimension is already in pixels, so the unit is given as COMPLEX_UNIT_PX; the
            // default unit, sp, would scale it a second time.
            folderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small));
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_item_less);
            folderButton.setPadding(padding, padding, padding, padding);
            folderButton.setCompoundDrawablePadding(padding);
            folderButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            Drawable icon;
            // Types 1 to 5 each get their own drawable, while 7 and every other value fall back to
            // ic_folder_active, so a type of 6 shows the same icon as 7.
            switch (folder.folderType) {
                case 1:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_mail);
                    break;
                case 2:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_sent);
                    break;
                case 3:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_spam);
                    break;
                case 4:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_drafts);
                    break;
                case 5:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_trash);
                    break;
                case 7:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_active);
                    break;
                default:
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_active);
            }
            folderButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);

            // The click handler reads the folder back from this tag, so the tag must stay an
            // EmailFolder.
            folderButton.setTag(folder);
            folderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmailFolder folder = (EmailFolder) v.getTag();
                    // With no listener the click reports nothing, but dismiss() still runs.
                    if (listener != null) {
                        listener.onFolderSelect(folder.apiName);
                    }
                    dismiss();
                }
            });

            // Buttons and dividers are added in pairs, so the last folder is also followed by a
            // divider.
            linearLayout.addView(folderButton);

            //Divider
            divider = new View(getContext());
            divider.setBackgroundResource(R.color.gray_light_div);
            // The height of 2 is in raw pixels, not dp.
            ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    2);
            divider.setLayoutParams(dividerParams);
            linearLayout.addView(divider);
        }
    }
}
