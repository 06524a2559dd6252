/*
 * Mail list for the drafts folder. It uses the current account's draft folder name when the base
 * class has none. Tapping a conversation opens the compose screen with the draft's id and folder
 * instead of a detail view. Rows are shown through ReadOnlyMailAdapter.
 */
package com.renlefen.fastemail.ui.main.folder;

import android.content.Intent;
import android.text.TextUtils;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.compose.ComposeMailActivity;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.adapter.ReadOnlyMailAdapter;

import java.util.ArrayList;
import java.util.List;

public class DraftsFragment extends MailFragment {
    @Override
    public String getFolderApiName() {
        // A non-empty base name wins. A null or empty one falls back to the draft folder of the
        // current account, so a current account must be set.
        if (TextUtils.isEmpty(super.getFolderApiName()))
            return AccountManager2.getCurrentAccount().getDraftFolder();
        return super.getFolderApiName();
    }

    @Override
    protected void openMailDetail(EmailConversation emailConversation) {
        PrefsUtils.put(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(getActivity(), ComposeMailActivity.class);
        intent.putExtra("DRAFT_MAIL_PARAMS", true);
        intent.putExtra("pass_email_id", emailConversation.emailId);
        intent.putExtra("pass_email_folder_name", emailConversation.folderApiName);
        // Started from the activity, so the result for request code 1001 goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<EmailConversation> conversations, MailAdapter.MailActionListener mailActionListener) {
        return new ReadOnlyMailAdapter(conversations, mailActionListener);
    }

    @Override
    protected void onEmailsChanged(List<EmailConversation> emailConversations) {
        // The old size is read before super replaces the items. Null counts as 0. For example,
        // going from 5 to 6 scrolls to the top, while going from 5 to 7 or from 5 to 5 does not.
        final int oldSize = mailAdapter.getItems().size();
        final int newSize = emailConversations != null ? emailConversations.size() : 0;
        super.onEmailsChanged(emailConversations);
        if (newSize == oldSize + 1) {
            scrollToTop();
        }
    }

    @Override
    protected int getFolderType() {
        return 4;
    }
}
