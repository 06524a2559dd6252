/*
 * Builds and posts one notification for a batch of new conversations, showing the first email not
 * yet informed and a "+N" count of the rest. showNotificationForNewEmails sets the order: pick the
 * email, build the base notification with a tap intent into the detail screen, fill its custom
 * layout, record the batch as informed and the shown email's notification id, then post it with a
 * launcher badge.
 */
package com.renlefen.fastemail.service.notifynewemail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import me.leolin.shortcutbadger.ShortcutBadger;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

import java.util.List;

public class NewMailNotificationBuilder {

	public static void showNotificationForNewEmails(Context context, List<EmailConversation> newEmails) {
		// find first email that is not informed yet
		EmailConversation email = NewMailUtils.findFirstUninformedEmail(newEmails);
		// Nothing is posted and no stored state changes when the list is empty or every email was
		// already informed.
		if (email == null) {
			Logger2.logInfo("NewMailNotificationBuilder showNotificationForNewEmails : all email are informed");
			return;
		}
		// The millisecond clock is cut to int, so the id can be negative. It is the id saved for
		// the email and later used to cancel this notification.
		int notificationId = (int) System.currentTimeMillis();
		Notification notification = initNotification(newEmails, context, R.layout.notification_new_email, (int) System.currentTimeMillis());
		updateNotificationContent(email, newEmails, notification);
		// Marking and saving happen before showNotification checks the setting, so with new-mail
		// checks off the emails are still recorded as informed.
		NewMailUtils.markEmailsInformed(newEmails);
		// Only the shown email gets a notification id, so cancelNotification works for that email
		// alone.
		NewMailUtils.savePushId(email.emailId, notificationId);
		showNotification(context, notificationId, notification, newEmails.size());
	}

	private static void showNotification(Context context, int notificationId, Notification notification,int badgeCount) {
		if (!AccountManager2.isNewMailCheckEnabled()) {
			Logger2.logInfo("NewMailNotificationBuilder showNotification disabled");
		} else {
			// The badge shows the size of the whole batch, for example 3 for three new emails, not
			// only the uninformed ones.
			ShortcutBadger.applyCount(context, badgeCount);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Must match the channel id given to the builder in initNotification, or on
				// Android O and later the notification posts to a channel that was never created.
				String CHANNEL_ID = "channel-01";
				String CHANNEL_NAME = "Channel Name";
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
						CHANNEL_NAME,
						NotificationManager.IMPORTANCE_HIGH);
				notificationManager.createNotificationChannel(notificationChannel);
			}
			notificationManager.notify(notificationId, notification);
		}
	}

	private static void updateNotificationContent(EmailConversation email, List<EmailConversation> newEmails, Notification notification) {
		notification.contentView.setTextViewText(R.id.tv_notify_first_line, email.fromName);
		notification.contentView.setTextViewText(R.id.tv_notify_second_line, email.snippet);
		// With 3 new emails the count view is shown as "+2"; with one email it is hidden, though
		// its text is still set to "+0".
		notification.contentView.setViewVisibility(R.id.tv_other_new_mails_count, newEmails.size() - 1 > 0 ? View.VISIBLE : View.GONE);
		notification.contentView.setTextViewText(R.id.tv_other_new_mails_count, "+" + String.valueOf(newEmails.size() - 1));
	}

	public static Notification initNotification(List<EmailConversation> newEmails, Context context, int layoutId, int notificationId) {
		Logger2.logVerboseObjects("NewMailNotificationBuilder initNotification", notificationId);

		NotificationCompat.Builder builder;

		Intent resultIntent = createDetailIntent(newEmails, context);

		// Request code 0 and an intent for the same activity make every notification share one
		// PendingIntent; FLAG_UPDATE_CURRENT swaps in the newest extras, so an older notification
		// opens with the latest batch.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String CHANNEL_ID = "channel-01";

		builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setContentIntent(resultPendingIntent);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setAutoCancel(true);
		// The priority set here only matters below Android O; from O on the channel importance
		// decides.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			builder.setPriority(4);
		} else {
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		}
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		Notification notification = builder.build();
		// The built notification's content view is replaced with the given layout, which
		// updateNotificationContent then fills.
		notification.contentView = new RemoteViews(context.getPackageName(), layoutId);
		return notification;
	}

	private static Intent createDetailIntent(List<EmailConversation> newEmails, Context context) {
		Intent resultIntent = new Intent(context, MailDetailActivity.class);
		resultIntent.putExtra("LIST_MAILS_ID", AccountManager2.getFirstEmailIds(newEmails, 20));
		// The detail screen opens the first email of the list, which can differ from the
		// uninformed email shown in the notification; the list must not be empty.
		resultIntent.putExtra("PASS_EMAIL_ID_IN_REALM", newEmails.get(0).emailId);
		resultIntent.putExtra("pass_email_folder_name", newEmails.get(0).folderApiName);
		resultIntent.putExtra("EXTRA_START_FROM_NOTIFICATION", true);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return resultIntent;
	}
}
