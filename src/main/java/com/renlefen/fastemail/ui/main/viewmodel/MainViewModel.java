package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;

import java.util.HashMap;
import java.util.List;

/**
 * Shared state for the main screen: the folder's type and apiName, title, mail selection, refresh
 * signal, the address of the account whose list is shown and the current account.
 */
public class MainViewModel extends AndroidViewModel {

    public int folderType;
    public MutableLiveData<String> folderApiNameData = new MutableLiveData<>();
    public MutableLiveData<String> titleData = new MutableLiveData<>();
    public MutableLiveData<HashMap<String, EmailConversation>> selectedMailsData;
    public MutableLiveData<Object> refreshData = new MutableLiveData<>();
    public String listAccountAddress;

    private final MediatorLiveData<EmailAccount> currentAccountData;
    private final MediatorLiveData<List<EmailConversation>> mailsData = new MediatorLiveData<>();

    public final LiveData<List<EmailAccount>> accountsLiveData;
    private final LiveData<EmailAccount> currentAccountLiveData;

    public MainViewModel(Application application) {
        super(application);

        selectedMailsData = new MutableLiveData<>();
        currentAccountData = new MediatorLiveData<>();

        // Starts with the inbox title and folder type 1. folderApiNameData, refreshData and
        // listAccountAddress hold no value yet.
        titleData.setValue(application.getString(R.string.inbox));
        folderType = 1;

        accountsLiveData = EmailRepository.getInstance().database.getAccountDao().getAllAccounts();
        // Each mapping reads AccountManager2.getCurrentAccountEmail at the time it runs and yields
        // null when no account matches.
        currentAccountLiveData = Transformations.map(accountsLiveData, MainViewModel::findCurrentAccount);

        // observe the current account from the database
        currentAccountData.addSource(currentAccountLiveData, currentAccountData::setValue);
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
