/*
 * Runs the app's AccountRepository against GreenMail on three compose paths: sending with an
 * attachment, saving a draft and then replacing it, and queuing a mail while SMTPS is down, then
 * sending it once a new SMTPS server is up. Each test builds its mail with newMail, calls the
 * repository and waits through await or awaitTrue. It then checks the server through a JavaMail
 * store of its own and the local rows through Room.
 */
package com.renlefen.fastemail.data.mail;

import com.icegreen.greenmail.smtp.SmtpServer;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.base.COMPOSE_FROM;
import com.renlefen.fastemail.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Store;
import javax.mail.search.SubjectTerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sending over SMTP with the copy in Sent, drafts saved to Drafts, and the outbox of mails that
 * could not be sent, sent again once the connection is back.
 */
public class ComposeMailTest extends MailServerTest {
    /**
     * A second mailbox on the same server, used as the recipient and opened as Bob to see what
     * arrived.
     */
    private static final String BOB = "bob@mail.test";
    private static final String BOB_PASSWORD = "bob-secret";
    private Store server;
    private EmailAccount account;
    private SmtpServer smtpsAgain;

    @Before
    public void prepareServer() throws Exception {
        greenMail.setUser(BOB, BOB, BOB_PASSWORD);
        // Must come before openStore: createFolders stops GreenMail's IMAPS and starts the
        // special-use server in its place, so a store opened earlier would be connected to the
        // stopped service.
        createFolders();
        server = openStore(ADDRESS, PASSWORD);
        clearLocalMail();
        account = signInAsCurrentAccount();
    }

    @After
    public void closeStore() throws Exception {
        server.close();
        // This SMTPS server is built apart from greenMail, so greenMail.stop() does not stop it;
        // it is stopped here.
        if (smtpsAgain != null) {
            smtpsAgain.stopService();
        }
    }

    @Test
    public void sendMailWithAttachmentKeepsACopyInSent() throws Exception {
        // the SMTPS provider entry is SSL from the start (mode 0): sendMail appends to Sent itself
        assertEquals(0, account.syncVersion);
        Result<Boolean> sent = new Result<>();
        AccountRepository.getInstance().sendMailAsync(null, newMail("Report"), COMPOSE_FROM.LIST_MAIL.getType(), sent, new Result<>());
        assertNull(await(sent).failure);
        Store bob = openStore(BOB, BOB_PASSWORD);
        // The attachment's content is the "numbers" that newMail wrote; it is checked in Bob's
        // inbox and then in ann's Sent copy.
        assertEquals("numbers", attachmentText(bob, "INBOX", "Report"));
        bob.close();
        assertEquals("numbers", attachmentText(server, "Sent", "Report"));
        assertTrue(flags(server, "Sent", "Report").contains(Flags.Flag.SEEN));
        assertTrue(outbox().isEmpty());
    }

    @Test
    public void saveDraftThenSaveItsEdit() throws Exception {
        EmailConversation draft = newMail("Plan");
        // The current time gives the draft a fresh id, so draftRow finds only this test's row.
        draft.emailId = String.valueOf(System.currentTimeMillis());
        draft.folderApiName = account.getDraftFolder();
        // saveNewDraftAsync appends a new draft; neither callback is called
        AccountRepository.getInstance().saveNewDraftAsync(draft, new Result<>(), new Result<>());
        // Waits until the local row exists and has status 2; the server checks run only after
        // that.
        awaitTrue("draft saved", () -> draftRow(draft) != null && draftRow(draft).status == 2);
        assertEquals(1, messageCount(server, "Drafts"));
        assertTrue(flags(server, "Drafts", "Plan").contains(Flags.Flag.DRAFT));
        assertTrue(flags(server, "Drafts", "Plan").contains(Flags.Flag.SEEN));
        assertEquals("numbers", attachmentText(server, "Drafts", "Plan"));
        // The row's emailServerId holds the server copy's Message-ID, which tells the first copy
        // apart from its replacement.
        String firstCopy = draftRow(draft).emailServerId;
        assertEquals(messageId(server, "Drafts", "Plan"), firstCopy);

        // replaceDraftAsync replaces the server copy of an edited draft; an attachment known by
        // name only (a draft reopened from the list) is taken from the old copy
        draft.snippet = "Plan v2";
        draft.body = "<p>Second version</p>";
        Attachment listed = new Attachment();
        listed.name = "report.txt";
        draft.attachments.set(0, listed);
        new File(FileUtils.getAttachmentDir()).mkdirs(); // MainActivity makes it at start
        AccountRepository.getInstance().replaceDraftAsync(draft, new Result<>(), new Result<>());
        // The server id changes once the new copy has been appended and recorded in the local row.
        awaitTrue("draft replaced", () -> !firstCopy.equals(draftRow(draft).emailServerId));
        assertEquals(1, messageCount(server, "Drafts"));
        // One draft remains and none has the exact subject "Plan": flags compares subjects
        // exactly, so "Plan v2" does not count.
        assertNull(flags(server, "Drafts", "Plan"));
        assertEquals("numbers", attachmentText(server, "Drafts", "Plan v2"));
        assertEquals(messageId(server, "Drafts", "Plan v2"), draftRow(draft).emailServerId);
        assertEquals("Plan v2", draftRow(draft).snippet);
    }

