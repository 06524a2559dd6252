/*
 * Exposes one shared MailClient instance. Each override only forwards its arguments unchanged to
 * MailClient, so sign-in, listing, moving, deleting, sending, drafts, pending-action replay and
 * attachment downloads behave exactly as the superclass defines. Two extra methods, loadEmailList
 * and saveEmailList, call other superclass methods under new names. Other code reaches superclass
 * state through this singleton, as DatabaseInitializer does with messageCache and store.
 */
package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadCallback;
import com.renlefen.fastemail.util.Logger2;

import java.util.List;

public class AccountRepository extends MailClient {

    /**
     * Set by the first getInstance call and never reset here; the implicit public constructor can
     * still make separate instances that getInstance does not return.
     */
    private static AccountRepository instance;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public static AccountRepository getInstance() {
        if (instance == null) {
            // The warning is logged each time a new instance is created.
            Logger2.warn("JavaMailHelper create new Instance");
            instance = new AccountRepository();
        }
        return instance;
    }

    @Override
    public void signIn(String email, String password, int accountType, ApiCallback<EmailAccount> callback) {
        super.signIn(email, password, accountType, callback);
    }

    @Override
    public void signInManually(String email, String password, int accountType, String imapServerAddress, String imapPort,  String smtpServerAddress, String smtpPort, boolean useIMAPSSL, boolean useSMTPSSL, ApiCallback<EmailAccount> callback) {
        super.signInManually(email, password, accountType, imapServerAddress, imapPort, smtpServerAddress, smtpPort, useIMAPSSL,useSMTPSSL, callback);
    }

    @Override
    public void signInByToken(String email, String token, int accountType, EmailAccount account, ApiCallback<EmailAccount> callback) {
        super.signInByToken(email, token, accountType, account, callback);
    }

    /**
     * Calls getEmailsFromServer with false as executeMask. The getEmails override below has the
     * same parameters.
     */
    public void loadEmailList(String folderName, final int startPosition, final int endPosition, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        super.getEmailsFromServer(folderName, startPosition, endPosition, account, false, callback);
    }

    @Override
    public void getEmails(String folderName, final int startPosition, final int endPosition, EmailAccount account, ApiCallback<List<EmailConversation>> callback) {
        super.getEmails(folderName, startPosition, endPosition, account, callback);
    }

    @Override
    public void maskMessageWithCallback(EmailConversation email, ApiCallback<EmailConversation> callback) {
        super.maskMessageWithCallback(email, callback);
    }

    /**
     * Forwards to maskMessagesAsync under a different name.
     */
    public void saveEmailList(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        super.maskMessagesAsync(emails, callback);
    }

    @Override
    public void deleteMessagesAsync(List<EmailConversation> emails, ApiCallback<List<EmailConversation>> callback) {
        super.deleteMessagesAsync(emails, callback);
    }

    @Override
    public void sendMailAsync(EmailConversation fakeEmail, EmailConversation email, int fromMode, ApiCallback<Boolean> onSuccess, ApiCallback<Boolean> onError) {
        super.sendMailAsync(fakeEmail, email, fromMode, onSuccess, onError);
    }

    @Override
    public void saveNewDraftAsync(EmailConversation email, ApiCallback<Boolean> postAction, ApiCallback<Boolean> onError) {
        super.saveNewDraftAsync(email, postAction, onError);
    }

    @Override
    public void replaceDraftAsync(EmailConversation email, ApiCallback<Boolean> postAction, ApiCallback<Boolean> onError) {
        super.replaceDraftAsync(email, postAction, onError);
    }

    @Override
    public void uploadNewDraftsAsync(ApiCallback<Boolean> callback) {
        super.uploadNewDraftsAsync(callback);
    }

    @Override
    public void replaceEditedDraftsAsync(ApiCallback<Boolean> callback) {
        super.replaceEditedDraftsAsync(callback);
    }

    @Override
    public void applyPendingActionsAsync(ApiCallback<Boolean> callback) {
        super.applyPendingActionsAsync(callback);
    }

    @Override
    public void sendOutboxMailAsync(ApiCallback<Boolean> callback) {
        super.sendOutboxMailAsync(callback);
    }

    @Override
    public void applyPendingDeletesAsync(ApiCallback<Boolean> callback) {
        super.applyPendingDeletesAsync(callback);
    }

    @Override
    public void checkConnectedAsync(ApiCallback<Boolean> callback) {
        super.checkConnectedAsync(callback);
    }

    @Override
    public void reloadFoldersAsync(ApiCallback<EmailAccount> callback) {
        super.reloadFoldersAsync(callback);
    }

    @Override
    public void downloadAttachment(EmailConversation email, Attachment attachment, DownloadCallback<Attachment> callback) {
        super.downloadAttachment(email, attachment, callback);
    }

    @Override
    public void moveMessageAsync(EmailConversation email, String currentFolder, String destination, ApiCallback<EmailConversation> callback) {
        super.moveMessageAsync(email, currentFolder, destination, callback);
    }

    @Override
    public void moveMessagesAsync(List<EmailConversation> emails, String sourceFolder, String targetFolder, ApiCallback<List<EmailConversation>> callback) {
        super.moveMessagesAsync(emails, sourceFolder, targetFolder, callback);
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
