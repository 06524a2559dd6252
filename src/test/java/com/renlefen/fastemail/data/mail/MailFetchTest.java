/*
 * Mails are seeded on the server with times spaced one minute apart, the test signs in, clears
 * local mail and calls the same model methods the list and detail screens call. Results are read
 * back from the Email table through findFolderItems, which returns rows newest first. A stored
 * body shows up as a non-empty subject field, so the body tests poll for that. When offline,
 * queueBodyFetch reports nothing, so the end of the failed queue is detected from a GetBodyHelper
 * log line.
 */
package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadAttachmentHelper;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadListener;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.ui.main.MainModel;
import com.renlefen.fastemail.util.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A folder's pages and a mail's body and attachment, fetched the way the mail list and detail screens do. */
public class MailFetchTest extends MailServerTest {
    /**
     * The base time that every mail's time is offset from, in steps of 60_000 ms, so the order of
     * the mails is fixed.
     */
    private static final long T0 = 1_700_000_000_000L;

    @Test
    public void firstPageAndNextPageFillTheEmailTable() throws Exception {
        // Mail i gets time T0 plus i minutes, so Mail 17 is the newest.
        for (int i = 1; i <= 17; i++) {
            putMail("INBOX", "bob@example.org", "Mail " + i, "Text " + i, null, T0 + i * 60_000L);
        }
        EmailAccount account = signInAsCurrentAccount();
        clearLocalMail();

        // MailFragment.syncEmails with an empty list, then its syncCallback
        Result<List<EmailConversation>> first = new Result<>();
        MainModel.syncEmails("INBOX", 0, account, first);
        // The failure is passed as the assertion message, so a failed sync prints its reason.
        assertNotNull(first.failure, await(first).data);
        MainModel.saveEmailsAndContacts("INBOX", first.data, true);
        awaitTrue("first page stored", () -> inboxRows().size() == 15);
        // The first page holds the 15 newest mails: subjects(17, 3) gives Mail 17 down to Mail 3,
        // which is 15 entries.
        assertEquals(subjects(17, 3), subjectsOf(inboxRows()));

        // MailFragment.loadMore with 15 mails loaded (from 15 - 15 % 15), then its listCallback
        Result<List<EmailConversation>> next = new Result<>();
        // Offset 15 skips the first page, so only Mail 2 and Mail 1 are left.
        MainModel.loadMoreEmails("INBOX", 15, account, next);
        assertNotNull(next.failure, await(next).data);
        assertEquals(subjects(2, 1), subjectsOf(next.data));
        // This call passes false, while the first page was saved with true.
        MainModel.saveEmailsAndContacts("INBOX", next.data, false);
        awaitTrue("next page stored", () -> inboxRows().size() == 17);
        // After both saves the table holds all 17 mails, newest first.
        assertEquals(subjects(17, 1), subjectsOf(inboxRows()));
        EmailConversation row = inboxRows().get(0);
        // The three fields are joined into one string so that a single assertion checks the
        // account, the sender and the type together.
        assertEquals(ADDRESS + " bob@example.org 1", row.accountEmail + " " + row.fromAddress + " " + row.type);
    }

    @Test
    public void bodyAndAttachmentOfAMailAreFetched() throws Exception {
        // putMail returns the server id that is used below to look up this mail's row.
        String id = putMail("INBOX", "bob@example.org", "Report", "See the notes attached.", "notes.txt", T0);
        putMail("INBOX", "carol@example.org", "Lunch", "Lunch at noon?", null, T0 + 60_000L);
        EmailAccount account = signInAsCurrentAccount();
        clearLocalMail();
        storePage(account, "INBOX", 2);

        // MailFragment.onEmailsChanged queues the mails without a body
        MailMaskModel.queueBodyFetch(inboxRows(), "INBOX");
        // The subject field of a row stays empty until its body has been stored, so both rows must
        // be filled.
        awaitTrue("bodies stored", () -> !inboxRows().get(0).subject.isEmpty() && !inboxRows().get(1).subject.isEmpty());
        EmailConversation mail = inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(id, "INBOX"));
        // subject line, body snippet, body
        assertEquals("Report|See the notes attached.|See the notes attached.", mail.snippet + "|" + mail.subject + "|" + mail.body.trim());
        assertTrue(mail.isContainAttachment);
        assertEquals(1, mail.attachments.size());
        Attachment attachment = mail.attachments.get(0);
        assertEquals("notes.txt", attachment.getName());

