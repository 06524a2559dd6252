/*
 * Static helpers linking the main mail screens to AccountRepository for server work and
 * EmailRepository for the local store. Saving a batch is a chain of callbacks: collect sender
 * contacts, load stored contacts and fill in sender names, load the stored emails of the folder,
 * merge bodies and subjects, optionally delete stale rows, then insert on the io thread. Each step
 * starts inside the previous step's callback, so that order is kept. Syncing first cancels pending
 * processing and only then loads the list range, while the folder reload runs alongside it.
 */
package com.renlefen.fastemail.ui.main;

import android.text.TextUtils;
import android.util.Log;

import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MainModel {
    public static void syncEmails(String folderApiName, int offset, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        Logger2.log("MainModel syncEmails");
        // from is always 0, so a sync reloads from the top. For example, offset 20 gives to =
        // 15*min(2,4)-1 = 29, and offset 100 gives 15*min(7,4)-1 = 59.
        int from = 0;
        // Sync whole pages of 15 up to the page holding offset, at most four pages
        int to = 15 * (Math.min(offset / 15 + 1, 4)) - 1;
        // The range load starts only inside the cancel callback, so it cannot overlap work that is
        // being cancelled. It runs whatever result the cancel reports.
        AccountRepository.getInstance().cancelAllProcessedAsync(result -> fetchEmailRange(folderApiName, from, to, account, callback, result));

        // Reloads the folder list onto the current account and stores the result as the current
        // account.
        AccountRepository.getInstance().reloadFoldersAsync(new ApiCallback<EmailAccount>() {
            @Override
            public void onSuccess(EmailAccount account) {
                com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(account);
            }
        });
    }

    /**
     * The cancel result in success is ignored. callback receives the loaded list straight from
     * loadEmailList.
     */
    private static void fetchEmailRange(String folderApiName, int from, int to, EmailAccount account, ApiCallback callback, Boolean success) {
        AccountRepository.getInstance().loadEmailList(folderApiName, from, to, account, callback);
    }

    /**
     * Loads one page with inclusive bounds, matching syncEmails: from 30 asks for 30 to 44.
     */
    public static void loadMoreEmails(String folderApiName, int from, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        AccountRepository.getInstance().loadEmailList(folderApiName, from, from + 15 - 1, account, callback);
    }

    /**
     * A null list returns before any contact is saved. Senders are keyed by address, so a later
     * email from the same address overwrites the name of an earlier one.
     */
    public static void saveEmailsAndContacts(String folderApiName, List<EmailConversation> emails, boolean deleteNonExisting) {
        if (emails == null)
            return;

        HashMap<String, String> contacts = new HashMap<>();
        for (EmailConversation email : emails) {
            if (AccountManager2.isValidContact(email.fromAddress, email.fromName))
                contacts.put(email.fromAddress, email.fromName);
        }

        EmailRepository.getInstance().saveContacts(contacts);

        // The rest of the save runs in this callback. The emails are merged and inserted only
        // after the stored contacts arrive.
        EmailRepository.getInstance().loadContacts(loadedContacts -> fillContactNames(contacts, emails, folderApiName, deleteNonExisting, loadedContacts));
    }

    /**
     * Stored contacts only fill addresses missing from the map, so names taken from the current
     * batch win. Emails whose sender fails isValidContact then get a name resolved from the
     * combined map.
     */
    private static void fillContactNames(HashMap<String, String> contacts, List<EmailConversation> emails, String folderApiName, boolean deleteNonExisting, List<Contact> loadedContacts) {
        for (int i = 0; i < loadedContacts.size(); i++) {
            if (!contacts.containsKey(loadedContacts.get(i).email)) {
                contacts.put(loadedContacts.get(i).email, loadedContacts.get(i).name);
            }
        }

        for (EmailConversation email : emails) {
            if (!AccountManager2.isValidContact(email.fromAddress, email.fromName)) {
                email.fromName = AccountManager2.resolveName(contacts, email.fromAddress);
            }
        }

        saveEmailsAndMerge(folderApiName, emails, deleteNonExisting);
    }

    /**
     * The stored emails are limited to this folder and the current account's address. They are
     * both the merge source and the candidates for deletion.
     */
    private static void saveEmailsAndMerge(String folderApiName, List<EmailConversation> emails, boolean deleteNonExisting) {
        EmailRepository.getInstance().loadEmailsForAccount(folderApiName, com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccountEmail(), oldEmails -> mergeEmailDetails(emails, deleteNonExisting, oldEmails));
    }

    private static void mergeEmailDetails(List<EmailConversation> emails, boolean deleteNonExisting, List<EmailConversation> oldEmails) {
        for (EmailConversation newEmail : emails) {
            // Emails that already have both body and subject keep them. Others take them from the
            // first stored email whose emailId matches, ignoring case.
            if (!TextUtils.isEmpty(newEmail.body) && !TextUtils.isEmpty(newEmail.subject))
                continue;

            // A linear scan over the stored list for each email that lacks a body or subject,
            // stopping at the first match.
            for (int i = 0; i < oldEmails.size(); i++) {
                EmailConversation oldEmail = oldEmails.get(i);
                if (oldEmail.emailId.equalsIgnoreCase(newEmail.emailId)) {
                    newEmail.body = oldEmail.body;
                    newEmail.subject = oldEmail.subject;
                    // type is copied only when the stored type is 1.
                    if ((oldEmail.type == 1)) {
                        newEmail.type = oldEmail.type;
                    }
                    break;
                }
            }
        }

        // When the flag is set, stored emails of the folder whose emailId is absent from the
        // server list are deleted first. The insert waits for the delete callback. The delete is
        // still called when the list is empty.
        if (deleteNonExisting) {
            List<EmailConversation> deletedEmails = new ArrayList<>();

            // Here emailIds are compared by exact, case-sensitive match, unlike the merge loop
            // above.
            HashSet<String> emailIdsFromServer = new HashSet<>();
            for (EmailConversation email : emails) {
                emailIdsFromServer.add(email.emailId);
            }

            for (EmailConversation oldEmail : oldEmails) {
                if (!(emailIdsFromServer.contains(oldEmail.emailId))) {
                    deletedEmails.add(oldEmail);
                }
            }

            EmailRepository.getInstance().deleteEmailsWithCallback(deletedEmails, success -> onEmailsDeleted(emails, success));
        } else {
            saveEmailsInBackground(emails);
        }
    }

    /**
     * The delete result is not checked, so the insert runs even if the delete reports failure.
     */
    private static void onEmailsDeleted(List<EmailConversation> emails, Boolean success) {
        Logger2.log("MainModel", "updateBodyAndSaveToDB: delete success");

        saveEmailsInBackground(emails);
    }

    /**
     * The insert runs on the io thread. The outcome is only logged, and no caller is told.
     */
    private static void saveEmailsInBackground(List<EmailConversation> emails) {
        Single.create((SingleOnSubscribe<List<Long>>) emitter -> insertEmails(emails, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainModel::logSaveSuccess,
                        MainModel::logSaveError);
    }

    /**
     * insertAll returns the row ids. Those ids are passed on only to be logged.
     */
    private static void insertEmails(List<EmailConversation> emails, SingleEmitter emitter) {
        Log.d("FastMail", "MainViewModel saveEmailsToDB begin");
        List<Long> ids = EmailRepository.getInstance().database.getEmailDao().insertAll(emails);
        Log.d("FastMail", "MainViewModel saveEmailsToDB success");
        emitter.onSuccess(ids);
    }

    private static void logSaveSuccess(List ids) {
        Logger2.log("MainViewModel saveEmailsToDB success");
    }

    private static void logSaveError(Throwable throwable) {
        Logger2.log("MainViewModel saveEmailsToDB failed", throwable.getMessage());
    }

    /**
     * Each branch uses the current account. WITH_ATTACHMENTS asks getEmails for positions 0 to 200
     * with no attachment filter in this method. For any other FilterType value the switch does
     * nothing and callback is never called.
     */
    public static void loadEmailsByFilter(FilterType type, String folderApiName, ApiCallback<List<EmailConversation>> callback) {
        EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
        switch (type) {
            case UN_READ:
                AccountRepository.getInstance().filterUnreadEmails(folderApiName, account, callback);
                break;
            case FLAGGED:
                AccountRepository.getInstance().filterFlaggedEmails(folderApiName, account, callback);
                break;
            case WITH_ATTACHMENTS:
                AccountRepository.getInstance().getEmails(folderApiName, 0, 200, account, callback);
                break;
        }
    }

    public static void stopSync() {
        AccountRepository.getInstance().cancelPendingRequests();
    }

    public static void searchEmails(String query, int searchType, boolean isUnread, boolean isFlagged, String folderApiName, ApiCallback<List<EmailConversation>> callback) {
        EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
        // searchType 0 searches the sender, the recipients and the subject; 1, 2 and 3 each search
        // one of them; any other value enables none. hasAttachments is always false.
        boolean searchFrom = (searchType == 0 || searchType == 1);
        boolean searchTo = searchType == 0 || searchType == 2;
        boolean searchSubject = searchType == 0 || searchType == 3;
        boolean hasAttachments = false;
        // The flags are passed as isFlagged before isUnread, the reverse of this method's
        // parameter order.
        AccountRepository.getInstance().searchEmails(folderApiName, query, searchFrom, searchTo, searchSubject, isFlagged, isUnread, hasAttachments, account, callback);
    }

    /**
     * The stored contacts are loaded first, then merged with the new ones off the main thread.
     */
    public static void saveContacts(ArrayList<Contact> contacts) {
        EmailRepository.getInstance().loadContacts(results -> saveContactsAsync(contacts, results));
    }

    private static void saveContactsAsync(ArrayList<Contact> contacts, List<Contact> results) {
        Single.create((SingleOnSubscribe<Boolean>) emitter -> mergeContacts(results, contacts, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Stored contacts go in first. An incoming contact that passes isValidContact overwrites the
     * stored one. Any other incoming contact is added only when its address is new, and an empty
     * name is replaced by the address, which also changes that contact object in the caller's
     * list.
     */
    private static void mergeContacts(List<Contact> results, ArrayList<Contact> contacts, SingleEmitter emitter) {
        HashMap<String, String> allContacts = new HashMap<>();
        for (Contact result : results) {
            allContacts.put(result.email, result.name);
        }

        for (Contact contact : contacts) {
            if (AccountManager2.isValidContact(contact.email, contact.name)) {
                allContacts.put(contact.email, contact.name);
            } else {
                if (!allContacts.containsKey(contact.email)) {
                    if (TextUtils.isEmpty(contact.name)) {
                        contact.name = contact.email;
                    }
                    allContacts.put(contact.email, contact.name);
                }
            }
        }

        EmailRepository.getInstance().saveContacts(allContacts);
    }

    /**
     * Removes every stored email whose account matches account.getAddress() on the io thread. The
     * result is not observed.
     */
    public static void deleteEmailsOfAccount(EmailAccount account) {
        Single.create((SingleOnSubscribe<Boolean>) emitter -> deleteEmailsOfAccountSync(account, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void deleteEmailsOfAccountSync(EmailAccount account, SingleEmitter emitter) {
        EmailRepository.getInstance().database.getEmailDao().deleteByAccount(account.getAddress());
    }

    /**
     * Runs the DAO's deleteSearchResults on the io thread, and no result reaches the caller.
     */
    public static void clearSearchResults() {
        Single.create((SingleOnSubscribe<Boolean>) emitter -> clearSearchResultsSync(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void clearSearchResultsSync(SingleEmitter emitter) {
        EmailRepository.getInstance().database.getEmailDao().deleteSearchResults();
    }
}
