/*
 * Checks the main screen's mail lists against GreenMail. The setup seeds one mail in each of Sent,
 * Junk, Drafts, Trash and a created Archive folder, and starts MainActivity with an empty Inbox.
 * Through startSyncsAnswered, which reads the Robolectric log, it waits until every sync begun at
 * the start has answered. Only then does it put the Inbox's 17 mails on the server. Each test
 * opens a folder through open, which taps its drawer row and waits for the list to leave LOADING
 * and hide the refresh bar. It then drives pull, scrollToEnd, filter or setOnline and compares the
 * adapter's items, the laid-out rows and the Email, Contact and BlackContact tables.
 */
package com.renlefen.fastemail.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailDatabase;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.customview.CustomRecyclerView;
import com.renlefen.fastemail.ui.main.folder.ArchiveFragment;
import com.renlefen.fastemail.ui.main.folder.DraftsFragment;
import com.renlefen.fastemail.ui.main.folder.InboxFragment;
import com.renlefen.fastemail.ui.main.folder.SearchFragment2;
import com.renlefen.fastemail.ui.main.folder.SentFragment;
import com.renlefen.fastemail.ui.main.folder.SpamFragment;
import com.renlefen.fastemail.ui.main.folder.TrashFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mail lists of the main screen (JOBS.md D1-D8) against the test server: folders opened from
 * the drawer, the first page, pull to refresh, load more, the filter dialog, bodies, contacts and
 * blocked senders. The Inbox holds 17 mails (two pages): the newest, from Bob Stone, is unread,
 * flagged and has a file; of the oldest, past the first page, mail 1 is unread, mail 2 has a file
 * and mail 3 is flagged.
 */
public class MailListJobsTest extends MailServerTest {
    private static final long T0 = 1_740_000_000_000L; // February 2025: rows show the date
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Store server;
    /**
     * The server id that putMail returned for Mail 1; the filter test looks up its stored row by
     * it.
     */
    private String oldestId;

    @Before
    public void openMainScreen() throws Exception {
        // Echoes Robolectric's log to standard output as the run goes; startSyncsAnswered reads
        // the same entries through ShadowLog.getLogs.
        ShadowLog.stream = System.out;
        createFolders("Archive");
        putMail("Sent", ADDRESS, "Sent mail", "Text", null, T0, Flags.Flag.SEEN);
        putMail("Junk", "spam@mail.test", "Spam mail", "Text", null, T0, Flags.Flag.SEEN);
        putMail("Drafts", ADDRESS, "Draft mail", "Text", null, T0, Flags.Flag.SEEN);
        putMail("Trash", "dave@mail.test", "Trashed mail", "Text", null, T0, Flags.Flag.SEEN);
        putMail("Archive", "erin@mail.test", "Archived mail", "Text", null, T0, Flags.Flag.SEEN);
        server = openStore(ADDRESS, PASSWORD);
        clearLocalMail();
        EmailAccount account = signInAsCurrentAccount();
        // the main screen reconnects at its start and stores the account with its folders again
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        // Without this wait, a late answer to a start-up sync of the empty Inbox could overwrite
        // the list a test is checking.
        awaitTrue("start's syncs answered", this::startSyncsAnswered);
        awaitTrue("empty Inbox shown", () -> list().recyclerView.getState() == CustomRecyclerView.State.EMPTY
                && list().horizontalRefreshView.getVisibility() == View.GONE);
        awaitTrue("drawer rows", () -> drawerRow("INBOX") != null);
        // the Inbox's mail arrives after the start: each test opens the Inbox from the drawer
        for (int i = 1; i <= 16; i++) {
            String id = putMail("INBOX", "carol@mail.test", "Mail " + i, "Text " + i, i == 2 ? "old.txt" : null, T0 + i * 60_000L,
                    i == 1 ? new Flags.Flag[0] : i == 3 ? new Flags.Flag[]{Flags.Flag.SEEN, Flags.Flag.FLAGGED} : new Flags.Flag[]{Flags.Flag.SEEN});
            oldestId = i == 1 ? id : oldestId;
        }
        // Report is dated an hour after T0, newer than every Mail, and FLAGGED without SEEN. Its
        // From header carries a display name as well as the address.
        putMail("INBOX", "Bob Stone <bob@mail.test>", "Report", "The report is attached.", "report.txt",
                T0 + 3_600_000L, Flags.Flag.FLAGGED);
    }

