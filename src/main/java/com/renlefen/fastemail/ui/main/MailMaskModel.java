package com.renlefen.fastemail.ui.main;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.data.local.AccountPrefs;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.mail.DatabaseInitializer;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadCallback;
import com.renlefen.fastemail.util.AccountManager2;

import io.reactivex.x;
import io.reactivex.z;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class MailMaskModel {
    public static void maskEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The remote delete is started before the local save, and its result goes only to
        // callbackRemote.
        AccountRepository.getInstance().deleteEmails(emails, callbackRemote);

        io.reactivex.w.a((z<Boolean>) emitter -> maskAndSaveEmails(emails, emitter))
                .b(io.reactivex.f.a.b())
                .a(io.reactivex.a.b.a.a())
                .a();
    }

    /**
     * Fills a missing recipient from the stored copy before inserting, so the insert does not
     * overwrite a known `to` with an empty one.
     */
    private static void maskAndSaveEmails(List emails, x emitter) {
        for (EmailConversation email : (List<EmailConversation>) emails) {
            fillFromCache(email);
        }

        EmailRepository.getInstance().database.emailDao().insert(emails);

        emitter.onSuccess(true);
    }

    public static void maskEmail(EmailConversation emailConversation, ApiCallback<EmailConversation> callbackLocal,
                                 ApiCallback<EmailConversation> callbackRemote) {
        AccountRepository.getInstance().maskEmail(emailConversation, callbackRemote);

        io.reactivex.w.a((z<Boolean>) emitter -> maskEmailInDb(emailConversation, emitter))
                .b(io.reactivex.f.a.b())
                .a(io.reactivex.a.b.a.a())
                .a(success -> notifyMaskSuccess(callbackLocal, emailConversation, success), error -> notifyMaskFailure(callbackLocal, emailConversation, error));
    }

    private static void maskEmailInDb(EmailConversation emailConversation, x emitter) {
        fillFromCache(emailConversation);

        // update returns the number of rows changed. Zero means no stored row matched, which is
        // reported to callbackLocal as an error.
        int numberRow = EmailRepository.getInstance().database.emailDao().update(emailConversation);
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
        callbackLocal.onError(emailConversation, error.getMessage());
    }

    /**
     * Looks up a stored copy only when `to` is null or empty, matching on threadId and
     * folderApiName. If nothing is found, `to` stays empty.
     */
    private static void fillFromCache(EmailConversation emailConversation) {
        if (TextUtils.isEmpty(emailConversation.to)) {
            EmailConversation email = EmailRepository.getInstance().database.emailDao().findEmail(emailConversation.threadId, emailConversation.folderApiName);
            if (email != null) {
                emailConversation.to = email.to;
            }
        }
    }

    public static void updateEmailField(EmailConversation mail, Attachment attachment, DownloadCallback<Attachment> downloadCallback) {
        AccountRepository.getInstance().updateEmailField(mail, attachment, downloadCallback);
    }

    public static void maskEmailsWithKey(List<EmailConversation> listEmail, String archive, String gmailMaskKey, ApiCallback<List<EmailConversation>> callbackLocal, ApiCallback<List<EmailConversation>> callbackRemote) {
        // The archive value is both passed to the remote call and used as the new local
        // folderApiName.
        AccountRepository.getInstance().maskEmailsRemote(listEmail, archive, gmailMaskKey, callbackRemote);

        addMaskToEmails(listEmail, archive, callbackLocal);
    }

    public static void addMaskToEmails(List<EmailConversation> listEmail, String mask, ApiCallback<List<EmailConversation>> callbackLocal) {
        io.reactivex.w.a((z<Boolean>) emitter -> saveMaskedCopies(listEmail, mask, emitter))
                .b(io.reactivex.f.a.b())
                .a(io.reactivex.a.b.a.a())
                .a(success -> notifyListSuccess(callbackLocal, listEmail, success), error -> notifyListFailure(callbackLocal, listEmail, error));
    }

    /**
     * Each email is copied with folderApiName set to mask. The originals are deleted, then the
     * copies are inserted. An empty input list inserts nothing and ends in onError.
     */
    private static void saveMaskedCopies(List<EmailConversation> listEmail, String mask, x emitter) {
        List<EmailConversation> newEmails = new ArrayList<>();
        for (EmailConversation eml : listEmail) {
            EmailConversation emailConversation = new EmailConversation(eml);
            emailConversation.folderApiName = mask;
            newEmails.add(emailConversation);
        }

        EmailRepository.getInstance().database.emailDao().delete(listEmail);

        List<Long> ids = EmailRepository.getInstance().database.emailDao().insert(newEmails);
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
        callbackLocal.onError(list, error.getMessage());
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
            DatabaseInitializer.forAccount(currentAccountEmail).saveEmails(temp);
        }
    }

    public static void clearCache() {
        AccountRepository.getInstance().clearCache();
    }

    public static void deleteLocal(List<KeyParts> listMailboxItems) {
        EmailRepository.getInstance().updateFolders(listMailboxItems);
    }

    public static void filterExistingEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        // A null or empty list is handed straight back, with null passed on as null.
        if (emails == null || emails.isEmpty()) {
            callback.onSuccess(emails);
            return;
        }

        // The first email's accountEmail is used to load folders for the whole list.
        EmailRepository.getInstance().loadFolders(emails.get(0).accountEmail, folders -> moveNewEmails(emails, callback, folders));
    }

    private static void moveNewEmails(List emails, ApiCallback callback, List folders) {
        // currentAccount must be non-null whenever any email matches a folder, because its avatar
        // URL is read in the loop.
        EmailAccount currentAccount = AccountPrefs.getCurrentAccount();

        List<EmailConversation> realNewEmails = new ArrayList<>();
        List<EmailConversation> oldEmails = new ArrayList<>();
        for (EmailConversation email : (List<EmailConversation>) emails) {
            if (AccountManager2.containsEmail(email, folders)) {
                // moveEmail receives the previous folderApiName, so it must run before the field
                // is reassigned on the next line.
                AccountRepository.getInstance().moveEmail(email, currentAccount.getAvatarUrl(), email.folderApiName, AccountManager2.getEntityName(EmailConversation.class));
                email.folderApiName = currentAccount.getAvatarUrl();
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
        EmailRepository.getInstance().saveFolders(listMailboxItems);
    }

    public static void refreshAll() {
        AccountRepository.getInstance().refreshAll();
    }

    public static void fetchDetails(String accountEmail, String login, List<Attachment> attachments, DownloadCallback<List<Attachment>> downloadCallback) {
        AccountRepository.getInstance().fetchDetails(accountEmail, login, attachments, downloadCallback);
    }

    public static void clearFlagsAndSave(List<EmailConversation> emails, String currentAccountEmail) {
        List<EmailConversation> temp = new ArrayList<>();
        for (EmailConversation email : emails) {
            // Emails with an empty `to` get their subject cleared and are saved. Other emails are
            // left untouched and are not saved.
            if (email.to == null || email.to.equals("")) {
                email.subject = "";
                temp.add(email);
            }
        }

        DatabaseInitializer.forAccount(currentAccountEmail).saveEmails(temp);
    }
}
