/*
 * Exercises each mail action of the main screen against the GreenMail server of the base class.
 * openInbox puts two mails in the server's Inbox, signs in, seeds the Inbox rows into the Email
 * table, starts MainActivity and waits for its reconnect, its sync and the saving of the synced
 * rows. The tests reach rows through row and find, enter batch mode through select, and act
 * through the swipe buttons or tapActionBar. They then check the list, the Email, BlackContact and
 * EmailAction tables, and the server through the store the test opens itself. ActionWithMailHelper
 * is reset before and after each test.
 */
package com.renlefen.fastemail.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailDatabase;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.ui.dialog.ConfirmDialogFragment;
import com.renlefen.fastemail.ui.main.action.ActionWithMailHelper;
import com.renlefen.fastemail.ui.main.customview.FolderSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.mail.Flags;
import javax.mail.Store;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each action on mail from a row's swipe buttons or from batch mode (long press or avatar tap,
 * then the action bar), on the main screen with GreenMail behind it: what the list shows, what
 * the server and the Email, BlackContact and EmailAction tables hold after it.
 */
public class MailActionsTest extends MailServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * A JavaMail store opened by the test itself, so that flags and counts read through it show
     * what reached the server. It is closed in close.
     */
    private Store server;

    @Before
    public void openInbox() throws Exception {
        // Projects is the user folder that the move tests pick.
        createFolders("Projects");
        // Lunch, at timestamp 1000, is older than Report, at 2000.
        putMail("INBOX", "bob@mail.test", "Lunch", "Text", null, 1000);
        putMail("INBOX", "carol@mail.test", "Report", "Text", null, 2000);
        server = openStore(ADDRESS, PASSWORD);
        clearLocalMail();
        // the confirmation dialogs ask (earlier tests may have turned them off)
        Paper.book().delete("KEY_DONT_ASK_CONFIRM_DELETE");
        Paper.book().delete("KEY_DONT_ASK_CONFIRM_SPAM");
        EmailAccount account = signInAsCurrentAccount();
        // the Inbox as an earlier run stored it (see MailListScreenTest)
        Result<List<EmailConversation>> inbox = new Result<>();
        MainModel.loadMoreEmails("INBOX", 0, account, inbox);
        // Fails the setup on a fetch failure rather than going on with no rows to seed.
        assertNull(await(inbox).failure);
        inBackground(() -> database().getEmailDao().insertAll(inbox.data));
        // the main screen reconnects at its start, stores the account with its folders again and syncs
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The two Inbox mails must be laid out as rows before the test looks them up.
        awaitTrue("inbox rows", () -> rows().getChildCount() == 2);
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        awaitTrue("synced", () -> main.findViewById(R.id.horizontal_refresh_view).getVisibility() != View.VISIBLE);
        // the synced rows are saved a moment later
        long saved = System.currentTimeMillis() + 1500;
        awaitTrue("saved", () -> System.currentTimeMillis() > saved);
        ActionWithMailHelper.reset();
    }

    @After
    public void close() throws Exception {
        ActionWithMailHelper.reset();
        // spamFromTheRowThenNotSpamFromTheSpamFolder ticks "don't ask again" for spam; deleting
        // the key keeps that prompt for later runs.
        Paper.book().delete("KEY_DONT_ASK_CONFIRM_SPAM");
        controller.pause().stop().destroy();
        server.close();
    }

    private static EmailDatabase database() {
        return EmailRepository.getInstance().database;
    }

    private RecyclerView rows() {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        // Null while the container has no fragment or the fragment has no view yet.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The row showing the subject, or null. */
    private View row(String subject) {
        // Matches only the swipe_layout row views. contentEquals compares the subject with the
        // TextView's CharSequence directly.
        return find(rows(), view -> view.getId() == R.id.swipe_layout
                && subject.contentEquals(((TextView) view.findViewById(R.id.tv_subject)).getText()));
    }

    /**
     * Depth-first search that tests the view itself before its children, and returns the first
     * match or null. For a view that is not a ViewGroup the loop condition stops at once.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(View view) {
        // Fails at once when a lookup found no view. The click result is not asserted.
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tapActionBar(int item) {
        // Runs the menu item's handler as if the item were tapped. actionMode is only set in batch
        // mode, so select must come first.
        main.actionMode.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Long press on the first row, a tap on the avatar of the others: batch mode. */
    private void select(String first, String... others) {
        // The long press on the row's main container starts batch mode; the avatar taps below add
        // the other rows to it.
        row(first).findViewById(R.id.view_main_container).performLongClick();
        ShadowLooper.idleMainLooper();
        for (String subject : others) {
            tap(row(subject).findViewById(R.id.container_profile));
        }
    }

    /** The folder's row in the drawer. */
    private void openFolder(int type) {
        // Finds the drawer row whose tag is an EmailFolder of the given folderType.
        tap(find(main.navigationView, view -> view.getTag() instanceof EmailFolder && ((EmailFolder) view.getTag()).folderType == type));
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        // Returns the first fragment of the class among the manager's fragments; with none, the
        // test fails with an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View pickerButton(String name) {
        // Returns null when the FolderSelector shows no button with that text, which the Outbox
        // check relies on.
        return find(dialog(FolderSelector.class).getView(), view -> view instanceof Button && name.contentEquals(((Button) view).getText()));
    }

    private List<Integer> actionBarItems() {
        // Collects only visible items, in menu order, so comparisons with it also check the order.
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < main.actionMode.getMenu().size(); i++) {
            if (main.actionMode.getMenu().getItem(i).isVisible()) {
                shown.add(main.actionMode.getMenu().getItem(i).getItemId());
            }
        }
        return shown;
    }

    /**
     * Gives the next action the pace of a user: JavaMail takes an open folder's message count
     * from the server again only a second after its last command (a folder the last action
     * opened would still count no mail).
     */
    private static void aMomentLater() throws InterruptedException {
        Thread.sleep(1500);
    }

    /** The snackbar closes by itself after a few seconds. */
    private static void snackbarTimesOut() {
        // Five idles of one second each move the looper's clock on by five seconds.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static EmailConversation stored(String subject, String folder) {
        // The subject passed in is matched against snippet, the field in which stored rows carry
        // the mail's subject. Returns the first match in the folder for ADDRESS, or null.
        for (EmailConversation mail : inBackground(() -> database().getEmailDao().findByAccountAndFolder(ADDRESS, folder))) {
            if (subject.equals(mail.snippet)) {
                return mail;
            }
        }
        return null;
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a WIFI network that is connected or disconnected as the active one. It then
        // broadcasts CONNECTIVITY_ACTION, and the idle delivers that broadcast to the receivers
        // registered for it.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void readFromTheRowButton() throws Exception {
        View read = row("Lunch").findViewById(R.id.btn_read);
        tap(read);
        // a second tap within 500 ms is taken for the same one
        tap(read);
        // The server's SEEN flag, the stored isUnRead and the row's status icon all change for
        // Lunch alone; Report stays unread everywhere.
        awaitTrue("read on the server", () -> flags(server, "INBOX", "Lunch").contains(Flags.Flag.SEEN));
        awaitTrue("row read", () -> !stored("Lunch", "INBOX").isUnRead);
        awaitTrue("row shown read", () -> row("Lunch").findViewById(R.id.imv_status).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row("Report").findViewById(R.id.imv_status).getVisibility());
        assertFalse(flags(server, "INBOX", "Report").contains(Flags.Flag.SEEN));
    }

    @Test
    public void flagFromBatchMode() throws Exception {
        select("Lunch", "Report");
        // The batch title is the count of selected rows followed by a space.
        assertEquals("2 ", main.actionMode.getTitle().toString());
        assertEquals(Arrays.asList(R.id.action_read, R.id.action_move, R.id.action_flag, R.id.action_unlike, R.id.action_delete), actionBarItems());
        tapActionBar(R.id.action_flag);
        awaitTrue("flagged on the server", () -> flags(server, "INBOX", "Lunch").contains(Flags.Flag.FLAGGED)
                && flags(server, "INBOX", "Report").contains(Flags.Flag.FLAGGED));
        awaitTrue("rows flagged", () -> stored("Lunch", "INBOX").isFlagged && stored("Report", "INBOX").isFlagged);
        // The action ends batch mode.
        assertNull(main.actionMode);
        awaitTrue("rows shown flagged", () -> row("Lunch").findViewById(R.id.imv_flag).getVisibility() == View.VISIBLE
                && row("Report").findViewById(R.id.imv_flag).getVisibility() == View.VISIBLE);
    }

    @Test
    public void moveFromBatchModeThroughTheFolderPicker() throws Exception {
        select("Lunch", "Report");
        tapActionBar(R.id.action_move);
        // neither the folder the mail is in, nor Sent and Drafts, nor the local Outbox
        assertFalse(pickerButton("Inbox").isEnabled() || pickerButton("Sent").isEnabled() || pickerButton("Drafts").isEnabled());
        assertNull(pickerButton("Outbox"));
        tap(pickerButton("Projects"));
        // Both rows leave the list as soon as the folder is picked.
        awaitTrue("rows moved away", () -> rows().getChildCount() == 0);
        assertNull(main.actionMode);
        // The server is only checked after the snackbar has closed, since the undo test shows the
        // move can still be taken back while it shows.
        snackbarTimesOut();
        awaitTrue("moved on the server", () -> messageCount(server, "Projects") == 2);
        assertEquals(0, messageCount(server, "INBOX"));
        assertNotNull(stored("Lunch", "Projects"));
        assertNull(stored("Lunch", "INBOX"));
    }

    @Test
    public void undoneMoveFromTheRowButtonStaysAsItWas() throws Exception {
        tap(row("Lunch").findViewById(R.id.btn_move));
        tap(pickerButton("Projects"));
        awaitTrue("row moved away", () -> row("Lunch") == null);
        // The snackbar sits in the window's decor view; its action button is the undo.
        tap(main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action));
        awaitTrue("row back", () -> row("Lunch") != null);
        snackbarTimesOut();
        // An extra second after the snackbar closes gives a late move time to reach the server
        // before the counts are read.
        Thread.sleep(1000);
        assertEquals(2, messageCount(server, "INBOX"));
        assertEquals(0, messageCount(server, "Projects"));
        assertNotNull(stored("Lunch", "INBOX"));
        assertNull(stored("Lunch", "Projects"));
    }

    @Test
    public void spamFromTheRowThenNotSpamFromTheSpamFolder() throws Exception {
        tap(row("Lunch").findViewById(R.id.btn_spam));
        ConfirmDialogFragment confirm = dialog(ConfirmDialogFragment.class);
        // "don't ask again": the way back asks nothing
        tap(confirm.getView().findViewById(R.id.cb_confirm));
        tap(confirm.getView().findViewById(R.id.tv_ok));
        awaitTrue("row moved away", () -> row("Lunch") == null);
        // The spammed mail is now in Junk on the server, and flags reads null for it in the Inbox.
        awaitTrue("in Junk on the server", () -> messageCount(server, "Junk") == 1);
        assertNull(flags(server, "INBOX", "Lunch"));
        // The sender of the spammed mail is stored as a blocked contact of ADDRESS.
        assertEquals("bob@mail.test", inBackground(() -> database().getBlackContactDao().findContacts(ADDRESS)).get(0).blackEmail);

        // Opens the drawer folder of type 3, whose list must then show the spammed row.
        openFolder(3);
        awaitTrue("spam row", () -> row("Lunch") != null);
        aMomentLater();
        select("Lunch");
        // action_unlike returns the mail to the server's Inbox and removes the sender from the
        // BlackContact table.
        tapActionBar(R.id.action_unlike);
        awaitTrue("back in the Inbox on the server", () -> messageCount(server, "INBOX") == 2);
        assertEquals(0, messageCount(server, "Junk"));
        awaitTrue("sender unblocked", () -> inBackground(() -> database().getBlackContactDao().findContacts(ADDRESS)).isEmpty());
        assertNotNull(stored("Lunch", "INBOX"));
    }

    @Test
    public void deleteMovesToTrashThenDeletesForGoodFromTrash() throws Exception {
        tap(row("Lunch").findViewById(R.id.btn_delete));
        tap(dialog(ConfirmDialogFragment.class).getView().findViewById(R.id.tv_ok));
        awaitTrue("row moved away", () -> row("Lunch") == null);
        snackbarTimesOut();
        // The first delete moves the mail to Trash on the server; the second, from the Trash list,
        // removes it there.
        awaitTrue("in Trash on the server", () -> messageCount(server, "Trash") == 1);
        assertNull(flags(server, "INBOX", "Lunch"));

        openFolder(5);
        awaitTrue("trash row", () -> row("Lunch") != null);
        aMomentLater();
        select("Lunch");
        tapActionBar(R.id.action_delete);
        tap(dialog(ConfirmDialogFragment.class).getView().findViewById(R.id.tv_ok));
        awaitTrue("row deleted", () -> row("Lunch") == null);
        snackbarTimesOut();
        awaitTrue("deleted on the server", () -> messageCount(server, "Trash") == 0);
        // Only Report is left in the Inbox.
        assertEquals(1, messageCount(server, "INBOX"));
        assertNull(stored("Lunch", "Trash"));
    }

    @Test
    public void deleteFromTheOutboxStaysLocal() throws Exception {
        // An Outbox row exists only in the Email table; the server never had it.
        EmailConversation unsent = new EmailConversation("<unsent@mail.test>");
        unsent.folderApiName = "outbox";
        unsent.accountEmail = ADDRESS;
        unsent.fromAddress = ADDRESS;
        unsent.snippet = "Unsent";
        unsent.timestamp = 3000;
        unsent.type = 1;
        inBackground(() -> database().getEmailDao().insert(unsent));
        // Opens the drawer folder of type 6, whose list must show the inserted row.
        openFolder(6);
        awaitTrue("outbox row", () -> row("Unsent") != null);
        select("Unsent");
        // in the Outbox the action bar offers delete alone
        assertEquals(Arrays.asList(R.id.action_delete), actionBarItems());
        tapActionBar(R.id.action_delete);
        tap(dialog(ConfirmDialogFragment.class).getView().findViewById(R.id.tv_ok));
        awaitTrue("row deleted", () -> row("Unsent") == null);
        snackbarTimesOut();
        assertNull(stored("Unsent", "outbox"));
        // Deleting from the Outbox leaves the server's Inbox and Trash untouched.
        assertEquals(2, messageCount(server, "INBOX"));
        assertEquals(0, messageCount(server, "Trash"));
    }

    @Test
    public void actionsTakenOfflineReachTheServerWhenTheConnectionIsBack() throws Exception {
        // Turning the network off and disconnecting the repository, then awaiting the closed
        // store, keeps both actions away from the server.
        setNetwork(false);
        AccountRepository.getInstance().disconnect();
        awaitTrue("store closed", () -> !AccountRepository.getInstance().isStoreConnected());
        tap(row("Lunch").findViewById(R.id.btn_flag));
        awaitTrue("row shown flagged", () -> row("Lunch").findViewById(R.id.imv_flag).getVisibility() == View.VISIBLE);
        // Gives the flag action the pace of a user before the move starts.
        aMomentLater();
        tap(row("Report").findViewById(R.id.btn_move));
        tap(pickerButton("Projects"));
        awaitTrue("row moved away", () -> row("Report") == null);
        snackbarTimesOut();
        // One row per action, the flag and the move, waits in the EmailAction table, and the
        // server shows neither.
        awaitTrue("queued", () -> inBackground(() -> database().getEmailActionDao().findByAccount(ADDRESS)).size() == 2);
        assertFalse(flags(server, "INBOX", "Lunch").contains(Flags.Flag.FLAGGED));
        assertEquals(0, messageCount(server, "Projects"));

        // The connectivity broadcast for the restored network makes the queued actions run; the
        // queue empties once both have reached the server.
        setNetwork(true);
        awaitTrue("replayed", () -> inBackground(() -> database().getEmailActionDao().findByAccount(ADDRESS)).isEmpty());
        assertTrue(flags(server, "INBOX", "Lunch").contains(Flags.Flag.FLAGGED));
        assertNotNull(flags(server, "Projects", "Report"));
        assertNull(flags(server, "INBOX", "Report"));
    }
}
