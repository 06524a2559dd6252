/*
 * Drives the main screen's account jobs under Robolectric against the base class's mail server.
 * The setup stores two accounts, BOB and then ADDRESS as current, seeds the Email table with
 * ADDRESS's Inbox, starts MainActivity and waits until its reconnect and first sync have settled.
 * Each test acts through tap, which idles the main looper before and after a click. It then checks
 * the list through subjects, the drawer header through header, and the Account and Email tables
 * through addresses and stored. Both of those run SQL through column on a background call. The
 * teardown pauses, stops and destroys the activity.
 */
package com.renlefen.fastemail.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.ui.signin.SignInFragment;
import com.renlefen.fastemail.ui.signin.SignInHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C: the drawer's account jobs with two accounts on the test server, ann (current) and bob, each
 * with one mail in the Inbox: add a third, switch, remove, sign out.
 */
public class AccountJobsTest extends MailServerTest {
    /**
     * The second account on the test DOMAIN. The setup makes it current first and then signs
     * ADDRESS in as current, so in every test it is the account that is not current.
     */
    private static final String BOB = "bob@" + DOMAIN;
    /**
     * Stays null when the setup fails before the activity is built; closeMainScreen checks for
     * that case.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMainScreenWithTwoAccounts() throws Exception {
        forgetTaps();
        createFolders();
        // The one mail the tests expect in ADDRESS's list, "For Ann", with timestamp 1000.
        putMail("INBOX", "dave@mail.test", "For Ann", "Text", null, 1000);
        deliver(BOB, "For Bob");
        // Empties the Account table and drops BOB's stored mail, so the counts asserted later
        // start from what this setup adds: stored(BOB) can only reach 1 through a sync that
        // happens during the test.
        inBackground(() -> {
            EmailRepository.getInstance().database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Account");
            return EmailRepository.getInstance().database.getEmailDao().deleteByAccount(BOB);
        });
        clearLocalMail();
        // Result is filled by the sign-in callback, and await returns it once it is; its data is
        // the signed-in account, which becomes current before ADDRESS signs in.
        Result<EmailAccount> bob = new Result<>();
        AccountRepository.getInstance().signIn(BOB, PASSWORD, 4, bob);
        AccountManager2.setCurrentAccount(await(bob).data);
        EmailAccount ann = signInAsCurrentAccount();
        // Both accounts must be in the Account table before the screen starts, because the tests'
        // account dialog and their addresses() checks count on two rows.
        awaitTrue("both accounts stored", () -> addresses().size() == 2);
        // ann's Inbox as an earlier run stored it (the main screen's first sync races its reconnect)
        Result<List<EmailConversation>> inbox = new Result<>();
        // Fetches the first page from offset 0 for ADDRESS, so the rows inserted below hold what
        // the server has.
        MainModel.loadMoreEmails("INBOX", 0, ann, inbox);
        List<EmailConversation> rows = await(inbox).data;
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insertAll(rows));
        // the main screen reconnects at its start and stores the account with its folders again
        ann.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(ann);
        // setup() runs the activity through create, start and resume, so its start-up reconnect
        // and sync begin here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        awaitTrue("ann's Inbox", () -> subjects().contains("For Ann"));
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        // the Inbox sync that follows has answered, and its rows are stored
        awaitTrue("synced", () -> main.findViewById(R.id.horizontal_refresh_view).getVisibility() != View.VISIBLE);
        // The update part of the loop sleeps, so twenty rounds of idling 50 ms apart, about one
        // second, let work that background threads post back reach the main thread before a test
        // acts.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void closeMainScreen() throws Exception {
        // A null controller means the setup failed before the activity was built, and there is
        // nothing to close.
        if (controller != null) controller.pause().stop().destroy();
        forgetTaps();
    }

    @Test
    public void addAccountSignsInTheNewOneAndShowsItsMail() throws Exception {
        String carol = "carol@" + DOMAIN;
        // Creates the third user on the server with PASSWORD and one mail, so the sign-in below
        // can succeed and find it.
        deliver(carol, "For Carol");
        tap(main.findViewById(R.id.btn_add_account));
        // Robolectric records the sign-in start instead of launching it, so the test builds
        // SignInHomeActivity itself from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1101, started.requestCode);
        SignInHomeActivity signIn = Robolectric.buildActivity(SignInHomeActivity.class, started.intent).setup().get();
        tap(signIn.findViewById(R.id.btn_other_mail));
        View form = null;
        // Keeps the view of the last SignInFragment among the sign-in screen's fragments; the form
        // fields are looked up in it.
        for (Fragment fragment : signIn.getSupportFragmentManager().getFragments()) {
            form = fragment instanceof SignInFragment ? fragment.getView() : form;
        }
        ((EditText) form.findViewById(R.id.edt_email)).setText(carol);
        ((EditText) form.findViewById(R.id.edt_password)).setText(PASSWORD);
        tap(form.findViewById(R.id.btn_sign_in));
        // The sign-in screen finishes after a successful sign-in. Its result code is then handed
        // to the main screen by hand through receiveResult, together with the intent that started
        // it.
        awaitTrue("signed in", signIn::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(signIn).getResultCode(), null);

        awaitTrue("carol's Inbox", () -> subjects().equals(Arrays.asList("For Carol")));
        assertEquals(carol, header());
        // The new account joins the two stored by the setup.
        assertEquals(3, addresses().size());
    }

    @Test
    public void switchingAccountReloadsTheListsForIt() throws Exception {
        tap(main.findViewById(R.id.btn_all_account_mail));
        // Taps the row's card, not its remove button, which is what switches the current account.
        tap(accountRow(BOB).findViewById(R.id.cv_container));

        awaitTrue("bob's Inbox", () -> subjects().equals(Arrays.asList("For Bob")));
        assertEquals(BOB, AccountManager2.getCurrentAccountEmail());
        assertEquals(BOB, header());
        // BOB's rows were deleted in the setup, so this single row must come from the sync that
        // follows the switch.
        awaitTrue("bob's mail stored", () -> stored(BOB).size() == 1);
    }

    @Test
    public void removingTheCurrentAccountAfterConfirmingMakesTheOtherCurrent() throws Exception {
        tap(main.findViewById(R.id.btn_all_account_mail));
        // The dialog shown next is the removal confirmation; its positive button confirms.
        tap(accountRow(ADDRESS).findViewById(R.id.btn_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitTrue("bob's Inbox", () -> subjects().equals(Arrays.asList("For Bob")));
        assertEquals(BOB, header());
        // Both the Account row and every Email row of the removed account must be gone.
        awaitTrue("ann removed", () -> addresses().equals(Arrays.asList(BOB)) && stored(ADDRESS).isEmpty());
    }

    @Test
    public void signOutMovesToTheNextAccountThenToSignIn() throws Exception {
        tap(main.findViewById(R.id.btn_sign_out));
        // Confirms the sign-out through the dialog fragment's tv_ok; the first sign-out hands the
        // screen to BOB.
        tap(dialog("").findViewById(R.id.tv_ok));
        awaitTrue("bob's Inbox", () -> subjects().equals(Arrays.asList("For Bob")));
        assertEquals(BOB, header());
        awaitTrue("ann's rows removed", () -> addresses().equals(Arrays.asList(BOB)) && stored(ADDRESS).isEmpty());
        awaitTrue("bob's mail stored", () -> stored(BOB).size() == 1);

        // A second sign-out leaves no account, so the main screen starts SignInHomeActivity for a
        // result, and both tables end up empty.
        tap(main.findViewById(R.id.btn_sign_out));
        tap(dialog("").findViewById(R.id.tv_ok));
        assertEquals(SignInHomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        awaitTrue("no account left", () -> addresses().isEmpty() && stored(BOB).isEmpty());
        assertEquals("", AccountManager2.getCurrentAccountEmail());
    }

    /** Choosing the current account, cancelling a removal, a sign-out or an added sign-in change nothing. */
    @Test
    public void cancelledAccountActionsKeepTheAccounts() throws Exception {
        tap(main.findViewById(R.id.btn_all_account_mail));
        // Choosing the account that is already current only closes the dialog; after one second of
        // idling its fragment must be gone.
        tap(accountRow(ADDRESS).findViewById(R.id.cv_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AllAccountDialog"));
        tap(main.findViewById(R.id.btn_all_account_mail));
        tap(accountRow(BOB).findViewById(R.id.btn_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(main.findViewById(R.id.btn_sign_out));
        tap(dialog("").findViewById(R.id.tv_cancel));
        tap(main.findViewById(R.id.btn_add_account));
        // A cancelled sign-in result for an added account must leave the accounts as they were.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // After all four cancelled actions the screen is still open, ADDRESS is current with its
        // one mail, and two accounts remain.
        assertFalse(main.isFinishing());
        assertEquals(ADDRESS, AccountManager2.getCurrentAccountEmail());
        assertEquals(Arrays.asList("For Ann"), subjects());
        assertEquals(2, addresses().size());
        assertEquals(1, stored(ADDRESS).size());
    }

    private void deliver(String address, String subject) throws Exception {
        // GreenMail's setUser creates the user, or updates an existing one, with PASSWORD. The
        // text mail from the fixed sender is then delivered straight into that user's mailbox,
        // using the SMTPS server setup.
        greenMail.setUser(address, address, PASSWORD).deliver(GreenMailUtil.createTextEmail(
                address, "dave@mail.test", subject, "Text", greenMail.getSmtps().getServerSetup()));
    }

    private View dialog(String tag) {
        // The fragment found under the tag is cast to DialogFragment, and its view is returned.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private View accountRow(String address) {
        RecyclerView rows = dialog("AllAccountDialog").findViewById(R.id.rv_accounts);
        // A RecyclerView creates its row views only when laid out. Measuring and laying it out at
        // 480 by 800 makes the rows exist, so the search below does not end in the AssertionError.
        // Only rows that fit in that area are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (address.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_email_address)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + address);
    }

    private static void tap(View view) {
        // Idling one second first lets delayed posts from the previous step run. The assertion
        // requires a click listener to be attached, because performClick returns true only when
        // one ran. The idle afterwards runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String header() {
        return ((TextView) main.findViewById(R.id.tv_mail_address)).getText().toString();
    }

    private List<String> subjects() {
        // Returns an empty list while the container holds no MailFragment or its adapter is not
        // set yet, so awaitTrue conditions read false instead of throwing.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        if (fragment instanceof MailFragment && ((MailFragment) fragment).mailAdapter != null) {
            return subjectsOf(((MailFragment) fragment).mailAdapter.getItems());
        }
        return new ArrayList<>();
    }

    private static List<String> addresses() {
        return column("SELECT accountEmail FROM Account");
    }

    /** The ids of the account's rows in the Email table. */
    private static List<String> stored(String address) {
        return column("SELECT emailId FROM Email WHERE accountEmail = ?", address);
    }

    /**
     * Runs the query on a background call and collects the first column of each row as a string.
     * The args bind to the ? placeholders in order, and try-with-resources closes the cursor.
     */
    private static List<String> column(String sql, Object... args) {
        return inBackground(() -> {
            List<String> values = new ArrayList<>();
            try (Cursor cursor = EmailRepository.getInstance().database.query(sql, args)) {
                while (cursor.moveToNext()) {
                    values.add(cursor.getString(0));
                }
            }
            return values;
        });
    }
}
