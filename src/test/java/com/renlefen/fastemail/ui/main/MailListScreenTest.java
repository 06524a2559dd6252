/*
 * Drives the main screen under Robolectric against the test mail server. Setup puts two Inbox
 * mails on the server, loads them through MainModel and writes them to the local email table. It
 * then starts MainActivity and waits until the list fragment shows both rows and the current
 * account has folders again. The single test checks row order, row content and the hidden loading
 * view, then checks that onSearch places a SearchFragment in its own container. The server store
 * opened in setup is closed only after the activity has been torn down.
 */
package com.renlefen.fastemail.ui.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Inbox list of the main screen with mail on the test server, and the search screen over it.
 */
public class MailListScreenTest extends MailServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Store server;

    @Before
    public void openInbox() throws Exception {
        createFolders();
        // The last argument sets the order: carol's mail carries 2000, more than bob's 1000, and
        // the test expects carol's mail in the first row as the newest.
        putMail("INBOX", "bob@mail.test", "Lunch", "Text", null, 1000);
        putMail("INBOX", "carol@mail.test", "Report", "Text", null, 2000);
        server = openStore(ADDRESS, PASSWORD);
        // Runs before the load and insert, so the wait for exactly two rows below counts only what
        // this setup stores.
        clearLocalMail();
        EmailAccount account = signInAsCurrentAccount();
        // the Inbox as an earlier run of the app stored it, so the list shows it from the database
        Result<List<EmailConversation>> inbox = new Result<>();
        // Offset 0 asks for the first page; await blocks until inbox is filled, and a null failure
        // marks success.
        MainModel.loadMoreEmails("INBOX", 0, account, inbox);
        assertNull(await(inbox).failure);
        // inbox.data is read only after await has returned, so the insert sees the complete page.
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insertAll(inbox.data));
        // the main screen reconnects at its start and stores the account with its folders again
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // list() is null until the fragment sits in frm_container, so the condition checks it
        // before reading the adapter.
        awaitTrue("inbox rows", () -> list() != null && list().mailAdapter.getItems().size() == 2);
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
    }

    @After
    public void close() throws Exception {
        // The controller walks the activity through pause, stop and destroy in that order before
        // the server store is closed.
        controller.pause().stop().destroy();
        server.close();
    }

    private MailFragment list() {
        // frm_container may hold another fragment type; the instanceof check returns null for it
        // instead of throwing on the cast.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        return fragment instanceof MailFragment ? (MailFragment) fragment : null;
    }

    @Test
    public void inboxShowsTheServersMailAndSearchOpensOverIt() throws Exception {
        RecyclerView rows = list().getView().findViewById(R.id.recyclerView);
        // Rows exist only after layout, so reading getChildAt(0) before this wait could return
        // null.
        awaitTrue("rows laid out", () -> rows.getChildCount() == 2);
        // newest first
        assertEquals("carol@mail.test", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_mail_sender)).getText().toString());
        assertEquals("Report", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(View.GONE, list().getView().findViewById(R.id.fl_loading_view).getVisibility());

        main.onSearch();
        // Runs the fragment transaction started by onSearch, so fl_search_container is filled
        // before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        assertTrue(search instanceof SearchFragment);
        assertNotNull(search.getView().findViewById(R.id.search_view));
    }
}
