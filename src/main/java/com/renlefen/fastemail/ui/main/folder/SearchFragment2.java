/*
 * Swaps in NoActionMailAdapter, turns a sync request into nothing more than hiding the horizontal
 * refresh indicator, and ignores requests for more items.
 */
package com.renlefen.fastemail.ui.main.folder;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.adapter.NoActionMailAdapter;

import java.util.ArrayList;

/**
 * Outbox list (folder type 6). Rows get no swipe actions, and it never pages or refreshes.
 */
public class SearchFragment2 extends MailFragment {

    @Override
    protected MailAdapter createAdapter(ArrayList<EmailConversation> conversations, MailAdapter.MailActionListener mailActionListener) {
        return new NoActionMailAdapter(conversations, mailActionListener);
    }

    @Override
    public void syncEmails(EmailAccount emailAccount) {
        hideHorizontalRefresh();
    }

    @Override
    protected void loadMore(int page, int totalItemCount) {

    }

    @Override
    protected int getFolderType() {
        return 6;
    }
}
