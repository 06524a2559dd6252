/*
 * Fills the compose screen for replying to an existing mail, building on ComposeMailActivity. The
 * source mail arrives as a parcel or is loaded by id and folder name, and replyType comes from the
 * intent (1 by default). showContent prefills the recipients for type 1 or 2, choosing them by
 * whether the mail sits in the current account's folder of type 2, and sets a numbered reply
 * subject. buildReplyHeader writes a date-and-sender line. That line and the quoted original
 * appear in a WebView on request and follow the user's text and signature in the outgoing HTML.
 */
package com.renlefen.fastemail.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.util.AnimationUtils2;
import com.renlefen.fastemail.util.DateUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends ComposeMailActivity {
    private int replyType;
    private String replyHeader;

    @Override
    public void handleIncomingIntent(Intent intent) {
        this.sourceMail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        // When the extra is missing, replyType is 1.
        this.replyType = intent.getIntExtra("type_repty_mail", 1);
        if (this.sourceMail == null) {
            String mailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");
            // Until this callback runs, sourceMail and replyHeader stay null.
            EmailRepository.getInstance().loadEmail(mailId, folderName, new Consumer<EmailConversation>() {
                @Override
                public void accept(EmailConversation email) {
                    ReplyActivity.this.sourceMail = email;
                    ReplyActivity.this.showContent();
                    ReplyActivity.this.buildReplyHeader();
                }
            });
            return;
        }
        showContent();
        buildReplyHeader();
    }

    @Override
    void onClick(View view) {
        view.startAnimation(AnimationUtils2.fadeInAnimation);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibility(View.VISIBLE, this.lnlDetailMail);
                // The header is rebuilt each time the quote is shown, just before it is loaded.
                buildReplyHeader();
                this.btnShowDetailMail.setVisibility(View.GONE);
                configureWebView();
                loadHtmlBody(this.replyHeader + buildQuoteHtml());
                this.wvDetailReplyMail.setWebViewClient(this.webViewClient);
                return;
            case R.id.img_clip:
                openAttachmentSources();
                return;
            default:
                return;
        }
    }

    private void configureWebView() {
        this.wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
        this.wvDetailReplyMail.getSettings().setUseWideViewPort(true);
        this.wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        this.wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        this.wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void buildBodyHtml() {
        this.bodyText = this.edtComposeMail.getEditableText().toString();
        SpannableString body = new SpannableString(this.bodyText);
        Linkify.addLinks(body, Linkify.ALL);
        this.bodyText = Html.toHtml(body);
        String signature = this.edtMySignature.getText().toString();
        if (signature.contains(EmailAccount.buildSignature(this))) {
            signature = signature.replace(EmailAccount.buildSignature(this), getMyMailLink());
        }
        // The app link is swapped for a placeholder so Linkify leaves it untouched
        if (signature.contains(getMyMailLink())) {
            signature = signature.replace(getMyMailLink(), ":MyMail:");
        }
        SpannableString signatureSpannable = new SpannableString(signature);
        Linkify.addLinks(signatureSpannable, Linkify.ALL);
        String sig = Html.toHtml(signatureSpannable);
        if (sig.contains(":MyMail:")) {
            sig = sig.replace(":MyMail:", getMyMailLink());
        }
        this.fullBody = this.bodyText + sig + "<br/>" + (this.replyHeader != null ? this.replyHeader : "") + "<br/>" + buildQuoteHtml();
    }

    public void showContent() {
        this.isReplyShown = true;
        ViewUtils.setVisibility(View.VISIBLE, this.btnShowDetailMail);
        // Type 1 fills only To: the original To contacts when the mail is in the type-2 folder,
        // otherwise the original sender.
        if (1 == this.replyType) {
            if (isSentFolder()) {
                this.inputToMailsView.addContactsToInput(this.sourceMail.toContacts);
            } else {
                this.inputToMailsView.addContactByAddress(this.sourceMail.fromAddress, this.sourceMail.fromName);
            }
        } else if (2 == this.replyType) {
            if (isSentFolder()) {
                if (getOtherToContacts().isEmpty()) {
                    this.inputToMailsView.addContactByAddress(AccountManager2.getCurrentAccount().getAddress(), AccountManager2.getCurrentAccount().getDisplayName());
                } else {
                    this.inputToMailsView.addContactsToInput(getOtherToContacts());
                }
                this.inputCcMailsView.addContactsIfUnlisted(getOtherCcContacts(), this.sourceMail.toContacts);
            } else {
                this.inputToMailsView.addContactByAddress(this.sourceMail.fromAddress, this.sourceMail.fromName);
                Contact sender = new Contact(this.sourceMail.fromAddress);
                sender.name = this.sourceMail.fromName;
                this.inputCcMailsView.addContactsIfDistinct(getOtherToContacts(), sender);
                this.inputCcMailsView.addContactsIfDistinct(getOtherCcContacts(), sender);
            }
            this.inputCcMailsView.requestFocus();
        }
        // Blank is used for a missing subject because buildSubject calls startsWith on it.
        if (this.sourceMail.snippet == null) {
            this.sourceMail.snippet = "";
        }
        applySubject(this.sourceMail.snippet);
        this.edtComposeMail.requestFocus();
        // The cursor is placed at the start of the body.
        this.edtComposeMail.setSelection(0);
        rememberFormData();
    }

    /**
     * Only the first folder of type 2 in the current account is compared with the mail's folder;
     * with no such folder the result is false.
     */
    private boolean isSentFolder() {
        for (EmailFolder folder : AccountManager2.getCurrentAccount().folders) {
            if (folder.folderType == 2) {
                return this.sourceMail.folderApiName.equals(folder.apiName);
            }
        }
        return false;
    }

    private void applySubject(String subject) {
        buildSubject(subject, this.titleReply0, this.titleReply);
    }

    /**
     * For example, with menuReply "Re:" and menuReply0 "Re": "Re: Re: Hi" becomes "Re[3]:" joined
     * with "Hi"; "Re[3]: Hi" becomes "Re[4]: Hi"; and plain "Hi" gets menuReply joined in front.
     */
    private void buildSubject(String subject, String menuReply0, String menuReply) {
        int prefixCount = 0;
        while (subject.startsWith(menuReply)) {
            subject = subject.substring(menuReply.length()).trim();
            prefixCount++;
        }
        if (prefixCount > 0) {
            this.edtSubject.setText(StringUtils.join(new String[]{menuReply0 + "[" + (prefixCount + 1) + "]:", subject}));
            return;
        }
        String numberedPrefix = menuReply0 + "[";
        if (!subject.startsWith(numberedPrefix) || !subject.contains("]:")) {
            this.edtSubject.setText(StringUtils.join(new String[]{menuReply, subject}));
            return;
        }
        try {
            int countEnd = subject.indexOf("]", numberedPrefix.length());
            // A count that is not a number, or a "]" missing after the prefix, throws, and the
            // catch keeps the subject unchanged.
            String nextCount = "" + (Integer.parseInt(subject.substring(numberedPrefix.length(), countEnd)) + 1);
            this.edtSubject.setText(subject.substring(0, numberedPrefix.length()) + nextCount + subject.substring(countEnd));
        } catch (Exception e) {
            this.edtSubject.setText(subject);
        }
    }

    /**
     * Copies the original To contacts except the account's own address. Entries with no email are
     * skipped, and if the account address is null nothing is copied. For example, To [me, b@x]
     * gives [b@x], as new Contact objects.
     */
    public List<Contact> getOtherToContacts() {
        List<Contact> items = new ArrayList();
        String myMail = AccountManager2.getCurrentAccount().getAddress();
        List<Contact> toContacts = this.sourceMail.toContacts;
        for (int i = 0; i < toContacts.size(); i++) {
            if (!(myMail == null || toContacts.get(i).email == null || toContacts.get(i).email.equals(myMail))) {
                Contact contact = new Contact(toContacts.get(i).email);
                contact.name = toContacts.get(i).name;
                items.add(contact);
            }
        }
        return items;
    }

    /**
     * Same as for To, but over the Cc list, comparing on email only.
     */
    public List<Contact> getOtherCcContacts() {
        List<Contact> items = new ArrayList();
        String myMail = AccountManager2.getCurrentAccount().getAddress();
        List<Contact> ccContacts = this.sourceMail.ccContacts;
        for (int i = 0; i < ccContacts.size(); i++) {
            if (!ccContacts.get(i).email.equals(myMail)) {
                Contact contact = new Contact(ccContacts.get(i).email);
                contact.name = ccContacts.get(i).name;
                items.add(contact);
            }
        }
        return items;
    }

    private void buildReplyHeader() {
        // For example, the joined date, titleFromReply and sender address, with ":" added, after a
        // leading newline.
        this.replyHeader = "\n" + StringUtils.join(new String[]{
                DateUtils.formatDate(BaseApplication.getContext(), this.sourceMail.timestamp), this.titleFromReply,
                this.sourceMail.fromAddress}) + ":";
    }

    public void loadHtmlBody(String htmlBody) {
        // The CSS breaks long words and scales images to the page width; the header and quote
        // follow it.
        htmlBody = "<style>body {word-break: break-all; word-break: break-word} img{display: inline;height: auto;max-width: 100%;}</style> <meta name=\"viewport\" content=\"width=device-width, \"user-scalable=yes\"/>" + htmlBody;
        this.wvDetailReplyMail.loadDataWithBaseURL(null, htmlBody, "text/html", "UTF-8", null);
    }

    private String buildQuoteHtml() {
        // The original body is inserted as-is inside a div with a left border.
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">\n" + this.sourceMail.body + "</div>";
    }
}
