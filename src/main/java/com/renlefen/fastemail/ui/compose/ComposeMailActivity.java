package com.renlefen.fastemail.ui.compose;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.base.COMPOSE_FROM;
import com.renlefen.fastemail.ui.compose.contact.core.comparator.ContactNameComparator;
import com.renlefen.fastemail.ui.compose.customview.AttachFileDialog;
import com.renlefen.fastemail.ui.compose.customview.InputMoreMailsView;
import com.renlefen.fastemail.util.AnimationUtils3;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.FormatUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The compose screen: recipients (To, Cc, Bcc), subject, body, signature and attachments of a new
 * mail or of a draft opened from the Drafts list. Send hands the mail to
 * AccountRepository.sendMailAsync and returns RESULT_OK at once; the result arrives later as a
 * TimestampedFlag event, matched through AnimationUtils3.lastSendTimestamp. Leaving a changed form
 * saves it as a draft. ReplyActivity and ForwardActivity fill the form from the mail they answer.
 */
public class ComposeMailActivity extends BaseActivity implements AttachFileDialog.AttachFileListener,
        InputMoreMailsView.OnInputMoreMailsListener {
    public static final String EXTRA_CONTACT_TO = "EXTRA_CONTACT_TO";
    private static final int REQUEST_PERMISSION_STORAGE = 201;
    private static final int REQUEST_PICK_FILES = 202;
    private static final int REQUEST_PICK_CONTENT = 203;
    private static final int REQUEST_TAKE_PHOTO = 204;

    /** The mail answered or forwarded; null for a new mail or a draft. */
    protected EmailConversation sourceMail;
    protected InputMoreMailsView inputToMailsView, inputCcMailsView, inputBccMailsView;
    protected EditText edtSubject, edtComposeMail, edtMySignature;
    /** The quoted original, shown in wvDetailReplyMail after btnShowDetailMail is tapped. */
    protected View lnlDetailMail;
    protected View btnShowDetailMail;
    protected WebView wvDetailReplyMail;
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // links of the quoted mail open in the browser, not in the preview
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(R.string.msg_no_app_to_open);
            }
            return true;
        }
    };
    /** The typed body as HTML, then the whole HTML body to send (buildBodyHtml). */
    protected String bodyText, fullBody;
    /**
     * Set once the form shows its content: by this class for a new mail or a loaded draft, by
     * ForwardActivity (isContentShown) and ReplyActivity (isReplyShown) once the mail they answer
     * is shown. Until then (that mail may still be loading) nothing is sent or saved.
     */
    protected boolean isContentShown, isReplyShown;
    protected String titleFwd0, titleFwd, titleForwardFirst, titleFwdTo, titleDateFwd, titleSubjectFwd;
    protected String titleReply0, titleReply, titleFromReply;

    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private LinearLayout lnlAttachments;
    private EmailAccount account;
    private int fromMode;
    /** The draft being edited; sending deletes it, saving replaces it. */
    private EmailConversation draftMail;
    /** The form as rememberFormData saw it; leaving with another form saves a draft. */
    private String savedFormData;

    /**
     * Opens the compose screen with the contact in To.
     */
    public static void startComposeMail(Context context, Contact to) {
        Intent intent = new Intent(context, ComposeMailActivity.class);
        intent.putExtra("TYPE_FROM", COMPOSE_FROM.LIST_MAIL.getType());
        intent.putExtra(EXTRA_CONTACT_TO, (android.os.Parcelable) to);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_mail);
        bindViews();
        loadTitles();
        account = AccountManager2.getCurrentAccount();
        ((TextView) findViewById(R.id.tv_from)).setText(account.getAddress());
        edtMySignature.setText(AccountManager2.getSignature());
        fromMode = getIntent().getIntExtra("TYPE_FROM", COMPOSE_FROM.LIST_MAIL.getType());
        handleIncomingIntent(getIntent());
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.label_compose_title);
        toolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        inputToMailsView = findViewById(R.id.input_to_mails);
        inputCcMailsView = findViewById(R.id.input_cc_mails);
        inputBccMailsView = findViewById(R.id.input_bcc_mails);
        inputToMailsView.setTitle(getString(R.string.label_compose_to));
        inputCcMailsView.setTitle(getString(R.string.label_compose_cc));
        inputBccMailsView.setTitle(getString(R.string.label_compose_bcc));
        for (InputMoreMailsView input : new InputMoreMailsView[]{inputToMailsView, inputCcMailsView, inputBccMailsView}) {
            input.setItfInputMoreMailsViewListener(this);
        }
        edtSubject = findViewById(R.id.edt_subject);
        edtComposeMail = findViewById(R.id.edt_compose_mail);
        edtMySignature = findViewById(R.id.edt_my_signature);
        lnlAttachments = findViewById(R.id.lnl_attachments);
        lnlDetailMail = findViewById(R.id.lnl_detail_mail);
        btnShowDetailMail = findViewById(R.id.btn_show_detail_mail);
        wvDetailReplyMail = findViewById(R.id.wv_detail_reply_mail);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComposeMailActivity.this.onClick(view);
            }
        };
        btnShowDetailMail.setOnClickListener(clickListener);
        findViewById(R.id.img_clip).setOnClickListener(clickListener);
        // Send has its own listener: the subclasses' onClick handles only the two views above.
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewUtils.isDoubleClick()) {
                    sendMail();
                }
            }
        });
    }

    private void loadTitles() {
        titleFwd0 = getString(R.string.title_fwd0);
        titleFwd = getString(R.string.title_fwd);
        titleForwardFirst = getString(R.string.title_forward_first);
        titleFwdTo = getString(R.string.title_fwd_to);
        titleDateFwd = getString(R.string.title_date_fwd);
        titleSubjectFwd = getString(R.string.title_subject_fwd);
        titleReply0 = getString(R.string.title_reply0);
        titleReply = getString(R.string.title_reply);
        titleFromReply = getString(R.string.title_from_reply);
    }

    /**
     * A new mail (with the contact of startComposeMail in To), or the draft named by the extras
     * "DRAFT_MAIL_PARAMS", "pass_email_id" and "pass_email_folder_name", loaded from the Email
     * table.
     */
    public void handleIncomingIntent(Intent intent) {
        if (intent.getBooleanExtra("DRAFT_MAIL_PARAMS", false)) {
            EmailRepository.getInstance().loadEmail(intent.getStringExtra("pass_email_id"),
                    intent.getStringExtra("pass_email_folder_name"), new Consumer<EmailConversation>() {
                        @Override
                        public void accept(EmailConversation draft) {
                            showDraft(draft);
                        }
                    });
            return;
        }
        Contact to = intent.getParcelableExtra(EXTRA_CONTACT_TO);
        if (to != null) {
            inputToMailsView.addContactToInput(to);
            edtSubject.requestFocus();
        } else {
            inputToMailsView.requestFocus();
        }
        isContentShown = true;
        rememberFormData();
    }

    /**
     * The draft's body already ends with the signature it was saved with, so the signature field
     * starts empty.
     */
    private void showDraft(EmailConversation draft) {
        draftMail = draft;
        inputToMailsView.addContactsToInput(draft.toContacts);
        inputCcMailsView.addContactsToInput(draft.ccContacts);
        inputBccMailsView.addContactsToInput(draft.bccContacts);
        edtSubject.setText(draft.snippet);
        edtComposeMail.setText(TextUtils.isEmpty(draft.body) ? "" : StringUtils.fromHtml(draft.body).toString().trim());
        edtMySignature.setText("");
        if (draft.attachments != null) {
            for (Attachment attachment : draft.attachments) {
                addAttachment(attachment);
            }
        }
        refreshAttachmentList();
        isContentShown = true;
        rememberFormData();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibility(View.VISIBLE, lnlDetailMail);
                btnShowDetailMail.setVisibility(View.GONE);
                return;
            case R.id.img_clip:
                openAttachmentSources();
                return;
            default:
                return;
        }
    }

    /**
     * A file attached here is the user's own; ForwardActivity opens the forwarded ones.
     */
    public void onAttachmentClick(Attachment attachment) {
    }

    /**
     * The folder of the server message that attachments without a local file are copied from
     * when the mail is sent: the draft's folder.
     */
    protected String getFolderName() {
        return draftMail != null ? draftMail.folderApiName : null;
    }

    /**
     * The Message-ID of that message (the draft's server copy), and only while an attachment lacks
     * a local file: otherwise a mail queued in the outbox gets an id of its own, apart from the
     * draft row that sending deletes by id.
     */
    protected String getMailId() {
        if (draftMail == null) {
            return null;
        }
        for (Attachment attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getLocation())) {
                return draftMail.emailServerId;
            }
        }
        return null;
    }

    /**
     * fullBody: the typed text and the signature as HTML. The default signature text becomes the
     * app link.
     */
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
        this.fullBody = this.bodyText + sig;
    }

    /**
     * The default signature as a link to the app's store page.
     */
    protected String getMyMailLink() {
        return "<a href=\"https://play.google.com/store/apps/details?id=com.renlefen.fastemail\">"
                + EmailAccount.buildSignature(this) + "</a>";
    }

    protected void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    /**
     * One row per attachment: a tap goes to onAttachmentClick, the close button removes it.
     */
    protected void refreshAttachmentList() {
        lnlAttachments.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final Attachment attachment : attachments) {
            View row = inflater.inflate(R.layout.item_attach_file_compose, lnlAttachments, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(attachment.getName());
            long size = attachment.getSize();
            ((TextView) row.findViewById(R.id.tv_size)).setText(size > 0 ? FileUtils.formatSize(size) : "");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAttachmentClick(attachment);
                }
            });
            row.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachments.remove(attachment);
                    refreshAttachmentList();
                }
            });
            lnlAttachments.addView(row);
        }
        lnlAttachments.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Remembers the form as it is now (after it is filled), so that leaving it unchanged saves no
     * draft.
     */
    protected void rememberFormData() {
        savedFormData = readFormData();
    }

    private String readFormData() {
        StringBuilder form = new StringBuilder();
        for (InputMoreMailsView input : new InputMoreMailsView[]{inputToMailsView, inputCcMailsView, inputBccMailsView}) {
            form.append(input.getAddressMails()).append(input.getInputText()).append('\n');
        }
        form.append(edtSubject.getText()).append('\n').append(edtComposeMail.getText()).append('\n')
                .append(edtMySignature.getText()).append('\n');
        for (Attachment attachment : attachments) {
            form.append(attachment.getName()).append(attachment.getLocation()).append('\n');
        }
        return form.toString();
    }

    private boolean isFormShown() {
        return isContentShown || isReplyShown;
    }

    /**
     * Checks the recipients (text still typed in a field must be a valid address), queues the
     * mail for sending and closes the screen with RESULT_OK.
     */
    private void sendMail() {
        if (!isFormShown()) {
            return;
        }
        String invalid = getString(R.string.msg_address_mail_invalid);
        if (!inputToMailsView.commitInput(invalid) || !inputCcMailsView.commitInput(invalid)
                || !inputBccMailsView.commitInput(invalid)) {
            return;
        }
        if (inputToMailsView.isContactsEmpty() && inputCcMailsView.isContactsEmpty() && inputBccMailsView.isContactsEmpty()) {
            ToastUtils.show(R.string.msg_no_recipient);
            return;
        }
        buildBodyHtml();
        EmailConversation mail = buildMail();
        mail.emailId = getMailId();
        mail.folderApiName = getFolderName();
        // MailClient puts the marker of the send's origin into the result event, and MainActivity
        // shows the result of the event that carries lastSendTimestamp.
        long now = System.currentTimeMillis();
        if (fromMode == COMPOSE_FROM.MAIL_DETAIL.getType()) {
            AnimationUtils3.lastDetailSendTime = now;
        } else {
            AnimationUtils3.lastOtherSendTime = now;
        }
        AnimationUtils3.lastSendTimestamp = now;
        // The screen is gone by the time the result comes: it is shown through the event only.
        ApiCallback<Boolean> ignored = new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }
        };
        AccountRepository.getInstance().sendMailAsync(draftMail, mail, fromMode, ignored, ignored);
        savedFormData = null;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The form as a mail of the Email table: snippet holds the subject and subject the plain-text
     * body.
     */
    private EmailConversation buildMail() {
        EmailConversation mail = new EmailConversation((String) null);
        mail.accountEmail = account.getAddress();
        mail.fromAddress = account.getAddress();
        mail.fromName = TextUtils.isEmpty(account.getDisplayName()) ? account.getAddress() : account.getDisplayName();
        mail.toContacts.addAll(inputToMailsView.getListContact());
        mail.ccContacts.addAll(inputCcMailsView.getListContact());
        mail.bccContacts.addAll(inputBccMailsView.getListContact());
        mail.snippet = edtSubject.getText().toString().trim();
        mail.body = fullBody;
        mail.subject = StringUtils.fromHtml(fullBody).toString().trim();
        mail.attachments.addAll(attachments);
        mail.isContainAttachment = !attachments.isEmpty();
        mail.timestamp = System.currentTimeMillis();
        mail.date = FormatUtils.formatDate(this, mail.timestamp);
        mail.type = 1;
        return mail;
    }

    /**
     * Saves the form in the Drafts folder: a new draft is appended, a draft that has a server
     * copy (its Message-ID in emailServerId) replaces that copy.
     */
    private void saveDraft() {
        // An address still typed in a field is kept, as when the field loses focus.
        for (InputMoreMailsView input : new InputMoreMailsView[]{inputToMailsView, inputCcMailsView, inputBccMailsView}) {
            onInputFocusChange(input, false);
        }
        buildBodyHtml();
        EmailConversation draft = buildMail();
        ApiCallback<Boolean> ignored = new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }
        };
        if (draftMail != null) {
            draft.emailId = draftMail.emailId;
            draft.folderApiName = draftMail.folderApiName;
            draft.emailServerId = draftMail.emailServerId;
        } else {
            draft.emailId = String.valueOf(System.currentTimeMillis());
            draft.folderApiName = account.getDraftFolder();
        }
        if (draftMail != null && !TextUtils.isEmpty(draftMail.emailServerId)) {
            AccountRepository.getInstance().replaceDraftAsync(draft, ignored, ignored);
        } else {
            AccountRepository.getInstance().saveNewDraftAsync(draft, ignored, ignored);
        }
        ToastUtils.show(R.string.msg_saved_draft);
    }

    @Override
    public void onBackPressed() {
        if (isFormShown() && savedFormData != null && !savedFormData.equals(readFormData())) {
            savedFormData = null;
            saveDraft();
        }
        super.onBackPressed();
    }

    /**
     * Opens the attachment sources. Before Android 13 browsing the device's files needs the
     * storage permission; from 13 on the pickers need none.
     */
    protected void openAttachmentSources() {
        if (Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showAttachFileDialog();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showAttachFileDialog();
        } else {
            ToastUtils.show(R.string.msg_permission_storage);
        }
    }

    private void showAttachFileDialog() {
        ViewUtils.showDialog(this, AttachFileDialog.newInstance(), "AttachFileDialog");
    }

    @Override
    public void onImageVideoSelected() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startPicker(intent, REQUEST_PICK_CONTENT);
    }

    @Override
    public void onTakePhotoSelected() {
        startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    /**
     * The system document picker, which lists the installed cloud storage providers too.
     */
    @Override
    public void onCloudSelected() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startPicker(intent, REQUEST_PICK_CONTENT);
    }

    @Override
    public void onFileSelected() {
        startActivityForResult(new Intent(this, FilesMangerActivity.class), REQUEST_PICK_FILES);
    }

    @Override
    public void onOtherAppSelected() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startPicker(Intent.createChooser(intent, getString(R.string.label_compose_attach_from)), REQUEST_PICK_CONTENT);
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.msg_no_app_to_open);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_FILES:
                ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("files_select");
                if (files != null) {
                    attachFiles(files);
                }
                break;
            case REQUEST_PICK_CONTENT:
                attachContent(data);
                break;
            case REQUEST_TAKE_PHOTO:
                Bundle extras = data.getExtras();
                Object photo = extras == null ? null : extras.get("data");
                if (photo instanceof Bitmap) {
                    attachFiles(Collections.singletonList(savePhoto((Bitmap) photo)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the files while the attachments stay within FileSizeLimit; a file past the limit is
     * left out with a message.
     */
    private void attachFiles(List<File> files) {
        long total = 0;
        for (Attachment attachment : attachments) {
            total += attachment.getSize();
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (!FileSizeLimit.isWithinLimit(total + file.length())) {
                ToastUtils.show(getString(R.string.msg_over_size_attach_files) + " " + FileSizeLimit.getLimitText());
                break;
            }
            total += file.length();
            Attachment attachment = new Attachment();
            attachment.name = file.getName();
            attachment.path = file.getAbsolutePath();
            attachment.size = file.length();
            addAttachment(attachment);
        }
        refreshAttachmentList();
    }

    /**
     * Picked documents are copied (in the background) into the app's cache, since the mail is
     * built from files.
     */
    private void attachContent(Intent data) {
        final List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Observable.fromCallable(() -> copyToCache(uris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::attachFiles, error -> ToastUtils.show(R.string.msg_attach_failed));
    }

    private List<File> copyToCache(List<Uri> uris) throws Exception {
        List<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            File file = new File(composeCacheDir(), displayNameOf(uri));
            InputStream in = getContentResolver().openInputStream(uri);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            files.add(file);
        }
        return files;
    }

    private String displayNameOf(Uri uri) {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? "attachment_" + System.currentTimeMillis() : new File(name).getName();
    }

    private File composeCacheDir() {
        File dir = new File(getCacheDir(), "compose");
        dir.mkdirs();
        return dir;
    }

    private File savePhoto(Bitmap photo) {
        File file = new File(composeCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            ToastUtils.show(R.string.msg_attach_failed);
            return null;
        }
    }

    /**
     * The "+" of a recipient field: a list of the saved contacts, in name order; the chosen one
     * is added to that field.
     */
    @Override
    public void onAddClick(final InputMoreMailsView inputMoreMailsView) {
        EmailRepository.getInstance().loadContacts(new Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> contacts) {
                showContactPicker(inputMoreMailsView, contacts);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void showContactPicker(final InputMoreMailsView input, final List<Contact> contacts) {
        if (isFinishing()) {
            return;
        }
        if (contacts.isEmpty()) {
            ToastUtils.show(R.string.msg_no_contacts);
            return;
        }
        Collections.sort(contacts, new ContactNameComparator());
        String[] names = new String[contacts.size()];
        for (int i = 0; i < names.length; i++) {
            Contact contact = contacts.get(i);
            names[i] = TextUtils.isEmpty(contact.name) ? contact.email : contact.name + " <" + contact.email + ">";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_compose_choose_contact)
                .setItems(names, (dialog, which) -> input.addContactToInput(contacts.get(which)))
                .show();
    }

    /**
     * Text left in a field that loses focus becomes a recipient when it is a valid address.
     */
    @Override
    public void onInputFocusChange(InputMoreMailsView inputMoreMailsView, boolean hasFocus) {
        if (!hasFocus) {
            inputMoreMailsView.commitInput(getString(R.string.msg_address_mail_invalid));
        }
    }
}
