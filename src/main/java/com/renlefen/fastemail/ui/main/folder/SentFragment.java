/*
 * Mail list for the sent folder. It uses the current account's sent folder name when the base
 * class has none, and shows rows through NoSpamMailAdapter.
 */
package com.renlefen.fastemail.ui.main.folder;

import android.text.TextUtils;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.adapter.NoSpamMailAdapter;

import java.util.ArrayList;

public class SentFragment extends MailFragment {
    @Override
    public String getFolderApiName() {
        // A null or empty base name falls back to the current account's sent folder, so a current
        // account must be set.
        if (TextUtils.isEmpty(super.getFolderApiName()))
            return AccountManager2.getCurrentAccount().getSentFolder();
        return super.getFolderApiName();
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<EmailConversation> conversations, MailAdapter.MailActionListener mailActionListener) {
        return new NoSpamMailAdapter(conversations, mailActionListener);
    }

    @Override
    protected int getFolderType() {
        return 2;
    }
}
