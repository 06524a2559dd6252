/*
 * Builds a fresh in-memory EmailDatabase for each test and calls the generated account and mail
 * DAOs directly. Each test writes rows, reads them back by key, then changes or deletes one row
 * and checks that its neighbours are untouched.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.room.Room;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Room database built from EmailDatabase_Impl, through the DAO implementations. */
@RunWith(RobolectricTestRunner.class)
public class EmailDatabaseTest {
    private EmailDatabase database;

    @Before
    public void open() {
        // The database lives in memory, so it vanishes at close and each test starts empty.
        // Main-thread queries are allowed because the tests call the DAOs on the test thread.
        database = Room.inMemoryDatabaseBuilder(BaseApplication.getContext(), EmailDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        database.close();
    }

    /**
     * Every account gets provider type 4 and the password "secret", so the password check below
     * shows the column survives a round trip.
     */
    private static EmailAccount account(String address, String displayName) {
        EmailAccount account = new EmailAccount(address, 4);
        account.setDisplayName(displayName);
        account.setPassword("secret");
        return account;
    }

    private static EmailConversation mail(String id, String account, String folder, long time) {
        EmailConversation mail = new EmailConversation(id);
        mail.accountEmail = account;
        mail.folderApiName = folder;
        mail.timestamp = time;
        // The snippet is derived from the id, so mail("2", ...) reads back as "subject 2".
        mail.snippet = "subject " + id;
        mail.type = 1;
        return mail;
    }

    @Test
    public void accountsAreStoredAndUpdateChangesOnlyTheNamedOne() {
        AccountDao dao = database.getAccountDao();
        dao.insert(account("ann@example.org", "Ann"));
        dao.insert(account("bob@example.org", "Bob"));

        EmailAccount ann = dao.getAccountByEmail("ann@example.org");
        assertEquals("Ann", ann.getDisplayName());
        assertEquals("secret", ann.getPassword());

        ann.setDisplayName("Ann Lee");
        dao.update(ann);
        assertEquals("Ann Lee", dao.getAccountByEmail("ann@example.org").getDisplayName());
        assertEquals("Bob", dao.getAccountByEmail("bob@example.org").getDisplayName());
        // An address that was never inserted gives null, not an exception.
        assertNull(dao.getAccountByEmail("carl@example.org"));
    }

    @Test
    public void mailIsReadBackByAccountAndFolderAndDeleteRemovesOnlyTheNamedRow() {
        AccountDao2 dao = database.getEmailDao();
        // Id "1" appears twice for ann, in INBOX and in Sent; the reads by folder below show both
        // rows are kept.
        dao.insertAll(Arrays.asList(
                mail("1", "ann@example.org", "INBOX", 100),
                mail("2", "ann@example.org", "INBOX", 200),
                mail("1", "ann@example.org", "Sent", 300),
                mail("3", "bob@example.org", "INBOX", 400)));

        List<EmailConversation> inbox = dao.findByAccountAndFolder("ann@example.org", "INBOX");
        assertEquals(2, inbox.size());
        // Row "2" (time 200) comes before row "1" (time 100), so the list is read newest first.
        assertEquals("2", inbox.get(0).emailId);
        assertEquals("subject 2", inbox.get(0).snippet);
        assertEquals(1, dao.findByAccountAndFolder("ann@example.org", "Sent").size());

        // The row passed is a new object with the same fields. delete returns the count removed,
        // 1, and only INBOX's "1" goes.
        assertEquals(1, dao.delete(mail("1", "ann@example.org", "INBOX", 100)));
        assertNull(dao.findFirst("1", "INBOX"));
        assertEquals("1", dao.findFirst("1", "Sent").emailId);
        assertEquals(1, dao.findByAccountAndFolder("ann@example.org", "INBOX").size());
        assertEquals(1, dao.findByAccountAndFolder("bob@example.org", "INBOX").size());
    }
}
