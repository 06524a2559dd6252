/*
 * Shows the expanded header of a mail: sender, to recipients, cc/bcc recipients and date. setMail
 * fills the sender and date texts and builds the recipient lists. The first entry of each list
 * goes into a single clickable text view, and the rest goes into a MultiLetterMailsView that wraps
 * them into rows. Bcc entries join the cc list only for mails in the current account's sent
 * folder. Clicks on the sender, first recipient or first cc/bcc entry go to
 * MailDetailActivity.openContactDetail. Each constructor calls initViews, so every view field is
 * set before any public setter runs.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.util.CommonUtils;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoToCcBccDetailMailView extends RelativeLayout implements View.OnClickListener {
    private MyLetterTextView fromMailText;
    private MyLetterTextView toMailText;
    private TextView ccBccTitleText;
    private MyLetterTextView ccBccMailText;
    private MyLetterTextView dateText;
    private View rootView;
    private View ccBccLayout;
    private MultiLetterMailsView toMailsView;
    private MultiLetterMailsView ccBccMailsView;
    private TextView noReceiptText;
    /**
     * Null until setMail runs; onClick reads it for the sender case.
     */
    private EmailConversation mail;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt on every non-null setMail; element 0 is the account shown in toMailText, and onClick
     * reads it back.
     */
    private List<EmailAccount> toAddresses;
    /**
     * Holds cc entries, followed by bcc entries in the sent folder; element 0 is the account shown
     * in ccBccMailText.
     */
    private List<EmailAccount> ccBccAddresses;

    public MoreInfoToCcBccDetailMailView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Replaces only the overflow to-list, with raw strings, and leaves toMailText unchanged; a
     * null or empty list hides the overflow view.
     */
    public void setMoreReceiveMails(ArrayList<String> listReceiverMails) {
        if (listReceiverMails != null && !listReceiverMails.isEmpty()) {
            toMailsView.setData(listReceiverMails);
            toMailsView.setVisibility(VISIBLE);
        } else
            toMailsView.setVisibility(GONE);
    }

    /**
     * Same as setMoreReceiveMails, but for the cc/bcc overflow view; ccBccMailText and the title
     * are left unchanged.
     */
    public void setMoreCcBccMails(ArrayList<String> listCcBccMails) {
        if (listCcBccMails != null && !listCcBccMails.isEmpty()) {
            ccBccMailsView.setData(listCcBccMails);
            ccBccMailsView.setVisibility(VISIBLE);
        } else
            ccBccMailsView.setVisibility(GONE);
    }

    /**
     * The layout is inflated with attachToRoot true, so it becomes a child of this view and the
     * returned rootView is this view itself.
     */
    public void initViews() {
        // initial view
        rootView = layoutInflater.inflate(R.layout.more_info_to_cc_bcc_mail_view, this, true);

        fromMailText = rootView.findViewById(R.id.tv_from_mail);

        toMailText = rootView.findViewById(R.id.tv_to_mail);

        ccBccTitleText = rootView.findViewById(R.id.tv_title_cc_bcc);

        ccBccMailText = rootView.findViewById(R.id.tv_cc_bcc_mail);

        dateText = rootView.findViewById(R.id.tv_date);

        // Calling findViewById on this view or on rootView gives the same result, because rootView
        // is this view.
        toMailsView = findViewById(R.id.more_to_view);

        ccBccMailsView = findViewById(R.id.more_cc_bcc_view);

        ccBccLayout = rootView.findViewById(R.id.rlt_cc_bcc);

        noReceiptText = rootView.findViewById(R.id.tv_no_receipt);

        // Only the three address texts get the click listener; the date text does not react to
        // clicks.
        fromMailText.setOnClickListener(this);

        toMailText.setOnClickListener(this);

        ccBccMailText.setOnClickListener(this);
    }

    /**
     * The label text is set even when visible is false, so it is ready if it is shown later.
     */
    public void showNoRecipient(boolean visible) {
        noReceiptText.setVisibility(visible ? VISIBLE : GONE);
        noReceiptText.setText("<" + getContext().getString(R.string.title_no_to_account) + ">");
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the host context is MailDetailActivity. From opens the sender;
        // the other cases read element 0 of a list built by setMail, so a click before setMail,
        // or while that list is empty, throws.
        switch (v.getId()) {
            case R.id.tv_from_mail:
                if(getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity)getContext()).openContactDetail(EmailUtils.getSender(mail).getDisplayNameOrAddress(), mail.fromAddress);
                }
                break;
            case R.id.tv_to_mail:
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).openContactDetail(toAddresses.get(0).getDisplayNameOrAddress(), toMailText.getText());
                }
                break;
            case R.id.tv_cc_bcc_mail:
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).openContactDetail(ccBccAddresses.get(0).getDisplayNameOrAddress(), ccBccMailText.getText());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the account from AccountManager2's static state, so the result depends on which
     * account is active when setMail runs.
     */
    private EmailAccount getCurrentAccount() {
        return AccountManager2.getCurrentAccount();
    }

    /**
     * equals is called on mail.folderApiName, so that field must be non-null, and the current
     * account must be non-null.
     */
    private boolean isInSentFolder(EmailConversation mail) {
        return mail.folderApiName.equals(getCurrentAccount().getSentFolder());
    }

    /**
     * True when the mail has no bcc contacts, whether null or empty.
     */
    private boolean hasNoBcc(EmailConversation mail) {
        // Builds the whole bcc list only to test whether it is empty; it looks at bccContacts
        // whatever the folder.
        return buildBccAddresses(mail).isEmpty();
    }

    /**
     * Turns each to Contact into an EmailAccount with display info as name and email as address.
     * Iteration starts directly on toContacts, so that list must be non-null.
     */
    private List<EmailAccount> buildToAddresses(EmailConversation mail) {
        List<EmailAccount> entities = new ArrayList<>();
        for (Contact contact:mail.toContacts) {
            EmailAccount entity = new EmailAccount();
            entity.setDisplayName(contact.getDisplayInfo());
            entity.setAddress(contact.email);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Same conversion as buildToAddresses, for ccContacts, which must also be non-null.
     */
    private List<EmailAccount> buildCcAddresses(EmailConversation mail) {
        List<EmailAccount> entities = new ArrayList<>();
        for (Contact contact:mail.ccContacts) {
            EmailAccount entity = new EmailAccount();
            entity.setDisplayName(contact.getDisplayInfo());
            entity.setAddress(contact.email);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Unlike the to and cc builders, a null bccContacts list gives an empty result.
     */
    private List<EmailAccount> buildBccAddresses(EmailConversation mail) {
        List<EmailAccount> entities = new ArrayList<>();
        if(mail.bccContacts == null) {
            return entities;
        }
        for (Contact contact:mail.bccContacts) {
            EmailAccount entity = new EmailAccount();
            // Only the display name is set, and it is set to the email; no address is set on bcc
            // entries.
            entity.setDisplayName(contact.email);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * A null mail is stored and the method returns at once, so the text shown from an earlier mail
     * stays on screen.
     */
    public void setMail(EmailConversation mail) {
        this.mail = mail;
        if (mail == null)
            return;
        // When fromAddress is null, the sender text keeps whatever it showed before.
        if (mail.fromAddress != null)
            fromMailText.setText(EmailUtils.getSender(mail));
        // A zero or negative timestamp leaves the date text unchanged.
        if (mail.timestamp > 0)
            dateText.setText(CommonUtils.formatTimestamp(mail.timestamp));

        // Example: to contacts A, B and C put A in toMailText and B and C in toMailsView. With
        // only A, skipFirst returns an empty list and toMailsView is hidden.
        toAddresses = buildToAddresses(mail);
        if (!toAddresses.isEmpty()) {
            // The first recipient always goes into toMailText. toMailsView shows whatever
            // skipFirst(1, ...) returns and is hidden when that is empty.
            toMailText.setText(toAddresses.get(0));
            toMailText.setVisibility(VISIBLE);
            showNoRecipient(false);
            if (!CommonUtils.skipFirst(1, toAddresses).isEmpty()) {
                toMailsView.setData(CommonUtils.skipFirst(1, toAddresses));
                toMailsView.setVisibility(VISIBLE);
            } else
                toMailsView.setVisibility(GONE);
        } else {
            toMailText.setVisibility(GONE);
            showNoRecipient(true);
        }

        // Example in the sent folder: cc [X] and bcc [Y] give [X, Y]. X goes in ccBccMailText, Y
        // goes in the overflow, and the title reads cc/bcc.
        ccBccAddresses = buildCcAddresses(mail);
        if (isInSentFolder(mail)) {
            // Bcc entries are appended only when isInSentFolder holds, so cc entries always
            // come first and ccBccAddresses.get(0) is a cc entry whenever one exists.
            ccBccAddresses.addAll(buildBccAddresses(mail));
        }
        // Outside the sent folder, a mail with bcc contacts but no cc contacts hides the whole
        // cc/bcc block.
        if (!ccBccAddresses.isEmpty()) {
            ccBccLayout.setVisibility(VISIBLE);
            // The title uses hasNoBcc, which checks the mail's bcc contacts without regard to
            // folder, so the title choice does not depend on isInSentFolder.
            ccBccTitleText.setText(getContext().getString(!hasNoBcc(mail) ? R.string.title_cc_bcc : R.string.title_cc));
            ccBccMailText.setText(ccBccAddresses.get(0));
            if (!CommonUtils.skipFirst(1, ccBccAddresses).isEmpty()) {
                ccBccMailsView.setVisibility(VISIBLE);
                ccBccMailsView.setData(CommonUtils.skipFirst(1, ccBccAddresses));
            } else
                ccBccMailsView.setVisibility(GONE);
        } else
            ccBccLayout.setVisibility(GONE);
    }

}
