/*
 * Reuses SearchFragment to search the current account's inbox for one address. Rows are drawn with
 * SearchMailAdapter. onReady pre-fills the search field with the address held by the host
 * activity.
 */
package com.renlefen.fastemail.ui.detail.contact.search;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.SearchFragment;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

public class SearchMailFragment extends SearchFragment {
    @Override
    protected MailAdapter createAdapter(ArrayList<EmailConversation> mails, MailAdapter.MailActionListener listener) {
        return new SearchMailAdapter(mails, listener);
    }

    /**
     * Left empty, so this screen never schedules hiding of the loading row.
     */
    @Override
    public void hideLoadingRowLater() {

    }

    @Override
    public String getFolderApiName() {
        // Searches always target the inbox of the account current at the time of the call.
        return AccountManager2.getCurrentAccount().getInboxName();
    }

    @Override
    protected void onReady() {
        isFirstLoad = false;
        // The cast requires the host to be SearchMailOfAccountActivity; the address is whatever
        // that activity read from its intent, and is null if the extra was absent.
        String address = ((SearchMailOfAccountActivity) getActivity()).searchAddress;
        searchView.setSearchType(1);
        searchView.setText(address);
    }
}
