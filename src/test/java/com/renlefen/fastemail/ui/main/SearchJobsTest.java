/*
 * Runs SearchFragment end to end against the test mail server and the local database. Setup puts
 * three mails in INBOX and a Work folder and loads each folder's first page through MainModel. It
 * stores the mails and sender contacts with saveEmailsAndContacts and waits until both are in the
 * tables. openSearch starts MainActivity, waits for the reconnect and the list's sync to finish,
 * then taps the toolbar search button to reach the fragment. Most tests drive it through tap, type
 * and awaitRows and read its adapter; the last one reaches the same fragment from a contact's
 * detail screen instead.
 */
package com.renlefen.fastemail.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.detail.contact.DetailContactActivity;
import com.renlefen.fastemail.ui.detail.contact.search.SearchMailOfAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen over the Inbox (E1) and a contact's mail (E2), with the Inbox and a Work
 * folder stored in the Email table as earlier syncs left them.
 */
public class SearchJobsTest extends MailServerTest {
    private ActivityController<MainActivity> controller;
    private SearchFragment search;

    @Before
    public void storeMail() throws Exception {
        createFolders("Work");
        putMail("INBOX", "Bob <bob@mail.test>", "Lunch", "Text", null, 1000);
        // Carol's mail is SEEN and FLAGGED while Bob's has no flags. This is what the checkboxes
        // later separate: unread leaves Lunch, and flagged leaves Notes for bob.
        putMail("INBOX", "carol@mail.test", "Notes for bob", "Text", null, 2000, Flags.Flag.SEEN, Flags.Flag.FLAGGED);
        // Work's only mail appears only after the folder selector picks Work.
        putMail("Work", "dave@mail.test", "Budget", "Text", null, 3000, Flags.Flag.SEEN);
        clearLocalMail();
        EmailAccount account = signInAsCurrentAccount();
        for (String folder : new String[]{"INBOX", "Work"}) {
            // as the list's callback stores a load: the mails, and their senders as contacts
            Result<List<EmailConversation>> loaded = new Result<>();
            // Offset 0 loads the first page of each folder; a null failure after await means it
            // succeeded.
            MainModel.loadMoreEmails(folder, 0, account, loaded);
            assertNull(await(loaded).failure);
            MainModel.saveEmailsAndContacts(folder, loaded.data, false);
            // The save is awaited, not assumed: the first mail of each load must be found by id
            // and folder before setup goes on.
            awaitTrue("stored", () -> stored(loaded.data.get(0).emailId, folder) != null);
        }
        // At least one Contact row must exist, because the suggestion check in the first test
        // reads that table.
        awaitTrue("contact", () -> !inBackground(() -> EmailRepository.getInstance().database.getContactDao().getAll()).isEmpty());
        // An empty folder list lets openSearch detect the reconnect by the list becoming
        // non-empty.
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
    }

    @After
    public void close() {
        // Only tests that call openSearch set controller; the contact test leaves it null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openSearch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        // the list's sync after the reconnect has read the server before the tests put mail there
        awaitTrue("synced", () -> main.findViewById(R.id.horizontal_refresh_view).getVisibility() != View.VISIBLE);
        // The button is looked up inside the toolbar, because the id btn_search also appears in
        // the search fragment's view.
        tap(main.findViewById(R.id.tool_bar).findViewById(R.id.btn_search));
        // Lets the fragment transaction run, so fl_search_container is filled before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        assertTrue(fragment instanceof SearchFragment);
        search = (SearchFragment) fragment;
    }

