/*
 * Asks the user to confirm marking mail as spam or restoring it from spam, with wording chosen by
 * the folder type. When OK is pressed with the checkbox ticked, it stores a flag in Paper storage
 * under "KEY_DONT_ASK_CONFIRM_SPAM".
 */
package com.renlefen.fastemail.ui.dialog;

import android.os.Bundle;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;

import io.paperdb.Paper;

public class SpamConfirmDialogFragment extends ConfirmDialogFragment {

    /**
     * Folder type 3 (Spam) picks the un-spam message, and any other value picks the marking-as-spam
     * message.
     */
    public static SpamConfirmDialogFragment newInstance(int folderType) {
        SpamConfirmDialogFragment spamConfirmDialogFragment = new SpamConfirmDialogFragment();
        // For example, folder type 3 gives the un-spam text, while 0 or 1 give the marking text.
        int stringRes =
                folderType == 3 ? R.string.confirm_un_spam : R.string.confirm_marking_spam;
        final String title = BaseApplication.getContext().getString(stringRes);
        final Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_TITLE", title);
        spamConfirmDialogFragment.setArguments(data);
        return spamConfirmDialogFragment;
    }

    @Override
    public void onTvOkClicked() {
        // The listener callback and the dismissal run before the flag is written.
        super.onTvOkClicked();
        if (cbConfirm.isChecked()) {
            Paper.book().write("KEY_DONT_ASK_CONFIRM_SPAM", true);
        }
    }
}
