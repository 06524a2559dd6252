/*
 * Connects one mail account to its IMAP and SMTP servers through JavaMail and runs the server work
 * for it: listing folders, loading pages and search results, changing flags, moving, deleting,
 * sending, uploading drafts and downloading attachments. Most public methods wrap a private worker
 * in an RxJava Observable or Single on a background scheduler, or in an AsyncTask, and hand the
 * result to an ApiCallback or DownloadCallback on the main thread. The workers share the connected
 * store, the SMTP session, folderCache of open folders keyed by full name, and messageCache of
 * fetched messages keyed by Message-ID. A sign-in has to succeed first, because the workers need
 * the store it opens. Many changes that cannot reach the server are written as local pending rows
 * or outbox rows, and the apply, upload and outbox methods replay them later.
 */
package com.renlefen.fastemail.data.mail;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.ActionEmailEnum;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.entity.FolderInfo;
import com.renlefen.fastemail.data.entity.MessageMeta;
import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.base.COMPOSE_FROM;
import com.renlefen.fastemail.ui.base.TimestampedFlag;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadCallback;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.util.AnimationUtils3;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.FormatUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.AndTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

import org.greenrobot.eventbus.EventBus;

/**
 * CheckResult is suppressed because many subscribe calls here drop the returned Disposable. Those
 * subscriptions can only be cancelled through disposables, and only where an onSubscribe adds them
 * there.
 */
@SuppressLint("CheckResult")
public class MailClient {
    /**
     * The task is kept in a static field so cancelDownload can reach the most recent
     * single-attachment download. Each downloadAttachment call overwrites it, and being static it
     * is shared by every MailClient instance.
     */
    private static AsyncTask<Void, Integer, String> downloadTask;
    /**
     * Holds the most recent multi-attachment task for cancelListDownload, which cancels it and
     * sets the field back to null. downloadAttachments overwrites it on each call.
     */
    private static AsyncTask<Void, Integer, List<Attachment>> listDownloadTask;
    /**
     * Holds the subscriptions added by the load, search, mask, move, delete and apply methods.
     * clear() disposes them all, so a newer load, search or cancel stops earlier results from
     * reaching their callbacks. Sends and draft saves never add themselves here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * IMAP session built by the most recent sign-in; store is created from it.
     */
    private Session imapSession;
    /**
     * Session that every outgoing, draft and Sent copy MimeMessage is created with. Its
     * Authenticator supplies the address and password or token when Transport.send opens the SMTP
     * connection.
     */
    private Session smtpSession;
    /**
     * Connected IMAP store that each sign-in replaces. Workers check it for null and isConnected
     * before use. disconnect, which notifyError also calls, closes it without setting it to null.
     */
    public Store store;
    /**
     * Maps each Message-ID to the IMAPMessage fetched for it. The server page load, the search and
     * the unread and flagged filters fill it, and cancelAllProcessed empties it. The synchronized
     * wrapper makes single get and put calls safe across the worker threads, and a later message
     * with the same id replaces the earlier one.
     */
    public Map<String, IMAPMessage> messageCache = Collections.synchronizedMap(new HashMap<>());
    /**
     * Open folders keyed by the full name they were opened with. A worker reuses an entry only
     * while isOpen() is true; otherwise it opens the folder READ_WRITE and puts it back under the
     * same key. Sign-in empties the map without closing anything, and cancelAllProcessed closes
     * each folder and then empties it.
     */
    private Map<String, IMAPFolder> folderCache = Collections.synchronizedMap(new HashMap<>());
    private IMAPFolder currentFolder;
    /**
     * Sent folder kept open between sends so copies can be appended after Transport.send. sendMail
     * and sendOutboxMail reopen it when it is null or closed, and cancelAllProcessed closes it and
     * sets it to null.
     */
    private Folder sentFolder;
    private Folder defaultFolder;

    /**
     * Protected, so instances can only be created from this package or a subclass.
     */
    protected MailClient() { }