    @Test
    public void typingSearchesTheTableByEachCondition() throws Exception {
        openSearch();
        // With no text typed, the search shows the whole Inbox from the table, newest first.
        awaitRows("Notes for bob", "Lunch");
        type("carol");
        // the table is searched once the typing has paused for a second
        assertEquals(2, search.mailAdapter.getItems().size());
        awaitRows("Notes for bob");
        // bob matches both Inbox mails: Bob's address as sender, and the subject Notes for bob.
        type("bob");
        awaitRows("Notes for bob", "Lunch");
        // the Contact table feeds the suggestions for the typed text
        AutoCompleteTextView text = (AutoCompleteTextView) view(R.id.edt_search);
        // Among the stored senders bob, carol and dave, only one contact matches bob, so there is
        // exactly one suggestion.
        awaitTrue("suggestion", () -> text.getAdapter().getCount() == 1);
        assertEquals("bob@mail.test", ((Contact) text.getAdapter().getItem(0)).email);
        // From narrows bob to the sender match Lunch, and Subject narrows it to Notes for bob.
        // Under To, bob matches nothing while ann@ matches both Inbox mails.
        tap(R.id.btn_from);
        awaitRows("Lunch");
        tap(R.id.btn_subject);
        awaitRows("Notes for bob");
        tap(R.id.btn_to);
        awaitRows();
        type("ann@");
        awaitRows("Notes for bob", "Lunch");
        // The second row of conditions stays hidden until btn_more_condition opens it.
        tap(R.id.btn_more_condition);
        assertEquals(View.VISIBLE, view(R.id.second_condition_search).getVisibility());
        // Each checkbox is ticked, checked and unticked again before the next one, so the
        // conditions never stack.
        tap(R.id.ckb_unread);
        awaitRows("Lunch");
        tap(R.id.ckb_unread);
        tap(R.id.ckb_flagged);
        awaitRows("Notes for bob");
        tap(R.id.ckb_flagged);
        tap(R.id.tv_folder);
        ShadowLooper.idleMainLooper();
        // The folder picker is a separate fragment found by its tag; its llAdd layout is scanned
        // for the Button labelled Work.
        LinearLayout folders = search.getFragmentManager().findFragmentByTag("SearchFolderSelector").getView().findViewById(R.id.llAdd);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (folders.getChildAt(i) instanceof Button && "Work".equals(((Button) folders.getChildAt(i)).getText().toString())) {
                tap(folders.getChildAt(i));
            }
        }
        awaitRows("Budget");
    }

    @Test
    public void searchButtonAndKeyboardFindMailOnlyOnTheServer() throws Exception {
        openSearch();
        // Both mails are added only on the server after the list has synced, so the typed search
        // over the table shows no rows for them.
        String invoice = putMail("INBOX", "erin@mail.test", "Invoice", "Text", null, 4000);
        String offer = putMail("INBOX", "frank@mail.test", "Offer", "Text", null, 5000);
        tap(R.id.btn_subject);
        type("Invoice");
        awaitRows();
        // btn_search goes to the server, and the stored check that follows shows that the found
        // mail is also written to the table.
        tap(R.id.btn_search);
        awaitRows("Invoice");
        assertNotNull(stored(invoice, "INBOX"));
        type("Offer");
        awaitRows();
        ((AutoCompleteTextView) view(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitRows("Offer");
        assertNotNull(stored(offer, "INBOX"));
        // a pull on the results searches the server again
        String quote = putMail("INBOX", "gina@mail.test", "Offer again", "Text", null, 6000);
        pullToRefresh(view(R.id.swipe_refresh_layout));
        // Offer again, put with 6000, sits above Offer, put with 5000.
        awaitRows("Offer again", "Offer");
        assertNotNull(stored(quote, "INBOX"));
    }

    @Test
    public void emptyTextShowsTheFolderOfflineWarnsAndCloseClearsThenLeaves() throws Exception {
        openSearch();
        awaitRows("Notes for bob", "Lunch");
        // With empty text the search button only shows a toast, and the rows stay as they were.
        tap(R.id.btn_search);
        assertEquals(search.getString(R.string.plz_input_text_to_search), ShadowToast.getTextOfLatestToast());
        type("Lunch");
        awaitRows("Lunch");
        ConnectivityManager network = (ConnectivityManager) search.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the server search stops at a
        // toast.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.btn_search);
        assertEquals(search.getString(R.string.msg_please_check_internet_connect), ShadowToast.getTextOfLatestToast());
        // The clear icon shows while there is text; clearing it brings back the whole folder.
        assertEquals(View.VISIBLE, view(R.id.img_clear_text).getVisibility());
        tap(R.id.img_clear_text);
        awaitRows("Notes for bob", "Lunch");
        type("Lunch");
        awaitRows("Lunch");
        // The first close clears the text and restores the folder; only the second close removes
        // the fragment from its container.
        tap(R.id.btn_close);
        awaitRows("Notes for bob", "Lunch");
        tap(R.id.btn_close);
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_search_container));
    }

    @Test
    public void contactsSearchShowsTheirMailAsSender() throws Exception {
        // The contact's display name and address are passed as extras under these keys.
        Intent contact = new Intent().putExtra("display_contacts", "Bob").putExtra("email_contacts", "bob@mail.test");
        DetailContactActivity detail = Robolectric.buildActivity(DetailContactActivity.class, contact).setup().get();
        tap(detail.findViewById(R.id.btn_search));
        // Robolectric only records the started intent, so the test builds
        // SearchMailOfAccountActivity from that intent itself.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchMailOfAccountActivity.class.getName(), started.getComponent().getClassName());
        SearchMailOfAccountActivity screen = Robolectric.buildActivity(SearchMailOfAccountActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        search = (SearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // The search view starts with the address and search type 1 already set. The result is
        // Bob's Lunch alone, not Notes for bob, even though that subject also holds bob.
        assertEquals("bob@mail.test", search.searchView.getSearchString());
        assertEquals(1, search.searchView.getSearchType());
        awaitRows("Lunch");
        RecyclerView rows = (RecyclerView) view(R.id.recyclerView);
        // The adapter can hold Lunch before layout, so the child count is awaited separately
        // before the row is read.
        awaitTrue("row laid out", () -> rows.getChildCount() == 1);
        assertEquals("Lunch", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
    }

    private View view(int id) {
        return search.getView().findViewById(id);
    }

    private void tap(int id) throws Exception {
        tap(view(id));
    }

    /**
     * A tap the app does not drop as a double click (its last-click time outlives the test's
     * clock), followed by the main looper's turn that lets the views take the next tap.
     */
    private static void tap(View view) throws Exception {
        forgetTaps();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(String text) {
        ((AutoCompleteTextView) view(R.id.edt_search)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Waits past the typing debounce until the list shows these subjects, newest first. */
    private void awaitRows(String... subjects) throws Exception {
        List<String> expected = Arrays.asList(subjects);
        List<String> shown = new ArrayList<>();
        // If the wait times out, the last list seen is compared with the expected one, so the
        // failure message shows both lists instead of only the wait's own message.
        try {
            awaitTrue("rows", () -> {
                shown.clear();
                shown.addAll(subjectsOf(search.mailAdapter.getItems()));
                return shown.equals(expected);
            });
        } catch (AssertionError e) {
            assertEquals(expected, shown);
        }
    }

    private static EmailConversation stored(String id, String folder) {
        // Reads one Email row by id and folder off the test thread; callers treat null as not
        // stored.
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFirst(id, folder));
    }
}
