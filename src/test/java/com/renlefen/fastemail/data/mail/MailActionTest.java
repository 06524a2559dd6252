/*
 * Each test drives the app's own models and repositories against a mail server seeded by
 * fillServer, which holds two INBOX mails and an empty Projects folder. Outcomes are checked on
 * two sides: on the server through a second store opened with the same credentials, and in the
 * local tables through DAO calls run via inBackground. The offline tests close the app's store
 * with goOffline and see the calls fail or rows be queued. They then sign in again so the replay
 * methods can apply the queues.
 */
package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.FolderInfo;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.ui.main.MainModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Flag, move and delete on the server as the list screens run them, and the offline queues of
 * flag/move (EmailAction) and delete (EmailDelete) replayed once the connection is back.
 */
public class MailActionTest extends MailServerTest {
    /**
     * Created in fillServer and used as the destination of every move to a non-system folder.
     */
    private static final String PROJECTS = "Projects";
    /**
     * Opened by fillServer for reading server state only, apart from the app's own connection;
     * closeStore closes it after each test.
     */
    private Store server;
    private EmailAccount account;

    @Before
    public void fillServer() throws Exception {
        createFolders(PROJECTS);
        putMail("INBOX", "bob@mail.test", "First", "Text", null, 1000);
        putMail("INBOX", "carol@mail.test", "Second", "Text", null, 2000);
        server = openStore(ADDRESS, PASSWORD);
        // Local mail is cleared so each test starts only with the rows it stores itself through
        // loadFolder.
        clearLocalMail();
        account = signInAsCurrentAccount();
    }

    @After
    public void closeStore() throws MessagingException {
        server.close();
    }

    @Test
    public void markReadAndFlaggedThenUnreadAndUnflagged() throws Exception {
        // loadFolder also inserts the page into the Email table, so row() can find First
        // afterwards.
        EmailConversation first = find(loadFolder("INBOX"), "First");
        first.isUnRead = false;
        first.isFlagged = true;
        Result<List<EmailConversation>> remote = new Result<>();
        // The local callback is a fresh Result that nobody awaits, so only the server call is
        // waited on and the row check below has to poll.
        MailMaskModel.maskEmails(Collections.singletonList(first), new Result<>(), remote);
        assertNull(await(remote).failure);
        assertTrue(flags(server, "INBOX", "First").contains(Flags.Flag.SEEN));
        assertTrue(flags(server, "INBOX", "First").contains(Flags.Flag.FLAGGED));
        // Second is not in the masked list, so its flags must stay as they were.
        assertFalse(flags(server, "INBOX", "Second").contains(Flags.Flag.SEEN));
        awaitTrue("row marked read and flagged", () -> !row(first.emailId, "INBOX").isUnRead && row(first.emailId, "INBOX").isFlagged);

        // The same object is reversed on both fields, to show that clearing the flags also reaches
        // the server and the row.
        first.isUnRead = true;
        first.isFlagged = false;
        remote = new Result<>();
        MailMaskModel.maskEmails(Collections.singletonList(first), new Result<>(), remote);
        assertNull(await(remote).failure);
        assertFalse(flags(server, "INBOX", "First").contains(Flags.Flag.SEEN));
        assertFalse(flags(server, "INBOX", "First").contains(Flags.Flag.FLAGGED));
        awaitTrue("row marked unread and unflagged", () -> row(first.emailId, "INBOX").isUnRead && !row(first.emailId, "INBOX").isFlagged);
    }

    @Test
    public void openingAMailMarksItRead() throws Exception {
        EmailConversation second = find(loadFolder("INBOX"), "Second");
        // what MailDetailPresenter.markAsRead does for a mail that is not a draft
        second.isUnRead = false;
        Result<EmailConversation> local = new Result<>();
        Result<EmailConversation> remote = new Result<>();
        // Both callbacks are awaited here, so the row can be read directly below without polling.
        MailMaskModel.maskEmail(second, local, remote);
        assertNull(await(remote).failure);
        assertNull(await(local).failure);
        assertTrue(flags(server, "INBOX", "Second").contains(Flags.Flag.SEEN));
        assertFalse(flags(server, "INBOX", "Second").contains(Flags.Flag.FLAGGED));
        assertFalse(flags(server, "INBOX", "First").contains(Flags.Flag.SEEN));
        assertFalse(row(second.emailId, "INBOX").isUnRead);
    }

