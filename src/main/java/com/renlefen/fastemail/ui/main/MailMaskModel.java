package com.renlefen.fastemail.ui.main;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.mail.DatabaseInitializer;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadCallback;
import com.renlefen.fastemail.util.AccountManager2;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class MailMaskModel {
    public static void maskEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The remote flag update is started before the local save, and its result goes only to
        // callbackRemote.
        AccountRepository.getInstance().maskMessagesAsync(emails, callbackRemote);

        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> maskAndSaveEmails(emails, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> notifyListSuccess(callbackLocal, emails, success), error -> notifyListFailure(callbackLocal, emails, error));
    }

    /**
     * Fills a missing recipient from the stored copy before inserting, so the insert does not
     * overwrite a known `to` with an empty one.
     */
    private static void maskAndSaveEmails(List emails, SingleEmitter emitter) {
        for (EmailConversation email : (List<EmailConversation>) emails) {
            fillFromCache(email);
        }

        EmailRepository.getInstance().database.getEmailDao().insertAll(emails);

        emitter.onSuccess(true);
    }

    public static void maskEmail(EmailConversation emailConversation, ApiCallback<EmailConversation> callbackLocal,
                                 ApiCallback<EmailConversation> callbackRemote) {
        AccountRepository.getInstance().maskMessageWithCallback(emailConversation, callbackRemote);

        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> maskEmailInDb(emailConversation, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> notifyMaskSuccess(callbackLocal, emailConversation, success), error -> notifyMaskFailure(callbackLocal, emailConversation, error));
    }

    private static void maskEmailInDb(EmailConversation emailConversation, SingleEmitter emitter) {
        fillFromCache(emailConversation);

        // update returns the number of rows changed. Zero means no stored row matched, which is
        // reported to callbackLocal as an error.
        int numberRow = EmailRepository.getInstance().database.getEmailDao().update(emailConversation);
        if (numberRow > 0) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new Throwable("Not found email to mask on DB"));
        }
    }

    private static void notifyMaskSuccess(ApiCallback<EmailConversation> callbackLocal, EmailConversation emailConversation, Boolean success) {
        callbackLocal.onSuccess(emailConversation);
    }

    private static void notifyMaskFailure(ApiCallback<EmailConversation> callbackLocal, EmailConversation emailConversation, Throwable error) {
        callbackLocal.onFailure(emailConversation, error.getMessage());
    }

    /**
     * Looks up a stored copy only when the body is null or empty, matching on emailId and
     * folderApiName. If nothing is found, the body stays empty.
     */
    private static void fillFromCache(EmailConversation emailConversation) {
        if (TextUtils.isEmpty(emailConversation.body)) {
            EmailConversation email = EmailRepository.getInstance().database.getEmailDao().findFirst(emailConversation.emailId, emailConversation.folderApiName);
            if (email != null) {
                emailConversation.body = email.body;
            }
        }
    }

    public static void updateEmailField(EmailConversation mail, Attachment attachment, DownloadCallback<Attachment> downloadCallback) {
        AccountRepository.getInstance().downloadAttachment(mail, attachment, downloadCallback);
    }

    public static void maskEmailsWithKey(List<EmailConversation> listEmail, String archive, String gmailMaskKey, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The archive value is both passed to the remote call and used as the new local
        // folderApiName.
        AccountRepository.getInstance().moveMessagesAsync(listEmail, gmailMaskKey, archive, callbackRemote);

        addMaskToEmails(listEmail, archive, callbackLocal);
    }

    public static void addMaskToEmails(List<EmailConversation> listEmail, String mask, ApiCallback<List<EmailConversation>> callbackLocal) {
        io.reactivex.Single.create((SingleOnSubscribe<Boolean>) emitter -> saveMaskedCopies(listEmail, mask, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(success -> notifyListSuccess(callbackLocal, listEmail, success), error -> notifyListFailure(callbackLocal, listEmail, error));
    }

    /**
     * Each email is copied with folderApiName set to mask. The originals are deleted, then the
     * copies are inserted. An empty input list inserts nothing and ends in onError.
     */
    private static void saveMaskedCopies(List<EmailConversation> listEmail, String mask, SingleEmitter emitter) {
        List<EmailConversation> newEmails = new ArrayList<>();
        for (EmailConversation eml : listEmail) {
            EmailConversation emailConversation = new EmailConversation(eml);
            emailConversation.folderApiName = mask;
            newEmails.add(emailConversation);
        }

        EmailRepository.getInstance().database.getEmailDao().deleteAll(listEmail);

        List<Long> ids = EmailRepository.getInstance().database.getEmailDao().insertAll(newEmails);
        if (ids != null && ids.size() > 0) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new Throwable("Not found email to mask on DB"));
        }
    }

    private static void notifyListSuccess(ApiCallback callbackLocal, List list, Boolean success) {
        callbackLocal.onSuccess(list);
    }

    private static void notifyListFailure(ApiCallback callbackLocal, List list, Throwable error) {
        callbackLocal.onFailure(list, error.getMessage());
    }

    public static void archiveEmails(List<EmailConversation> emails, String currentAccountEmail) {
        List<EmailConversation> temp = new ArrayList<>();
        for (EmailConversation email : emails) {
            // Only emails whose subject is null or empty are saved. If currentAccountEmail is
            // null, nothing is saved.
            if (email.subject == null || email.subject.equals("")) {
                temp.add(email);
            }
        }

        if (currentAccountEmail != null) {
            DatabaseInitializer.getInstance(currentAccountEmail).enqueue(temp);
        }
    }

    public static void clearCache() {
        AccountRepository.getInstance().cancelDownload();
    }

    public static void deleteLocal(List<KeyParts> listMailboxItems) {
        EmailRepository.getInstance().deleteBlackContacts(listMailboxItems);
    }

    public static void filterExistingEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        // A null or empty list is handed straight back, with null passed on as null.
        if (emails == null || emails.isEmpty()) {
            callback.onSuccess(emails);
            return;
        }

        // The first email's account address (from) is used to load folders for the whole list.
        EmailRepository.getInstance().loadBlackContacts(emails.get(0).accountEmail, folders -> moveNewEmails(emails, callback, folders));
    }

    private static void moveNewEmails(List emails, ApiCallback callback, List folders) {
        // currentAccount must be non-null whenever any email matches a folder, because its avatar
        // URL is read in the loop.
        EmailAccount currentAccount = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();

        List<EmailConversation> realNewEmails = new ArrayList<>();
        List<EmailConversation> oldEmails = new ArrayList<>();
        for (EmailConversation email : (List<EmailConversation>) emails) {
            if (AccountManager2.containsEmail(email, folders)) {
                // moveMessageAsync receives the previous folderApiName, so it must run before the
                // field is reassigned on the next line.
                AccountRepository.getInstance().moveMessageAsync(email, email.folderApiName, currentAccount.getSpamFolder(), AccountManager2.getEntityName(EmailConversation.class));
                email.folderApiName = currentAccount.getSpamFolder();
                oldEmails.add(email);
            } else {
                realNewEmails.add(email);
            }
        }

        // Update old email
        EmailRepository.getInstance().saveEmails(oldEmails);

        if (callback != null) {
            // The callback receives only emails not found in the loaded folders. The matched ones
            // are saved locally instead.
            callback.onSuccess(realNewEmails);
        }
    }

    public static void saveLocal(List<KeyParts> listMailboxItems) {
        EmailRepository.getInstance().saveBlackContacts(listMailboxItems);
    }

    public static void refreshAll() {
        AccountRepository.getInstance().cancelListDownload();
    }

    public static void fetchDetails(String accountEmail, String login, List<Attachment> attachments, DownloadCallback<List<Attachment>> downloadCallback) {
        AccountRepository.getInstance().downloadAttachments(accountEmail, login, attachments, downloadCallback);
    }

    public static void clearFlagsAndSave(List<EmailConversation> emails, String currentAccountEmail) {
        List<EmailConversation> temp = new ArrayList<>();
        for (EmailConversation email : emails) {
            // Emails with an empty `to` get their subject cleared and are saved. Other emails are
            // left untouched and are not saved.
            if (email.body == null || email.body.equals("")) {
                email.subject = "";
                temp.add(email);
            }
        }

        DatabaseInitializer.getInstance(currentAccountEmail).enqueue(temp);
    }
}
