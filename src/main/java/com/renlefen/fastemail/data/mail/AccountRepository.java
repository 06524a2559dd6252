package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadCallback;
import com.renlefen.fastemail.util.Logger2;

import java.util.List;

/**
 * Single shared subclass of MailClient. Every override below only forwards to the MailClient
 * method, so the behaviour lives there.
 */
public class AccountRepository extends MailClient {

    private static AccountRepository instance;

    /**
     * Returns the single instance, creating it on the first call. Nothing is cleared here.
     */
    public static AccountRepository clearFolderCache() {
        if (instance == null) {
            Logger2.warn("JavaMailHelper create new Instance");
            instance = new AccountRepository();
        }
        return instance;
    }

    @Override
    public void loadAccountInfo(String email, String defaultAddress, int accountType, ApiCallback<EmailAccount> callback) {
        super.loadAccountInfo(email, defaultAddress, accountType, callback);
    }

    @Override
    public void connectAccountWithServers(String email, String defaultAddress, int accountType, String imapServerAddress, String imapPort,  String smtpServerAddress, String smtpPort, boolean useIMAPSSL, boolean useSMTPSSL, ApiCallback<EmailAccount> callback) {
        super.connectAccountWithServers(email, defaultAddress, accountType, imapServerAddress, imapPort, smtpServerAddress, smtpPort, useIMAPSSL,useSMTPSSL, callback);
    }

    @Override
    public void updateAccount(String email, String defaultAddress, int accountType, EmailAccount account, ApiCallback<EmailAccount> callback) {
        super.updateAccount(email, defaultAddress, accountType, account, callback);
    }

    /**
     * Calls the six-argument loadEmailPage with false as the fifth argument. The five-argument
     * override below calls the five-argument super instead.
     */
    public void loadEmailList(String folderName, final int startIndex, final int pageSize, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        super.loadEmailPage(folderName, startIndex, pageSize, account, false, callback);
    }

    @Override
    public void loadEmailPage(String folderName, final int startIndex, final int pageSize, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        super.loadEmailPage(folderName, startIndex, pageSize, account, callback);
    }

    @Override
    public void loadEmailDetail(EmailConversation email, ApiCallback<EmailConversation> callback) {
        super.loadEmailDetail(email, callback);
    }

    /**
     * Forwards to saveEmailsToCache under a different name.
     */
    public void saveEmailList(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        super.saveEmailsToCache(emails, callback);
    }

    @Override
    public void deleteEmails(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        super.deleteEmails(emails, callback);
    }

    @Override
    public void moveEmail(EmailConversation email, EmailConversation newParent, int where, ApiCallback<Boolean> onSuccess, ApiCallback<Boolean> onError) {
        super.moveEmail(email, newParent, where, onSuccess, onError);
    }

    @Override
    public void archiveEmail(EmailConversation email, ApiCallback<Boolean> postAction, ApiCallback<Boolean> onError) {
        super.archiveEmail(email, postAction, onError);
    }

    @Override
    public void deleteEmail(EmailConversation email, ApiCallback<Boolean> postAction, ApiCallback<Boolean> onError) {
        super.deleteEmail(email, postAction, onError);
    }

    @Override
    public void syncAccount(ApiCallback<Boolean> callback) {
        super.syncAccount(callback);
    }

    @Override
    public void clearCache(ApiCallback<Boolean> callback) {
        super.clearCache(callback);
    }

    @Override
    public void refreshFolders(ApiCallback<Boolean> callback) {
        super.refreshFolders(callback);
    }

    @Override
    public void sendOutbox(ApiCallback<Boolean> callback) {
        super.sendOutbox(callback);
    }

    @Override
    public void cancelDownload(ApiCallback<Boolean> callback) {
        super.cancelDownload(callback);
    }

    @Override
    public void checkConnection(ApiCallback<Boolean> callback) {
        super.checkConnection(callback);
    }

    @Override
    public void loadDefaultAccount(ApiCallback<EmailAccount> callback) {
        super.loadDefaultAccount(callback);
    }

    @Override
    public void downloadAttachment(EmailConversation email, Attachment attachment, DownloadCallback<Attachment> callback) {
        super.downloadAttachment(email, attachment, callback);
    }

    @Override
    public void updateEmail(EmailConversation email, String newLabels, String newSubject, ApiCallback<EmailConversation> callback) {
        super.updateEmail(email, newLabels, newSubject, callback);
    }

    @Override
    public void moveEmails(List<EmailConversation> emails, String sourceFolder, String targetFolder, ApiCallback<List<EmailConversation>> callback) {
        super.moveEmails(emails, sourceFolder, targetFolder, callback);
    }

	@Override
	public void cancelPendingRequests() {
		super.cancelPendingRequests();
	}

    @Override
    public void downloadAttachments(String messageId, String folderApiName, List<Attachment> attachments, DownloadCallback<List<Attachment>> callback) {
        super.downloadAttachments(messageId, folderApiName, attachments, callback);
    }
}
