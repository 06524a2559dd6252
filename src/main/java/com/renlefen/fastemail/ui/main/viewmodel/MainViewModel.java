package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.l;
import android.arch.lifecycle.n;
import android.arch.lifecycle.s;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;

import java.util.HashMap;
import java.util.List;

/**
 * Shared state for the main screen: mode, keyword, title, mail selection, refresh signal, current
 * folder and the current account.
 */
public class MainViewModel extends AndroidViewModel {

    public int mode;
    public n<String> keywordData = new n<>();
    public n<String> titleData = new n<>();
    public n<HashMap<String, EmailConversation>> selectedMailsData;
    public n<Object> refreshData = new n<>();
    public String currentFolder;

    private final l<EmailAccount> currentAccountData;
    private final l<List<EmailConversation>> mailsData = new l<>();

    public final LiveData<List<EmailAccount>> accountsLiveData;
    private final LiveData<EmailAccount> currentAccountLiveData;

    public MainViewModel(Application application) {
        super(application);

        selectedMailsData = new n<>();
        currentAccountData = new l<>();

        // Starts with the inbox title and mode 1. keywordData, refreshData and currentFolder hold
        // no value yet.
        titleData.b(application.getString(R.string.inbox));
        mode = 1;

        accountsLiveData = EmailRepository.getInstance().database.getAccountDao().findAll();
        // Each mapping reads AccountManager2.getCurrentAccountEmail at the time it runs and yields
        // null when no account matches.
        currentAccountLiveData = s.a(accountsLiveData, MainViewModel::findCurrentAccount);

        // observe the current account from the database
        currentAccountData.a(currentAccountLiveData, currentAccountData::b);
    }


    /**
     * Case-insensitive address match; returns the first hit, or null for an empty list or no
     * match.
     */
    private static EmailAccount findCurrentAccount(final List<EmailAccount> emailAccounts) {
        for (int i = 0 ; i < emailAccounts.size(); i++) {
            if (AccountManager2.getCurrentAccountEmail().equalsIgnoreCase(emailAccounts.get(i).getAddress())) {
                return emailAccounts.get(i);
            }
        }
        return null;
    }


    public LiveData<EmailAccount> getCurrentAccountData () {
        return currentAccountData;
    }
}
