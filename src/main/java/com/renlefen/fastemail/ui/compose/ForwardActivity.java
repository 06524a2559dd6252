/*
 * Fills the compose screen for forwarding an existing mail, building on ComposeMailActivity. The
 * source mail arrives in the intent as a parcel, or is loaded from EmailRepository by id and
 * folder name. Once it is present, showContent sets a numbered forward subject and copies its
 * attachments, and buildForwardHeader prepares a header with sender, first recipient, date and
 * subject. The header and a quoted copy of the original body are shown in a WebView on request and
 * appended to the outgoing HTML after the user's text and signature.
 */
package com.renlefen.fastemail.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.detail.attachment.DownloadAttachmentActivity;
import com.renlefen.fastemail.util.AnimationUtils2;
import com.renlefen.fastemail.util.DateUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import io.reactivex.functions.Consumer;

public class ForwardActivity extends ComposeMailActivity {
    private String forwardHeader;

    @Override
    public void handleIncomingIntent(Intent intent) {
        // With a parcelled mail the screen fills at once; otherwise it fills inside the repository
        // callback, so sourceMail and forwardHeader stay null until that runs.
        this.sourceMail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        if (this.sourceMail == null) {
            String mailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");
            EmailRepository.getInstance().loadEmail(mailId, folderName, new Consumer<EmailConversation>() {
                @Override
                public void accept(EmailConversation email) {
                    ForwardActivity.this.sourceMail = email;
                    ForwardActivity.this.showContent();
                    ForwardActivity.this.buildForwardHeader();
                }
            });
            return;
        }
        showContent();
        buildForwardHeader();
    }

    @Override
    void onClick(View view) {
        view.startAnimation(AnimationUtils2.fadeInAnimation);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibility(View.VISIBLE, this.lnlDetailMail);
                this.btnShowDetailMail.setVisibility(View.GONE);
                // The preview shows the forward header followed by the bordered quote of the
                // original body.
                loadHtmlBody(this.forwardHeader + buildQuoteHtml());
                configureWebView();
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
        // The quoted mail is shown with JavaScript off; wide viewport plus overview mode fit wide
        // mails to the screen, with pinch zoom but no zoom buttons.
        this.wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        this.wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        this.wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onAttachmentClick(Attachment attachment) {
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", Boolean.valueOf(true));
        Intent intent = new Intent(this, DownloadAttachmentActivity.class);
        // The download screen gets the whole source mail as well as the attachment that was
        // tapped.
        intent.putExtra("SELECTED_EMAIL", this.sourceMail);
        intent.putExtra("CURR_ATTACH_FILE", attachment);
        startActivity(intent);
    }

    @Override
    protected String getFolderName() {
        return this.sourceMail.folderApiName;
    }

    @Override
    protected String getMailId() {
        return this.sourceMail.emailId;
    }

    @Override
    public void buildBodyHtml() {
        // The typed text is linkified and converted to HTML before the signature and quote are
        // added.
        this.bodyText = this.edtComposeMail.getEditableText().toString();
        SpannableString body = new SpannableString(this.bodyText);
        Linkify.addLinks(body, Linkify.ALL);
        this.bodyText = Html.toHtml(body);
        String signature = this.edtMySignature.getText().toString();
        // If the signature field still holds the generated default signature, it is replaced by
        // the app link text before linkifying.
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
        // The placeholder is put back only after Html.toHtml, so the link text appears exactly as
        // getMyMailLink returns it.
        if (sig.contains(":MyMail:")) {
            sig = sig.replace(":MyMail:", getMyMailLink());
        }
        // The order is user text, signature, a break, the forward header (empty if not yet built),
        // a break, then the quoted original.
        this.fullBody = this.bodyText + sig + "<br/>" + (this.forwardHeader != null ? this.forwardHeader : "") + "<br/>" + buildQuoteHtml();
    }

    public void showContent() {
        this.isContentShown = true;
        ViewUtils.setVisibility(View.VISIBLE, this.btnShowDetailMail);
        // Blank is used for a missing subject because buildSubject calls startsWith on it and the
        // header joins it.
        if (this.sourceMail.snippet == null) {
            this.sourceMail.snippet = "";
        }
        applySubject(this.sourceMail.snippet);
        this.inputToMailsView.requestFocus();
        // Every attachment of the original is added to this mail, and the list is redrawn once
        // after the loop.
        if (this.sourceMail.attachments != null && this.sourceMail.attachments.size() > 0) {
            int i = 0;
            while (i < this.sourceMail.attachments.size()) {
                addAttachment(this.sourceMail.attachments.get(i));
                i++;
            }
            refreshAttachmentList();
        }
        rememberFormData();
    }

    private void applySubject(String subject) {
        buildSubject(subject, this.titleFwd0, this.titleFwd);
    }

    /**
     * For example, with menuFwd "Fw:" and menuFwd0 "Fw": "Fw: Fw: Hi" loses both prefixes and
     * becomes "Fw[3]:" joined with "Hi"; "Fw[3]: Hi" becomes "Fw[4]: Hi"; and plain "Hi" gets
     * menuFwd joined in front.
     */
    private void buildSubject(String subject, String menuFwd0, String menuFwd) {
        int prefixCount = 0;
        while (subject.startsWith(menuFwd)) {
            subject = subject.substring(menuFwd.length()).trim();
            prefixCount++;
        }
        if (prefixCount > 0) {
            // The new count is the number of stripped prefixes plus one, counting this forward.
            this.edtSubject.setText(StringUtils.join(new String[]{menuFwd0 + "[" + (prefixCount + 1) + "]:", subject}));
            return;
        }
        String numberedPrefix = menuFwd0 + "[";
        // Only a subject that starts with "menuFwd0[" and also contains "]:" is treated as already
        // numbered.
        if (!subject.startsWith(numberedPrefix) || !subject.contains("]:")) {
            this.edtSubject.setText(StringUtils.join(new String[]{menuFwd, subject}));
            return;
        }
        try {
            // The digits between "[" and the next "]" are parsed as the count. A non-number throws
            // and leaves the subject unchanged.
            int countEnd = subject.indexOf("]", numberedPrefix.length());
            String nextCount = "" + (Integer.parseInt(subject.substring(numberedPrefix.length(), countEnd)) + 1);
            // The text up to and including "[" is kept, the new count is inserted, and everything
            // from "]" onward follows.
            this.edtSubject.setText(subject.substring(0, numberedPrefix.length()) + nextCount + subject.substring(countEnd));
        } catch (Exception e) {
            this.edtSubject.setText(subject);
        }
    }

    private void buildForwardHeader() {
        // The fallback uses HTML entities because the header ends up inside the HTML body.
        String toEmail = this.sourceMail.toContacts != null && !this.sourceMail.toContacts.isEmpty()
                ? this.sourceMail.toContacts.get(0).email
                : "&lt;" + getString(R.string.title_no_to_account) + "&gt;";
        this.forwardHeader = "\n" + StringUtils.join(new String[]{this.titleForwardFirst, this.sourceMail.fromAddress,
                this.titleFwdTo, toEmail, this.titleDateFwd,
                DateUtils.formatDate(BaseApplication.getContext(), this.sourceMail.timestamp), this.titleSubjectFwd,
                this.sourceMail.snippet});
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
