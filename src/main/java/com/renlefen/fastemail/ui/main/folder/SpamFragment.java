/*
 * Mail list that uses the current account's spam folder name whenever the base class has no name,
 * and otherwise keeps the base class's name.
 */
package com.renlefen.fastemail.ui.main.folder;

import android.text.TextUtils;

import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.MailFragment;

public class SpamFragment extends MailFragment {
    @Override
    public String getFolderApiName() {
        if (TextUtils.isEmpty(super.getFolderApiName()))
            return AccountManager2.getCurrentAccount().getSpamFolder();
        return super.getFolderApiName();
    }

    @Override
    protected int getFolderType() {
        return 3;
    }
}
