/*
 * Tests drafts and the outbox against GreenMail, through the main screen and the compose screen.
 * Drafts are opened from the drawer's Drafts list, saved by leaving compose both online and
 * offline, and replaced when edited. Sends that fail while SMTPS is stopped wait in the local
 * outbox and go out once the network returns. Network changes are made by swapping the active
 * NetworkInfo and broadcasting CONNECTIVITY_ACTION. A stored draft row has status 1 while it is
 * only on the device and 2 once it is on the server.
 */
package com.renlefen.fastemail.ui.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.smtp.SmtpServer;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.ui.compose.customview.InputMoreMailsView;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drafts opened from their list, drafts saved on leaving the compose screen, also offline, and
 * the outbox of mails that could not be sent, each against the test server.
 */
public class DraftsOutboxJobsTest extends ComposeTestBase {
    private MainActivity main;
    /**
     * Holds the network info that setOnline(false) removed, so setOnline(true) can restore it.
     */
    private NetworkInfo network;
    /**
     * A second SMTPS server, started only by the outbox test and stopped after it.
     */
    private SmtpServer smtpsAgain;

    @After
    public void stopSmtps() {
        // Null in every test except the outbox one.
        if (smtpsAgain != null) {
            smtpsAgain.stopService();
        }
    }

    @Test
    public void draftRowOpensInComposeAndSendingDeletesTheDraft() throws Exception {
        putMail("Drafts", ADDRESS, "Plan", "Draft text", null, 1000, Flags.Flag.SEEN, Flags.Flag.DRAFT);
        main = startMain();
        MailFragment drafts = open("Drafts");
        // A non-empty stored subject shows the draft's content was fetched, not just its list
        // entry.
        awaitTrue("draft listed with its body", () -> items(drafts).size() == 1
                && !rows("Drafts").get(0).subject.isEmpty());
        RecyclerView list = drafts.getView().findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.view_main_container).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        // The list opens drafts for editing with request code 1001.
        assertEquals(1001, edit.requestCode);
        Activity screen = start(ComposeMailActivity.class, edit.intent);
        awaitTrue("draft shown", () -> "Plan".equals(((TextView) screen.findViewById(R.id.edt_subject)).getText().toString()));
        assertEquals("Draft text", ((TextView) screen.findViewById(R.id.edt_compose_mail)).getText().toString());
        type(screen, R.id.input_to_mails, BOB);
        screen.findViewById(R.id.btn_send).performClick();
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Sending…", ((TextView) main.findViewById(R.id.tvState)).getText().toString());
        assertTrue(awaitMail(BOB, "INBOX", "Plan").contains("Draft text"));
        // The draft must be gone both from the server folder and from the local rows.
        awaitTrue("draft deleted", () -> messageCount(server, "Drafts") == 0 && rows("Drafts").isEmpty());

