package com.renlefen.fastemail.service.notifynewemail;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.util.Logger2;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewMailUtils {

	/**
	 * Get the unread emails whose thread id is not among the stored emails
	 */
	public static List<EmailConversation> getNewEmails(List<EmailConversation> unreadEmails, List<EmailConversation> realmEmails) {
		List<EmailConversation> newMails = new ArrayList<>();
		// Empty unread list gives an empty result.
		if (unreadEmails.isEmpty()) {
			return newMails;
		}
		// With nothing stored, every unread email counts as new. The result is a new list, not the
		// caller's list.
		if (realmEmails.isEmpty()) {
			newMails.addAll(unreadEmails);
			return newMails;
		}
		for (EmailConversation unreadEmail : unreadEmails) {
			boolean isDuplicated = false;
			for (EmailConversation oldEmail : realmEmails) {
				// Matching is by emailId only, checking every stored email for each unread one.
				if (oldEmail.emailId.equals(unreadEmail.emailId)) {
					isDuplicated = true;
					break;
				}
			}
			if (!isDuplicated) {
				newMails.add(unreadEmail);
			}
		}
		Logger2.logWarning("NewMailUtils getListNewEmails", newMails.size());
		return newMails;
	}

	public static EmailConversation findFirstUninformedEmail(List<EmailConversation> newEmails) {
		Set<String> informedEmailIds = new HashSet<>();
		// If the stored set cannot be read, it stays empty and the first email is treated as
		// uninformed.
		try {
			informedEmailIds = Paper.book().read("KEY_INFORMED_EMAIL_IDS", new HashSet<>());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		for (int i=0; i<newEmails.size();i++) {
			EmailConversation email = newEmails.get(i);
			boolean informed = false;
			if (informedEmailIds.size() > 0) {
				for (String id : informedEmailIds) {
					// Empty stored ids never match.
					if (!TextUtils.isEmpty(id) && id.equals(email.emailId)) {
						informed = true;
						break;
					}
				}
			}
			if (!informed) {
				return email;
			}
		}
		// Returns null for an empty list or when every email's thread was already informed.
		return null;
	}

	public static void markEmailsInformed(List<EmailConversation> emails) {
		Set<String> informedEmailIds = new HashSet<>();
		for (EmailConversation email : emails) {
			informedEmailIds.add(email.emailId);
		}
		// The stored set becomes exactly these thread ids. Ids stored by earlier calls are not
		// kept.
		Paper.book().write("KEY_INFORMED_EMAIL_IDS", informedEmailIds);
	}

	public static void savePushId(String threadId, int pushId) {
		HashMap<String, Integer> listPushId = readPushIds();
		// A later notification for the same thread overwrites the stored id.
		listPushId.put(threadId, pushId);
		Paper.book().write("key_list_push_id", listPushId);
	}

	private static HashMap<String, Integer> readPushIds() {
		return Paper.book().read("key_list_push_id", new HashMap<>());
	}

	private static Integer getPushId(String threadId) {
		Map<String, Integer> listPushId = Paper.book().read("key_list_push_id", new HashMap<>());
		return listPushId.get(threadId);
	}

	private static void removePushId(String threadId) {
		HashMap<String, Integer> listPushId = readPushIds();
		listPushId.remove(threadId);
		Paper.book().write("key_list_push_id", listPushId);
	}

	public static void cancelNotification(Context context, String threadId) {
		Integer pushId = getPushId(threadId);
		// Threads with no saved notification id are skipped. After cancelling, the id is removed
		// so a repeat call does nothing.
		if (pushId == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(pushId);
		}
		removePushId(threadId);
	}
}
