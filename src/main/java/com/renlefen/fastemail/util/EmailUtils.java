package com.renlefen.fastemail.util;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.mail.AccountRepository;

import java.util.Locale;

public class EmailUtils {

    /**
     * The part after the last "@", in lower case; "" when there is none.
     */
    public static String getDomain(String email) {
        if (email == null || email.lastIndexOf('@') < 0) {
            return "";
        }
        return email.substring(email.lastIndexOf('@') + 1).trim().toLowerCase(Locale.US);
    }

    /**
     * The sender of a mail, with its name as the display name.
     */
    public static EmailAccount getSender(EmailConversation mail) {
        EmailAccount sender = new EmailAccount();
        sender.setAddress(mail.fromAddress);
        sender.setDisplayName(StringUtils.isEmpty(mail.fromName) ? mail.fromAddress : mail.fromName);
        return sender;
    }

    /**
     * For lists of the user's own mails (drafts): the recipients; with none, the body; with neither,
     * the sender.
     */
    public static CharSequence getRecipientsLabel(EmailConversation mail) {
        StringBuilder sb = new StringBuilder();
        if (mail.toContacts != null) {
            for (Contact contact : mail.toContacts) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(contact.getDisplayInfo());
            }
        }
        if (sb.length() == 0 && !StringUtils.isEmpty(mail.body)) {
            sb.append(mail.body);
        }
        if (sb.length() == 0) {
            return getSender(mail).getDisplayName();
        }
        return sb.toString();
    }

    /**
     * Renews the current account's session when it is due (called when the network is back).
     */
    public static void refreshAccount() {
        AccountManager2.checkSessionExpiry();
        // What was queued while offline reaches the server now: flags and moves, then deletes.
        AccountRepository.getInstance().applyPendingActionsAsync(new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                AccountRepository.getInstance().applyPendingDeletesAsync(null);
            }
        });
        // Mails written offline too: the outbox is sent, new and edited drafts are uploaded.
        AccountRepository.getInstance().sendOutboxMailAsync(null);
        AccountRepository.getInstance().uploadNewDraftsAsync(null);
        AccountRepository.getInstance().replaceEditedDraftsAsync(null);
    }
}
