/*
 * Exposes an account's mails in one folder for a list screen. The constructor creates the filter,
 * then loadMails builds two chains from the database: the account list mapped to the current
 * account, and the filter switched to a mail query. Each change of filterType runs queryMails
 * again, which picks the DAO query for that filter and resolves the folder's API name for the
 * current account. Both chains feed mediators, and the screen reads the mails through
 * getMailsData.
 */
package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailDatabase;
import com.renlefen.fastemail.data.local.EmailRepository;

import java.util.List;

/**
 * Mail list for one folder and folder type, narrowed by filterType, plus the current account from
 * the database.
 */
public class MailListViewModel extends AndroidViewModel {
    public LiveData<EmailAccount> accountLiveData;
    private LiveData<List<EmailAccount>> accountsLiveData;
    private LiveData<List<EmailConversation>> mailsLiveData;

    /**
     * A new value replaces the observed query, and the previous query stops being observed.
     */
    public MutableLiveData<FilterType> filterType;

    private final MediatorLiveData<EmailAccount> accountData = new MediatorLiveData<>();
    private final MediatorLiveData<List<EmailConversation>> mailsData = new MediatorLiveData<>();




    public MailListViewModel(Application application, String folderName, int folderType) {
        super(application);

        // Created before loadMails, which sets it and switches on it.
        filterType = new MutableLiveData<>();

        loadMails(folderName, folderType);

        // observe the changes of the account and the mails from the database
        accountData.addSource(accountLiveData, accountData::setValue);
        mailsData.addSource(mailsLiveData, mailsData::setValue);
    }


    public void loadMails(String folderName, int folderType) {
        // Each call resets the filter to ALL.
        filterType.setValue(FilterType.ALL);

        EmailDatabase database = EmailRepository.getInstance().database;
        accountsLiveData = database.getAccountDao().getAllAccounts();
        accountLiveData = Transformations.map(accountsLiveData, MailListViewModel::findCurrentAccount);
        // folderType and folderName are captured once per loadMails call, while the filter value
        // arrives with each emission.
        mailsLiveData = Transformations.switchMap(filterType, filter ->
                queryMails(folderType, folderName, database, filter));
    }


    /**
     * Returns the first account whose address equals the current account email ignoring case, so
     * addresses that differ only in letter case match; with no match or an empty list it returns
     * null.
     */
    private static EmailAccount findCurrentAccount(final List<EmailAccount> emailAccounts) {
        for (int i = 0 ; i < emailAccounts.size(); i++) {
            if (AccountManager2.getCurrentAccountEmail().equalsIgnoreCase(emailAccounts.get(i).getAddress())) {
                return emailAccounts.get(i);
            }
        }
        return null;
    }



    /**
     * Returns null for an invalid account or a filter outside the four handled; a null filter counts
     * as ALL.
     */
    private static LiveData queryMails(int folderType, String folderName, EmailDatabase database, FilterType filterType) {
        // The account is read on every run, so the query follows whichever account is current when
        // the filter changes, not the one current at construction.
        EmailAccount currentAccount = AccountManager2.getCurrentAccount();

        if (AccountManager2.isInvalidAccount(currentAccount)) {
            return null;
        }

        String accountAddress = currentAccount.getAddress();
        // Both the type and the given name go to getFolderName, whose result is the folder name
        // passed to every DAO query below.
        String folderApiName = AccountManager2.getFolderName(currentAccount, folderType, folderName);

        if (filterType == null || filterType == FilterType.ALL) {
            return database.getEmailDao().observeByAccountFolder(accountAddress, folderApiName);
        }
        else if (filterType == FilterType.UN_READ) {
            return database.getEmailDao().observeUnread(accountAddress, folderApiName);
        }
        else if (filterType == FilterType.FLAGGED) {
            return database.getEmailDao().observeFlagged(accountAddress, folderApiName);
        }
        else if (filterType == FilterType.WITH_ATTACHMENTS) {
            return database.getEmailDao().observeWithAttachments(accountAddress, folderApiName);
        }
        return null;
    }


    public MediatorLiveData<List<EmailConversation>> getMailsData() {
        return mailsData;
    }




    /**
     * Factory passing the folder name and folder type to the ViewModel.
     */
    public static class MailListViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private Application application;
        private String folderName;
        private int folderType;

        public MailListViewModelFactory(Application application, String folderName, int folderType) {
            this.application = application;
            this.folderName = folderName;
            this.folderType = folderType;
        }

        /**
         * Ignores modelClass and always builds a MailListViewModel with the stored folder name and
         * type.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new MailListViewModel(application, folderName, folderType);
        }
    }
}
