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

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class MailMaskModel {
    public static void maskEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The remote flag update is started before the local save, and its result goes only to
        // callbackRemote.
        AccountRepository.getInstance().maskMessagesAsync(emails, callbackRemote);

        Single.create((SingleOnSubscribe<Boolean>) emitter -> maskAndSaveEmails(emails, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> notifyListSuccess(callbackLocal, emails, success), error -> notifyListFailure(callbackLocal, emails, error));
    }

    /**
     * Fills a missing body from the stored copy before inserting, so the insert does not
     * overwrite a known body with an empty one.
     */
    private static void maskAndSaveEmails(List<EmailConversation> emails, SingleEmitter emitter) {
        for (EmailConversation email : emails) {
            fillFromCache(email);
        }

        EmailRepository.getInstance().database.getEmailDao().insertAll(emails);

        emitter.onSuccess(true);
    }

    public static void maskEmail(EmailConversation emailConversation, ApiCallback<EmailConversation> callbackLocal,
                                 ApiCallback<EmailConversation> callbackRemote) {
        AccountRepository.getInstance().maskMessageWithCallback(emailConversation, callbackRemote);

        Single.create((SingleOnSubscribe<Boolean>) emitter -> maskEmailInDb(emailConversation, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> notifyMaskSuccess(callbackLocal, emailConversation, success), error -> notifyMaskFailure(callbackLocal, emailConversation, error));
    }

    private static void maskEmailInDb(EmailConversation emailConversation, SingleEmitter emitter) {
        fillFromCache(emailConversation);

        // update returns the number of rows changed. Zero means no stored row matched, which is
        // reported to callbackLocal as an error.
        int updatedRows = EmailRepository.getInstance().database.getEmailDao().update(emailConversation);
        if (updatedRows > 0) {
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

    public static void downloadAttachment(EmailConversation mail, Attachment attachment, DownloadCallback<Attachment> downloadCallback) {
        AccountRepository.getInstance().downloadAttachment(mail, attachment, downloadCallback);
    }

    public static void moveEmails(List<EmailConversation> emails, String targetFolder, String sourceFolder, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The target folder is both passed to the remote move and used as the new local
        // folderApiName.
        AccountRepository.getInstance().moveMessagesAsync(emails, sourceFolder, targetFolder, callbackRemote);

        moveEmailsLocally(emails, targetFolder, callbackLocal);
    }

    public static void moveEmailsLocally(List<EmailConversation> emails, String targetFolder, ApiCallback<List<EmailConversation>> callbackLocal) {
        Single.create((SingleOnSubscribe<Boolean>) emitter -> saveCopiesInFolder(emails, targetFolder, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> notifyListSuccess(callbackLocal, emails, success), error -> notifyListFailure(callbackLocal, emails, error));
    }

    /**
     * Each email is copied with folderApiName set to targetFolder. The originals are deleted, then the
     * copies are inserted. An empty input list inserts nothing and ends in onError.
     */
    private static void saveCopiesInFolder(List<EmailConversation> emails, String targetFolder, SingleEmitter emitter) {
        List<EmailConversation> newEmails = new ArrayList<>();
        for (EmailConversation original : emails) {
            EmailConversation emailConversation = new EmailConversation(original);
            emailConversation.folderApiName = targetFolder;
            newEmails.add(emailConversation);
        }

        EmailRepository.getInstance().database.getEmailDao().deleteAll(emails);

        List<Long> ids = EmailRepository.getInstance().database.getEmailDao().insertAll(newEmails);
        if (ids != null && ids.size() > 0) {
            emitter.onSuccess(true);
        } else {
            emitter.onError(new Throwable("Not found email to targetFolder on DB"));
        }
    }

    private static void notifyListSuccess(ApiCallback callbackLocal, List list, Boolean success) {
        callbackLocal.onSuccess(list);
    }

    private static void notifyListFailure(ApiCallback callbackLocal, List list, Throwable error) {
        callbackLocal.onFailure(list, error.getMessage());
    }

    public static void queueBodyFetch(List<EmailConversation> emails, String folderApiName) {
        List<EmailConversation> emailsToFetch = new ArrayList<>();
        for (EmailConversation email : emails) {
            // Only emails whose subject (the preview) is null or empty are queued. If
            // folderApiName is null, nothing is queued.
            if (email.subject == null || email.subject.equals("")) {
                emailsToFetch.add(email);
            }
        }

        if (folderApiName != null) {
            DatabaseInitializer.getInstance(folderApiName).enqueue(emailsToFetch);
        }
    }

    public static void cancelAttachmentDownload() {
        AccountRepository.getInstance().cancelDownload();
    }

    public static void unblockSenders(List<KeyParts> blackContacts) {
        EmailRepository.getInstance().deleteBlackContacts(blackContacts);
    }

    public static void moveBlockedSendersToSpam(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        // A null or empty list is handed straight back, with null passed on as null.
        if (emails == null || emails.isEmpty()) {
            callback.onSuccess(emails);
            return;
        }

        // The first email's account address is used to load the block list for the whole list.
        EmailRepository.getInstance().loadBlackContacts(emails.get(0).accountEmail, blackContacts -> moveBlockedToSpam(emails, callback, blackContacts));
    }

    private static void moveBlockedToSpam(List<EmailConversation> emails, ApiCallback callback, List<KeyParts> blackContacts) {
        // currentAccount must be non-null whenever any sender is blocked, because its Spam folder
        // is read in the loop.
        EmailAccount currentAccount = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();

        List<EmailConversation> keptEmails = new ArrayList<>();
        List<EmailConversation> spamEmails = new ArrayList<>();
        for (EmailConversation email : emails) {
            if (AccountManager2.isSenderBlocked(email, blackContacts)) {
                // moveMessageAsync receives the previous folderApiName, so it must run before the
                // field is reassigned on the next line.
                AccountRepository.getInstance().moveMessageAsync(email, email.folderApiName, currentAccount.getSpamFolder(), AccountManager2.noOpCallback(EmailConversation.class));
                email.folderApiName = currentAccount.getSpamFolder();
                spamEmails.add(email);
            } else {
                keptEmails.add(email);
            }
        }

        // Update old email
        EmailRepository.getInstance().saveEmails(spamEmails);

        if (callback != null) {
            // The callback receives only the emails from senders not on the block list. The others
            // are saved locally in Spam instead.
            callback.onSuccess(keptEmails);
        }
    }

    public static void blockSenders(List<KeyParts> blackContacts) {
        EmailRepository.getInstance().saveBlackContacts(blackContacts);
    }

    public static void cancelListDownload() {
        AccountRepository.getInstance().cancelListDownload();
    }

    public static void downloadAttachments(String messageId, String folderApiName, List<Attachment> attachments, DownloadCallback<List<Attachment>> downloadCallback) {
        AccountRepository.getInstance().downloadAttachments(messageId, folderApiName, attachments, downloadCallback);
    }

    public static void requeueBodyFetch(List<EmailConversation> emails, String folderApiName) {
        List<EmailConversation> emailsToFetch = new ArrayList<>();
        for (EmailConversation email : emails) {
            // Emails with an empty body get their subject (the preview) cleared and are queued
            // again. Other emails are left untouched and are not queued.
            if (email.body == null || email.body.equals("")) {
                email.subject = "";
                emailsToFetch.add(email);
            }
        }

        DatabaseInitializer.getInstance(folderApiName).enqueue(emailsToFetch);
    }
}