    @Test
    public void moveMessagesToAFolder() throws Exception {
        List<EmailConversation> inbox = loadFolder("INBOX");
        // the move action: the rows change folder at once, the server move follows
        Result<List<EmailConversation>> local = new Result<>();
        // The rows move first and the server move second, with the source folder given as INBOX.
        MailMaskModel.moveEmailsLocally(inbox, PROJECTS, local);
        assertNull(await(local).failure);
        Result<List<EmailConversation>> remote = new Result<>();
        AccountRepository.getInstance().moveMessagesAsync(inbox, "INBOX", PROJECTS, remote);
        assertNull(await(remote).failure);
        // INBOX now has no messages, both appear in Projects, and the local rows have followed
        // them.
        assertEquals(0, messageCount(server, "INBOX"));
        assertNotNull(flags(server, PROJECTS, "First"));
        assertNotNull(flags(server, PROJECTS, "Second"));
        assertEquals(0, rows("INBOX").size());
        assertEquals(2, rows(PROJECTS).size());
    }

    @Test
    public void mailFromABlockedSenderIsMovedToSpam() throws Exception {
        // The blocked contact must exist before loadFolder, because it is the load that drops
        // First from the returned page and sends it to the spam folder.
        inBackground(() -> EmailRepository.getInstance().database.getBlackContactDao()
                .insertContacts(Collections.singletonList(new KeyParts("bob@mail.test", ADDRESS, 1))));
        List<EmailConversation> inbox = loadFolder("INBOX");
        assertEquals(1, inbox.size());
        assertEquals("Second", inbox.get(0).snippet);
        // moveMessageAsync reports to a callback nobody waits for
        awaitTrue("First moved to Junk", () -> messageCount(server, "INBOX") == 1);
        // A non-null flags result shows that First exists in the account's spam folder.
        assertNotNull(flags(server, account.getSpamFolder(), "First"));
        awaitTrue("row in Junk", () -> rows(account.getSpamFolder()).size() == 1);
    }

    @Test
    public void deleteOutsideTrashMovesToTrash() throws Exception {
        EmailConversation first = find(loadFolder("INBOX"), "First");
        assertEquals(1, first.getFolderType());
        // ActionWithMailHelper.deleteMessages: not in Trash, so moved to Trash (held in sentFolder)
        String trash = account.getTrashFolder();
        List<EmailConversation> emails = Collections.singletonList(first);
        Result<List<EmailConversation>> local = new Result<>();
        MailMaskModel.moveEmailsLocally(emails, trash, local);
        assertNull(await(local).failure);
        Result<List<EmailConversation>> remote = new Result<>();
        // The source folder is taken from the row's folderApiName rather than a literal, as the
        // delete action does.
        AccountRepository.getInstance().moveMessagesAsync(emails, first.folderApiName, trash, remote);
        assertNull(await(remote).failure);
        assertEquals("Trash", trash);
        assertNotNull(flags(server, "Trash", "First"));
        // A null from flags means First is no longer in INBOX; the row lookup below checks the
        // same thing locally.
        assertNull(flags(server, "INBOX", "First"));
        assertNotNull(row(first.emailId, "Trash"));
        assertNull(row(first.emailId, "INBOX"));
    }

    @Test
    public void deleteInTrashRemovesForGood() throws Exception {
        // Two extra mails are added so the delete covers a list; the INBOX count checked below
        // shows that only Trash was touched.
        putMail("Trash", "bob@mail.test", "Old", "Text", null, 500);
        putMail("Trash", "carol@mail.test", "Older", "Text", null, 400);
        List<EmailConversation> trash = loadFolder("Trash");
        assertEquals(5, trash.get(0).getFolderType());
        // ActionWithMailHelper.deleteWithUndo: local rows go at once, the server delete follows
        EmailRepository.getInstance().deleteEmails(trash);
        Result<List<EmailConversation>> remote = new Result<>();
        AccountRepository.getInstance().deleteMessagesAsync(trash, remote);
        assertNull(await(remote).failure);
        assertEquals(0, messageCount(server, "Trash"));
        assertEquals(2, messageCount(server, "INBOX"));
        awaitTrue("rows deleted", () -> rows("Trash").isEmpty());
    }