    @Test
    public void mailQueuedInOutboxWhileOfflineIsSentWhenBackOnline() throws Exception {
        // GreenMail's own SMTPS stops, so the send fails and the mail goes to the outbox.
        greenMail.getSmtps().stopService();
        Result<Boolean> sent = new Result<>();
        AccountRepository.getInstance().sendMailAsync(null, newMail("Later"), COMPOSE_FROM.LIST_MAIL.getType(), sent, new Result<>());
        assertNotNull(await(sent).failure);
        assertEquals(1, outbox().size());
        assertEquals("Later", outbox().get(0).snippet);

        // A new SmtpServer with the same setup and managers listens on the same port and delivers
        // into the same mailboxes.
        smtpsAgain = new SmtpServer(greenMail.getSmtps().getServerSetup(), greenMail.getManagers());
        smtpsAgain.startService();
        assertTrue(smtpsAgain.waitTillRunning(10000));
        signInAsCurrentAccount();
        // the callback is never called
        AccountRepository.getInstance().sendOutboxMailAsync(new Result<>());
        // Sent must hold exactly one copy, so the failed attempt left none there.
        awaitTrue("outbox sent", () -> outbox().isEmpty() && messageCount(server, "Sent") == 1);
        Store bob = openStore(BOB, BOB_PASSWORD);
        assertEquals("numbers", attachmentText(bob, "INBOX", "Later"));
        bob.close();
        assertEquals("numbers", attachmentText(server, "Sent", "Later"));
    }

    /** A mail to Bob with report.txt attached, in the fields the app sends from. */
    private static EmailConversation newMail(String subject) throws Exception {
        // The file sits in the cache dir and is rewritten on each call, so every mail attaches the
        // same seven bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("numbers".getBytes("UTF-8"));
        }
        Attachment attachment = new Attachment();
        attachment.name = file.getName();
        attachment.path = file.getPath();
        // The cast picks the String constructor, with a null id.
        EmailConversation mail = new EmailConversation((String) null);
        mail.accountEmail = ADDRESS;
        mail.toContacts.add(new Contact(BOB));
        mail.snippet = subject;
        mail.body = "<p>The numbers are attached.</p>";
        mail.attachments.add(attachment);
        return mail;
    }

    private List<EmailConversation> outbox() {
        // Reads this account's local rows in the folder that getFolderByType(6) names, on a
        // background thread.
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao()
                .findByAccountAndFolder(ADDRESS, account.getFolderByType(6).apiName));
    }

    private static EmailConversation draftRow(EmailConversation draft) {
        // Looks the row up by the draft's id and folder; it returns null until that row is
        // written.
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(draft.emailId, draft.folderApiName));
    }

    private static String messageId(Store store, String folder, String subject) throws Exception {
        Folder opened = store.getFolder(folder);
        opened.open(Folder.READ_ONLY);
        try {
            // SubjectTerm matches any subject that contains the text, so this takes the first hit.
            // Each call here is made while only one message matches.
            return opened.search(new SubjectTerm(subject))[0].getHeader("Message-ID")[0];
        } finally {
            opened.close(false);
        }
    }

    /** The text of the report.txt part of the message with this subject, or null. */
    private static String attachmentText(Store store, String folder, String subject) throws Exception {
        Folder opened = store.getFolder(folder);
        opened.open(Folder.READ_ONLY);
        try {
            for (Message message : opened.search(new SubjectTerm(subject))) {
                // Every message found must be multipart, since its content is cast to Multipart.
                Multipart parts = (Multipart) message.getContent();
                for (int i = 0; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    if ("report.txt".equals(part.getFileName())) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        InputStream in = part.getInputStream();
                        // Copies the decoded part one byte at a time until read returns -1, then
                        // decodes the bytes as UTF-8.
                        for (int b = in.read(); b >= 0; b = in.read()) {
                            bytes.write(b);
                        }
                        return bytes.toString("UTF-8");
                    }
                }
            }
            // Null when no message found has a part named report.txt.
            return null;
        } finally {
            opened.close(false);
        }
    }
}
