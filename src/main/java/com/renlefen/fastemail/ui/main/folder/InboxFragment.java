/*
 * Mail list for the inbox. It uses the current account's inbox name when the base class has none.
 * After each list update it scrolls to the top once if a new-mail flag is set in Paper storage.
 */
package com.renlefen.fastemail.ui.main.folder;

import android.text.TextUtils;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.MailFragment;

import io.paperdb.Paper;

import java.util.List;

public class InboxFragment extends MailFragment {
    @Override
    public String getFolderApiName() {
        if (TextUtils.isEmpty(super.getFolderApiName()))
            return AccountManager2.getCurrentAccount().getInboxName();
        return super.getFolderApiName();
    }

    @Override
    protected void onEmailsChanged(List<EmailConversation> emailConversations) {
        super.onEmailsChanged(emailConversations);
        // The flag reads as false if it was never written. It is cleared after the scroll, so
        // later updates do not scroll again until something sets it.
        if (Paper.book().read("KEY_NEW_EMAIL_RECEIVED", false)) {
            scrollToTop();
            Paper.book().write("KEY_NEW_EMAIL_RECEIVED", false);
        }
    }

    @Override
    protected int getFolderType() {
        return 1;
    }
}
