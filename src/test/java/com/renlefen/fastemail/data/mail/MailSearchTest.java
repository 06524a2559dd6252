package com.renlefen.fastemail.data.mail;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.main.MainModel;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Server search and the unread / flagged / with-attachment filters, called as the search screen and the list filter do. */
public class MailSearchTest extends MailServerTest {
    private static final long T0 = 1_700_000_000_000L;
    private String invoice, photos, meeting;
    private EmailAccount account;

    @Before
    public void putMails() throws Exception {
        invoice = putMail("INBOX", "bob@example.org", "Invoice March", "Due soon.", null, T0, Flags.Flag.SEEN);
        photos = putMail("INBOX", "carol@example.org", "Holiday photos", "Here they are.", "photo.txt", T0 + 60_000L);
        meeting = putMail("INBOX", "dave@example.org", "Meeting notes", "Minutes.", null, T0 + 120_000L,
                Flags.Flag.SEEN, Flags.Flag.FLAGGED);
        account = signInAsCurrentAccount();
        clearLocalMail();
    }

    @Test
    public void searchBySenderOrSubjectStoresTheMatches() throws Exception {
        // SearchFragment.searchWith(text, searchType 0 all / 1 from / 3 subject, unread box, flagged box, folder)
        // (GreenMail matches FROM and TO against whole addresses only)
        assertEquals(Collections.singletonList("Holiday photos"), search("carol@example.org", 1, false, false));
        assertEquals(Collections.singletonList("Invoice March"), search("invoice", 3, false, false));
        assertEquals(Collections.singletonList("Meeting notes"), search("dave@example.org", 0, false, false));
        assertEquals(2, row(photos).type); // stored as a search result
    }

    @Test
    public void searchWithTheUnreadOrFlaggedBox() throws Exception {
        // the boxes add their mails to those the text finds (none here)
        assertEquals(Collections.singletonList("Holiday photos"), search("nothing", 3, true, false));
        assertEquals(Collections.singletonList("Meeting notes"), search("nothing", 3, false, true));
        // MailClient.searchEmails(folder, text, from, to, subject, flagged, unread, ...)
        Result<List<EmailConversation>> flagged = new Result<>();
        AccountRepository.getInstance().searchEmails("INBOX", "nothing", false, false, true,
                true, false, false, account, flagged);
        assertEquals(Collections.singletonList("Meeting notes"), store(await(flagged)));
    }

    @Test
    public void filtersUnreadFlaggedAndWithAttachments() throws Exception {
        // MailFragment.onFilterChanged, then its listCallback
        assertEquals(Collections.singletonList("Holiday photos"), filter(FilterType.UN_READ));
        assertTrue(row(photos).isUnRead);
        assertEquals(Collections.singletonList("Meeting notes"), filter(FilterType.FLAGGED));
        assertTrue(row(meeting).isFlagged);
        // the attachment filter fetches the folder; the list's query keeps the rows with
        // isContainAttachment
        assertEquals(Arrays.asList("Meeting notes", "Holiday photos", "Invoice March"), filter(FilterType.WITH_ATTACHMENTS));
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(row(meeting).isContainAttachment, row(photos).isContainAttachment, row(invoice).isContainAttachment));
    }

    private List<String> filter(FilterType type) throws Exception {
        Result<List<EmailConversation>> result = new Result<>();
        MainModel.loadEmailsByFilter(type, "INBOX", result);
        return store(await(result));
    }

    private List<String> search(String text, int searchType, boolean unread, boolean flagged) throws Exception {
        Result<List<EmailConversation>> result = new Result<>();
        MainModel.searchEmails(text, searchType, unread, flagged, "INBOX", result);
        return store(await(result));
    }

    /** As MailFragment's listCallback: keeps the mails in the Email table; gives their subjects. */
    private List<String> store(Result<List<EmailConversation>> result) throws Exception {
        assertNotNull(result.failure, result.data);
        MainModel.saveEmailsAndContacts("INBOX", result.data, false);
        List<String> subjects = new ArrayList<>();
        for (EmailConversation mail : result.data) {
            subjects.add(mail.snippet);
            awaitTrue("stored", () -> row(mail.emailId) != null);
        }
        return subjects;
    }

    private static EmailConversation row(String id) {
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(id, "INBOX"));
    }
}
