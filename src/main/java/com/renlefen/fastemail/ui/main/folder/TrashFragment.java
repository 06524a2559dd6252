/*
 * Mail list for the trash folder. It uses the current account's trash folder name when the base
 * class has none, and shows rows through PlainMailAdapter.
 */
package com.renlefen.fastemail.ui.main.folder;

import android.text.TextUtils;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.adapter.PlainMailAdapter;

import java.util.ArrayList;

public class TrashFragment extends MailFragment {
    @Override
    public String getFolderApiName() {
        // A null or empty base name falls back to the current account's trash folder, so a current
        // account must be set.
        if (TextUtils.isEmpty(super.getFolderApiName()))
            return AccountManager2.getCurrentAccount().getTrashFolder();
        return super.getFolderApiName();
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<EmailConversation> conversations, MailAdapter.MailActionListener mailActionListener) {
        return new PlainMailAdapter(conversations, mailActionListener);
    }

    @Override
    protected int getFolderType() {
        return 5;
    }
}
