/*
 * Tests run reply, reply all and forward end to end against the test mail server, each through the
 * same path. The test puts a mail on the server. openFromDetail then loads the Inbox through
 * MainModel, inserts the rows into the local database and queues their body fetch. Once the body
 * is stored, it starts the detail screen and taps the button. The compose screen that opens is
 * filled in and sent, and the delivered copy is read back from the recipient's Inbox with
 * awaitMail.
 */
package com.renlefen.fastemail.ui.compose;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.compose.customview.InputMoreMailsView;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.ui.main.MainModel;
import com.renlefen.fastemail.util.FileUtils;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reply, reply all and forward from the buttons of the detail screen, on Inbox mail that an
 * earlier run stored with its body.
 */
public class ReplyForwardJobsTest extends ComposeTestBase {
    /**
     * A second recipient, given a server user only in the reply-all test so its Cc copy can be
     * delivered and read back.
     */
    private static final String DAN = "dan@mail.test";

    @Test
    public void replyGoesToTheSenderWithTheQuote() throws Exception {
        // The fifth argument names an attachment; null puts a mail without one.
        putMail("INBOX", BOB, "Question", "Is it done?", null, 1000);
        Activity reply = openFromDetail("Question", R.id.btn_reply, ReplyActivity.class);
        // The compose screen fills itself in asynchronously, so this waits for the subject before
        // reading the recipients.
        awaitTrue("mail shown", () -> "Re: Question".equals(text(reply, R.id.edt_subject)));
        assertEquals(Collections.singletonList(BOB), recipients(reply, R.id.input_to_mails));
        ((TextView) reply.findViewById(R.id.edt_compose_mail)).setText("Yes, done");
        reply.findViewById(R.id.btn_send).performClick();
        String received = awaitMail(BOB, "INBOX", "Re: Question");
        // The sent mail must carry the typed reply, a quote header naming the sender and the
        // original text.
        assertTrue(received, received.contains("Yes, done") && received.contains("mail from " + BOB)
                && received.contains("Is it done?"));
    }

    @Test
    public void replyAllCopiesTheOthersButNotTheUser() throws Exception {
        greenMail.setUser(DAN, DAN, PASSWORD);
        // The mail is built by hand because it needs two To addresses and a Cc, which the putMail
        // helper is not used for here.
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
        mail.setFrom(new InternetAddress(BOB));
        mail.setRecipients(Message.RecipientType.TO, ADDRESS + ", " + CAROL);
        mail.setRecipients(Message.RecipientType.CC, DAN);
        // The subject already starts with "Re: ", so the reply is expected to number it as "Re[2]:
        // Plan" rather than prefix it again.
        mail.setSubject("Re: Plan");
        mail.setText("Who comes?");
        mail.setSentDate(new Date(1000));
        greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUser(ADDRESS))
                .appendMessage(mail, new Flags(), new Date(1000));
        Activity reply = openFromDetail("Re: Plan", R.id.btn_reply_all, ReplyActivity.class);
        awaitTrue("mail shown", () -> "Re[2]: Plan".equals(text(reply, R.id.edt_subject)));
        // Reply all puts only the sender in To and drops the user's own ADDRESS even though it was
        // in To.
        assertEquals(Collections.singletonList(BOB), recipients(reply, R.id.input_to_mails));
        // The other To address and the original Cc both move to Cc, in that order.
        assertEquals(Arrays.asList(CAROL, DAN), recipients(reply, R.id.input_cc_mails));
        reply.findViewById(R.id.btn_send).performClick();
        String received = awaitMail(DAN, "INBOX", "Re[2]: Plan");
        // Dan's copy shows Bob in angle brackets and both Cc addresses in order.
        assertTrue(received, received.contains("<" + BOB + ">") && received.contains("Cc: " + CAROL + ", " + DAN));
        // Carol, the other Cc, must receive it too.
        awaitMail(CAROL, "INBOX", "Re[2]: Plan");
    }

    @Test
    public void forwardSendsTheOriginalAttachments() throws Exception {
        putMail("INBOX", BOB, "Notes", "The notes.", "notes.txt", 1000);
        new File(FileUtils.getAttachmentDir()).mkdirs(); // MainActivity makes it at start
        Activity forward = openFromDetail("Notes", R.id.btn_forward, ForwardActivity.class);
        awaitTrue("mail shown", () -> "Fwd: Notes".equals(text(forward, R.id.edt_subject)));
        // The forward screen lists the original attachment by name before anything is sent.
        assertEquals("notes.txt", text(forward.findViewById(R.id.lnl_attachments), R.id.tv_name));
        type(forward, R.id.input_to_mails, CAROL);
        forward.findViewById(R.id.btn_send).performClick();
        String received = awaitMail(CAROL, "INBOX", "Fwd: Notes");
        assertTrue(received, received.contains("Forwarded message") && received.contains("The notes."));
        // The attachment arrives with its file name and the content the server copy held.
        assertTrue(received, received.contains("filename=notes.txt") && received.contains("data of notes.txt"));
    }

    /** Stores the Inbox with its bodies, opens the mail on the detail screen and taps the button. */
    private <T extends Activity> T openFromDetail(String subject, int button, Class<T> screen) throws Exception {
        Result<List<EmailConversation>> inbox = new Result<>();
        // Loads the Inbox list from the server starting at 0, as the main screen does.
        MainModel.loadMoreEmails("INBOX", 0, account, inbox);
        assertNull(await(inbox).failure);
        // The listed rows are inserted through inBackground, which runs the database call.
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insertAll(inbox.data));
        MailMaskModel.queueBodyFetch(inbox.data, "INBOX");
        // The first row's subject stays empty until the body fetch has stored it, so this waits
        // until the fetch has finished.
        awaitTrue("body stored", () -> !rows("INBOX").get(0).subject.isEmpty());
        // Each test leaves a single mail in the Inbox, so row 0 is that mail; these extras give
        // the detail screen its id and folder.
        Intent intent = new Intent().putExtra("PASS_EMAIL_ID_IN_REALM", rows("INBOX").get(0).emailId)
                .putExtra("pass_email_folder_name", "INBOX");
        Activity detail = start(MailDetailActivity.class, intent);
        detail.findViewById(button).performClick();
        // Robolectric only records the intent; the test checks which screen it targets, then
        // starts that screen with the same intent so its extras carry over.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return start(screen, started);
    }

    /**
     * The addresses held as chips in a compose field.
     */
    private static List<String> recipients(Activity activity, int field) {
        return ((InputMoreMailsView) activity.findViewById(field)).getAddressMails();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An overload for views inside the screen, such as the attachment row.
     */
    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
