/*
 * Shared setup and helpers for the compose tests. Before each test it adds Bob and Carol as server
 * users, creates the folders, opens an IMAP store for Ann kept in server, clears local mail, and
 * signs Ann in as the current account. start takes an activity through its full lifecycle and
 * records its controller, so closeAll can pause, stop and destroy every screen before closing the
 * store. The helpers type into recipient fields, fill subject and body, wait for a message on the
 * server and return its raw text, and read stored rows for Ann.
 */
package com.renlefen.fastemail.ui.compose;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.search.SubjectTerm;

/**
 * The compose screens with GreenMail as SMTP and IMAP server: Ann signed in, Bob and Carol as
 * receivers, and what a mailbox holds read back as text.
 */
abstract class ComposeTestBase extends MailServerTest {
    static final String BOB = "bob@mail.test";
    static final String CAROL = "carol@mail.test";
    Store server;
    EmailAccount account;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // Each user logs in with the address itself and the shared password.
        greenMail.setUser(BOB, BOB, PASSWORD);
        greenMail.setUser(CAROL, CAROL, PASSWORD);
        createFolders();
        server = openStore(ADDRESS, PASSWORD);
        clearLocalMail();
        account = signInAsCurrentAccount();
        forgetTaps();
    }

    @After
    public void closeAll() throws Exception {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // After setup, windowFocusChanged(true) also gives the window focus.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        started.add(controller);
        return controller.get();
    }

    /** The main screen once its start-up reconnect has stored the account again. */
    MainActivity startMain() throws Exception {
        // The folder list is emptied first, so seeing folders again proves the main screen
        // reconnected and stored the account anew.
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
        MainActivity main = start(MainActivity.class, null);
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        // Waiting for drawer rows lets callers tap folders in llFolder right away.
        awaitTrue("drawer rows", () -> ((ViewGroup) main.findViewById(R.id.llFolder)).getChildCount() > 0);
        return main;
    }

    /** Types into the recipient field (R.id.input_to_mails, ...) as the keyboard does. */
    static EditText type(Activity activity, int field, String text) {
        // The editable part of each recipient field is its inner searchView.
        EditText input = activity.findViewById(field).findViewById(R.id.searchView);
        input.requestFocus();
        // append adds to whatever is already there, as typed characters would.
        input.append(text);
        return input;
    }

    static void fill(Activity activity, String subject, String body) {
        ((TextView) activity.findViewById(R.id.edt_subject)).setText(subject);
        ((TextView) activity.findViewById(R.id.edt_compose_mail)).setText(body);
    }

    /** The message with this subject in the user's folder as it is on the server, once it is there. */
    static String awaitMail(String user, String folder, String subject) throws Exception {
        Store store = openStore(user, PASSWORD);
        Folder opened = store.getFolder(folder);
        try {
            // Each poll opens the folder afresh and closes it, so a message that arrives between
            // polls is found.
            awaitTrue(subject + " in " + user + "'s " + folder, () -> {
                opened.open(Folder.READ_ONLY);
                try {
                    return opened.search(new SubjectTerm(subject)).length > 0;
                } finally {
                    opened.close(false);
                }
            });
            opened.open(Folder.READ_ONLY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The first message with a matching subject is written out whole, headers included, so
            // callers can match header lines as text.
            opened.search(new SubjectTerm(subject))[0].writeTo(out);
            opened.close(false);
            return out.toString("UTF-8");
        } finally {
            // The store is closed even when the wait times out.
            store.close();
        }
    }

    static List<EmailConversation> rows(String folder) {
        // The DAO is queried off the main thread through inBackground.
        return inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findByAccountAndFolder(ADDRESS, folder));
    }
}