    /**
     * Whether every sync that the start began has answered. The start syncs the Inbox when its list
     * comes empty first and again after the list has taken the account, and once the account is
     * signed in. The log tells the rest: each sync starts a load, and a load drops the answers of
     * the loads before it. The Inbox is still empty on the server, so a load's answer is logged as
     * it arrives.
     */
    private boolean startSyncsAnswered() {
        boolean signedIn = false;
        int syncs = 0;
        int loads = 0;
        boolean answered = false;
        // The whole log is read again on each call.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            signedIn |= "MainActivity signInWithCurrentAccount onSuccess".equals(item.msg);
            syncs += item.tag.equals("MailFragment syncEmails") ? 1 : 0;
            // A new load resets answered, so only an answer logged after the last load counts.
            // Example: two syncs and two loads logged, with the last load followed by a
            // "MailFragment getListEmail on" line, gives true. A third sync logged before its load
            // gives 3 syncs against 2 loads, which is false.
            if (item.tag.equals("JavaMailApi getEmailsFromServer")) {
                loads++;
                answered = false;
            }
            answered |= item.tag.startsWith("MailFragment getListEmail on");
        }
        // The list must also have taken ADDRESS as its account and finished its first load.
        return ADDRESS.equals(list().getMainViewModel().listAccountAddress) && !list().isFirstLoad
                && signedIn && syncs == loads && answered;
    }

    @After
    public void close() throws Exception {
        controller.pause().stop().destroy();
        server.close();
    }

    private MailFragment list() {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        // Null while the container holds something other than a MailFragment.
        return fragment instanceof MailFragment ? (MailFragment) fragment : null;
    }

    private View drawerRow(String apiName) {
        // The drawer's folder rows are the children of llFolder, each tagged with its EmailFolder;
        // null is returned when no apiName matches.
        ViewGroup rows = main.findViewById(R.id.llFolder);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (apiName.equals(((EmailFolder) rows.getChildAt(i).getTag()).apiName)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the folder's row in the drawer and waits for its list to settle. */
    private MailFragment open(String apiName) throws Exception {
        drawerRow(apiName).performClick();
        ShadowLooper.idleMainLooper();
        // The list counts as settled once its recycler has left LOADING and the refresh bar is
        // gone.
        awaitTrue("list of " + apiName, () -> list() != null && list().recyclerView.getState() != CustomRecyclerView.State.LOADING
                && list().horizontalRefreshView.getVisibility() == View.GONE);
        return list();
    }

    private List<String> shownSubjects() {
        return subjectsOf(list().mailAdapter.getItems());
    }

    private static List<EmailConversation> rows(String folder) {
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFolderItems(ADDRESS, folder));
    }

    private RecyclerView recycler() {
        return list().getView().findViewById(R.id.recyclerView);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The active network saved when going offline, so that going online restores the same
     * NetworkInfo. Calling setOnline(true) before any setOnline(false) sets null, which leaves the
     * device offline.
     */
    private NetworkInfo network;

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Pulls the list down past the refresh distance and lets the spinner's animation end. */
    private void pull() throws Exception {
        // drawChild is protected in ViewGroup, so the method is reached through reflection and
        // made accessible.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        View swipe = list().mSwipeRefresh;
        long t = SystemClock.uptimeMillis();
        // All four events share the down time t and follow each other 20 ms apart. The drag runs
        // from y 100 to 900, 800 px in all, with a stop at 300.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 900, 0));
        // the spinner's view animation moves on as the layout draws it, frame by frame
        ViewGroup layout = list().mSwipeRefresh;
        // The canvas takes the layout's size; a zero width or height would make createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        // In each of three frames, the ImageView children are drawn at the current uptime and then
        // a second of looper time runs.
        for (int frame = 0; frame < 3; frame++) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ImageView) {
                    drawChild.invoke(layout, canvas, layout.getChildAt(i), SystemClock.uptimeMillis());
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** Scrolls the list to its last row, as the user does to load the next page. */
    private void scrollToEnd() {
        recycler().scrollToPosition(list().mailAdapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawerOpensEachFolderWithItsTitleAndMark() throws Exception {
        // Each entry holds the drawer apiName, the title expected in tv_title and the subject
        // expected first in the list; Junk is titled Spam. screens gives the fragment class for
        // the same index.
        String[][] folders = {{"Sent", "Sent", "Sent mail"}, {"Junk", "Spam", "Spam mail"}, {"Drafts", "Drafts", "Draft mail"},
                {"Trash", "Trash", "Trashed mail"}, {"Archive", "Archive", "Archived mail"}, {"INBOX", "Inbox", "Report"}};
        Class<?>[] screens = {SentFragment.class, SpamFragment.class, DraftsFragment.class, TrashFragment.class,
                ArchiveFragment.class, InboxFragment.class};
        for (int i = 0; i < folders.length; i++) {
            MailFragment list = open(folders[i][0]);
            // a sync still out for the folder before can store its answer here first: wait for this folder's own row
            String first = folders[i][2];
            awaitTrue(first, () -> shownSubjects().indexOf(first) == 0);
            assertEquals(screens[i], list.getClass());
            assertEquals(folders[i][1], ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(drawerRow(folders[i][0]).isSelected());
            assertFalse(drawerRow("outbox").isSelected());
        }
        // the local Outbox shows the mail whose sending failed, which the server never saw
        EmailConversation failed = new EmailConversation("<failed@mail.test>");
        failed.folderApiName = "outbox";
        failed.accountEmail = ADDRESS;
        failed.snippet = "Not sent";
        failed.type = 1;
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insert(failed));
        // The Outbox list is a SearchFragment2, not one of the folder fragments above.
        assertEquals(SearchFragment2.class, open("outbox").getClass());
        assertEquals("Outbox", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(drawerRow("outbox").isSelected());
        assertFalse(drawerRow("INBOX").isSelected());
        awaitTrue("outbox row", () -> shownSubjects().equals(Collections.singletonList("Not sent")));
    }

    @Test
    public void emptyListFetchesTheFirstPageAndRowsShowTheMail() throws Exception {
        open("INBOX");
        // The first page holds 15 of the 17 Inbox mails, both in the adapter and in the Email
        // table.
        awaitTrue("first page", () -> list().mailAdapter.getItems().size() == 15 && rows("INBOX").size() == 15);
        awaitTrue("rows laid out", () -> recycler().getChildCount() > 1);
        View newest = recycler().getChildAt(0);
        assertEquals("Bob Stone", text(newest, R.id.tv_mail_sender));
        assertEquals("Report", text(newest, R.id.tv_subject));
        // The time column shows the date in the form DateFormat.getDateFormat gives for the
        // activity.
        assertEquals(DateFormat.getDateFormat(main).format(new Date(T0 + 3_600_000L)), text(newest, R.id.tv_time));
        // Report is unread, flagged and has a file, so its status, flag and clip icons all show.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imv_status).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imv_flag).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imv_clip).getVisibility());
        assertNotNull(((ImageView) newest.findViewById(R.id.imv_avatar_letter)).getDrawable());
        View older = recycler().getChildAt(1);
        assertEquals("carol@mail.test", text(older, R.id.tv_mail_sender));
        assertEquals("Mail 16", text(older, R.id.tv_subject));
        // Mail 16 is read, unflagged and has no file. Its clip icon is INVISIBLE rather than GONE,
        // while the other two icons are GONE.
        assertEquals(View.GONE, older.findViewById(R.id.imv_status).getVisibility());
        assertEquals(View.GONE, older.findViewById(R.id.imv_flag).getVisibility());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.imv_clip).getVisibility());
        EmailConversation stored = rows("INBOX").get(0);
        // The stored row keeps the subject in snippet and the bare sender address in fromAddress,
        // without the display name.
        assertEquals("Report bob@mail.test " + ADDRESS, stored.snippet + " " + stored.fromAddress + " " + stored.accountEmail);
    }

    @Test
    public void pullToRefreshShowsTheServersChanges() throws Exception {
        open("INBOX");
        awaitTrue("first page", () -> rows("INBOX").size() == 15);
        // a stored search result, which the refresh clears
        EmailConversation found = new EmailConversation("<found@mail.test>");
        found.folderApiName = "INBOX";
        found.accountEmail = ADDRESS;
        found.type = 2;
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insert(found));
        // Latest, an hour newer than Report, becomes the first row after the refresh.
        putMail("INBOX", "frank@mail.test", "Latest", "Text", null, T0 + 7_200_000L);
        Folder inbox = server.getFolder("INBOX");
        inbox.open(Folder.READ_WRITE);
        // Message numbers follow the order the mails were put, so number 16 is Mail 16. Closing
        // with expunge removes it from the server.
        inbox.getMessage(16).setFlag(Flags.Flag.DELETED, true);
        inbox.close(true);
        pull();
        // the pages up to the one holding the last row shown, as the server has them now
        awaitTrue("refreshed", () -> "Latest".equals(shownSubjects().get(0)) && shownSubjects().size() == 17);
        assertFalse(shownSubjects().contains("Mail 16"));
        // The refresh must also have cleared the stored search result.
        awaitTrue("stored", () -> rows("INBOX").size() == 17 && inBackground(
                () -> EmailRepository.getInstance().database.getEmailDao().findFirst("<found@mail.test>", "INBOX")) == null);
    }

    @Test
    public void pullToRefreshOfflineShowsTheToast() throws Exception {
        open("INBOX");
        awaitTrue("first page", () -> rows("INBOX").size() == 15);
        putMail("INBOX", "frank@mail.test", "Latest", "Text", null, T0 + 7_200_000L);
        // With no active network the pull only shows the toast, and nothing is fetched.
        setOnline(false);
        pull();
        assertEquals(main.getString(R.string.msg_please_check_internet_connect), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Latest was never fetched, so Report stays first, and the refresh bar is hidden.
        assertEquals("Report", shownSubjects().get(0));
        assertEquals(View.GONE, list().horizontalRefreshView.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndRetryFollowsAFailure() throws Exception {
        List<String> firstPage = new ArrayList<>(Collections.singletonList("Report"));
        List<String> secondPage = new ArrayList<>();
        // The 14 Older mails are put after Report and dated before T0. The first page, the last 15
        // mails put, is Report and Older 1 to 14. The second page is Mail 2 to 16, and the third
        // is Mail 1 alone.
        for (int i = 1; i <= 14; i++) {
            putMail("INBOX", "gina@mail.test", "Older " + i, "Text", null, T0 - i * 60_000L, Flags.Flag.SEEN);
            firstPage.add("Older " + i);
        }
        for (int i = 2; i <= 16; i++) {
            secondPage.add("Mail " + i);
        }
        open("INBOX");
        // pages go by the server's order, where the mail put last comes first
        awaitTrue("first page", () -> shownSubjects().equals(firstPage));
        // offline, the loading row turns into the retry row
        setOnline(false);
        // Scrolls again on each check until the retry row has replaced the loading row.
        awaitTrue("retry row", () -> {
            scrollToEnd();
            return recycler().findViewById(R.id.btn_retry) != null;
        });
        // The retry is tapped only after the network is back, so the request it makes can succeed.
        scrollToEnd();
        setOnline(true);
        recycler().findViewById(R.id.btn_retry).performClick();
        // shown at the list's end, the second page can ask for the third by itself
        awaitTrue("second page", () -> shownSubjects().containsAll(secondPage) && rows("INBOX").size() >= 30);
        // 15 + 15 + 1 = 31 rows once the third page arrives.
        awaitTrue("third page", () -> {
            scrollToEnd();
            return list().mailAdapter.getItems().size() == 31 && rows("INBOX").size() == 31;
        });
        // Sorted by date, the list runs Report, Mail 16 down to Mail 1, then the Older mails. That
        // puts Mail 1 at index 16.
        assertEquals("Mail 1", shownSubjects().get(16));
    }

    /** Taps the control that opens the filter dialog, then the filter's button. */
    private void filter(int opener, int button) {
        main.findViewById(opener).performClick();
        ShadowLooper.idleMainLooper();
        // The filter dialog is found by its fragment tag, and the chosen button is clicked in its
        // view.
        main.getSupportFragmentManager().findFragmentByTag("FilterSelectDialogFragment").getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterDialogNarrowsTheListWithTheServersMatches() throws Exception {
        open("INBOX");
        awaitTrue("first page", () -> rows("INBOX").size() == 15);
        TextView secondTitle = main.findViewById(R.id.tv_title_2);
        // each filter's older match is past the first page: the server's answer brings it
        filter(R.id.btn_filter, R.id.btn_unread);
        // Report and Mail 1 are the only unread mails, and Mail 1 is past the first page.
        awaitTrue("unread", () -> shownSubjects().equals(Arrays.asList("Report", "Mail 1")));
        assertEquals("Unread", secondTitle.getText().toString());
        assertEquals(View.VISIBLE, secondTitle.getVisibility());
        // The filter's answer for Mail 1 is stored in the Email table, and its row has type 3.
        EmailConversation oldest = inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(oldestId, "INBOX"));
        assertEquals(3, oldest.type);
        // The dialog opens from tv_title_2 and tv_title as well as from btn_filter.
        filter(R.id.tv_title_2, R.id.btn_attachment);
        awaitTrue("with attachments", () -> shownSubjects().equals(Arrays.asList("Report", "Mail 2")));
        assertEquals("With attachments", secondTitle.getText().toString());
        filter(R.id.tv_title, R.id.btn_flagged);
        awaitTrue("flagged", () -> shownSubjects().equals(Arrays.asList("Report", "Mail 3")));
        assertEquals("Flagged", secondTitle.getText().toString());
        // all mail is the pages fetched, without the filters' matches
        filter(R.id.btn_filter, R.id.btn_all);
        // Back to the 15 rows of the first page; Mail 1, fetched only by a filter, is not among
        // them.
        awaitTrue("all", () -> shownSubjects().size() == 15 && !shownSubjects().contains("Mail 1"));
        assertEquals("All mail", secondTitle.getText().toString());
    }

    @Test
    public void bodiesAndSnippetsAreFetchedIntoTheList() throws Exception {
        open("INBOX");
        awaitTrue("snippets stored", () -> {
            List<EmailConversation> stored = rows("INBOX");
            // The stored row's subject holds the text preview, so the first and last rows of the
            // page having one shows the fetch reached both ends.
            return stored.size() == 15 && !stored.get(0).subject.isEmpty() && !stored.get(14).subject.isEmpty();
        });
        // Report is the newest mail and so is the first stored row; it is fetched again by its
        // emailId.
        EmailConversation report = inBackground(() -> EmailRepository.getInstance().database.getEmailDao()
                .findFirst(rows("INBOX").get(0).emailId, "INBOX"));
        assertEquals("The report is attached.", report.subject);
        assertEquals("The report is attached.", report.body.trim());
        // The preview also shows in the first row's tv_short_mail_content.
        awaitTrue("snippet shown", () -> recycler().getChildCount() > 0
                && "The report is attached.".equals(text(recycler().getChildAt(0), R.id.tv_short_mail_content)));
    }

    @Test
    public void sendersAreKeptAsContacts() throws Exception {
        open("INBOX");
        awaitTrue("contact", () -> inBackground(() -> {
            for (Contact contact : EmailRepository.getInstance().database.getContactDao().getAll()) {
                if ("bob@mail.test".equals(contact.email)) {
                    // The display name from the From header is stored as the contact's name.
                    return "Bob Stone".equals(contact.name);
                }
            }
            return false;
        }));
    }

    @Test
    public void mailFromABlockedSenderMovesToSpam() throws Exception {
        // Buy now is the newest Inbox mail, so it would fall on the first page.
        putMail("INBOX", "spam@mail.test", "Buy now", "Text", null, T0 + 7_200_000L);
        inBackground(() -> {
            EmailDatabase database = EmailRepository.getInstance().database;
            database.getBlackContactDao().insertContacts(Collections.singletonList(new KeyParts("spam@mail.test", ADDRESS, T0)));
            return null;
        });
        open("INBOX");
        // Junk already held the seeded Spam mail, so 2 means Buy now arrived there.
        awaitTrue("moved on the server", () -> messageCount(server, "Junk") == 2);
        // The first page of 15 loses Buy now, which leaves 14 rows.
        awaitTrue("first page", () -> list().mailAdapter.getItems().size() == 14);
        assertFalse(shownSubjects().contains("Buy now"));
        // 16 Mails, Report and Buy now make 18, and moving Buy now leaves 17 in the server's
        // Inbox.
        assertEquals(17, messageCount(server, "INBOX"));
        // Junk was never opened, so its only stored row is the moved Buy now.
        awaitTrue("stored in Spam", () -> rows("Junk").size() == 1 && "Buy now".equals(rows("Junk").get(0).snippet));
    }
}
