package com.renlefen.fastemail.service.notifynewemail;

import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.mail.DatabaseInitializer;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class NewMailWatcherIntentService extends JobIntentService {

	// Checks the inbox for new mail, signing in first when there is no valid session
	@Override
	protected void onHandleWork(Intent intent) {
		Logger2.logInfo("NewMailWatcherIntentService onHandleWork");
		// Without a network, nothing is fetched or notified on this run.
		if (!NetworkUtils.isNetworkAvailable()) {
			Logger2.logInfo("NewMailWatcherIntentService onHandleWork no internet");
			return;
		}
		EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
		if (com.renlefen.fastemail.data.local.AccountManager2.isInvalidAccount(account)) {
			Logger2.logInfo("NewMailWatcherIntentService invalid account");
			return;
		}
		// The fetch needs a live session. Otherwise it signs in first and fetches with the account
		// the sign-in returns.
		if (AccountRepository.getInstance().isStoreConnected()) {
			fetchUnreadEmails(account);
		} else {
			Logger2.logInfo("NewMailWatcherIntentService onHandleWork signin");
			// Only onSuccess is handled, so a failed sign-in ends this run with nothing fetched.
			com.renlefen.fastemail.data.local.AccountManager2.signIn(account, new ApiCallback<EmailAccount>() {
				@Override
				public void onSuccess(EmailAccount result) {
					fetchUnreadEmails(result);
				}
			});
		}
	}

	private void fetchUnreadEmails(EmailAccount account) {
		AccountRepository.getInstance().loadEmailList(account.getInboxName(), 0, 15,
				account, new ApiCallback<List<EmailConversation>>() {
					@Override
					public void onSuccess(List<EmailConversation> emails) {
						Logger2.logWarning("NewMailWatcherIntentService onSuccess", emails.size());
						List<EmailConversation> unreadEmails = AccountManager2.getUnreadEmails(emails);
						checkForNewEmails(account, unreadEmails);
					}

					@Override
					public void onFailure(String message) {
						Crashlytics.logException(new Throwable("checkNewMailError "+message));
					}
				});
	}

	private void checkForNewEmails(EmailAccount account, List<EmailConversation> unreadEmails) {
		Logger2.logInfoObjects("NewMailWatcherIntentService checkForNewEmails, unreadEmails: ", unreadEmails.size());
		// The unread list is compared with the conversations already stored for this inbox and
		// address. The folder goes first: loadEmailsForFolder passes its first argument on as the
		// folder of the query and its second as the account.
		EmailRepository.getInstance()
				.loadEmailsForFolder(account.getInboxName(), account.getAddress(),
						storedEmails -> filterNewEmails(unreadEmails, account, storedEmails));
	}

	private void filterNewEmails(List<EmailConversation> unreadEmails, EmailAccount account, List<EmailConversation> storedEmails) {
		List<EmailConversation> newMails = NewMailUtils.getNewEmails(unreadEmails, storedEmails);
		handleNewEmails(newMails, account);
	}

	private void handleNewEmails(List<EmailConversation> newEmails, EmailAccount account) {
		// Nothing is saved, flagged or notified when every unread conversation is already stored.
		if (newEmails.isEmpty()) {
			Logger2.logWarning("NewMailWatcherIntentService handleNewMailsReceived : no new email");
			return;
		}
		// Saving comes before the notification so that stored conversations count as old on the
		// next run.
		EmailRepository.getInstance().saveEmails(newEmails);
		Paper.book().write("KEY_NEW_EMAIL_RECEIVED", true);
		queueBodyFetch(newEmails, account);
		NewMailNotificationBuilder.showNotificationForNewEmails(this, newEmails);
	}

	/**
	 * Queues the body fetch of the emails that have an empty subject (the preview).
	 */
	private void queueBodyFetch(List<EmailConversation> newEmails, EmailAccount account) {
		List<EmailConversation> emailsToFetch = new ArrayList<>();
		for (EmailConversation email : newEmails) {
			if (TextUtils.isEmpty(email.subject)) {
				emailsToFetch.add(email);
			}
		}
		// Only conversations with a null or empty subject go to the inbox's body-fetch queue. This
		// may be an empty list.
		DatabaseInitializer.getInstance(account.getInboxName()).enqueue(emailsToFetch);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Under memory pressure the service stops itself after the normal low-memory handling.
		stopSelf();
	}
}
