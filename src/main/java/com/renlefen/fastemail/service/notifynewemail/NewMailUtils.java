/*
 * Compares fetched unread conversations with stored ones, tracks which new emails were already
 * notified, and maps email ids to notification ids so one notification can be cancelled later. The
 * informed-id set and the id map live in Paper storage and are read and rewritten whole on each
 * call. NewMailNotificationBuilder reads the informed set to pick an email and calls savePushId
 * for it; cancelNotification later removes that entry.
 */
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
	 * Get the unread emails whose email id is not among the stored emails
	 */
	public static List<EmailConversation> getNewEmails(List<EmailConversation> unreadEmails, List<EmailConversation> storedEmails) {
		List<EmailConversation> newMails = new ArrayList<>();
		if (unreadEmails.isEmpty()) {
			return newMails;
		}
		if (storedEmails.isEmpty()) {
			newMails.addAll(unreadEmails);
			return newMails;
		}
		// Example: unread ids a, b, c against stored id b yield a and c, in unread order.
		for (EmailConversation unreadEmail : unreadEmails) {
			boolean isStored = false;
			for (EmailConversation oldEmail : storedEmails) {
				// Matching is by emailId only, checking every stored email for each unread one.
				if (oldEmail.emailId.equals(unreadEmail.emailId)) {
					isStored = true;
					break;
				}
			}
			if (!isStored) {
				newMails.add(unreadEmail);
			}
		}
		Logger2.logWarning("NewMailUtils getListNewEmails", newMails.size());
		return newMails;
	}

	public static EmailConversation findFirstUninformedEmail(List<EmailConversation> newEmails) {
		Set<String> informedEmailIds = new HashSet<>();
		try {
			// If the read throws, the set stays empty and the first email in the list is returned.
			informedEmailIds = Paper.book().read("KEY_INFORMED_EMAIL_IDS", new HashSet<>());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		for (int i=0; i<newEmails.size();i++) {
			EmailConversation email = newEmails.get(i);
			boolean informed = false;
			if (informedEmailIds.size() > 0) {
				for (String id : informedEmailIds) {
					// Empty stored ids never match any email.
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
		// Returns null for an empty list or when every email was already informed.
		return null;
	}

	public static void markEmailsInformed(List<EmailConversation> emails) {
		// Example: after a batch a, b the stored set is {a, b}; a later batch of just c leaves
		// {c}.
		Set<String> informedEmailIds = new HashSet<>();
		for (EmailConversation email : emails) {
			informedEmailIds.add(email.emailId);
		}
		// The stored set becomes exactly these email ids. Ids stored by earlier calls are not
		// kept.
		Paper.book().write("KEY_INFORMED_EMAIL_IDS", informedEmailIds);
	}

	public static void savePushId(String emailId, int pushId) {
		// A missing map reads as an empty one, so the first save creates it.
		HashMap<String, Integer> pushIds = readPushIds();
		// A later notification for the same email overwrites the stored id.
		pushIds.put(emailId, pushId);
		Paper.book().write("key_list_push_id", pushIds);
	}

	private static HashMap<String, Integer> readPushIds() {
		return Paper.book().read("key_list_push_id", new HashMap<>());
	}

	private static Integer getPushId(String emailId) {
		Map<String, Integer> pushIds = Paper.book().read("key_list_push_id", new HashMap<>());
		return pushIds.get(emailId);
	}

	private static void removePushId(String emailId) {
		HashMap<String, Integer> pushIds = readPushIds();
		pushIds.remove(emailId);
		Paper.book().write("key_list_push_id", pushIds);
	}

	public static void cancelNotification(Context context, String emailId) {
		Integer pushId = getPushId(emailId);
		// Nothing is cancelled when no id was saved for this email, which includes a second call
		// for the same email.
		if (pushId == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(pushId);
		}
		// The saved id is dropped even when the notification manager was unavailable.
		removePushId(emailId);
	}
}
