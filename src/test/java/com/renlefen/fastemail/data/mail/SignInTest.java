/*
 * Signs in to the test mail server in two ways and checks what reaches the Result callback: once
 * through the provider settings, and once with IMAP and SMTP hosts and ports given explicitly.
 * Both successful paths must give the same account, with its folders ordered by type. A wrong
 * password must give no account and a failure text that carries the server's own login error.
 */
package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailFolder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends MailServerTest {

    @Test
    public void signInWithProviderConfigLoadsTheFolders() throws Exception {
        createFolders("Archive");
        Result<EmailAccount> result = new Result<>();
        AccountRepository.getInstance().signIn(ADDRESS, PASSWORD, 4, result);
        // await blocks until the repository has filled the Result, so the folder checks see the
        // finished account.
        assertFoldersLoaded(await(result));
    }

    @Test
    public void signInWithServersLoadsTheFolders() throws Exception {
        createFolders("Archive");
        Result<EmailAccount> result = new Result<>();
        // as ConfigServerLoginDialog: IMAP over SSL, SMTP over SSL (STARTTLS off)
        AccountRepository.getInstance().signInManually(ADDRESS, PASSWORD, 4, "localhost", "993",
                "localhost", String.valueOf(SMTPS_PORT), true, false, result);
        assertFoldersLoaded(await(result));
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServerMessage() {
        Result<EmailAccount> provider = new Result<>();
        AccountRepository.getInstance().signIn(ADDRESS, "wrong", 4, provider);
        Result<EmailAccount> servers = new Result<>();
        AccountRepository.getInstance().signInManually(ADDRESS, "wrong", 4, "localhost", "993",
                "localhost", String.valueOf(SMTPS_PORT), true, false, servers);
        // Both failing sign-ins are started before either is awaited, so they run side by side and
        // are then checked the same way.
        for (Result<EmailAccount> result : Arrays.asList(await(provider), await(servers))) {
            assertNull(result.data);
            // The failure text is passed as the assertion message, so a mismatch prints what the
            // server actually said.
            assertTrue(result.failure, result.failure.contains("Invalid login/password for user id " + ADDRESS));
        }
    }

    /** Folders sorted by type, the special ones typed 1 to 5, the local Outbox 6, others 7. */
    private static void assertFoldersLoaded(Result<EmailAccount> result) {
        // The failure text is the message here too, so a failed sign-in reports why data is null
        // instead of failing on account.folders below.
        assertNotNull(result.failure, result.data);
        EmailAccount account = result.data;
        List<String> folders = new ArrayList<>();
        for (EmailFolder folder : account.folders) {
            // Each folder becomes "apiName:type", so one list comparison checks names, types and
            // order at once; for example, the created "Archive" folder must come last as
            // "Archive:7".
            folders.add(folder.apiName + ":" + folder.folderType);
        }
        assertEquals(Arrays.asList("INBOX:1", "Sent:2", "Junk:3", "Drafts:4", "Trash:5", "outbox:6", "Archive:7"), folders);
        // loadFolders keeps the special folders' names in these account fields
        assertEquals(Arrays.asList("INBOX", "Sent", "Junk", "Drafts", "Trash"), Arrays.asList(account.getInboxName(),
                account.getSentFolder(), account.getSpamFolder(), account.getDraftFolder(), account.getTrashFolder()));
    }
}