    /**
     * Password sign-in that takes the hosts from the account's provider config, or builds them
     * from the address. It builds the IMAP and SMTP sessions, connects the store on port 993,
     * lists the folder tree into account.folders and stamps account.id. A failed connect or
     * listing throws MessagingException, and the Single in signInAfterCancel turns it into
     * onFailure.
     */
    private EmailAccount connectAccount(final EmailAccount account) throws MessagingException {

        Properties properties = new Properties();
        properties.put("mail.store.protocol", "imaps");

        String imapHost = "";
        String smtpHost = "";
        // These defaults are kept only when no provider config exists: SMTP port 465 and
        // securityType 2, which selects the STARTTLS branch below.
        int smtpPort = 465;
        int securityType = 2;

        ProviderConfigs.Provider providerConfig = account.getProviderConfig();
        if (providerConfig != null) {
            imapHost = providerConfig.getImapHost();
            smtpHost = providerConfig.getSmtpHost();
            smtpPort = providerConfig.getSmtpPort();
            securityType = providerConfig.getSecurityType();
        } else {
            // The hosts are built by prefixing imap. and smtp. to what EmailUtils.getDomain
            // returns. For example, a return value of example.org gives imap.example.org and
            // smtp.example.org.
            String host = EmailUtils.getDomain(account.getAddress());
            imapHost = "imap." + host;
            smtpHost = "smtp." + host;
        }

        /* Provide IMAP Host and port */
        properties.put("mail.imap.host", imapHost);
        // The IMAP port is fixed at 993 with an SSL socket and no plain fallback. The provider
        // config supplies only the host and the SMTP settings.
        properties.put("mail.imap.port", "993");
        properties.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        properties.setProperty("mail.imap.socketFactory.fallback", "false");
        properties.setProperty("mail.imap.socketFactory.port", "993");
        // With partialfetch false, JavaMail reads each body part in one fetch instead of in
        // fetchsize-sized pieces. Both the imap and imaps property names are set, since the store
        // below is opened with the imaps protocol.
        properties.put("mail.imap.partialfetch", "false");
        properties.put("mail.imap.fetchsize", "2000000");

        properties.put("mail.imaps.partialfetch", "false");
        properties.put("mail.imaps.fetchsize", "2000000");

        imapSession = Session.getDefaultInstance(properties);

        // CONFIGURING SMTP
        Properties props = new Properties();
        // SMTP gets its own Properties and Session, so its port and security choices do not mix
        // with the IMAP settings.
        props.setProperty("mail.transport.protocol", "smtp");

        props.setProperty("mail.smtp.host", smtpHost);
        props.put("mail.smtp.auth", "true");
        // Properties values are strings, so the int port is turned into text here; 465 becomes
        // "465".
        props.put("mail.smtp.port", smtpPort + "");

        // securityType 2 connects on the SMTP port and upgrades with STARTTLS; any other value
        // opens an SSL socket to the port directly. syncVersion records the branch: 1 for
        // STARTTLS, 0 for direct SSL. sendMail appends its own Sent copy only when the value is 0.
        if (securityType == 2) {
            props.put("mail.smtp.starttls.enable", "true");
            account.syncVersion = 1;
        } else {
            account.syncVersion = 0;
            props.put("mail.smtp.socketFactory.port", smtpPort + "");
            props.put("mail.smtp.socketFactory.class",
                    "javax.net.ssl.SSLSocketFactory");
        }

        // The Authenticator answers with the account's password, which the sign-in methods store
        // before connecting.
        smtpSession = Session.getInstance(props, new Authenticator() {
            // Called by JavaMail when Transport.send authenticates. It reads account at that
            // moment, so a later change to the account's password on this same object is what gets
            // sent.
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account.getAddress(),
                        account.getPassword());
            }
        });

        // CONNECTING TO IMAP
        store = imapSession.getStore("imaps");
        // connecting to email
        store.connect(imapHost, 993, account.getAddress(),
                account.getPassword());

        // The pattern * lists folders at every depth of the tree, not only the top level, so
        // loadFolders sees nested folders together with their parents.
        Folder[] folders = store.getDefaultFolder().list("*");
        // loadFolders fills account.folders and records the spam, sent, drafts, trash and inbox
        // names on the account before it is returned to the caller.
        loadFolders(folders, account);

        // The id is the sign-in time in milliseconds, so two sign-ins of the same address give
        // different ids.
        account.id = System.currentTimeMillis();
        // Entries cached for an earlier store belong to the old connection, so the cache is
        // emptied once the new store has connected and listed its folders.
        clearFolderCache();
        return account;
    }

    /**
     * Sign-in with hosts, ports and security entered by the user; otherwise the same steps as
     * connectAccount. Ports arrive as strings, and imapPort must parse as an int for
     * store.connect. A non-numeric value makes Integer.valueOf throw NumberFormatException, which
     * Single.create sends to the same onFailure path as a MessagingException.
     */
    private EmailAccount connectWithServers(final EmailAccount account, String imapHost, String imapPort,
                    String smtpHost, String smtpPort, boolean usingSSL, boolean enableStartTls) throws MessagingException {
        Properties properties = new Properties();
        properties.put("mail.store.protocol", "imaps");

        /* Provide IMAP Host and port */
        properties.put("mail.imap.host", imapHost);
        // The same text port is used for both the IMAP port and the socket factory port, so the
        // SSL socket, when enabled, opens on the port the user gave.
        properties.put("mail.imap.port", imapPort);
        properties.setProperty("mail.imap.socketFactory.port", imapPort);
        // The SSL socket factory and its no-fallback setting are set only when usingSSL is true;
        // otherwise neither property is set.
        if (usingSSL) {
            properties.setProperty("mail.imap.socketFactory.class",
                    "javax.net.ssl.SSLSocketFactory");
            properties.setProperty("mail.imap.socketFactory.fallback", "false");
        }
        properties.put("mail.imap.partialfetch", "false");
        properties.put("mail.imap.fetchsize", "2000000");

        properties.put("mail.imaps.partialfetch", "false");
        properties.put("mail.imaps.fetchsize", "2000000");

        imapSession = Session.getDefaultInstance(properties);

        // CONFIGURING SMTP
        final Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");

        props.setProperty("mail.smtp.host", smtpHost);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", smtpPort);

        // enableStartTls takes the place of connectAccount's securityType 2 and sets syncVersion
        // the same way: 1 with STARTTLS, 0 with direct SSL on smtpPort.
        if (enableStartTls) {
            props.put("mail.smtp.starttls.enable", "true");
            account.syncVersion = 1;
        } else {
            account.syncVersion = 0;
            props.put("mail.smtp.socketFactory.port", smtpPort);
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        smtpSession = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(account.getAddress(),
                        account.getPassword());
            }
        });

        // CONNECTING TO IMAP
        store = imapSession.getStore("imaps");
        // connecting to email
        store.connect(imapHost, Integer.valueOf(imapPort), account.getAddress(), account.getPassword());

        // As in connectAccount, listing the whole tree must succeed for sign-in to succeed; a
        // failure here throws out of the Single just like a failed connect.
        Folder[] folders = store.getDefaultFolder().list("*");
        loadFolders(folders, account);

        account.id = System.currentTimeMillis();
        clearFolderCache();
        return account;
    }

    /**
     * Signs in with an OAuth access token through the XOAUTH2 mechanism for both IMAP and SMTP.
     * The hosts are fixed: imap.gmail.com, and smtp.gmail.com on port 587 with STARTTLS, whatever
     * the account's provider. Unlike the password paths, this one leaves account.syncVersion at
     * the value the account already has.
     */
    private EmailAccount connectWithOAuth(final EmailAccount account, final String token) throws MessagingException{
        Properties properties = new Properties();
        // Plain imap protocol with ssl.enable set gives an SSL connection on the default IMAP SSL
        // port, instead of the imaps store the password paths use.
        properties.put("mail.imap.ssl.enable", "true");
        properties.put("mail.imap.auth.mechanisms", "XOAUTH2");
        properties.put("mail.imap.partialfetch", "false");
        properties.put("mail.imap.fetchsize", "2000000");

        properties.put("mail.imaps.partialfetch", "false");
        properties.put("mail.imaps.fetchsize", "2000000");

        // getInstance creates a new Session from these properties on every token sign-in.
        imapSession = Session.getInstance(properties);

        // CONFIGURING SMTP
        Properties props = new Properties();
        // XOAUTH2 is named for SMTP too, so the token from the Authenticator below is sent as a
        // bearer token rather than as a password.
        props.setProperty("mail.transport.protocol", "smtp");

        props.setProperty("mail.smtp.host", "smtp.gmail.com");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "587");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.imap.ssl.enable", "true");
        props.put("mail.smtp.auth.mechanisms", "XOAUTH2");

        smtpSession = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // The token is passed in the password slot, which is where JavaMail's XOAUTH2
                // mechanism reads it from.
                return new PasswordAuthentication(account.getAddress(), token);
            }
        });

        // CONNECTING TO IMAP
        store = imapSession.getStore("imap");
        // connecting to email
        store.connect("imap.gmail.com", account.getAddress(), token);

        // This only logs the state; the code goes on to list folders whatever the result.
        if (store.isConnected()) {
            Logger2.debug("JavaMailApi store.isConnected() = true");
        } else {
            Logger2.debug("JavaMailApi store.isConnected() = false");
        }

        Folder[] folders = store.getDefaultFolder().list("*");
        loadFolders(folders, account);

        account.id = System.currentTimeMillis();
        clearFolderCache();
        return account;
    }

    /**
     * Clears the map without closing the folders in it; cancelAllProcessed is the path that closes
     * them.
     */
    private void clearFolderCache() {
        if (folderCache != null) {
            folderCache.clear();
        }
    }

    /**
     * Rebuilds account.folders from the listed server folders. Each entry gets a display name, a
     * folderType and its full name as apiName, and the special folders are recorded on the
     * account. A local outbox entry is added, and the list is sorted by type and then by name.
     * With an empty array, account.folders and the recorded names stay as they were.
     */
    private void loadFolders(Folder[] folders, EmailAccount account) throws MessagingException {
        if (folders.length > 0) {
            // A new list replaces the old one, so calling this again from reloadFolders does not
            // duplicate entries.
            account.folders = new ArrayList<>();

            for (int i = 0; i < folders.length; i++) {
                IMAPFolder folder = (IMAPFolder) folders[i];
                EmailFolder emailFolder = new EmailFolder();
                emailFolder.displayName = folder.getName();
                // A folder under a named parent shows its top-level ancestor's name in front of
                // its own. The store root has an empty name, which is why it stops both this check
                // and the walk below.
                if (folder.getParent() != null && !TextUtils.isEmpty(folder.getParent().getName())) {
                    int level = 1;
                    IMAPFolder parentFolder = (IMAPFolder) folder.getParent();
                    // Climbs until the next parent is null or unnamed, counting named ancestors in
                    // level. parentFolder ends on the top-level ancestor whose name is shown.
                    while (parentFolder.getParent() != null && !TextUtils.isEmpty(parentFolder.getParent().getName())) {
                        level = level + 1;
                        parentFolder = (IMAPFolder) parentFolder.getParent();
                    }
                    // Example: folder B under A has level 1 and shows "A / B". C in A/B/C has
                    // level 2 and shows "A / C". D in A/B/C/D has level 3 and shows "A / ... / D".
                    if (level > 2) {
                        emailFolder.displayName = new StringBuilder(parentFolder.getName()).append(" / ... / ").append(emailFolder.displayName).toString();
                    } else {
                        emailFolder.displayName = new StringBuilder(parentFolder.getName()).append(" / ").append(emailFolder.displayName).toString();
                    }
                }
                // parentName is the immediate parent's name, not the top-level ancestor used for
                // the display name; for a top-level folder it is the root's empty name.
                emailFolder.parentName = folder.getParent().getName();
                emailFolder.attrs = folder.getAttributes();
                emailFolder.urlName = folder.getURLName();
                // 7 is the folderType left on folders with no special attribute. compareFolders
                // sorts on this number, so these folders come after every special one.
                emailFolder.folderType = 7;
                // apiName is the full hierarchical name, such as A/B/C with the server's
                // separator. The workers pass it to store.getFolder and use it as the folderCache
                // key.
                emailFolder.apiName = folder.getFullName();
                boolean isInbox = false;
                if (folder != null && folder.getAttributes().length > 0) {
                    String attr = "";
                    // Every attribute is checked. If a folder carried two special-use attributes,
                    // the later one sets folderType and displayName, and each matching branch
                    // records the folder on the account.
                    for (int j = 0; j < folder.getAttributes().length; j++) {
                        attr = folder.getAttributes()[j];
                        // contains is used, so a substring match is enough. \Spam and \Junk both
                        // mark the spam folder, type 3, whose full name getEmailsFromServer
                        // compares against to skip masking.
                        if (attr.contains("\\Spam") || attr.contains("\\Junk")) {
                            emailFolder.folderType = 3;
                            // The full name of each special folder is stored on the account.
                            // getEmailsFromServer compares folder names with getSpamFolder.
                            account.setSpamFolder(folder.getFullName());
                            emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_spam);
                        } else if (attr.contains("\\Sent")) {
                            emailFolder.folderType = 2;
                            account.setSentFolder(folder.getFullName());
                            emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_sent);
                        } else if (attr.contains("\\Drafts")) {
                            emailFolder.folderType = 4;
                            account.setDraftFolder(folder.getFullName());
                            emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_draft);
                        } else if (attr.contains("\\Trash")) {
                            emailFolder.folderType = 5;
                            account.setTrashFolder(folder.getFullName());
                            emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_trash);
                        } else if (attr.contains("\\Inbox")) {
                            emailFolder.folderType = 1;
                            account.setInboxName(folder.getFullName());
                            emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_inbox);
                            // The inbox apiName is upper-cased, so a server that reports Inbox is
                            // addressed and cached as INBOX.
                            emailFolder.apiName = emailFolder.apiName.toUpperCase();
                            isInbox = true;
                        }
                    }
                }

                // A top-level folder named INBOX without the \Inbox attribute is still the inbox
                if (emailFolder.displayName.equalsIgnoreCase("INBOX")
                        && !isInbox
                        && (folder.getParent() == null
                            || TextUtils.isEmpty(folder.getParent().getName()))) {
                    // Type 1 sorts the inbox first, and the INBOX name set here matches the one
                    // the attribute branch produces.
                    emailFolder.folderType = 1;
                    account.setInboxName(folder.getFullName());
                    emailFolder.displayName = BaseApplication.getContext().getString(R.string.menu_nav_inbox);
                    emailFolder.apiName = emailFolder.apiName.toUpperCase();
                }

                boolean showFolder = true;
                // A server folder named exactly Outbox, with that case, is left out of the list.
                // The local outbox entry added after the loop takes its place.
                if (emailFolder.apiName != null && emailFolder.apiName.equals("Outbox")) {
                    showFolder = false;
                }
                if (showFolder) {
                    account.folders.add(emailFolder);
                }
            }

            // The outbox exists only on the device. It has type 6 and apiName outbox, the folder
            // name sendMail writes on queued messages and sendOutboxMail looks up through
            // getFolderByType(6).
            EmailFolder emailFolder_outbox = new EmailFolder();
            emailFolder_outbox.displayName = BaseApplication.getContext().getString(R.string.outbox);
            emailFolder_outbox.folderType = 6;
            emailFolder_outbox.apiName = "outbox";
            account.folders.add(emailFolder_outbox);

            // Sorting runs after the outbox is added. The resulting order is inbox 1, sent 2, spam
            // 3, drafts 4, trash 5, outbox 6, and then ordinary folders 7 by name.
            Collections.sort(account.folders, MailClient::compareFolders);
        }
    }

    /**
     * Orders by folderType ascending, then by displayName with String.compareTo, which is
     * case-sensitive. For example, two type-7 folders named Zeta and alpha sort as Zeta first,
     * because 'Z' is 90 and 'a' is 97.
     */
    private static int compareFolders(EmailFolder oneFolder, EmailFolder anotherFolder) {
        if(oneFolder.folderType < anotherFolder.folderType) {
            return -1;
        }
        if(oneFolder.folderType > anotherFolder.folderType) {
            return 1;
        }
        return oneFolder.displayName.compareTo(anotherFolder.displayName);
    }

    /**
     * Cancels all running work through cancelAllProcessedAsync, then connects with the servers the
     * user entered. The callback gets the signed-in account or the failure message on the main
     * thread.
     */
    public void signInManually(final String address, final String password, final int providerType, final String imapHost, final String imapPort,
                               final String smtpHost, final String smtpPort, final boolean usingSSL, final boolean enableStartTls, final ApiCallback<EmailAccount> callback) {
        Logger2.debug("JavaMailApi signIn manually");

        cancelAllProcessedAsync(result -> signInManuallyAfterCancel(address, providerType, password, imapHost, imapPort,
                smtpHost, smtpPort, usingSSL, enableStartTls, callback, result));
    }

    /**
     * Runs on the main thread once the cancel has finished. cancelled is true whenever it arrives,
     * because cancelAllProcessed reports true from its finally block.
     */
    private void signInManuallyAfterCancel(String address, int providerType, String password, String imapHost, String imapPort,
                                           String smtpHost, String smtpPort, boolean usingSSL, boolean enableStartTls,
                                           ApiCallback<EmailAccount> callback, Boolean cancelled) {
        // A new account object is built for each manual sign-in, so folders, ids and
        // special-folder names from an earlier account object are not carried over.
        EmailAccount account = new EmailAccount(address, providerType);
        // Both the IMAP connect and the SMTP Authenticator read this password.
        account.setPassword(password);
        account.setProviderType(providerType);
        // A connect failure reaches callback.onFailure as the exception message only.
        Single.create((SingleOnSubscribe<EmailAccount>) e -> connectWithServersOnSubscribe(account, imapHost, imapPort,
                smtpHost, smtpPort, usingSSL, enableStartTls, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInAccount -> callback.onSuccess(signInAccount),
                        throwable -> callback.onFailure(throwable.getMessage()));
    }

    /**
     * Runs on an io thread. A MessagingException thrown by connectWithServers leaves this method,
     * and Single.create delivers it to the subscriber's error handler.
     */
    private void connectWithServersOnSubscribe(EmailAccount account, String imapHost, String imapPort, String smtpHost, String smtpPort,
                                               boolean usingSSL, boolean enableStartTls, SingleEmitter<EmailAccount> e) throws MessagingException {
        e.onSuccess(connectWithServers(account, imapHost, imapPort, smtpHost, smtpPort, usingSSL, enableStartTls));
    }

    /**
     * Password sign-in that uses the provider config for providerType, or hosts built from the
     * address. Like signInManually, it first cancels all running work and closes the open folders.
     */
    public void signIn(final String address, final String password, final int providerType, final ApiCallback<EmailAccount> callback) {
        Logger2.debug("JavaMailApi signIn");

        cancelAllProcessedAsync(result -> signInAfterCancel(address, providerType, password, callback, result));
    }

    /**
     * Same sequence as signInManuallyAfterCancel, but the connect goes through connectAccount.
     */
    private void signInAfterCancel(String address, int providerType, String password, ApiCallback<EmailAccount> callback, Boolean cancelled) {
        EmailAccount account = new EmailAccount(address, providerType);
        account.setPassword(password);
        account.setProviderType(providerType);
        // subscribeOn(Schedulers.io()) keeps the network connect off the main thread. observeOn
        // brings the result back for the callback.
        Single.create((SingleOnSubscribe<EmailAccount>) e -> signInOnSubscribe(account, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInAccount -> callback.onSuccess(signInAccount),
                        throwable -> callback.onFailure(throwable.getMessage()));
    }

    private void signInOnSubscribe(EmailAccount account, SingleEmitter<EmailAccount> e) throws MessagingException {
        e.onSuccess(connectAccount(account));
    }

    /**
     * Token sign-in for an account object the caller already has. The server sees
     * account.getAddress() as the user, and the token is passed as the credential.
     */
    public void signInByToken(final String address, final String token, final int providerType, final EmailAccount account, final ApiCallback<EmailAccount> callback) {
        Logger2.debug("JavaMailApi signInByToken");

        cancelAllProcessedAsync(result -> signInByTokenAfterCancel(account, providerType, token, callback, result));
    }

    /**
     * Unlike the password paths, this updates the caller's account object in place. On success its
     * folders, special-folder names and id change, and it is passed back to the callback.
     */
    private void signInByTokenAfterCancel(EmailAccount account, int providerType, String token, ApiCallback<EmailAccount> callback, Boolean cancelled) {
        account.setProviderType(providerType);
        Single.create((SingleOnSubscribe<EmailAccount>) e -> signInByTokenOnSubscribe(account, token, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signInAccount -> callback.onSuccess(signInAccount),
                        throwable -> callback.onFailure(throwable.getMessage()));
    }

    /**
     * connectWithOAuth throws MessagingException on failure, which Single.create turns into the
     * onFailure message.
     */
    private void signInByTokenOnSubscribe(EmailAccount account, String token, SingleEmitter<EmailAccount> e) throws MessagingException {
        e.onSuccess(connectWithOAuth(account, token));
    }

    /**
     * Loads one page of a folder, newest first. Results for any folder other than spam pass
     * through MailMaskModel.moveBlockedSendersToSpam before the callback sees them.
     */
    public void getEmailsFromServer(final String folderName, final int startPosition, final int endPosition,
                        final EmailAccount account, final boolean executeMask, final ApiCallback<List<EmailConversation>> callback) {
        // executeMask true lets this load run alongside whatever is already running. With false,
        // earlier subscriptions are disposed so their results never reach their callbacks, and
        // DatabaseInitializer's pending work is cancelled.
        Logger2.debug("JavaMailApi getEmailsFromServer", folderName);
        if(!executeMask) {
            disposables.clear();
            cancelPendingRequests();
        }

        Log.d("FastMail", "getEmailsFromServer");
        // The worker emits one list or one error. onNext and onError run on the main thread
        // because of observeOn.
        Observable.create((ObservableOnSubscribe<List<EmailConversation>>) r -> {
            fetchPageFromServer(folderName, startPosition, endPosition, account, r);
            // a newer load disposes this one: on a thread of its own, as disconnect() does, since
            // Schedulers.io() interrupts a disposed load's thread and JavaMail closes the shared
            // store when an interrupted thread waits for it
        }).subscribeOn(Schedulers.from(load -> new Thread(load).start()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EmailConversation>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Registering the subscription lets a later load, search or cancelAllProcessed
                    // dispose it before its result is delivered.
                    disposables.add(d);
                }

                @Override
                public void onNext(List<EmailConversation> emails) {
                    handleResult(emails);
                }

                private void handleResult(List<EmailConversation> emails) {
                    // Only the Spam (or Junk) folder skips moveBlockedSendersToSpam.
                    if (folderName.equals(account.getSpamFolder())) {
                        // callback may be null on this path, so a caller can start the load
                        // without listening for the result.
                        if (callback != null) {
                            callback.onSuccess(emails);
                        }
                    } else {
                        // MailMaskModel gets the list first, and whatever list it hands back
                        // through its own callback is what reaches the caller.
                        MailMaskModel.moveBlockedSendersToSpam(emails,
                                new ApiCallback<List<EmailConversation>>() {
                                    @Override
                                    public void onSuccess(List<EmailConversation> conversations) {
                                        if (callback != null) {
                                            callback.onSuccess(conversations);
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Errors arrive with the worker's text after the prefix. For example, a closed
                    // store gives "Error when get email: Store was not connected !".
                    if (callback != null) {
                        callback.onFailure("Error when get email: " + error.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Reads one page of message headers from folderName into EmailConversation entities, newest
     * first, and caches each fetched message in messageCache under its Message-ID. An empty
     * folder, or a startPosition at or past the message count, gives an empty list rather than an
     * error.
     */
    private void fetchPageFromServer(String folderName, int startPosition, int endPosition, EmailAccount account, ObservableEmitter<List<EmailConversation>> r) {
        try {
            // This worker also checks NetworkUtils.isConnected, so an offline device reports the
            // same store error without touching the store.
            if (!NetworkUtils.isConnected() || store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            // Shared open-or-reuse step: a cached folder is used only while it is still open.
            // Otherwise the folder is fetched from the store, opened READ_WRITE and stored back
            // under the same key.
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }
            // The count decides both whether there is anything to read and where the page starts,
            // since the positions below count back from this number.
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                r.onNext(new ArrayList<>());
            } else {
                // ENVELOPE, CONTENT_INFO, FLAGS and the X-mailer header are fetched for the whole
                // page in one batch command. buildEntities can then read them without a server
                // round trip for each message.
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                fp.add(FetchProfile.Item.CONTENT_INFO);
                fp.add(FetchProfile.Item.FLAGS);
                fp.add("X-mailer");

                List<EmailConversation> emails = new ArrayList<>();
                if (startPosition < msgcount) {
                    // Message numbers are 1-based and inclusive, and the newest message has the
                    // highest number. The positions count back from the newest message. For
                    // example, with msgcount 120, startPosition 0 and endPosition 50, this reads
                    // 70..120. With startPosition 100 and endPosition 150 the lower
                    // bound is clamped from -30 to 1, giving 1..20.
                    Message[] messages = folder.getMessages(Math.max(msgcount - endPosition, 1), msgcount - startPosition);
                    Log.d("FastMail", "before fetch");
                    // fetch fills the prefetched items into the message objects in place, so the
                    // array can be cached and parsed without reloading.
                    folder.fetch(messages, fp);
                    Log.d("FastMail", "get list fetch");
                    for (Message m : messages) {
                        IMAPMessage im = (IMAPMessage) m;
                        // A later message with the same Message-ID replaces the earlier entry in
                        // messageCache.
                        messageCache.put(im.getMessageID(), im);
                    }
                    Log.d("FastMail", "done get list fetch");
                    // Puts entities in descending timestamp order, newest first. Collections.sort
                    // is stable, so messages with equal timestamps keep the order buildEntities
                    // gave them.
                    Comparator c = new Comparator() {
                        public int compare(Object a, Object b) {
                            return compareByTimestamp((EmailConversation) a, (EmailConversation) b);
                        }

                        public int compareByTimestamp(EmailConversation a, EmailConversation b) {
                            if(a.timestamp > b.timestamp) {
                                return -1;
                            }
                            if(a.timestamp < b.timestamp) {
                                return 1;
                            }
                            return 0;
                        }
                    };

                    List<Message> messageList = Arrays.asList(messages);
                    // buildEntities turns the fetched messages into conversation entities for this
                    // folder and account. The final argument is 1 on this path, 3 for the folder
                    // page and the unread and flagged filters, and 2 for searches.
                    emails = MessageParser.buildEntities(messageList, folderName, account, 1);
                    Collections.sort(emails, c);
                    Log.d("FastMail", "MessageParser.buildEntities " + messageList.size());
                }
                // A single onNext carries the whole page, followed by onComplete, so each
                // subscriber gets exactly one list.
                r.onNext(emails);
            }
            r.onComplete();
        } catch (MessagingException e) {
            // notifyError reports the text and also closes the store through disconnect. After any
            // error here, the workers that check the store fail until the next sign-in.
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Loads a page like getEmailsFromServer, but through fetchPageFromFolder. It fails at once
     * when offline, always replaces running work, runs on Schedulers.io(), does not pass results
     * through MailMaskModel and expects a non-null callback.
     */
    public void getEmails(final String folderName, final int startPosition, final int endPosition,
                                                final EmailAccount account, final ApiCallback<List<EmailConversation>> callback) {
        // The offline check runs on the calling thread before anything is subscribed, so the
        // failure callback is called synchronously with the localized message.
        if (!NetworkUtils.isConnected()) {
            callback.onFailure(BaseApplication.getContext().getString(R.string.msg_please_check_internet_connect));
            return;
        }

        // Disposing and cancelling before subscribing keeps an older page from arriving after this
        // one.
        disposables.clear();
        cancelPendingRequests();

        Observable.create((ObservableOnSubscribe<List<EmailConversation>>) r -> {
            // fetchPageFromFolder takes the page end first; it reads the same range as
            // fetchPageFromServer.
            fetchPageFromFolder(folderName, endPosition, startPosition, account, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EmailConversation>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<EmailConversation> emails) {
                        handleResult(emails);
                    }

                    private void handleResult(List<EmailConversation> emails) {
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure("Error when get email: " + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike fetchPageFromServer, this path does not fill messageCache.
     */
    private void fetchPageFromFolder(String folderName, int endPosition, int startPosition, EmailAccount account, ObservableEmitter<List<EmailConversation>> r) {
        // Only the store state is checked here; unlike fetchPageFromServer, there is no device
        // network check.
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }

            int msgcount = folder.getMessageCount();
            // As in fetchPageFromServer, a start at or past msgcount gives an empty page, not an
            // error.
            if (msgcount <= 0 || startPosition >= msgcount) {
                // Both empty cases still end with onComplete below, so the subscriber sees an
                // empty list rather than an error.
                r.onNext(new ArrayList<>());
            } else {
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                fp.add(FetchProfile.Item.CONTENT_INFO);
                fp.add(FetchProfile.Item.FLAGS);
                fp.add("X-mailer");

                // The lower bound is msgcount minus the page end, clamped to 1.
                Message[] messages = folder.getMessages(Math.max(msgcount - endPosition, 1), msgcount - startPosition);
                // The same batch prefetch as the server page load, so buildEntities works from
                // already-fetched headers and flags.
                folder.fetch(messages, fp);

                Comparator c = new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareByTimestamp((EmailConversation) a, (EmailConversation) b);
                    }

                    public int compareByTimestamp(EmailConversation a, EmailConversation b) {
                        if(a.timestamp > b.timestamp) {
                            return -1;
                        }
                        if(a.timestamp < b.timestamp) {
                            return 1;
                        }
                        return 0;
                    }
                };

                // The parsed list is sorted below with the same newest-first comparator the other
                // loads use.
                List<EmailConversation> emails = MessageParser.buildEntities(Arrays.asList(messages), folderName, account, 3);
                Collections.sort(emails, c);

                r.onNext(emails);
            }
            r.onComplete();
        } catch (MessagingException e) {
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Searches one folder on the server for messages that match any selected criterion and returns
     * them newest first. Like getEmails, it disposes running subscriptions and cancels
     * DatabaseInitializer work first, and the callback must not be null.
     */
    public void searchEmails(final String folderName, final String searchText, boolean searchFrom, boolean searchTo, boolean searchSubject, boolean searchFlagged, boolean searchUnread,
                             boolean isPrimaryFolder, final EmailAccount account, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();
        cancelPendingRequests();

        Observable.create((ObservableOnSubscribe<List<EmailConversation>>) r -> {
            searchFolderEmails(folderName, searchFrom, searchText, searchTo, searchSubject, searchFlagged, searchUnread, account, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EmailConversation>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<EmailConversation> emails) {
                        handleResult(emails);
                    }

                    private void handleResult(List<EmailConversation> emails) {
                        // The list already arrives sorted newest first from searchFolderEmails.
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure("Error when search email : " + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds an OR of the selected terms and runs it on the server, so a message matching any one
     * of them is returned. For example, searchFrom with searchUnread returns messages from a
     * matching sender together with every unread message, whatever its sender. The whole folder is
     * searched, not a page, and the matches are fetched and cached.
     */
    private void searchFolderEmails(final String folderName, boolean searchFrom, String searchText, boolean searchTo, boolean searchSubject,
                                    boolean searchFlagged, boolean searchUnread, EmailAccount account, ObservableEmitter<List<EmailConversation>> r) {
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }

            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                r.onNext(new ArrayList<>());
            } else {
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                fp.add(FetchProfile.Item.CONTENT_INFO);
                fp.add(FetchProfile.Item.FLAGS);
                fp.add("X-mailer");
                List<SearchTerm> searchTerms = new ArrayList<>();
                // FromStringTerm and RecipientStringTerm match the text as a case-insensitive
                // substring of the address string, so part of a name or address is enough.
                if (searchFrom) {
                    searchTerms.add(new FromStringTerm(searchText));
                }
                if (searchTo) {
                    // searchTo adds two terms, so the text is matched against both TO and CC
                    // recipients; BCC is not searched.
                    searchTerms.add(new RecipientStringTerm(Message.RecipientType.TO, searchText));
                    searchTerms.add(new RecipientStringTerm(Message.RecipientType.CC, searchText));
                }
                if (searchSubject) {
                    searchTerms.add(new SubjectTerm(searchText));
                }
                // The flag options do not use searchText. searchFlagged matches flagged messages
                // and searchUnread matches messages without \Seen.
                if (searchFlagged) {
                    searchTerms.add(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
                }
                if (searchUnread) {
                    searchTerms.add(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
                }

                SearchTerm[] searchTermsArray = searchTerms.toArray(new SearchTerm[searchTerms.size()]);
                // The OR search runs on the server and returns message objects without their
                // headers. The fetch below loads the headers for all matches in one batch.
                Message[] messages = folder.search(new OrTerm(searchTermsArray));
                folder.fetch(messages, fp);
                for (Message m : messages) {
                    IMAPMessage im = (IMAPMessage) m;
                    // Search results go into messageCache as well, so a message found here can be
                    // reached later by its Message-ID like one from a page load.
                    messageCache.put(im.getMessageID(), im);
                }

                Comparator c = new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareByTimestamp((EmailConversation) a, (EmailConversation) b);
                    }

                    public int compareByTimestamp(EmailConversation a, EmailConversation b) {
                        if(a.timestamp > b.timestamp) {
                            return -1;
                        }
                        if(a.timestamp < b.timestamp) {
                            return 1;
                        }
                        return 0;
                    }
                };

                List<EmailConversation> emails = MessageParser.buildEntities(Arrays.asList(messages), folderName, account, 2);
                Collections.sort(emails, c);

                r.onNext(emails);
            }
            r.onComplete();
        } catch (MessagingException e) {
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Loads every unread message of one folder, newest first, after disposing running
     * subscriptions and cancelling DatabaseInitializer work. The callback must not be null.
     */
    public void filterUnreadEmails(final String folderName, final EmailAccount account, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();
        cancelPendingRequests();

        Observable.create((ObservableOnSubscribe<List<EmailConversation>>) r -> {
            searchUnreadEmails(folderName, account, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EmailConversation>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<EmailConversation> emails) {
                        handleResult(emails);
                    }

                    private void handleResult(List<EmailConversation> emails) {
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure("Error when filter unread email: " + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same folder open, prefetch, caching and sort as searchFolderEmails, with a fixed unread
     * condition instead of user-selected terms.
     */
    private void searchUnreadEmails(String folderName, EmailAccount account, ObservableEmitter<List<EmailConversation>> r) {
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }

            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                r.onNext(new ArrayList<>());
            } else {
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                fp.add(FetchProfile.Item.CONTENT_INFO);
                fp.add(FetchProfile.Item.FLAGS);
                fp.add("X-mailer");

                // FlagTerm with SEEN and false matches messages that lack the \Seen flag, which
                // are the unread ones. The whole folder is searched, not a page.
                Message[] messages = folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
                folder.fetch(messages, fp);
                for (Message m : messages) {
                    IMAPMessage im = (IMAPMessage) m;
                    messageCache.put(im.getMessageID(), im);
                }

                Comparator c = new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareByTimestamp((EmailConversation) a, (EmailConversation) b);
                    }

                    public int compareByTimestamp(EmailConversation a, EmailConversation b) {
                        if(a.timestamp > b.timestamp) {
                            return -1;
                        }
                        if(a.timestamp < b.timestamp) {
                            return 1;
                        }
                        return 0;
                    }
                };

                List<EmailConversation> emails = MessageParser.buildEntities(Arrays.asList(messages), folderName, account, 3);
                Collections.sort(emails, c);

                r.onNext(emails);
            }
            r.onComplete();
        } catch (MessagingException e) {
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Loads every flagged message of one folder, newest first, in the same way filterUnreadEmails
     * loads unread ones.
     */
    public void filterFlaggedEmails(final String folderName, final EmailAccount account, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();
        cancelPendingRequests();

        Observable.create((ObservableOnSubscribe<List<EmailConversation>>) r -> {
            searchFlaggedEmails(folderName, account, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<EmailConversation>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<EmailConversation> emails) {
                        handleResult(emails);
                    }

                    private void handleResult(List<EmailConversation> emails) {
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure("Error when filter Flagged email: " + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void searchFlaggedEmails(String folderName, EmailAccount account, ObservableEmitter<List<EmailConversation>> r) {
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }

            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                r.onNext(new ArrayList<>());
            } else {
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                fp.add(FetchProfile.Item.CONTENT_INFO);
                fp.add(FetchProfile.Item.FLAGS);
                fp.add("X-mailer");

                // FlagTerm with FLAGGED and true matches messages that carry the \Flagged flag.
                Message[] messages = folder.search(new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
                folder.fetch(messages, fp);
                for (Message m : messages) {
                    IMAPMessage im = (IMAPMessage) m;
                    messageCache.put(im.getMessageID(), im);
                }

                Comparator c = new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareByTimestamp((EmailConversation) a, (EmailConversation) b);
                    }

                    public int compareByTimestamp(EmailConversation a, EmailConversation b) {
                        if(a.timestamp > b.timestamp) {
                            return -1;
                        }
                        if(a.timestamp < b.timestamp) {
                            return 1;
                        }
                        return 0;
                    }
                };

                // Uses the same final argument, 3, as the unread filter and the folder page.
                List<EmailConversation> emails = MessageParser.buildEntities(Arrays.asList(messages), folderName, account, 3);
                Collections.sort(emails, c);

                r.onNext(emails);
            }
            r.onComplete();
        } catch (MessagingException e) {
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Closes the store on a new thread and returns at once, so a call from the main thread does
     * not wait on network I/O. store keeps its reference, so isStoreConnected turns false once the
     * close finishes, and the next sign-in replaces it.
     */
    public void disconnect() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (store != null) {
                    try {
                        // close on the store also closes the folders opened from it. The
                        // folderCache entries then fail the isOpen() check and are reopened on
                        // next use.
                        store.close();
                    } catch (MessagingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Sets one message's read and flagged state on the server and passes the same email object
     * back to the callback. Earlier subscriptions are disposed first, but DatabaseInitializer work
     * is not cancelled here.
     */
    public void maskMessageWithCallback(final EmailConversation email, final ApiCallback<EmailConversation> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            maskMessage(email, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        // The callback gets the email that was passed in, not a copy read back
                        // from the server.
                        callback.onSuccess(email);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The failure callback also receives the email together with the message
                        // text.
                        callback.onFailure(email, "Error when mask message :" + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the two flags of one message: SEEN to !isUnRead and FLAGGED to isFlagged. When the store
     * is down or any step throws, the change is queued through savePendingAction.
     */
    private void maskMessage(EmailConversation email, ObservableEmitter<Boolean> r) {
        try {
            // The change is queued before the error is reported, so applyPendingActions can replay
            // it once the store is connected again. The row is stored under the account that
            // AccountManager2 reports as current at this moment.
            if (store == null || !store.isConnected()) {
                savePendingAction(ActionEmailEnum.MASK,
                        email.emailId,
                        AccountManager2.getCurrentAccount().getAddress(),
                        !email.isUnRead,
                        email.isFlagged,
                        email.folderApiName,
                        null);
                notifyError(r, "Store was not connected !");
                return;
            }
            String folderName = email.folderApiName;
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                // An empty folder is reported as an error but queues nothing.
                notifyError(r, "No message in this folder !");
            } else {
                // A message must match both the Message-ID and the sender.
                SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(email.emailId), new FromStringTerm(email.fromAddress)});
                // The search runs on the server. When several messages match, only the first one
                // in the result array is changed.
                Message[] messages = folder.search(searchTerm);
                if (messages != null && messages.length > 0) {
                    Message message = messages[0];
                    // The flag order and values here match the isRead and isFlagged pair
                    // stored when the change is queued.
                    message.setFlag(Flags.Flag.SEEN, !email.isUnRead);
                    // Each setFlag call is a separate server request, so SEEN can already be
                    // stored when FLAGGED fails. The catch blocks below then queue both values
                    // again.
                    message.setFlag(Flags.Flag.FLAGGED, email.isFlagged);
                    r.onNext(true);
                } else {
                    // A message that cannot be found reports an error and queues nothing.
                    notifyError(r, "No message was found!");
                }
            }
            // After tryOnError the emitter is disposed, so RxJava ignores this onComplete on the
            // error paths.
            r.onComplete();
        } catch (MessagingException e) {
            // Both catch blocks queue the same MASK row with the email's current state, so a
            // change that stopped partway is replayed in full by applyPendingActions.
            savePendingAction(ActionEmailEnum.MASK,
                    email.emailId,
                    AccountManager2.getCurrentAccount().getAddress(),
                    !email.isUnRead,
                    email.isFlagged,
                    email.folderApiName, null);
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            savePendingAction(ActionEmailEnum.MASK,
                    email.emailId,
                    AccountManager2.getCurrentAccount().getAddress(),
                    !email.isUnRead,
                    email.isFlagged,
                    email.folderApiName, null);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Finds the message by Message-ID and sender, then streams the named
     * attachment into the attachment directory and sets its URI. The callback gets onStart, byte
     * progress, and then success or an error string.
     */
    public void downloadAttachment(final EmailConversation email, final Attachment attachment, final DownloadCallback<Attachment> callback) {
        // The task is stored in the static field so cancelDownload can reach it. A second call
        // replaces the reference, after which only the newest download can be cancelled through
        // that method.
        downloadTask = new AsyncTask<Void, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before doInBackground starts, so onStart
                // reaches the caller before any progress.
                callback.onStart();
            }

            @Override
            protected String doInBackground(Void... params) {
                return doDownload(params);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                handleProgress(values);
            }

            @Override
            protected void onPostExecute(String result) {
                handleResult(result);
            }

            // Runs on the AsyncTask background thread and returns an empty string on success or an
            // error text. It is not part of disposables, so loads and cancelAllProcessed do not
            // stop it.
            protected String doDownload(Void... params) {
                try {
                    Log.d("FastMail", "Start download file");
                    if (store != null && store.isConnected()) {
                        String folderName = email.folderApiName;
                        IMAPFolder folder = null;
                        if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                            folder = folderCache.get(folderName);
                        } else {
                            folder = (IMAPFolder) store.getFolder(folderName);
                            folder.open(IMAPFolder.READ_WRITE);
                            folderCache.put(folderName, folder);
                        }
                        // Only ENVELOPE and CONTENT_INFO are prefetched. The part content itself
                        // is read later through getInputStream.
                        FetchProfile fp = new FetchProfile();
                        fp.add(FetchProfile.Item.ENVELOPE);
                        fp.add(FetchProfile.Item.CONTENT_INFO);
                        int msgcount = folder.getMessageCount();
                        if (msgcount <= 0) {
                            return "No message in this folder !";
                        } else {
                            Log.d("FastMail", "Start search file");
                            // The same Message-ID plus sender match as maskMessage, so a message
                            // whose sender differs from email.fromAddress is not found.
                            SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(email.emailId), new FromStringTerm(email.fromAddress)});
                            Message[] messages = folder.search(searchTerm);
                            Log.d("FastMail", "Start search done ----");
                            long countFile = 0;
                            if (messages != null && messages.length > 0) {
                                folder.fetch(messages, fp);
                                IMAPMessage message = (IMAPMessage) messages[0];
                                // Attachment parts are looked for only in a multipart message. A
                                // single-part message returns "No attachment!", which handleResult
                                // reports as a failure.
                                if(message.getContentType().contains("multipart")) {
                                    Multipart multipart = (Multipart) message.getContent();
                                    int numberOfParts = multipart.getCount();
                                    // Only the top-level body parts are scanned; parts nested
                                    // inside another multipart are not visited.
                                    for (int partCount = 0; partCount < numberOfParts; partCount++) {
                                        MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(partCount);
                                        if (MimeBodyPart.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                                            // Part names go through normalizeFileName and are
                                            // compared ignoring case with the attachment's name.
                                            // The first matching part is written, and the break
                                            // below ends the scan.
                                            String fileName = FormatUtils.normalizeFileName(part.getFileName());
                                            if (fileName.equalsIgnoreCase(attachment.getName())) {
                                                Log.d("FastMail", "Start getInputStream file");
                                                InputStream is = part.getInputStream();
                                                Log.d("FastMail", "InputStream file size : " + is.available());
                                                // The file path is built from the attachment entity,
                                                // not from the part. The same attachment always maps
                                                // to the same file, and FileOutputStream truncates
                                                // it, so a repeated download overwrites the earlier
                                                // copy.
                                                File file = new File(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                                        FileUtils.buildAttachmentFileName(attachment)));
                                                if (!file.exists()) {
                                                    file.createNewFile();
                                                }
                                                FileOutputStream fileOutputStream = new FileOutputStream(file);
                                                // The buffer is sized from available() when it is
                                                // positive, otherwise 8192 bytes. available() counts
                                                // only what can be read without blocking, so it sets
                                                // the buffer size, not the file size.
                                                byte[] bytesIn = new byte[is.available() > 0 ? is.available() : 8192];
                                                int read = 0;
                                                while ((read = is.read(bytesIn)) != -1) {
                                                    // Cancellation is checked once per buffer. A
                                                    // cancelled download deletes the partial file and
                                                    // returns "Cancel".
                                                    if (isCancelled()) {
                                                        file.delete();
                                                        fileOutputStream.close();
                                                        return "Cancel";
                                                    }
                                                    countFile = countFile + read;
                                                    Log.d("FastMail", "Downloaded file total : " + countFile);
                                                    // Progress is the running byte total cast to int,
                                                    // published only when the attachment's size is
                                                    // positive. For example, reads of 8192 and 4000
                                                    // bytes publish 8192 and then 12192.
                                                    if (attachment.size > 0) {
                                                        publishProgress((int) countFile);
                                                    }
                                                    fileOutputStream.write(bytesIn, 0, read);
                                                }
                                                fileOutputStream.flush();
                                                fileOutputStream.close();
                                                // The URI is set only after the stream is flushed
                                                // and closed, so a set URI points at a file that has
                                                // been fully written.
                                                attachment.setUri(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                                        FileUtils.buildAttachmentFileName(attachment)));
                                                Log.d("FastMail", "Download file success");
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    return "No attachment!";
                                }
                            } else {
                                return "No message was found!";
                            }
                        }
                    } else {
                        return "Store was not connected !";
                    }
                } catch (MessagingException e) {
                    // Exceptions become error strings rather than being thrown, because AsyncTask
                    // would otherwise lose them on the background thread.
                    return "MessagingException : " + e.toString();
                } catch (Exception e) {
                    return "Exception : " + e.toString();
                }
                return "";
            }

            protected void handleProgress(Integer... values) {
                super.onProgressUpdate(values);
                // values[0] is the running byte total passed to publishProgress, delivered on the
                // main thread.
                callback.onProgress(values[0]);
            }

            protected void handleResult(String result) {
                // Any non-empty result, including "Cancel" and each error text, goes to onFailure
                // with the prefix added.
                if (TextUtils.isEmpty(result)) {
                    callback.onSuccess(attachment);
                } else {
                    Log.d("FastMail", "onError: " + result);
                    callback.onFailure("Error when mask message :" + result);
                }
            }
        };

        // execute() runs on AsyncTask's shared serial executor. Downloads started one after
        // another run in sequence, and a list download queued behind them waits as well.
        downloadTask.execute();
    }

    /**
     * cancel(true) also interrupts the background thread. The copy loop stops at its next
     * isCancelled() check. The field keeps its reference, so a later call cancels the same task
     * again.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Moves one message between two folders on the server and passes the same email back to the
     * callback. Earlier subscriptions are disposed first.
     */
    public void moveMessageAsync(final EmailConversation email, final String sourceFolder, final String destination, final ApiCallback<EmailConversation> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            moveMessage(email, sourceFolder, destination, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(Boolean result) {
                    handleResult(result);
                }

                private void handleResult(Boolean result) {
                    callback.onSuccess(email);
                }

                @Override
                public void onError(Throwable error) {
                    callback.onFailure(email, "Error when move mail : " + error.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Moves one message, found by Message-ID and sender, from sourceFolder to destination. Any
     * failure queues a MOVE action with both folder names.
     */
    private void moveMessage(EmailConversation email, String sourceFolder, String destination, ObservableEmitter<Boolean> r) {
        try {
            // A missing store queues the move with both folder names before reporting, so
            // applyPendingActions can replay it later.
            if (store == null || !store.isConnected()) {
                savePendingAction(ActionEmailEnum.MOVE,
                        email.emailId,
                        AccountManager2.getCurrentAccount().getAddress(),
                        false,
                        false,
                        sourceFolder,
                        destination);
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(sourceFolder) != null && folderCache.get(sourceFolder).isOpen()) {
                folder = folderCache.get(sourceFolder);
            } else {
                folder = (IMAPFolder) store.getFolder(sourceFolder);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(sourceFolder, folder);
            }
            // The destination is opened and cached like the source, so a later move between the
            // same two folders reuses both entries.
            IMAPFolder destinationFolder = null;
            if (folderCache.get(destination) != null && folderCache.get(destination).isOpen()) {
                destinationFolder = folderCache.get(destination);
            } else {
                destinationFolder = (IMAPFolder) store.getFolder(destination);
                destinationFolder.open(IMAPFolder.READ_WRITE);
                folderCache.put(destination, destinationFolder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                notifyError(r, "No message in folder !");
            } else {
                // As in maskMessage, the message must match both its Message-ID and its sender.
                SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(email.emailId), new FromStringTerm(email.fromAddress)});
                Message[] messages = folder.search(searchTerm);
                if (messages != null && messages.length > 0) {
                    // The parameterless expunge after the move removes every message in the source
                    // folder that carries \Deleted, not only the moved ones.
                    folder.moveMessages(messages, destinationFolder);
                    folder.expunge();
                    r.onNext(true);
                } else {
                    // A message that is not found is reported but not queued.
                    notifyError(r, "No message was found!");
                }
            }
            r.onComplete();
        } catch (MessagingException e) {
            // Both catch blocks queue the MOVE with the same source and destination, so
            // applyPendingActions repeats the move from the original folder.
            savePendingAction(ActionEmailEnum.MOVE,
                    email.emailId,
                    AccountManager2.getCurrentAccount().getAddress(),
                    false,
                    false,
                    sourceFolder, destination);
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            savePendingAction(ActionEmailEnum.MOVE,
                    email.emailId,
                    AccountManager2.getCurrentAccount().getAddress(),
                    false,
                    false,
                    sourceFolder, destination);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Only forwards to DatabaseInitializer.cancel(). It does not touch disposables, the folders or
     * the store.
     */
    public void cancelPendingRequests() {
        DatabaseInitializer.cancel();
    }

    /**
     * Sends one message off the main thread, then posts a TimestampedFlag on the EventBus and
     * reports through the success callback on either outcome. The subscription is not added to
     * disposables, so loads and cancelAllProcessed cannot cancel a send.
     */
    public void sendMailAsync(final EmailConversation replacedDraft, final EmailConversation email, final int fromMode, final ApiCallback<Boolean> success, final ApiCallback<Boolean> error) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            sendMail(replacedDraft, email, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        TimestampedFlag flagger = new TimestampedFlag();
                        // The flag carries the time AnimationUtils3 recorded for the screen the
                        // send came from: lastDetailSendTime for MAIL_DETAIL, lastOtherSendTime
                        // for any other fromMode.
                        if (fromMode == COMPOSE_FROM.MAIL_DETAIL.getType()) {
                            flagger.timestamp = AnimationUtils3.lastDetailSendTime;
                        } else {
                            flagger.timestamp = AnimationUtils3.lastOtherSendTime;
                        }
                        // sent is true only after a successful send. onError sends the same
                        // flag with sent false.
                        flagger.sent = true;
                        // The flag is posted before the callback runs, in both the success and the
                        // error handler.
                        EventBus.getDefault().post(flagger);
                        success.onSuccess(true);
                    }

                    @Override
                    public void onError(Throwable err) {
                        TimestampedFlag flagger = new TimestampedFlag();
                        if (fromMode == COMPOSE_FROM.MAIL_DETAIL.getType()) {
                            flagger.timestamp = AnimationUtils3.lastDetailSendTime;
                        } else {
                            flagger.timestamp = AnimationUtils3.lastOtherSendTime;
                        }
                        flagger.sent = false;
                        EventBus.getDefault().post(flagger);
                        // The failure text carries the worker's message. Because sendMail queues
                        // the message in the outbox before reporting, a failure here does not mean
                        // the message was lost.
                        success.onFailure("Send mail error : " + err.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a MIME message from the email entity and sends it over SMTP. On success it may append
     * a copy to Sent and removes a replaced draft locally and on the server. On any failure the
     * email is inserted locally in the outbox folder for sendOutboxMail to retry, and the replaced
     * draft is removed as well. The email entity is changed in place on both paths.
     */
    private void sendMail(EmailConversation replacedDraft, EmailConversation email, ObservableEmitter<Boolean> r) {
        try {
            // A replaced row with a timestamp keeps its original time and formatted date string.
            // Otherwise the current time is used.
            if (replacedDraft != null && replacedDraft.timestamp > 0) {
                // Example: a replaced draft with timestamp 1000 gives the sent email timestamp
                // 1000 and that draft's date string. A replaced draft with timestamp 0, or none at
                // all, takes the current time.
                email.timestamp = replacedDraft.timestamp;
                email.date = replacedDraft.date;
            } else {
                email.timestamp = System.currentTimeMillis();
                email.date = FormatUtils.formatDate(BaseApplication.getContext(), email.timestamp);
            }
            // Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(smtpSession);
            // Created on smtpSession, so Transport.send uses that session's host, port, security
            // and Authenticator. setFrom with a String parses it as an address, and an invalid
            // accountEmail throws into the outbox path below.
            message.setFrom(email.accountEmail);
            // Each Contact becomes an InternetAddress with its name as the personal part. A null
            // or empty list leaves the header out, and the CC and BCC blocks below repeat the same
            // step.
            if (email.toContacts != null && !email.toContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : email.toContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.TO,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }
            if (email.ccContacts != null && !email.ccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : email.ccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.CC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            if (email.bccContacts != null && !email.bccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : email.bccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                // BCC recipients are set on the message. Transport.send delivers to them but
                // leaves the BCC header out of what it transmits, as JavaMail does for every
                // message it sends.
                message.setRecipients(Message.RecipientType.BCC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            // The subject comes from snippet.
            message.setSubject(email.snippet);
            // Create a multi-part to combine the parts
            MimeBodyPart htmlPart = new MimeBodyPart();
            // The body always goes out as UTF-8 HTML, and the message is always multipart, even
            // with no attachments.
            htmlPart.setContent(email.body, "text/html; charset=utf-8");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(htmlPart);

            if (email.attachments != null && !email.attachments.isEmpty()) {
                ArrayList<Attachment> tempAttachments = new ArrayList<>();
                for (Attachment attachmentInfo : email.attachments) {
                    // An attachment with a local location is attached straight from that file. The
                    // rest are collected and pulled from the original message on the server.
                    if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        // Both branches attach the file. A non-empty name also replaces the file
                        // name that attachFile took from the path.
                        if (TextUtils.isEmpty(attachmentInfo.getName())) {
                            attachmentPart.attachFile(attachmentInfo.getLocation());
                        } else {
                            attachmentPart.attachFile(attachmentInfo.getLocation());
                            attachmentPart.setFileName(attachmentInfo.getName());
                        }
                        multipart.addBodyPart(attachmentPart);
                    } else {
                        tempAttachments.add(attachmentInfo);
                    }
                }
                // Attachments without a local file are downloaded from the original message first
                if (tempAttachments.size() > 0) {
                    // The original message is looked up in the email's own folder by Message-ID
                    // alone, without the sender term the mask and move paths add.
                    String folderName = email.folderApiName;
                    IMAPFolder folder = null;
                    if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                        folder = folderCache.get(folderName);
                    } else {
                        folder = (IMAPFolder) store.getFolder(folderName);
                        folder.open(IMAPFolder.READ_WRITE);
                        folderCache.put(folderName, folder);
                    }
                    if (folder.getMessageCount() > 0) {
                        SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(email.emailId)});
                        Message[] messages = folder.search(searchTerm);
                        Message messageFound = null;
                        if (messages != null && messages.length > 0) {
                            messageFound = messages[0];
                        }
                        if (messageFound != null) {
                            for (Attachment attachmentInfo : tempAttachments) {
                                // attachFileFromMessage writes each matching part to the
                                // attachment directory and sets its URI. The loop after it
                                // attaches only the attachments whose getLocation is now
                                // non-empty.
                                attachFileFromMessage(messageFound, attachmentInfo);
                            }

                            for (Attachment attachmentInfo : tempAttachments) {
                                if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                                    MimeBodyPart attachmentPart = new MimeBodyPart();
                                    if (TextUtils.isEmpty(attachmentInfo.getName())) {
                                        attachmentPart.attachFile(attachmentInfo.getLocation());
                                    } else {
                                        attachmentPart.attachFile(attachmentInfo.getLocation());
                                        attachmentPart.setFileName(attachmentInfo.getName());
                                    }
                                    multipart.addBodyPart(attachmentPart);
                                }
                            }
                        }
                    }

                }

            }

            message.setContent(multipart);

            // The Date header gets the moment of sending, while email.timestamp may hold a
            // replaced draft's earlier time.
            message.setSentDate(new Date());

            // Send message
            Transport.send(message);
            // From here on the message has been sent. Failures after this point still reach the
            // catch blocks below, which also queue the message in the outbox.
            Log.d("FastMail", "Sent !!!");
            EmailAccount account = AccountManager2.getCurrentAccount();
            // A Sent copy is appended here only when syncVersion is 0, which sign-in sets when
            // SMTP uses a direct SSL socket. With the STARTTLS value of 1, no copy is appended.
            if (account.syncVersion == 0) {
                // The first folder of type 2 in account.folders is used. It is created on the
                // server if it no longer exists and kept open in sentFolder for later sends.
                if (sentFolder == null || !sentFolder.isOpen()) {
                    for (EmailFolder sentF : account.folders) {
                        if (sentF.folderType == 2) {
                            sentFolder = store.getFolder(sentF.apiName);
                            if (!sentFolder.exists()) {
                                sentFolder.create(Folder.HOLDS_MESSAGES);
                            }
                            sentFolder.open(Folder.READ_WRITE);
                            break;
                        }
                    }
                }
                if (sentFolder != null && sentFolder.isOpen()) {
                    try {
                        // The copy is marked \Seen before the append so it is stored as read. An
                        // append failure is only printed and does not turn the send into an error.
                        message.setFlag(Flags.Flag.SEEN, true);
                        Message[] realMessages = {message};
                        sentFolder.appendMessages(realMessages);
                    } catch (Exception err) {
                        System.out.println("error processing message " + err.getMessage());
                    }
                }
            }

            if (replacedDraft != null) {
                try {
                    // remove the replaced draft
                    EmailRepository.getInstance().database.getEmailDao().deleteByEmailId(replacedDraft.emailId);
                    // The row being replaced is removed both locally (by emailId) and on the
                    // server. Its emailServerId holds the Message-ID that saveNewDraft,
                    // replaceDraft and the batch draft methods store after appending a draft.
                    // Errors in the server delete are queued by deleteMessageById through
                    // savePendingDelete, not reported here.
                    deleteMessageByIdAsync(replacedDraft.folderApiName, replacedDraft.emailServerId, null);
                } catch (Exception e) {
                    // The send itself has already succeeded when this reports an error, so the
                    // subscriber can see onError although the message went out.
                    notifyError(r, "SendFailedException :" + e.toString());
                }
            }
            // Reached only when no exception escaped, so onNext(true) means the SMTP send
            // returned.
            r.onNext(true);
            r.onComplete();
        } catch (SendFailedException e) {
            // Add the mail to the outbox
            email.fromAddress = AccountManager2.getCurrentAccountEmail();
            // The queued copy gets the account address as sender and a plain-text subject taken
            // from the HTML body.
            email.subject = Html.fromHtml(email.body).toString();
            // outbox is the apiName of the local outbox entry from loadFolders, so
            // sendOutboxMail's findByAccountAndFolder finds this row again.
            email.folderApiName = "outbox";
            email.type = 1;
            // A queued message without an id gets one from the current time, so deleteByEmailId can
            // remove it after a later send.
            if (TextUtils.isEmpty(email.emailId)) {
                // For example, an email with no id queued at time 1700 gets emailId "1700", which
                // sendOutboxMail later passes to deleteByEmailId after a successful retry.
                email.emailId = String.valueOf(System.currentTimeMillis());
            }
            // The row keeps the recipients, body, snippet and attachments that sendOutboxMail
            // rebuilds the message from.
            EmailRepository.getInstance().database.getEmailDao().insert(email);

            if (replacedDraft != null) {
                try {
                    // remove the replaced draft
                    EmailRepository.getInstance().database.getEmailDao().deleteByEmailId(replacedDraft.emailId);
                    deleteMessageByIdAsync(replacedDraft.folderApiName, replacedDraft.emailServerId, null);
                } catch (Exception err) {
                    notifyError(r, "SendFailedException :" + e.toString());
                }
            }

            // The error is reported after the outbox row is written and the replaced draft is
            // removed, so the caller sees a failure while the message is kept for a retry.
            notifyError(r, "SendFailedException :" + e.toString());
        } catch (MessagingException e) {
            // Add the mail to the outbox
            email.fromAddress = AccountManager2.getCurrentAccountEmail();
            // This handler and the generic one below repeat the SendFailedException handling.
            // SendFailedException has to be caught first, since it is a subclass of
            // MessagingException.
            email.subject = Html.fromHtml(email.body).toString();
            email.folderApiName = "outbox";
            email.type = 1;
            if (TextUtils.isEmpty(email.emailId)) {
                email.emailId = String.valueOf(System.currentTimeMillis());
            }
            EmailRepository.getInstance().database.getEmailDao().insert(email);

            if (replacedDraft != null) {
                try {
                    // remove the replaced draft
                    EmailRepository.getInstance().database.getEmailDao().deleteByEmailId(replacedDraft.emailId);
                    deleteMessageByIdAsync(replacedDraft.folderApiName, replacedDraft.emailServerId, null);
                } catch (Exception err) {
                    notifyError(r, "SendFailedException :" + e.toString());
                }
            }

            notifyError(r, "SendFailedException :" + e.toString());
        } catch (Exception e) {
            // Add the mail to the outbox
            email.fromAddress = AccountManager2.getCurrentAccountEmail();
            email.subject = Html.fromHtml(email.body).toString();
            email.folderApiName = "outbox";
            email.type = 1;
            if (TextUtils.isEmpty(email.emailId)) {
                email.emailId = String.valueOf(System.currentTimeMillis());
            }
            EmailRepository.getInstance().database.getEmailDao().insert(email);

            if (replacedDraft != null) {
                try {
                    // remove the replaced draft
                    EmailRepository.getInstance().database.getEmailDao().deleteByEmailId(replacedDraft.emailId);
                    deleteMessageByIdAsync(replacedDraft.folderApiName, replacedDraft.emailServerId, null);
                } catch (Exception err) {
                    notifyError(r, "SendFailedException :" + e.toString());
                }
            }

            notifyError(r, "SendFailedException :" + e.toString());
        }
    }

    /**
     * Copies the attachment part whose normalized file name matches attachmentInfo's name,
     * ignoring case, into the attachment directory and sets its URI. Unlike downloadAttachment it
     * does not stop at the first match, so parts sharing a name each overwrite the same file. A
     * non-multipart message, or a name with no matching part, changes nothing. IO and messaging
     * errors are thrown to the caller.
     */
    private void attachFileFromMessage(Message message, Attachment attachmentInfo) throws IOException, MessagingException {
        IMAPMessage im = (IMAPMessage) message;
        if(im.getContentType().contains("multipart")) {
            Multipart multipart = (Multipart) im.getContent();
            int numberOfParts = multipart.getCount();
            for (int partCount = 0; partCount < numberOfParts; partCount++) {
                MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(partCount);
                if (MimeBodyPart.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                    String fileName = FormatUtils.normalizeFileName(part.getFileName());

                    if (fileName.equalsIgnoreCase(attachmentInfo.getName())) {
                        Log.d("FastMail", " All Start getInputStream file");
                        InputStream is = part.getInputStream();
                        Log.d("FastMail", "All InputStream file size : " + is.available());
                        File file = new File(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                FileUtils.buildAttachmentFileName(attachmentInfo)));
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // The same buffer sizing as downloadAttachment: available() when positive,
                        // otherwise 8192 bytes. There is no cancellation or progress reporting
                        // here.
                        byte[] bytesIn = new byte[is.available() > 0 ? is.available() : 8192];
                        long countFile = 0;
                        int read = 0;
                        while ((read = is.read(bytesIn)) != -1) {
                            countFile = countFile + read;
                            Log.d("FastMail", "All Downloaded file total : " + countFile);
                            fileOutputStream.write(bytesIn, 0, read);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        attachmentInfo.setUri(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                FileUtils.buildAttachmentFileName(attachmentInfo)));
                        Log.d("FastMail", "All Download file success");
                    }
                }
            }
        }
    }

    /**
     * Saves a new draft on a background thread. The outcome is kept in the local row that
     * saveNewDraft writes: status 2 after an append that yields a Message-ID, status 1 after a
     * failure.
     */
    public void saveNewDraftAsync(final EmailConversation draft, final ApiCallback<Boolean> success, final ApiCallback<Boolean> error) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            saveNewDraft(draft, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Appends a new draft to its folder and inserts the local row. replaceDraft replaces an
     * existing server copy and updates the row instead.
     */
    private void saveNewDraft(EmailConversation draft, ObservableEmitter<Boolean> r) {
        try {
            // The draft's own folder is reused or opened READ_WRITE for the append.
            IMAPFolder folder = null;
            if (folderCache.get(draft.folderApiName) != null && folderCache.get(draft.folderApiName).isOpen()) {
                folder = folderCache.get(draft.folderApiName);
            } else {
                folder = (IMAPFolder) store.getFolder(draft.folderApiName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(draft.folderApiName, folder);
            }

            // Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(smtpSession);
            // The recipient, subject and body steps match sendMail, so a draft holds the same
            // headers the sent message would.
            message.setFrom(draft.accountEmail);
            if (draft.toContacts != null && !draft.toContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.toContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.TO,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }
            if (draft.ccContacts != null && !draft.ccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.ccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.CC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            if (draft.bccContacts != null && !draft.bccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.bccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.BCC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            // As in sendMail, the subject is taken from snippet.
            message.setSubject(draft.snippet);
            // Create a multi-part to combine the parts
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(draft.body, "text/html; charset=utf-8");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(htmlPart);

            if (draft.attachments != null && !draft.attachments.isEmpty()) {
                // Each attachment here is attached from its local location, with no server lookup.
                // A missing file makes attachFile throw, and the draft is then stored with status
                // 1.
                for (Attachment attachmentInfo : draft.attachments) {
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    if (TextUtils.isEmpty(attachmentInfo.getName())) {
                        attachmentPart.attachFile(attachmentInfo.getLocation());
                    } else {
                        attachmentPart.attachFile(attachmentInfo.getLocation());
                        attachmentPart.setFileName(attachmentInfo.getName());
                    }
                    multipart.addBodyPart(attachmentPart);
                }

            }

            message.setContent(multipart);

            message.setSentDate(new Date());
            // DRAFT and SEEN are set on the message before the append, so the server stores the
            // copy with both flags.
            message.setFlag(Flags.Flag.DRAFT, true);
            message.setFlag(Flags.Flag.SEEN, true);

            MimeMessage[] messages = {message};
            folder.appendMessages(messages);

            // MimeMessage writes its Message-ID header when it is saved for the append. So the id
            // is read only after appendMessages, and it becomes draft.emailServerId, the key used
            // to find this server copy later.
            if (!StringUtils.isEmpty(message.getMessageID())) {
                // The id MimeMessage generated is stored as emailServerId. replaceDraft and
                // sendMail later pass it to MessageIDTerm to find or delete this copy.
                draft.emailServerId = message.getMessageID();
                draft.status = 2;
                EmailRepository.getInstance().database.getEmailDao().insert(draft);
            }

            r.onNext(true);
            r.onComplete();
        } catch (SendFailedException e) {
            // Each failure inserts the draft locally with status 1 and then reports the error, so
            // the content is kept on the device.
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().insert(draft);
            notifyError(r, "Save draft error :" + e.toString());
        } catch (MessagingException e) {
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().insert(draft);
            notifyError(r, "Save draft error :" + e.toString());
        } catch (Exception e) {
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().insert(draft);
            notifyError(r, "Save draft error :" + e.toString());
        }
    }

    /**
     * Replaces a draft's server copy on a background thread. The outcome is kept in the local row
     * that replaceDraft updates: status 2 on success, status 1 on failure.
     */
    public void replaceDraftAsync(final EmailConversation draft, final ApiCallback<Boolean> success, final ApiCallback<Boolean> error) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            replaceDraft(draft, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces the server copy of an edited draft. It restores missing attachments from the old
     * copy, deletes the old copy, appends the new one, and stores the new Message-ID in
     * emailServerId.
     */
    private void replaceDraft(EmailConversation draft, ObservableEmitter<Boolean> r) {
        try {
            IMAPFolder folder = null;
            // The draft's folder is used both for the attachment lookup below and for deleting the
            // old copy and appending the new one.
            if (folderCache.get(draft.folderApiName) != null && folderCache.get(draft.folderApiName).isOpen()) {
                folder = folderCache.get(draft.folderApiName);
            } else {
                folder = (IMAPFolder) store.getFolder(draft.folderApiName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(draft.folderApiName, folder);
            }

            // Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(smtpSession);
            message.setFrom(draft.accountEmail);
            if (draft.toContacts != null && !draft.toContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.toContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.TO,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }
            if (draft.ccContacts != null && !draft.ccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.ccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.CC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            if (draft.bccContacts != null && !draft.bccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.bccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.BCC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            message.setSubject(draft.snippet);
            // Create a multi-part to combine the parts
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(draft.body, "text/html; charset=utf-8");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(htmlPart);

            if (draft.attachments != null && !draft.attachments.isEmpty()) {
                ArrayList<Attachment> tempAttachments = new ArrayList<>();
                for (Attachment attachmentInfo : draft.attachments) {
                    // Attachments with a local file are attached directly; those without one are
                    // restored from the old server copy below.
                    if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        if (TextUtils.isEmpty(attachmentInfo.getName())) {
                            attachmentPart.attachFile(attachmentInfo.getLocation());
                        } else {
                            attachmentPart.attachFile(attachmentInfo.getLocation());
                            attachmentPart.setFileName(attachmentInfo.getName());
                        }
                        multipart.addBodyPart(attachmentPart);
                    } else {
                        tempAttachments.add(attachmentInfo);
                    }
                }

                if (tempAttachments.size() > 0) {
                    String folderName = draft.folderApiName;
                    IMAPFolder folderSearch = null;
                    if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                        folderSearch = folderCache.get(folderName);
                    } else {
                        folderSearch = (IMAPFolder) store.getFolder(folderName);
                        folderSearch.open(IMAPFolder.READ_WRITE);
                        folderCache.put(folderName, folderSearch);
                    }
                    if (folderSearch.getMessageCount() > 0) {
                        // Attachments with no local file are first pulled from the previous server
                        // copy of this draft, which is found by the Message-ID in
                        // draft.emailServerId. This must happen before that copy is deleted further
                        // down.
                        SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(draft.emailServerId)});
                        // The lookup uses the Message-ID alone. If the old copy is not found, the
                        // attachments without a local file are left out of the new copy.
                        Message[] messages = folderSearch.search(searchTerm);
                        Message messageFound = null;
                        if (messages != null && messages.length > 0) {
                            messageFound = messages[0];
                        }
                        if (messageFound != null) {

                            for (Attachment attachmentInfo : tempAttachments) {
                                // Each call writes the matching part of the old copy to a local
                                // file and sets its URI, which the loop below checks through
                                // getLocation.
                                attachFileFromMessage(messageFound, attachmentInfo);
                            }

                            for (Attachment attachmentInfo : tempAttachments) {
                                if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                                    MimeBodyPart attachmentPart = new MimeBodyPart();
                                    if (TextUtils.isEmpty(attachmentInfo.getName())) {
                                        attachmentPart.attachFile(attachmentInfo.getLocation());
                                    } else {
                                        attachmentPart.attachFile(attachmentInfo.getLocation());
                                        attachmentPart.setFileName(attachmentInfo.getName());
                                    }
                                    multipart.addBodyPart(attachmentPart);
                                }
                            }
                        }
                    }
                }

            }

            message.setContent(multipart);

            message.setSentDate(new Date());
            // DRAFT and SEEN are set before the append, as in saveNewDraft.
            message.setFlag(Flags.Flag.DRAFT, true);
            message.setFlag(Flags.Flag.SEEN, true);
            MimeMessage[] messages = {message};

            SearchTerm searchTerm = new MessageIDTerm(draft.emailServerId);
            Message[] messagesSearched = folder.search(searchTerm); // delete old message
            if (messagesSearched != null && messagesSearched.length > 0) {
                Message messageToDelete = messagesSearched[0];
                messageToDelete.setFlag(Flags.Flag.DELETED, true);
                // expunge with a message array removes only the old copy, not other messages in
                // the folder that carry \Deleted.
                folder.expunge(new Message[] {messageToDelete});
            }
            // The new copy is appended after the old one is removed, so the folder holds one copy
            // of the draft when both steps succeed.
            folder.appendMessages(messages);

            if (!StringUtils.isEmpty(message.getMessageID())) {
                // The new Message-ID replaces the old one, so the next replace finds this copy
                // rather than the deleted one.
                draft.emailServerId = message.getMessageID();
                draft.status = 2;
                // update is used instead of insert because the row already exists from the earlier
                // save.
                EmailRepository.getInstance().database.getEmailDao().update(draft);
            }

            r.onNext(true);
            r.onComplete();
        } catch (SendFailedException e) {
            // Each failure keeps the row, updates it with status 1 and reports the error.
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().update(draft);
            notifyError(r, "Save draft error :" + e.toString());
        } catch (MessagingException e) {
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().update(draft);
            notifyError(r, "Save draft error :" + e.toString());
        } catch (Exception e) {
            draft.status = 1;
            EmailRepository.getInstance().database.getEmailDao().update(draft);
            notifyError(r, "Save draft error :" + e.toString());
        }
    }

    /**
     * True only while a store exists and reports connected. IMAPStore.isConnected checks the
     * server connection, so this is best called off the main thread, as checkConnected does.
     */
    public boolean isStoreConnected() {
        if (store != null && store.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Closes all open folders and drops cached state on an io thread, then calls callback on the
     * main thread. The sign-in methods run their connect inside this callback, so the old folders
     * are closed before the new store is set up.
     */
    public void cancelAllProcessedAsync(Consumer<Boolean> callback) {
        Logger2.debug("JavaMailApi cancelAllProcessed start");
        Single.create((SingleOnSubscribe<Boolean>) e -> {
            cancelAllProcessed(e);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Each step is wrapped so a failure in one does not skip the others, and the finally block
     * reports true in every case.
     */
    private void cancelAllProcessed(SingleEmitter<Boolean> e) {
        try {
            // DatabaseInitializer work is cancelled first, before any folder is closed.
            cancelPendingRequests();
            try {
                for (String key : folderCache.keySet()) {
                    IMAPFolder folder = folderCache.get(key);
                    if (folder != null) {
                        try {
                            // close(false) closes the folder without expunging messages flagged
                            // \Deleted.
                            folder.close(false);
                        } catch (Exception err) {
                        }
                    }
                }
                // The map is cleared only after every folder in it has been closed. If the loop
                // throws, the outer catch logs the error and the map is not cleared here.
                folderCache.clear();
            } catch (Exception err) {
                Logger2.error("JavaMailApi cancelAllProcessed error", err.getMessage());
                err.printStackTrace();
            }
            // Cached messages belong to the folders just closed, so they are dropped as well.
            messageCache.clear();
            try {
                if (sentFolder != null) {
                    sentFolder.close(false);
                }
            } catch (Exception err) {

            }
            // sentFolder is set to null even when close fails, so the next send opens it again.
            sentFolder = null;
            try {
                if (currentFolder != null) {
                    currentFolder.close(false);
                }
            } catch (Exception err) {

            }
            currentFolder = null;
            try {
                if (defaultFolder != null) {
                    defaultFolder.close(false);
                }
            } catch (Exception err) {

            }
            defaultFolder = null;
            // Disposes the load and change subscriptions, so their results no longer reach
            // callbacks. Sends, draft saves, outbox sends and downloads are not in disposables and
            // keep running.
            disposables.clear();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            Logger2.debug("JavaMailApi cancelAllProcessed end");
            e.onSuccess(true);
        }
    }

    /**
     * Failures inside are queued by deleteMessageById, so callers may pass a null callback.
     */
    public void deleteMessageByIdAsync(final String folderName, final String messageId, final ApiCallback<EmailConversation> callback) {
        // The subscriber ignores the result. A failure inside deleteMessageById is queued there
        // through savePendingDelete.
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            deleteMessageById(folderName, messageId, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Permanently removes one message, found by Message-ID, from folderName. A missing store, an
     * empty folder or a message that is not found is only reported. An exception after the store
     * check queues a retry through savePendingDelete.
     */
    private void deleteMessageById(String folderName, String messageId, ObservableEmitter<Boolean> r) {
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                notifyError(r, "No message in this folder !");
            } else {
                SearchTerm searchTerm = new MessageIDTerm(messageId);
                Message[] messages = folder.search(searchTerm);

                if (messages != null && messages.length > 0) {
                    Message message = messages[0];
                    // DELETED is set first because expunge removes only messages that carry that
                    // flag.
                    message.setFlag(Flags.Flag.DELETED, true);
                    // expunge with a message array limits the removal to the message just flagged
                    // with Flags.Flag.DELETED. Other flagged messages in the folder stay.
                    folder.expunge(new Message[] {message});
                    // onNext(true) is emitted only after the message was flagged and expunged.
                    r.onNext(true);
                } else {
                    notifyError(r, "No message was found!");
                }
            }
            r.onComplete();
        } catch (MessagingException e) {
            // Queues the folder and Message-ID. applyPendingDeletes repeats the same search, flag
            // and expunge for the row.
            savePendingDelete(folderName, messageId);
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            savePendingDelete(folderName, messageId);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Retries the messages queued in the local outbox on a background thread. Errors are only
     * logged, and the callback is not called.
     */
    public void sendOutboxMailAsync(final ApiCallback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            sendOutboxMail(r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                        Logger2.debug(Logger2.TAG, err.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds and sends each outbox row of the current account, deleting the row after its send.
     * Afterwards the sent copies are appended to Sent unless syncVersion is 1. A failing row is
     * reported through notifyError, but the loop goes on to the later rows.
     */
    private void sendOutboxMail(ObservableEmitter<Boolean> r) {
        EmailAccount account = AccountManager2.getCurrentAccount();
        // getFolderByType(6) is the local outbox entry that loadFolders adds, so its apiName is
        // outbox, the name sendMail writes on queued rows.
        List<EmailConversation> outboxMails = EmailRepository.getInstance().database.getEmailDao().findByAccountAndFolder(account.getAddress(), account.getFolderByType(6).apiName);
        // An empty outbox finishes before the store check, so it succeeds even with no connection.
        if (outboxMails == null || outboxMails.isEmpty()) {
            r.onNext(true);
            r.onComplete();
            return;
        }
        if (store == null || !store.isConnected()) {
            notifyError(r, "Store was not connected !");
            return;
        }
        List<MimeMessage> sentMessages = new ArrayList<>();
        for (EmailConversation email : outboxMails) {
            try {
                // Each row is rebuilt the same way sendMail builds a message: recipients, snippet
                // as subject, HTML body and attachments.
                MimeMessage message = new MimeMessage(smtpSession);
                message.setFrom(email.accountEmail);
                if (email.toContacts != null && !email.toContacts.isEmpty()) {
                    List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                    for (Contact to : email.toContacts) {
                        InternetAddress in = new InternetAddress();
                        in.setAddress(to.email);
                        in.setPersonal(to.name);
                        toRecipients.add(in);
                    }
                    message.setRecipients(Message.RecipientType.TO,
                            toRecipients.toArray(new InternetAddress[toRecipients.size()]));
                }
                if (email.ccContacts != null && !email.ccContacts.isEmpty()) {
                    List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                    for (Contact to : email.ccContacts) {
                        InternetAddress in = new InternetAddress();
                        in.setAddress(to.email);
                        in.setPersonal(to.name);
                        toRecipients.add(in);
                    }
                    message.setRecipients(Message.RecipientType.CC,
                            toRecipients.toArray(new InternetAddress[toRecipients.size()]));
                }

                if (email.bccContacts != null && !email.bccContacts.isEmpty()) {
                    List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                    for (Contact to : email.bccContacts) {
                        InternetAddress in = new InternetAddress();
                        in.setAddress(to.email);
                        in.setPersonal(to.name);
                        toRecipients.add(in);
                    }
                    message.setRecipients(Message.RecipientType.BCC,
                            toRecipients.toArray(new InternetAddress[toRecipients.size()]));
                }

                message.setSubject(email.snippet);
                // Create a multi-part to combine the parts
                MimeBodyPart htmlPart = new MimeBodyPart();
                htmlPart.setContent(email.body, "text/html; charset=utf-8");

                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(htmlPart);

                if (email.attachments != null && !email.attachments.isEmpty()) {
                    ArrayList<Attachment> tempAttachments = new ArrayList<>();
                    for (Attachment attachmentInfo : email.attachments) {
                        if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                            MimeBodyPart attachmentPart = new MimeBodyPart();
                            if (TextUtils.isEmpty(attachmentInfo.getName())) {
                                attachmentPart.attachFile(attachmentInfo.getLocation());
                            } else {
                                attachmentPart.attachFile(attachmentInfo.getLocation());
                                attachmentPart.setFileName(attachmentInfo.getName());
                            }
                            multipart.addBodyPart(attachmentPart);
                        } else {
                            tempAttachments.add(attachmentInfo);
                        }
                    }

                    if (tempAttachments.size() > 0) {
                        String folderName = email.folderApiName;
                        IMAPFolder folder = null;
                        if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                            folder = folderCache.get(folderName);
                        } else {
                            folder = (IMAPFolder) store.getFolder(folderName);
                            folder.open(IMAPFolder.READ_WRITE);
                            folderCache.put(folderName, folder);
                        }
                        if (folder.getMessageCount() > 0) {
                            // Attachments without a local file are recovered by the row's emailId
                            // from the row's folderApiName, as in sendMail.
                            SearchTerm searchTerm = new AndTerm(new SearchTerm[]{new MessageIDTerm(email.emailId)});
                            Message[] messages = folder.search(searchTerm);
                            Message messageFound = null;
                            if (messages != null && messages.length > 0) {
                                messageFound = messages[0];
                            }
                            if (messageFound != null) {

                                for (Attachment attachmentInfo : tempAttachments) {
                                    attachFileFromMessage(messageFound, attachmentInfo);
                                }

                                for (Attachment attachmentInfo : tempAttachments) {
                                    if (!TextUtils.isEmpty(attachmentInfo.getLocation())) {
                                        MimeBodyPart attachmentPart = new MimeBodyPart();
                                        if (TextUtils.isEmpty(attachmentInfo.getName())) {
                                            attachmentPart.attachFile(attachmentInfo.getLocation());
                                        } else {
                                            attachmentPart.attachFile(attachmentInfo.getLocation());
                                            attachmentPart.setFileName(attachmentInfo.getName());
                                        }
                                        multipart.addBodyPart(attachmentPart);
                                    }
                                }
                            }
                        }

                    }

                }
                message.setContent(multipart);
                message.setSentDate(new Date());
                Transport.send(message);

                // SEEN is set only after the send, so the copy appended to Sent below is stored as
                // read.
                message.setFlag(Flags.Flag.SEEN, true);
                // Only messages that were sent without an exception are collected for the Sent
                // append. The outbox row is removed right after, so a failed send keeps its row
                // for the next retry.
                sentMessages.add(message);

                // remove the sent email from the outbox
                EmailRepository.getInstance().database.getEmailDao().deleteByEmailId(email.emailId);
            } catch (SendFailedException e) {
                // A failure reports the error, which also closes the store through notifyError,
                // and the loop goes on to the next row.
                notifyError(r, "SendFailedException :" + e.toString());
            } catch (MessagingException e) {
                notifyError(r, "MessagingException :" + e.toString());
            } catch (Exception e) {
                notifyError(r, "Exception :" + e.toString());
            }
        }

        try {
            // Testing for syncVersion not equal to 1 gives the same result as sendMail's test for
            // 0, for the two values that sign-in sets.
            if (AccountManager2.getCurrentAccount().syncVersion != 1) {
                if (sentFolder == null || !sentFolder.isOpen()) {
                    for (EmailFolder sentF : AccountManager2.getCurrentAccount().folders) {
                        if (sentF.folderType == 2) {
                            sentFolder = store.getFolder(sentF.apiName);
                            if (!sentFolder.exists()) {
                                sentFolder.create(Folder.HOLDS_MESSAGES);
                            }
                            sentFolder.open(Folder.READ_WRITE);
                            break;
                        }
                    }
                }
                if (sentFolder != null && sentFolder.isOpen()) {
                    try {
                        // All sent copies are appended in one call. When every row failed, the
                        // array is empty.
                        Message[] realMessages = sentMessages.toArray(new MimeMessage[sentMessages.size()]);
                        sentFolder.appendMessages(realMessages);
                    } catch (Exception err) {
                        System.out.println("error processing message " + err.getMessage());
                    }
                }
            }
        } catch (Exception err) {
            System.out.println("error processing message " + err.getMessage());
        }

        r.onNext(true);
        r.onComplete();
    }

    /**
     * Uploads drafts that exist only on the device, on a background thread. Errors are only
     * logged.
     */
    public void uploadNewDraftsAsync(final ApiCallback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            uploadNewDrafts(r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                        Logger2.debug(Logger2.TAG, err.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Appends every draft that findUnsyncedWithoutServerId returns for the current account's
     * drafts folder, in one batch, and records the new Message-IDs. Exceptions are not caught
     * here; they leave the method, and Observable.create delivers them to onError.
     */
    private void uploadNewDrafts(ObservableEmitter<Boolean> r) throws IOException, MessagingException {
        EmailAccount account = AccountManager2.getCurrentAccount();
        // getFolderByType(4) returns the entry that loadFolders tagged from the \Drafts attribute.
        String folderName = account.getFolderByType(4).apiName;
        List<EmailConversation> drafts = EmailRepository.getInstance().database.getEmailDao().findUnsyncedWithoutServerId(account.getAddress(), folderName);
        // With nothing to upload the method succeeds before the store check, so it does not need a
        // connection.
        if (drafts == null || drafts.isEmpty()) {
            r.onNext(true);
            r.onComplete();
            return;
        }
        if (store == null || !store.isConnected()) {
            notifyError(r, "Store was not connected !");
            return;
        }
        IMAPFolder folder = null;
        if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
            folder = folderCache.get(folderName);
        } else {
            folder = (IMAPFolder) store.getFolder(folderName);
            folder.open(IMAPFolder.READ_WRITE);
            folderCache.put(folderName, folder);
        }

        List<MimeMessage> messages = new ArrayList<>();

        for (EmailConversation draft : drafts) {
            // Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(smtpSession);
            message.setFrom(draft.accountEmail);
            if (draft.toContacts != null && !draft.toContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.toContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.TO,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }
            if (draft.ccContacts != null && !draft.ccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.ccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.CC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            if (draft.bccContacts != null && !draft.bccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.bccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.BCC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            message.setSubject(draft.snippet);
            // Create a multi-part to combine the parts
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(draft.body, "text/html; charset=utf-8");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(htmlPart);

            if (draft.attachments != null && !draft.attachments.isEmpty()) {
                for (Attachment attachmentInfo : draft.attachments) {
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    // Attachments here are read from attachmentInfo.path rather than getLocation,
                    // and no file name is set, so the name is taken from the path.
                    attachmentPart.attachFile(attachmentInfo.path);
                    multipart.addBodyPart(attachmentPart);
                }

            }

            message.setContent(multipart);

            message.setSentDate(new Date());
            // DRAFT and SEEN are set before the batch append, so the server stores each copy with
            // both flags.
            message.setFlag(Flags.Flag.DRAFT, true);
            message.setFlag(Flags.Flag.SEEN, true);

            messages.add(message);
        }

        MimeMessage[] messagesArray = messages.toArray(new MimeMessage[messages.size()]);
        // One append call for the whole batch, after which each MimeMessage carries the Message-ID
        // written during the save.
        folder.appendMessages(messagesArray);
        // messagesArray and drafts line up by index, because exactly one message was built per
        // draft in the same order. A draft whose message has no Message-ID keeps its old status
        // and emailServerId, but it is still passed to updateAll.
        for (int i = 0; i < messagesArray.length; i++) {
            // For example, with three drafts where only the second message has no Message-ID,
            // drafts 0 and 2 get status 2 and their new ids, and draft 1 keeps its old values.
            if (!StringUtils.isEmpty(messagesArray[i].getMessageID())) {
                EmailConversation draft = drafts.get(i);
                draft.status = 2;
                draft.emailServerId = messagesArray[i].getMessageID();
            }
        }
        EmailRepository.getInstance().database.getEmailDao().updateAll(drafts);

        r.onNext(true);
        r.onComplete();
    }

    /**
     * Replaces the server copies of edited drafts on a background thread. Errors are only logged.
     */
    public void replaceEditedDraftsAsync(final ApiCallback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            replaceEditedDrafts(r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable err) {
                        Logger2.debug(Logger2.TAG, err.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads edited drafts. Their old server copies, found by the Message-IDs in emailServerId,
     * are removed first, and then the new versions are appended.
     */
    private void replaceEditedDrafts(ObservableEmitter<Boolean> r) throws IOException, MessagingException {
        // Exceptions are not caught here, as in uploadNewDrafts; they reach onError through
        // Observable.create.
        EmailAccount account = AccountManager2.getCurrentAccount();
        // The same drafts folder lookup as uploadNewDrafts, through getFolderByType(4).
        String folderName = account.getFolderByType(4).apiName;
        List<EmailConversation> drafts = EmailRepository.getInstance().database.getEmailDao().findUnsyncedWithServerId(account.getAddress(), folderName);
        if (drafts == null || drafts.isEmpty()) {
            r.onNext(true);
            r.onComplete();
            return;
        }
        if (store == null || !store.isConnected()) {
            notifyError(r, "Store was not connected !");
            return;
        }
        IMAPFolder folder = null;
        if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
            folder = folderCache.get(folderName);
        } else {
            folder = (IMAPFolder) store.getFolder(folderName);
            folder.open(IMAPFolder.READ_WRITE);
            folderCache.put(folderName, folder);
        }

        List<MimeMessage> messages = new ArrayList<>();

        List<SearchTerm> searchTermList = new ArrayList<>();

        for (EmailConversation draft : drafts) {
            // Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(smtpSession);
            message.setFrom(draft.accountEmail);
            if (draft.toContacts != null && !draft.toContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.toContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.TO,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }
            if (draft.ccContacts != null && !draft.ccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.ccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.CC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            if (draft.bccContacts != null && !draft.bccContacts.isEmpty()) {
                List<InternetAddress> toRecipients = new ArrayList<InternetAddress>();
                for (Contact to : draft.bccContacts) {
                    InternetAddress in = new InternetAddress();
                    in.setAddress(to.email);
                    in.setPersonal(to.name);
                    toRecipients.add(in);
                }
                message.setRecipients(Message.RecipientType.BCC,
                        toRecipients.toArray(new InternetAddress[toRecipients.size()]));
            }

            message.setSubject(draft.snippet);
            // Create a multi-part to combine the parts
            MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(draft.body, "text/html; charset=utf-8");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(htmlPart);

            if (draft.attachments != null && !draft.attachments.isEmpty()) {
                for (Attachment attachmentInfo : draft.attachments) {
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    // As in uploadNewDrafts, attachments are read from attachmentInfo.path with no
                    // explicit file name.
                    attachmentPart.attachFile(attachmentInfo.path);
                    multipart.addBodyPart(attachmentPart);
                }

            }

            message.setContent(multipart);

            message.setSentDate(new Date());
            message.setFlag(Flags.Flag.DRAFT, true);
            message.setFlag(Flags.Flag.SEEN, true);

            messages.add(message);
            // One Message-ID term per draft, in draft order, combined into the OR search below.
            searchTermList.add(new MessageIDTerm(draft.emailServerId));
        }

        MimeMessage[] messagesArray = messages.toArray(new MimeMessage[messages.size()]);
        SearchTerm searchTerm = new OrTerm(searchTermList.toArray(new SearchTerm[searchTermList.size()]));
        // Every old server copy whose Message-ID is in any draft's emailServerId is removed with
        // one OR search before the new versions are appended. A draft whose id matches nothing just
        // gets a new copy.
        Message[] messagesSearched = folder.search(searchTerm); // delete old message
        // Every matching old copy is flagged \Deleted before the expunge, because expunge removes
        // only flagged messages.
        if (messagesSearched != null && messagesSearched.length > 0) {
            for (Message message : messagesSearched) {
                message.setFlag(Flags.Flag.DELETED, true);
            }
            // expunge with the found array removes only those old copies.
            folder.expunge(messagesSearched);
        }
        folder.appendMessages(messagesArray);

        // Same index pairing as in uploadNewDrafts: messagesArray[i] was built from drafts.get(i).
        for (int i = 0; i < messagesArray.length; i++) {
            // Only drafts whose new message has a Message-ID get status 2; the others are still
            // passed to updateAll unchanged.
            if (!StringUtils.isEmpty(messagesArray[i].getMessageID())) {
                EmailConversation draft = drafts.get(i);
                draft.emailServerId = messagesArray[i].getMessageID();
                draft.status = 2;
            }
        }

        EmailRepository.getInstance().database.getEmailDao().updateAll(drafts);

        r.onNext(true);
        r.onComplete();
    }

    /**
     * Replays queued MASK and MOVE rows on a background thread. Its subscription is added to
     * disposables, so a new load or cancelAllProcessed can stop its result from being delivered.
     * callback may be null.
     */
    public void applyPendingActionsAsync(final ApiCallback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            applyPendingActions(r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(false, "Error when mask message :" + error.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replays queued server deletes. As with applyPendingActionsAsync, the subscription is in
     * disposables and callback may be null.
     */
    public void applyPendingDeletesAsync(final ApiCallback<Boolean> callback) {
        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            applyPendingDeletes(r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(false, "Error when mask message :" + error.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replays queued MASK and MOVE actions for the current account, in the order
     * getEmailActionDao returns them.
     */
    private void applyPendingActions(ObservableEmitter<Boolean> r) {
        // Rows are read for the current account's address, which savePendingAction and
        // savePendingBatchAction store from AccountManager2.
        EmailAccount account = AccountManager2.getCurrentAccount();
        List<MessageMeta> actions = EmailRepository.getInstance().database.getEmailActionDao().findByAccount(account.getAddress());
        // No queued rows means success without touching the store.
        if (actions == null || actions.isEmpty()) {
            r.onNext(true);
            r.onComplete();
            return;
        }
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            for (MessageMeta action : actions) {
                String folderName = action.fromFolder;
                IMAPFolder folder = null;
                if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                    folder = folderCache.get(folderName);
                } else {
                    // The store state is checked again before each new folder is opened inside the
                    // loop.
                    if (store == null || !store.isConnected()) {
                        notifyError(r, "Store was not connected !");
                        return;
                    }
                    folder = (IMAPFolder) store.getFolder(folderName);
                    folder.open(IMAPFolder.READ_WRITE);
                    folderCache.put(folderName, folder);
                }
                // An action whose folder is empty is skipped, and its row is still deleted below.
                if (folder.getMessageCount() > 0) {
                    // Found by Message-ID alone. A MASK changes only the first match; a MOVE moves
                    // every match.
                    Message[] messages = folder.search(new MessageIDTerm(action.emailId));
                    if (messages != null && messages.length > 0) {
                        // Any action code other than MASK is treated as a move to the folder
                        // stored in toFolder. The MASK flags are replayed in the same order and
                        // with the same values maskMessage would have set.
                        if (action.action == ActionEmailEnum.MASK.getAction()) {
                            // isRead and isFlagged hold the values queued by maskMessage or
                            // savePendingBatchAction: the SEEN value and the FLAGGED value.
                            Message message = messages[0];
                            message.setFlag(Flags.Flag.SEEN, action.isRead);
                            message.setFlag(Flags.Flag.FLAGGED, action.isFlagged);
                        } else {
                            IMAPFolder destinationFolder = null;
                            if (folderCache.get(action.toFolder) != null && folderCache.get(action.toFolder).isOpen()) {
                                destinationFolder = folderCache.get(action.toFolder);
                            } else {
                                if (store == null || !store.isConnected()) {
                                    notifyError(r, "Store was not connected !");
                                    return;
                                }
                                destinationFolder = (IMAPFolder) store.getFolder(action.toFolder);
                                destinationFolder.open(IMAPFolder.READ_WRITE);
                                folderCache.put(action.toFolder, destinationFolder);
                            }
                            folder.moveMessages(messages, destinationFolder);
                            // As in moveMessage, the parameterless expunge removes every \Deleted
                            // message in the source folder.
                            folder.expunge();
                        }
                    }
                }
                // A row is removed only once its action has run or been skipped. If an exception
                // stops the loop, this row and every later one stay for the next run.
                EmailRepository.getInstance().database.getEmailActionDao().deleteById(action.emailActionID);
            }

            r.onNext(true);
            r.onComplete();
        } catch (IllegalStateException e) {
            notifyError(r, "IllegalStateException :" + e.toString());
        } catch (FolderClosedException e) {
            notifyError(r, "FolderClosedException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Replays queued deletes in the order the DAO returns them. Each row's message is flagged
     * \Deleted and expunged on its own, and the row is removed whether or not the message was
     * found. An exception stops the loop, and the current and later rows are kept.
     */
    private void applyPendingDeletes(ObservableEmitter<Boolean> r) {
        List<FolderInfo> deletes = EmailRepository.getInstance().database.getEmailDeleteDao().findByAccount(AccountManager2.getCurrentAccount().getAddress());
        if (deletes == null || deletes.isEmpty()) {
            r.onNext(true);
            r.onComplete();
            return;
        }
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            for (FolderInfo delete : deletes) {
                String folderName = delete.apiFolder;
                IMAPFolder folder = null;
                if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                    folder = folderCache.get(folderName);
                } else {
                    folder = (IMAPFolder) store.getFolder(folderName);
                    folder.open(IMAPFolder.READ_WRITE);
                    folderCache.put(folderName, folder);
                }
                // A row without an id cannot be matched on the server. It is logged and still
                // removed below, so it is not retried.
                if (!TextUtils.isEmpty(delete.emailId)) {
                    if (folder.getMessageCount() > 0) {
                        SearchTerm searchTerm = new MessageIDTerm(delete.emailId);
                        Message[] messages = folder.search(searchTerm);

                        if (messages != null && messages.length > 0) {
                            Message message = messages[0];
                            message.setFlag(Flags.Flag.DELETED, true);
                            // The array form of expunge keeps other \Deleted messages in the
                            // folder untouched.
                            folder.expunge(new Message[] {message});
                        }
                    }
                } else {
                    Logger2.error("JavaMailApi deleteEmails emailId is empty");
                }
                EmailRepository.getInstance().database.getEmailDeleteDao().delete(delete);
            }

            r.onNext(true);
            r.onComplete();
        } catch (MessagingException e) {
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            notifyError(r, "Exception :" + e.toString());
        }
    }

    // Stores a mask or move action locally so it can be replayed on the server later
    private void savePendingAction(ActionEmailEnum action, String messageId, String address, boolean isRead,
                                   boolean isFlagged, String sourceFolder, String destinationFolder) {
        // For MASK, isRead and isFlagged are the two flag values. applyPendingActions reads the
        // fields back.
        MessageMeta pendingAction = new MessageMeta();
        pendingAction.action = action.getAction();
        pendingAction.emailId = messageId;
        pendingAction.accountEmail = address;
        pendingAction.createTime = System.currentTimeMillis();
        // MOVE rows store both folders and leave the flag fields at their defaults. Any other
        // action stores the source folder and the two flag values.
        if (action.equals(ActionEmailEnum.MOVE)) {
            pendingAction.fromFolder = sourceFolder;
            pendingAction.toFolder = destinationFolder;
        } else {
            pendingAction.fromFolder = sourceFolder;
            pendingAction.isRead = isRead;
            pendingAction.isFlagged = isFlagged;
        }
        EmailRepository.getInstance().database.getEmailActionDao().insert(pendingAction);
    }

    // Stores a failed server delete locally so it can be retried later
    private void savePendingDelete(String folderName, String messageId) {
        // applyPendingDeletes reads apiFolder and emailId back.
        FolderInfo pendingDelete = new FolderInfo();
        pendingDelete.emailId = messageId;
        // The account comes from AccountManager2 at the moment of failure, unlike
        // savePendingDeleteBatch, which uses each email's own accountEmail.
        pendingDelete.accountEmail = AccountManager2.getCurrentAccount().getAddress();
        pendingDelete.deleteTime = System.currentTimeMillis();
        pendingDelete.apiFolder = folderName;
        EmailRepository.getInstance().database.getEmailDeleteDao().insert(pendingDelete);
    }

    /**
     * Runs isStoreConnected on an io thread, since IMAPStore.isConnected can talk to the server,
     * and reports the result on the main thread.
     */
    public void checkConnectedAsync(final ApiCallback<Boolean> callback) {
        Single.create((SingleOnSubscribe<Boolean>) e -> {
            checkConnected(e);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyCheckSuccess(callback, result),
                        throwable -> notifyCheckError(callback, throwable));
    }

    private void checkConnected(SingleEmitter<Boolean> e) {
        boolean isConnected = isStoreConnected();
        e.onSuccess(isConnected);
    }

    private static void notifyCheckSuccess(ApiCallback<Boolean> callback, Boolean result) {
        callback.onSuccess(result);
    }

    private static void notifyCheckError(ApiCallback<Boolean> callback, Throwable throwable) {
        callback.onFailure(throwable.getMessage());
    }

    /**
     * Sets read and flagged state for a batch on the server after disposing earlier subscriptions,
     * and passes the same list back to the callback.
     */
    public void maskMessagesAsync(final List<EmailConversation> emails, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            maskMessages(emails, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure(emails, "Error when mask message :" + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies each email's own !isUnRead and isFlagged to the server copy found by one OR search
     * over all Message-IDs, in the first email's folder. A message whose flags fail is queued on
     * its own, and a failure of the search or the folder queues the whole batch. emails must not
     * be empty, because emails.get(0) is read on every path.
     */
    private void maskMessages(List<EmailConversation> emails, ObservableEmitter<Boolean> r) {
        try {
            if (store == null || !store.isConnected()) {
                // The whole batch is queued before reporting. savePendingBatchAction takes each
                // row's flags from its own email, so the two false arguments are not stored.
                savePendingBatchAction(ActionEmailEnum.MASK,
                        emails,
                        AccountManager2.getCurrentAccount().getAddress(),
                        false,
                        false,
                        null,
                        null);
                notifyError(r, "Store was not connected !");
                return;
            }
            // Only the first email's folder is searched, so emails from other folders are not
            // matched.
            String folderName = emails.get(0).folderApiName;
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                notifyError(r, "No message in this folder !");
            } else {
                try {
                    List<SearchTerm> searchTermList = new ArrayList<>();
                    Map<String, EmailConversation> emailsMap = new HashMap<>();
                    for (EmailConversation email : emails) {
                        searchTermList.add(new MessageIDTerm(email.emailId));
                        // The map pairs each found message with its own entity by Message-ID. If
                        // two emails share an id, the last one's flags are used.
                        emailsMap.put(email.emailId, email);
                    }
                    SearchTerm searchTerm = new OrTerm(searchTermList.toArray(new SearchTerm[searchTermList.size()]));
                    Message[] messages = folder.search(searchTerm);
                    if (messages != null && messages.length > 0) {

                        for (Message message : messages) {
                            EmailConversation email = null;
                            try {
                                IMAPMessage im = (IMAPMessage) message;
                                email = emailsMap.get(im.getMessageID());
                                // A found message whose id is not in the map is skipped without
                                // queueing.
                                if (email == null) {
                                    continue;
                                }
                                try {
                                    im.setFlag(Flags.Flag.SEEN, !email.isUnRead);
                                    im.setFlag(Flags.Flag.FLAGGED, email.isFlagged);
                                    // continue skips the queueing below once both flags have been
                                    // set.
                                    continue;
                                } catch (Exception ex) {

                                }

                            } catch (Exception err) {
                                // If reading the message id fails, email stays null and nothing is
                                // queued for that message.
                                email = null;
                            }
                            // Only messages whose flags could not be set are queued for later
                            if (email != null) {
                                // A single MASK row is queued with the same SEEN and FLAGGED
                                // pairing maskMessage uses.
                                savePendingAction(ActionEmailEnum.MASK,
                                        email.emailId,
                                        AccountManager2.getCurrentAccount().getAddress(),
                                        !email.isUnRead,
                                        email.isFlagged,
                                        email.folderApiName, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the search itself fails, the whole batch is queued, and the method still
                    // goes on to onNext(true) below.
                    savePendingBatchAction(ActionEmailEnum.MASK,
                            emails,
                            AccountManager2.getCurrentAccount().getAddress(),
                            false,
                            false,
                            null,
                            null);
                }
            }
            r.onNext(true);
            r.onComplete();
        } catch (Exception e) {
            savePendingBatchAction(ActionEmailEnum.MASK,
                    emails,
                    AccountManager2.getCurrentAccount().getAddress(),
                    false,
                    false,
                    null,
                    null);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Permanently deletes a batch from the account's trash folder after disposing earlier
     * subscriptions. callback may be null, and errors are also logged.
     */
    public void deleteMessagesAsync(final List<EmailConversation> emails, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            deleteMessages(emails, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        if (callback != null) {
                            callback.onSuccess(emails);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback != null) {
                            callback.onFailure(emails, "Error when delete message :" + error.getMessage());
                        }
                        Logger2.debug(Logger2.TAG, error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Looks the emails up by Message-ID in the trash folder only, whatever their folderApiName,
     * then flags them \Deleted and expunges just those. A missing store is reported without
     * queueing; server failures queue every email for applyPendingDeletes under its own folder.
     */
    private void deleteMessages(List<EmailConversation> emails, ObservableEmitter<Boolean> r) {
        try {
            if (store == null || !store.isConnected()) {
                notifyError(r, "Store was not connected !");
                return;
            }
            // getFolderByType(5) returns the folder that loadFolders tagged from the \Trash
            // attribute.
            String folderName = AccountManager2.getCurrentAccount().getFolderByType(5).apiName;
            IMAPFolder folder = null;
            if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                folder = folderCache.get(folderName);
            } else {
                folder = (IMAPFolder) store.getFolder(folderName);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(folderName, folder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                notifyError(r, "No message in this folder !");
            } else {
                try {
                    List<SearchTerm> searchTermList = new ArrayList<>();
                    for (EmailConversation delete : emails) {
                        searchTermList.add(new MessageIDTerm(delete.emailId));
                    }
                    SearchTerm searchTerm = new OrTerm(searchTermList.toArray(new SearchTerm[searchTermList.size()]));
                    Message[] messages = folder.search(searchTerm);

                    if (messages != null && messages.length > 0) {

                        for (Message message : messages) {
                            message.setFlag(Flags.Flag.DELETED, true);
                        }
                        // expunge with the found array leaves other \Deleted messages in trash
                        // untouched.
                        folder.expunge(messages);
                    }
                } catch (Exception err) {
                    // A failed search or expunge queues the whole batch, and the method still
                    // reports success below.
                    savePendingDeleteBatch(emails);
                }

            }
            r.onNext(true);
            r.onComplete();
        } catch (MessagingException e) {
            savePendingDeleteBatch(emails);
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            savePendingDeleteBatch(emails);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * Moves a batch between two folders on the server after disposing earlier subscriptions, and
     * passes the same list back to the callback.
     */
    public void moveMessagesAsync(final List<EmailConversation> emails, final String sourceFolder, final String destination, final ApiCallback<List<EmailConversation>> callback) {
        disposables.clear();

        Observable.create((ObservableOnSubscribe<Boolean>) r -> {
            moveMessages(emails, sourceFolder, destination, r);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        handleResult(result);
                    }

                    private void handleResult(Boolean result) {
                        callback.onSuccess(emails);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure(emails, "Error when move mail : " + error.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Batch version of moveMessage: one OR search by Message-ID in sourceFolder, one moveMessages
     * call, then an expunge of the source. A missing store or an exception queues every email as a
     * MOVE with the same two folders. An empty folder or no matches is only reported.
     */
    private void moveMessages(List<EmailConversation> emails, String sourceFolder, String destination, ObservableEmitter<Boolean> r) {
        try {
            if (store == null || !store.isConnected()) {
                savePendingBatchAction(ActionEmailEnum.MOVE,
                        emails,
                        AccountManager2.getCurrentAccount().getAddress(),
                        false,
                        false,
                        sourceFolder,
                        destination);
                notifyError(r, "Store was not connected !");
                return;
            }

            IMAPFolder folder = null;
            if (folderCache.get(sourceFolder) != null && folderCache.get(sourceFolder).isOpen()) {
                folder = folderCache.get(sourceFolder);
            } else {
                folder = (IMAPFolder) store.getFolder(sourceFolder);
                folder.open(IMAPFolder.READ_WRITE);
                folderCache.put(sourceFolder, folder);
            }
            IMAPFolder destinationFolder = null;
            if (folderCache.get(destination) != null && folderCache.get(destination).isOpen()) {
                destinationFolder = folderCache.get(destination);
            } else {
                destinationFolder = (IMAPFolder) store.getFolder(destination);
                destinationFolder.open(IMAPFolder.READ_WRITE);
                folderCache.put(destination, destinationFolder);
            }
            int msgcount = folder.getMessageCount();
            if (msgcount <= 0) {
                notifyError(r, "No message in folder");
            } else {

                List<SearchTerm> searchTermList = new ArrayList<>();
                for (EmailConversation email : emails) {
                    searchTermList.add(new MessageIDTerm(email.emailId));
                }
                // There is no sender term, unlike moveMessage, so any message in sourceFolder with
                // one of these Message-IDs is moved.
                SearchTerm searchTerm = new OrTerm(searchTermList.toArray(new SearchTerm[searchTermList.size()]));
                Message[] messages = folder.search(searchTerm);
                if (messages != null && messages.length > 0) {
                    folder.moveMessages(messages, destinationFolder);
                    // As in moveMessage, this expunge removes every \Deleted message in the source
                    // folder.
                    folder.expunge();
                    r.onNext(true);
                } else {
                    notifyError(r, "No message was found");
                }
            }
            r.onComplete();
        } catch (MessagingException e) {
            savePendingBatchAction(ActionEmailEnum.MOVE,
                    emails,
                    AccountManager2.getCurrentAccount().getAddress(),
                    false,
                    false,
                    sourceFolder, destination);
            notifyError(r, "MessagingException :" + e.toString());
        } catch (Exception e) {
            savePendingBatchAction(ActionEmailEnum.MOVE,
                    emails,
                    AccountManager2.getCurrentAccount().getAddress(),
                    false,
                    false,
                    sourceFolder, destination);
            notifyError(r, "Exception :" + e.toString());
        }
    }

    /**
     * One action row is written per email in a single insertAll. For MOVE, every row gets the same
     * sourceFolder and destinationFolder arguments.
     */
    private void savePendingBatchAction(ActionEmailEnum action, List<EmailConversation> emails, String address, boolean isRead,
                                        boolean isFlagged, String sourceFolder, String destinationFolder) {
        // emails must hold at least one entry, since the first email's folder is read here for the
        // MASK rows.
        String folderName = emails.get(0).folderApiName;

        List<MessageMeta> actions = new ArrayList<>();
        for (EmailConversation email : emails) {
            MessageMeta pendingAction = new MessageMeta();
            pendingAction.action = action.getAction();
            pendingAction.emailId = email.emailId;
            pendingAction.accountEmail = address;
            pendingAction.createTime = System.currentTimeMillis();
            if (action.equals(ActionEmailEnum.MOVE)) {
                pendingAction.fromFolder = sourceFolder;
                pendingAction.toFolder = destinationFolder;
            } else {
                // For MASK, the isRead, isFlagged and sourceFolder arguments are not used.
                // Each row stores its own email's !isUnRead and isFlagged, in the same pairing
                // maskMessage uses, plus the first email's folder.
                pendingAction.fromFolder = folderName;
                // For example, an email with isUnRead true and isFlagged false is stored as isRead
                // false and isFlagged false.
                pendingAction.isRead = !email.isUnRead;
                pendingAction.isFlagged = email.isFlagged;
            }
            actions.add(pendingAction);
        }
        // One insertAll writes the whole batch.
        EmailRepository.getInstance().database.getEmailActionDao().insertAll(actions);
    }

    private void savePendingDeleteBatch(List<EmailConversation> emails) {
        List<FolderInfo> pendingDeletes = new ArrayList<>();
        for (EmailConversation email : emails) {
            // As in savePendingDelete, except that each email gives its own accountEmail and
            // folder.
            FolderInfo pendingDelete = new FolderInfo();
            // Each email gives its own Message-ID and folder, so applyPendingDeletes searches each
            // row in the folder its email came from.
            pendingDelete.emailId = email.emailId;
            pendingDelete.accountEmail = email.accountEmail;
            pendingDelete.deleteTime = System.currentTimeMillis();
            pendingDelete.apiFolder = email.folderApiName;
            pendingDeletes.add(pendingDelete);
        }
        // One insertAll writes the whole batch.
        EmailRepository.getInstance().database.getEmailDeleteDao().insertAll(pendingDeletes);
    }

    /**
     * Reports an error to the emitter and also calls disconnect, so each error sent through here
     * closes the shared store on a new thread. Store-dependent workers then fail until the next
     * sign-in. tryOnError does nothing when the subscriber is already disposed, instead of passing
     * the error to RxJava's global handler.
     */
    private void notifyError(ObservableEmitter r, String err) {
        try {
            disconnect();
            if (r != null && !r.isDisposed()) {
                r.tryOnError(new Throwable(err));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The warning is logged even when the emitter was already disposed and nothing was
        // delivered.
        Logger2.warn(Logger2.TAG, err);
    }

    /**
     * Re-lists the server folders for the current account and rebuilds its folder list in place.
     * It fails at once when offline, before anything is subscribed.
     */
    public void reloadFoldersAsync(final ApiCallback<EmailAccount> callback) {
        if (!NetworkUtils.isConnected()) {
            callback.onFailure(BaseApplication.getContext().getString(R.string.msg_please_check_internet_connect));
            return;
        }
        Single.create((SingleOnSubscribe<EmailAccount>) e -> {
            reloadFolders(e);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> notifyLoadSuccess(callback, account),
                        throwable -> notifyLoadError(callback, throwable));
    }

    private void reloadFolders(SingleEmitter<EmailAccount> e) throws MessagingException {
        EmailAccount account = AccountManager2.getCurrentAccount();
        // Uses the existing store with no connection check. A null or closed store throws here,
        // and Single.create sends that to notifyLoadError.
        Folder[] folders = store.getDefaultFolder().list("*");
        if (folders != null && folders.length > 0) {
            // loadFolders replaces account.folders on the shared current account object, so the
            // callback's account and AccountManager2's current account are the same object.
            loadFolders(folders, account);
        }
        e.onSuccess(account);
    }

    private static void notifyLoadSuccess(ApiCallback<EmailAccount> callback, EmailAccount result) {
        callback.onSuccess(result);
    }

    private static void notifyLoadError(ApiCallback<EmailAccount> callback, Throwable throwable) {
        callback.onFailure(throwable.getMessage());
    }

    /**
     * Downloads several attachments of one message, found by Message-ID alone, in one background
     * task. It reports the list through onSuccess on every path, even after a failure or when
     * nothing was found. Only attachments that were written have their URI set.
     */
    public void downloadAttachments(final String messageId, final String folderName, final List<Attachment> attachments, final DownloadCallback<List<Attachment>> callback) {
        listDownloadTask = new AsyncTask<Void, Integer, List<Attachment>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onStart reaches the caller on the main thread before the background work begins.
                callback.onStart();
            }

            @Override
            protected List<Attachment> doInBackground(Void... params) {
                return doDownload(params);
            }

            @Override
            protected void onPostExecute(List<Attachment> result) {
                handleResult(result);
            }

            protected List<Attachment> doDownload(Void... params) {
                try {
                    Log.d("FastMail", "Start download file");
                    if (store != null && store.isConnected()) {
                        IMAPFolder folder = null;
                        if (folderCache.get(folderName) != null && folderCache.get(folderName).isOpen()) {
                            folder = folderCache.get(folderName);
                        } else {
                            folder = (IMAPFolder) store.getFolder(folderName);
                            folder.open(IMAPFolder.READ_WRITE);
                            folderCache.put(folderName, folder);
                        }
                        FetchProfile fp = new FetchProfile();
                        fp.add(FetchProfile.Item.ENVELOPE);
                        fp.add(FetchProfile.Item.CONTENT_INFO);
                        int msgcount = folder.getMessageCount();
                        // An empty folder, no matching message or a non-multipart message each
                        // return the list unchanged.
                        if (msgcount > 0) {
                            Log.d("FastMail", "Start search file");
                            SearchTerm searchTerm = new MessageIDTerm(messageId);
                            Message[] messages = folder.search(searchTerm);
                            Log.d("FastMail", "Start search done ----");
                            if (messages != null && messages.length > 0) {
                                folder.fetch(messages, fp);
                                IMAPMessage message = (IMAPMessage) messages[0];
                                if(message.getContentType().contains("multipart")) {
                                    Multipart multipart = (Multipart) message.getContent();
                                    int numberOfParts = multipart.getCount();
                                    // Each attachment is matched against each top-level part, so a
                                    // part is read once per attachment with its name. An
                                    // attachment with no matching part keeps the URI it had.
                                    for (Attachment attachment : attachments) {
                                        for (int partCount = 0; partCount < numberOfParts; partCount++) {
                                            MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(partCount);
                                            if (MimeBodyPart.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                                                String fileName = FormatUtils.normalizeFileName(part.getFileName());
                                                if (fileName.equalsIgnoreCase(attachment.getName())) {
                                                    Log.d("FastMail", "Start getInputStream file");
                                                    InputStream is = part.getInputStream();
                                                    Log.d("FastMail", "InputStream file size : " + is.available());
                                                    File file = new File(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                                            FileUtils.buildAttachmentFileName(attachment)));
                                                    if (!file.exists()) {
                                                        file.createNewFile();
                                                    }
                                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                                    // The same buffer sizing as downloadAttachment:
                                                    // available() when positive, otherwise 8192 bytes.
                                                    byte[] bytesIn = new byte[is.available() > 0 ? is.available() : 8192];
                                                    long countFile = 0;
                                                    int read = 0;
                                                    while ((read = is.read(bytesIn)) != -1) {
                                                        // A cancelled task deletes the file being written
                                                        // and returns the list at once. AsyncTask calls
                                                        // onCancelled instead of onPostExecute for a
                                                        // cancelled task, so the callback is not called.
                                                        if (isCancelled()) {
                                                            file.delete();
                                                            fileOutputStream.close();
                                                            return attachments;
                                                        }
                                                        countFile = countFile + read;
                                                        Log.d("FastMail", "Downloaded file total : " + countFile);
                                                        // Progress is published as a running byte total only
                                                        // when the attachment's size is positive, as in
                                                        // downloadAttachment.
                                                        if (attachment.size > 0) {
                                                            publishProgress((int) countFile);
                                                        }
                                                        fileOutputStream.write(bytesIn, 0, read);
                                                    }
                                                    fileOutputStream.flush();
                                                    fileOutputStream.close();
                                                    // The URI is set after the file is closed, so
                                                    // attachments that were written carry a path to a
                                                    // complete file.
                                                    attachment.setUri(FileUtils.joinPath(FileUtils.getAttachmentDir(),
                                                            FileUtils.buildAttachmentFileName(attachment)));
                                                    Log.d("FastMail", "Download file success");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    return attachments;
                                }
                            } else {
                                return attachments;
                            }
                        } else {
                            return attachments;
                        }
                    } else {
                        return attachments;
                    }
                } catch (Exception e) {
                    // Any exception ends the task and returns the list as it stands. Attachments
                    // written before the failure keep their new URIs.
                    return attachments;
                }
                return attachments;
            }

            protected void handleResult(List<Attachment> result) {
                callback.onSuccess(result);
            }
        };

        listDownloadTask.execute();
    }

    /**
     * Cancels with interrupt and clears the reference, so a second call does nothing until a new
     * list download starts.
     */
    public void cancelListDownload() {
        if (listDownloadTask != null) {
            listDownloadTask.cancel(true);
            listDownloadTask = null;
        }
    }
}