    @Test
    public void flagAndMoveQueuedOfflineAreReplayedWhenBackOnline() throws Exception {
        List<EmailConversation> inbox = loadFolder("INBOX");
        EmailConversation first = find(inbox, "First");
        EmailConversation second = find(inbox, "Second");
        // The rows are loaded before going offline, so both actions have rows to work on.
        goOffline();
        first.isUnRead = false;
        first.isFlagged = true;
        Result<List<EmailConversation>> mask = new Result<>();
        MailMaskModel.maskEmails(Collections.singletonList(first), new Result<>(), mask);
        // Both calls fail once the store is closed, yet each one leaves a row in the EmailAction
        // queue, which makes the count of 2.
        assertNotNull(await(mask).failure);
        Result<List<EmailConversation>> move = new Result<>();
        AccountRepository.getInstance().moveMessagesAsync(Collections.singletonList(second), "INBOX", PROJECTS, move);
        assertNotNull(await(move).failure);
        assertEquals(2, inBackground(() -> EmailRepository.getInstance().database.getEmailActionDao().findByAccount(ADDRESS)).size());
        // Neither action has reached the server while offline.
        assertFalse(flags(server, "INBOX", "First").contains(Flags.Flag.SEEN));
        assertEquals(0, messageCount(server, PROJECTS));

        // Signing in again reconnects the store that applyPendingActionsAsync replays through.
        signInAsCurrentAccount();
        Result<Boolean> replay = new Result<>();
        AccountRepository.getInstance().applyPendingActionsAsync(replay);
        assertNull(await(replay).failure);
        assertTrue(flags(server, "INBOX", "First").contains(Flags.Flag.SEEN));
        assertTrue(flags(server, "INBOX", "First").contains(Flags.Flag.FLAGGED));
        // Second has left INBOX and sits in Projects, so the queued move was applied as a move
        // rather than a copy.
        assertNull(flags(server, "INBOX", "Second"));
        assertNotNull(flags(server, PROJECTS, "Second"));
        // The queue for the account is empty once the replay has succeeded.
        assertTrue(inBackground(() -> EmailRepository.getInstance().database.getEmailActionDao().findByAccount(ADDRESS)).isEmpty());
    }

    @Test
    public void deleteQueuedOnFailureIsReplayedWhenBackOnline() throws Exception {
        putMail("Trash", "bob@mail.test", "Old", "Text", null, 500);
        putMail("Trash", "carol@mail.test", "Older", "Text", null, 400);
        EmailConversation old = find(loadFolder("Trash"), "Old");
        // The app queues a delete only when it fails on a live connection (savePendingDelete /
        // savePendingDeleteBatch); the row is written here in their layout.
        FolderInfo queued = new FolderInfo();
        // The queued row names the message, its account and its folder, with the current time as
        // the delete time.
        queued.emailId = old.emailId;
        queued.accountEmail = ADDRESS;
        queued.apiFolder = old.folderApiName;
        queued.deleteTime = System.currentTimeMillis();
        inBackground(() -> EmailRepository.getInstance().database.getEmailDeleteDao().insert(queued));
        // Going offline and then signing in reproduces the reconnect that the replay expects.
        goOffline();

        signInAsCurrentAccount();
        Result<Boolean> replay = new Result<>();
        AccountRepository.getInstance().applyPendingDeletesAsync(replay);
        assertNull(await(replay).failure);
        // Only the queued message is deleted; Older, which was not queued, stays in Trash.
        assertNull(flags(server, "Trash", "Old"));
        assertNotNull(flags(server, "Trash", "Older"));
        assertTrue(inBackground(() -> EmailRepository.getInstance().database.getEmailDeleteDao().findByAccount(ADDRESS)).isEmpty());
    }

    /** The store closes as notifyError closes it after a failed call. */
    private void goOffline() throws Exception {
        // The test waits until isStoreConnected reports false, so callers never act on a store
        // that is still open.
        AccountRepository.getInstance().disconnect();
        awaitTrue("store closed", () -> !AccountRepository.getInstance().isStoreConnected());
    }

    /** A page of the folder as the list loads it, stored in the Email table. */
    private List<EmailConversation> loadFolder(String folder) {
        Result<List<EmailConversation>> list = new Result<>();
        // The page is loaded from offset 0, so it holds the newest mails of the folder.
        MainModel.loadMoreEmails(folder, 0, account, list);
        assertNull(await(list).failure);
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insertAll(list.data));
        // The same objects that were stored are returned, so tests can change their fields and
        // pass them to the models.
        return list.data;
    }

    /**
     * Matches on snippet, which holds the subject line; if nothing matches, an AssertionError
     * fails the test with the missing subject.
     */
    private static EmailConversation find(List<EmailConversation> emails, String subject) {
        for (EmailConversation email : emails) {
            if (subject.equals(email.snippet)) {
                return email;
            }
        }
        throw new AssertionError("no mail " + subject);
    }

    private static EmailConversation row(String threadId, String folder) {
        // The lookup uses both the id and the folder, so after a move the old folder gives null
        // and the new folder gives the row.
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(threadId, folder));
    }

    private static List<EmailConversation> rows(String folder) {
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findByAccountAndFolder(ADDRESS, folder));
    }
}