        // the download screen, with the folder MainActivity.ensureAttachmentDir makes
        new File(FileUtils.getAttachmentDir()).mkdirs();
        DownloadAttachmentHelper helper = new DownloadAttachmentHelper();
        final Result<String> download = new Result<>();
        // Only success and failure are forwarded into the Result, which lets await block until the
        // download ends.
        helper.setListener(new DownloadListener() {
            public void onStart() {}
            public void onProgress(Integer progress) {}
            public void onDownloadSuccess(String path) { download.onSuccess(path); }
            public void onDownloadFailure(String message) { download.onFailure(message); }
        });
        helper.downloadAttachment(mail, attachment, FileUtils.getAttachmentDir());
        String path = await(download).data;
        assertNotNull(download.failure, path);
        assertEquals("data of notes.txt", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // findLocalPath gives the same path the download reported, so a second open finds the
        // local file.
        assertEquals(path, helper.findLocalPath(attachment));
    }

    @Test
    public void bodiesFailedOfflineAreFetchedByTheNextQueue() throws Exception {
        putMail("INBOX", "bob@example.org", "Report", "See the notes.", null, T0);
        putMail("INBOX", "carol@example.org", "Lunch", "Lunch at noon?", null, T0 + 60_000L);
        EmailAccount account = signInAsCurrentAccount();
        clearLocalMail();
        storePage(account, "INBOX", 2);

        AccountRepository.getInstance().disconnect();
        awaitTrue("disconnected", () -> !AccountRepository.getInstance().isStoreConnected());
        MailMaskModel.queueBodyFetch(inboxRows(), "INBOX");
        // The log is polled because a failed queue reports through no callback.
        awaitTrue("failed queue ended", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetBodyHelper")) {
                if (item.msg.startsWith("processToGetBodyForMail no more email")) {
                    return true;
                }
            }
            return false;
        });
        // The first queue ended without storing a body.
        assertTrue(inboxRows().get(0).subject.isEmpty());

        signInAsCurrentAccount();
        // After signing in again, a new queue fetches the bodies the failed one skipped.
        MailMaskModel.queueBodyFetch(inboxRows(), "INBOX");
        awaitTrue("bodies stored", () -> !inboxRows().get(0).subject.isEmpty() && !inboxRows().get(1).subject.isEmpty());
    }

    @Test
    public void bodiesOfTheNextFolderAreFetchedWhenThePreviousQueueEnds() throws Exception {
        createFolders("Archive");
        putMail("INBOX", "bob@example.org", "Report", "See the notes.", null, T0);
        for (int i = 1; i <= 8; i++) {
            putMail("Archive", "carol@example.org", "Old " + i, "Text " + i, null, T0 + i * 60_000L);
        }
        EmailAccount account = signInAsCurrentAccount();
        clearLocalMail();
        storePage(account, "INBOX", 1);
        storePage(account, "Archive", 8);

        // the user opens Archive while the Inbox's body is still being fetched
        MailMaskModel.queueBodyFetch(inboxRows(), "INBOX");
        // The second call comes while the Inbox queue may still be running; both folders must end
        // up with every body stored.
        MailMaskModel.queueBodyFetch(rows("Archive"), "Archive");
        awaitTrue("bodies stored", () -> {
            for (EmailConversation row : rows("Archive")) {
                if (row.subject.isEmpty()) {
                    return false;
                }
            }
            return !inboxRows().get(0).subject.isEmpty();
        });
    }

    /** The folder's first page stored, as MailFragment.syncEmails and its syncCallback do. */
    private void storePage(EmailAccount account, String folder, int count) throws Exception {
        Result<List<EmailConversation>> page = new Result<>();
        MainModel.syncEmails(folder, 0, account, page);
        // The page passed to saveEmailsAndContacts is the awaited sync result, saved as a first
        // page with true.
        MainModel.saveEmailsAndContacts(folder, await(page).data, true);
        // Passes only when the stored row count equals count, the number of mails the caller
        // seeded.
        awaitTrue(folder + " stored", () -> rows(folder).size() == count);
    }

    private static List<EmailConversation> inboxRows() {
        return rows("INBOX");
    }

    private static List<EmailConversation> rows(String folder) {
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFolderItems(ADDRESS, folder));
    }

    /**
     * Builds the expected subjects from newest down to oldest, both ends included, to match the
     * table's order.
     */
    private static List<String> subjects(int newest, int oldest) {
        List<String> subjects = new ArrayList<>();
        for (int i = newest; i >= oldest; i--) {
            subjects.add("Mail " + i);
        }
        return subjects;
    }
}