        // the row's screen started again, as after the system recreated it, finds no draft: its
        // form stays empty, and the app goes on (an uncaught error ends it on a device)
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The default handler is swapped to collect uncaught errors from any thread, and the
        // finally block restores it so later tests keep the original.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            Activity again = start(ComposeMailActivity.class, edit.intent);
            // Two seconds of idling give the screen time to try loading the deleted draft.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
            }
            assertEquals("", ((TextView) again.findViewById(R.id.edt_subject)).getText().toString());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void leavingComposeSavesTheDraftAndItsEditReplacesIt() throws Exception {
        main = startMain();
        Activity screen = compose();
        // Leaving an empty compose screen saves nothing; the later count of exactly one draft
        // depends on it.
        screen.onBackPressed();
        screen = compose();
        type(screen, R.id.input_to_mails, BOB);
        fill(screen, "Idea", "First version");
        screen.onBackPressed();
        assertEquals("Saved to Drafts", ShadowToast.getTextOfLatestToast());
        awaitTrue("draft on the server", () -> messageCount(server, "Drafts") == 1 && rows("Drafts").size() == 1);
        // The server copy must carry the DRAFT flag.
        assertTrue(flags(server, "Drafts", "Idea").contains(Flags.Flag.DRAFT));
        assertEquals(2, rows("Drafts").get(0).status);

        // the row opened again (as the Drafts list does) and changed
        EmailConversation draft = rows("Drafts").get(0);
        Activity again = start(ComposeMailActivity.class, new Intent().putExtra("DRAFT_MAIL_PARAMS", true)
                .putExtra("pass_email_id", draft.emailId).putExtra("pass_email_folder_name", draft.folderApiName));
        // The recipients appearing shows that the draft finished loading.
        awaitTrue("draft shown", () -> !((InputMoreMailsView) again.findViewById(R.id.input_to_mails)).isContactsEmpty());
        ((TextView) again.findViewById(R.id.edt_subject)).setText("Idea v2");
        again.onBackPressed();
        // Editing replaces the draft: the folder still holds one message, now with the new
        // subject.
        awaitTrue("draft replaced", () -> flags(server, "Drafts", "Idea v2") != null && messageCount(server, "Drafts") == 1);
        assertEquals(Collections.singletonList("Idea v2"), subjectsOf(rows("Drafts")));
    }

    @Test
    public void draftSavedOfflineIsUploadedWhenTheConnectionIsBack() throws Exception {
        main = startMain();
        setOnline(false);
        // The store is disconnected by hand, since swapping the network info alone leaves it open.
        AccountRepository.getInstance().disconnect(); // the connection drops with the network
        awaitTrue("disconnected", () -> !AccountRepository.getInstance().isStoreConnected());
        Activity screen = compose();
        type(screen, R.id.input_to_mails, BOB);
        fill(screen, "Offline idea", "Written on the train");
        screen.onBackPressed();
        awaitTrue("draft kept on the device", () -> rows("Drafts").size() == 1);
        // Saved offline, the draft is kept locally with status 1 and nothing on the server.
        assertEquals(1, rows("Drafts").get(0).status);
        assertEquals(0, messageCount(server, "Drafts"));

        setOnline(true);
        // Coming back online uploads the draft, and its row moves to status 2.
        awaitTrue("draft uploaded", () -> messageCount(server, "Drafts") == 1 && rows("Drafts").get(0).status == 2);
        assertTrue(flags(server, "Drafts", "Offline idea").contains(Flags.Flag.DRAFT));
    }

    @Test
    public void failedSendWaitsInTheOutboxAndIsSentWhenBackOnline() throws Exception {
        main = startMain();
        // With SMTPS stopped, the send fails and the mail goes to the outbox.
        greenMail.getSmtps().stopService();
        main.findViewById(R.id.btn_compose).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(main).getNextStartedActivityForResult();
        Activity screen = start(ComposeMailActivity.class, compose.intent);
        type(screen, R.id.input_to_mails, BOB);
        fill(screen, "Later", "Not now");
        screen.findViewById(R.id.btn_send).performClick();
        shadowOf(main).receiveResult(compose.intent, Activity.RESULT_OK, null);
        TextView state = main.findViewById(R.id.tvState);
        awaitTrue("error shown", () -> "Sending failed".equals(state.getText().toString()));
        assertEquals(0, messageCount(server, "Sent"));
        MailFragment outbox = open("outbox");
        awaitTrue("outbox row", () -> subjectsOf(items(outbox)).equals(Collections.singletonList("Later")));

        // The new server uses the stopped one's setup and managers, so it listens on the same port
        // for the same users.
        smtpsAgain = new SmtpServer(greenMail.getSmtps().getServerSetup(), greenMail.getManagers());
        smtpsAgain.startService();
        assertTrue(smtpsAgain.waitTillRunning(10000));
        // Going offline and back online sends the connectivity broadcast that makes the app retry
        // the outbox.
        setOnline(false);
        setOnline(true);
        assertTrue(awaitMail(BOB, "INBOX", "Later").contains("Not now"));
        awaitTrue("copy in Sent, outbox empty", () -> messageCount(server, "Sent") == 1 && items(outbox).isEmpty());
        assertTrue(rows("outbox").isEmpty());
    }

    private Activity compose() {
        main.findViewById(R.id.btn_compose).performClick();
        return start(ComposeMailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** Taps the folder's row in the drawer and returns its list. */
    private MailFragment open(String apiName) throws Exception {
        ViewGroup folders = main.findViewById(R.id.llFolder);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Each drawer row's tag holds its EmailFolder; every row whose apiName matches is
            // clicked.
            if (apiName.equals(((EmailFolder) folders.getChildAt(i).getTag()).apiName)) {
                folders.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // After idling, the container holds the list of the folder just tapped.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        assertEquals(apiName, ((MailFragment) list).getFolderApiName());
        return (MailFragment) list;
    }

    /** The device's network goes away or comes back, and the screens are told. */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only going offline saves the current network info, so setOnline(true) restores what an
        // earlier setOnline(false) saved.
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static List<EmailConversation> items(MailFragment fragment) {
        // Returns the adapter's items, meaning the rows the list currently shows.
        return ((MailAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter()).getItems();
    }
}
