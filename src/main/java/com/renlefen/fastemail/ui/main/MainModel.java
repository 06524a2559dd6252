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
import com.renlefen.fastemail.data.mail.MailClient;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MainModel {
    public static void syncEmails(String folderApiName, int offset, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        Logger2.log("MainModel syncEmails");
        // The range always starts at 0. Offset 20 gives to = 29, and offset 100 is capped at 4
        // pages, giving to = 59.
        int from = 0;
        // Sync whole pages of 15 up to the page holding offset, at most four pages
        int to = 15 * (Math.min(offset / 15 + 1, 4)) - 1;
        ((MailClient) AccountRepository.getInstance()).cancelAllProcessedAsync(result -> fetchEmailRange(folderApiName, from, to, account, callback, result));

        // Reloads the folder list onto the current account and stores the result as the current
        // account.
        AccountRepository.getInstance().reloadFoldersAsync(new ApiCallback<EmailAccount>() {
            @Override
            public void onSuccess(EmailAccount object) {
                com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(object);
            }
        });
    }

    private static void fetchEmailRange(String folderApiName, int from, int to, EmailAccount account, ApiCallback callback, Boolean success) {
        // The success flag is ignored, so the fetch runs either way.
        AccountRepository.getInstance().loadEmailList(folderApiName, from, to, account, callback);
    }

    public static void loadMoreEmails(String folderApiName, int from, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        // Inclusive range of 15. For example, from = 30 fetches 30 to 44.
        AccountRepository.getInstance().loadEmailList(folderApiName, from, from + 15 - 1, account, callback);
    }

    public static void syncContacts(String accountEmail, List<EmailConversation> emails, boolean deleteNonExisting) {
        // A null list returns before any contacts are saved.
        if (emails == null)
            return;

        HashMap<String, String> contacts = new HashMap<>();
        for (EmailConversation th : emails) {
            if (AccountManager2.isValidContact(th.fromAddress, th.fromName))
                contacts.put(th.fromAddress, th.fromName);
        }

        EmailRepository.getInstance().saveContacts(contacts);

        EmailRepository.getInstance().loadContacts(loadedContacts -> fillContactNames(contacts, emails, accountEmail, deleteNonExisting, loadedContacts));
    }

    /**
     * Names taken from these emails win over stored contacts. Stored entries only fill emails that
     * are not already in the map.
     */
    private static void fillContactNames(HashMap<String, String> contacts, List emails, String accountEmail, boolean deleteNonExisting, List<Contact> loadedContacts) {
        for (int i = 0; i < loadedContacts.size(); i++) {
            if (!contacts.containsKey(loadedContacts.get(i).email)) {
                contacts.put(loadedContacts.get(i).email, loadedContacts.get(i).name);
            }
        }

        for (EmailConversation th : (List<EmailConversation>) emails) {
            if (!AccountManager2.isValidContact(th.fromAddress, th.fromName)) {
                // Only senders whose address and name fail isValidContact get a name resolved from
                // the merged map.
                th.fromName = AccountManager2.resolveName(contacts, th.fromAddress);
            }
        }

        saveEmailsAndMerge(accountEmail, emails, deleteNonExisting);
    }

    private static void saveEmailsAndMerge(String accountEmail, List emails, boolean deleteNonExisting) {
        EmailRepository.getInstance().loadEmailsForAccount(accountEmail, com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccountEmail(), oldEmails -> mergeEmailDetails(emails, deleteNonExisting, oldEmails));
    }

    private static void mergeEmailDetails(List emails, boolean deleteNonExisting, List<EmailConversation> oldEmails) {
        for (EmailConversation newEmail : (List<EmailConversation>) emails) {
            // Emails that already have both body and subject keep them. Others take them from the
            // first stored email whose emailId matches, ignoring case.
            if (!TextUtils.isEmpty(newEmail.body) && !TextUtils.isEmpty(newEmail.subject))
                continue;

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

        if (deleteNonExisting) {
            List<EmailConversation> deletedEmails = new ArrayList<>();

            // Here threadIds are compared by exact, case-sensitive match, unlike the merge loop
            // above.
            HashSet<String> threadIdsFromServer = new HashSet<>();
            for (EmailConversation email : (List<EmailConversation>) emails) {
                threadIdsFromServer.add(email.emailId);
            }

            for (EmailConversation oldEmail : oldEmails) {
                if (!(threadIdsFromServer.contains(oldEmail.emailId))) {
                    deletedEmails.add(oldEmail);
                }
            }

            // Stored emails missing from the new list are deleted before the new list is inserted.
            EmailRepository.getInstance().deleteEmailsWithCallback(deletedEmails, success -> onEmailsDeleted(emails, success));
        } else {
            saveEmailsInBackground(emails);
        }
    }

    private static void onEmailsDeleted(List emails, Boolean success) {
        Logger2.log("MainModel", "updateBodyAndSaveToDB: delete success");

        // The save runs whatever value success has.
        saveEmailsInBackground(emails);
    }

    private static void saveEmailsInBackground(List<EmailConversation> emails) {
        io.reactivex.Single.create((SingleOnSubscribe<List<Long>>) emitter -> insertEmails(emails, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(MainModel::logSaveSuccess,
                        MainModel::logSaveError);
    }

    private static void insertEmails(List emails, SingleEmitter emitter) {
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

    public static void loadEmailsByFilter(FilterType type, String folderApiName, ApiCallback<List<EmailConversation>> callback) {
        EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
        switch (type) {
            case UN_READ:
                ((MailClient) AccountRepository.getInstance()).filterUnreadEmails(folderApiName, account, callback);
                break;
            case FLAGGED:
                ((MailClient) AccountRepository.getInstance()).filterFlaggedEmails(folderApiName, account, callback);
                break;
            case WITH_ATTACHMENTS:
                // Fetches items 0 to 200 of the folder with no attachment filter. Filter types not
                // listed in this switch make no call, and the callback is never invoked.
                AccountRepository.getInstance().getEmails(folderApiName, 0, 200, account, callback);
                break;
        }
    }

    public static void stopSync() {
        AccountRepository.getInstance().cancelPendingRequests();
    }

    public static void searchEmails(String addr, int searchIn, boolean isRead, boolean isFlagged, String text, ApiCallback<List<EmailConversation>> callback) {
        EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
        // searchIn 0 searches subject, body and contacts; 1, 2 and 3 each search one of them; any
        // other value enables none. hasAttachments is always false.
        boolean isSubject = (searchIn == 0 || searchIn == 1);
        boolean isBody = searchIn == 0 || searchIn == 2;
        boolean isContacts = searchIn == 0 || searchIn == 3;
        boolean hasAttachments = false;
        ((MailClient) AccountRepository.getInstance()).searchEmails(text, addr, isSubject, isBody, isContacts, isFlagged, isRead, hasAttachments, account, callback);
    }

    public static void saveContacts(ArrayList<Contact> contacts) {
        EmailRepository.getInstance().loadContacts(results -> saveContactsAsync(contacts, results));
    }

    private static void saveContactsAsync(ArrayList<Contact> contacts, List<Contact> results) {
        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> mergeContacts(results, contacts, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void mergeContacts(List<Contact> results, ArrayList<Contact> contacts, SingleEmitter emitter) {
        HashMap<String, String> allContacts = new HashMap<>();
        // Stored contacts are loaded first. A valid incoming contact overwrites them.
        for (Contact result : results) {
            allContacts.put(result.email, result.name);
        }

        for (Contact contact : contacts) {
            if (AccountManager2.isValidContact(contact.email, contact.name)) {
                allContacts.put(contact.email, contact.name);
            } else {
                // An invalid contact is added only if its email is new. An empty name is replaced
                // by the email, which also changes the passed-in Contact.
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

    public static void saveEmail(EmailAccount user) {
        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> insertEmail(user, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void insertEmail(EmailAccount user, SingleEmitter emitter) {
        EmailRepository.getInstance().database.getEmailDao().deleteByAccount(user.getAddress());
    }

    public static void clearEmails() {
        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> clearDatabase(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void clearDatabase(SingleEmitter emitter) {
        EmailRepository.getInstance().database.getEmailDao().deleteSearchResults();
    }
}
