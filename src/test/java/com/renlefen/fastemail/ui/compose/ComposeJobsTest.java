/*
 * Exercises the compose screen against the GreenMail server, using the base class's signed-in
 * setup. It opens the screen from the main screen's compose button and from a contact's screen,
 * then covers recipients typed, suggested, picked and removed, the validation toasts, and
 * attachments chosen in the file browser. Views are driven by id, and delivery is checked by
 * reading a received message's raw text with awaitMail, so headers such as To, Cc and Content-Type
 * are matched as strings. Screens opened with start are torn down after each test.
 */
package com.renlefen.fastemail.ui.compose;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.MainActivity;

import com.renlefen.fastemail.ui.detail.contact.DetailContactActivity;

import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.ui.compose.customview.InputMoreMailsView;
import com.tokenautocomplete.ViewSpan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing and sending from the compose screen and the screens that open it.
 */
public class ComposeJobsTest extends ComposeTestBase {

    @Test
    public void composeButtonSendsANewMailWithTheSignature() throws Exception {
        // The signature is set before the main screen starts, and the received mail must contain
        // it.
        AccountManager2.setSignature("Ann, from the test");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_compose).performClick();
        // The compose screen was started for a result; Robolectric only records that start, so the
        // test starts the screen itself from the recorded intent.
        ShadowActivity.IntentForResult compose = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ComposeMailActivity.class.getName(), compose.intent.getComponent().getClassName());
        Activity screen = start(ComposeMailActivity.class, compose.intent);
        type(screen, R.id.input_to_mails, BOB);
        fill(screen, "Hello", "First line");
        screen.findViewById(R.id.btn_send).performClick();
        // The compose screen finishes as soon as send is tapped; the sending is then reported on
        // the main screen.
        assertTrue(screen.isFinishing());
        // RESULT_OK is delivered to the main screen as the system would once compose finishes, and
        // the main screen then shows "Sending…".
        shadowOf(main).receiveResult(compose.intent, Activity.RESULT_OK, null);
        TextView state = main.findViewById(R.id.tvState);
        assertEquals("Sending…", state.getText().toString());

        String received = awaitMail(BOB, "INBOX", "Hello");
        assertTrue(received, received.contains("First line"));
        assertTrue(received, received.contains("Ann, from the test"));
        // The sender's own Sent folder on the server must also hold a copy.
        assertTrue(awaitMail(ADDRESS, "Sent", "Hello").contains("First line"));
        awaitTrue("sent shown", () -> "Sent".equals(state.getText().toString()));
    }

    @Test
    public void contactScreenOpensAMailToTheContact() throws Exception {
        // The contact screen reads the name and address from these two extras, and the name later
        // shows in the To header.
        Intent contact = new Intent().putExtra("display_contacts", "Bob").putExtra("email_contacts", BOB);
        Activity screen = start(DetailContactActivity.class, contact);
        screen.findViewById(R.id.tv_address_mail).performClick();
        Intent compose = shadowOf(screen).getNextStartedActivity();
        Activity composeScreen = start(ComposeMailActivity.class, compose);
        fill(composeScreen, "For Bob", "Hi Bob");
        composeScreen.findViewById(R.id.btn_send).performClick();
        // The To header carries the contact's display name next to the address.
        assertTrue(awaitMail(BOB, "INBOX", "For Bob").contains("To: Bob <" + BOB + ">"));
    }

    @Test
    public void sendGoesToToCcAndBccAsHtml() throws Exception {
        Activity screen = start(ComposeMailActivity.class, new Intent());
        // A trailing space completes each typed address as a token; the "bob@ " case further down
        // shows this with its invalid-address toast.
        type(screen, R.id.input_to_mails, BOB + " ");
        type(screen, R.id.input_cc_mails, CAROL + " ");
        type(screen, R.id.input_bcc_mails, ADDRESS + " ");
        fill(screen, "Team", "All of you");
        screen.findViewById(R.id.btn_send).performClick();
        String received = awaitMail(BOB, "INBOX", "Team");
        assertTrue(received, received.contains("To: " + BOB) && received.contains("Cc: " + CAROL));
        // Bcc recipients get the mail, but no Bcc header appears in what they receive.
        assertFalse(received, received.contains("Bcc:"));
        assertTrue(received, received.contains("text/html") && received.contains("All of you"));
        awaitMail(CAROL, "INBOX", "Team");
        awaitMail(ADDRESS, "INBOX", "Team");
        // Three recipients still leave exactly one copy in Sent.
        assertEquals(1, messageCount(server, "Sent"));
    }

    @Test
    public void missingOrInvalidRecipientIsRefused() throws Exception {
        Activity screen = start(ComposeMailActivity.class, new Intent());
        fill(screen, "Nobody", "Text");
        screen.findViewById(R.id.btn_send).performClick();
        // With no recipient, sending is refused with a toast.
        assertEquals("Please add at least one recipient", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.input_to_mails, "bob@");
        forgetTaps();
        screen.findViewById(R.id.btn_send).performClick();
        // An incomplete address gets a different toast, and the screen stays open.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The main looper is advanced two seconds of time so that any delayed send would already
        // have run; the server must have received nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void recipientsFromSuggestionsAndPickerAndRemovedByTheirDialog() throws Exception {
        // Two contacts are stored off the main thread, and only Carol's name matches "Smith".
        inBackground(() -> EmailRepository.getInstance().database.getContactDao()
                .insertAll(Arrays.asList(new Contact(CAROL, "Carol Smith"), new Contact("zed@x.test", "Zed"))));
        Activity screen = start(ComposeMailActivity.class, new Intent());
        AutoCompleteTextView to = screen.findViewById(R.id.input_to_mails).findViewById(R.id.searchView);
        // The suggestion adapter is set only once the contacts have loaded, and filtering is
        // asynchronous, hence both waits.
        awaitTrue("contacts loaded", () -> to.getAdapter() != null);
        type(screen, R.id.input_to_mails, "Smith");
        awaitTrue("suggestions filtered", () -> to.getAdapter().getCount() == 1);
        assertEquals(CAROL, ((Contact) to.getAdapter().getItem(0)).email);
        // Robolectric gives the window no visibility, so the widget does not open its drop-down
        to.showDropDown();
        // The drop-down is private, so reflection reaches mPopup to click its first row as a user
        // picking the suggestion would.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(to)).performItemClick(0);
        assertEquals(Collections.singletonList(CAROL), ((InputMoreMailsView) screen.findViewById(R.id.input_to_mails)).getAddressMails());

        type(screen, R.id.input_cc_mails, "bob@ ");
        // The pattern allows one or more spaces before the bracket and an optional space inside
        // it, after "bob@".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("The address +<bob@ ?> is not valid"));
        screen.findViewById(R.id.input_cc_mails).findViewById(R.id.btn_add_suggess).performClick();
        awaitTrue("picker shown", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(CAROL), ((InputMoreMailsView) screen.findViewById(R.id.input_cc_mails)).getAddressMails());

        // a tap on the token asks whether to remove it
        Spannable tokens = to.getText();
        // The tap point is found from the first token span: its start offset gives x through
        // getPrimaryHorizontal and y through the top of its line. Both coordinates add the view's
        // padding, plus 2 px so the tap lands inside the token.
        int start = tokens.getSpanStart(tokens.getSpans(0, tokens.length(), ViewSpan.class)[0]);
        Layout layout = to.getLayout();
        float x = to.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start) + 2;
        float y = to.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(start)) + 2;
        to.requestFocus();
        // An ACTION_DOWN and an ACTION_UP at the same point make one tap, which opens the removal
        // dialog.
        to.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        to.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The removal dialog is found by its fragment tag; tapping its remove button empties the
        // To field.
        DialogFragment remove = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("RemoveInputMailDialog");
        remove.getDialog().findViewById(R.id.btn_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((InputMoreMailsView) screen.findViewById(R.id.input_to_mails)).isContactsEmpty());
    }

    @Test
    public void attachedFilesFromTheFileBrowserAreSent() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Documents");
        folder.mkdirs();
        Files.write(new File(folder, "list.txt").toPath(), "milk, bread".getBytes("UTF-8"));
        // The second file is 26 × 1024 × 1024 = 27,262,976 bytes, large enough to trip the
        // attachment limit toast once both files are selected.
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "video.mp4"), "rw")) {
            big.setLength(26L * 1024 * 1024);
        }
        Activity screen = start(ComposeMailActivity.class, new Intent());
        // The clip icon opens a dialog of attachment sources; its file button starts the browser
        // for a result.
        screen.findViewById(R.id.img_clip).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sources = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("AttachFileDialog");
        sources.getDialog().findViewById(R.id.btn_file).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(screen).getNextStartedActivityForResult();
        FilesMangerActivity files = start(FilesMangerActivity.class, browse.intent);
        // Navigation begins from a row named after the external storage directory, then goes into
        // Documents.
        tapFile(files, Environment.getExternalStorageDirectory().getName());
        tapFile(files, "Documents");
        tapFile(files, "list.txt");
        tapFile(files, "video.mp4");
        // With both files selected, Done is refused with the size toast and the browser stays
        // open.
        shadowOf(files).clickMenuItem(R.id.action_done);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attachments can add up to at most"));
        assertFalse(files.isFinishing());
        // Tapping the large file again deselects it, so Done now returns only the text file.
        tapFile(files, "video.mp4");
        shadowOf(files).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        // The browser's result intent is handed back to the compose screen as the system would.
        shadowOf(screen).receiveResult(browse.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());

        assertEquals("list.txt", ((TextView) screen.findViewById(R.id.lnl_attachments).findViewById(R.id.tv_name)).getText().toString());
        type(screen, R.id.input_to_mails, BOB);
        fill(screen, "Shopping", "The list");
        screen.findViewById(R.id.btn_send).performClick();
        String received = awaitMail(BOB, "INBOX", "Shopping");
        // The raw message must carry the file name in its headers and the file's text in its
        // content.
        assertTrue(received, received.contains("filename=list.txt") && received.contains("milk, bread"));
    }

    /** Taps the row of the file browser's list with this name. */
    private static void tapFile(FilesMangerActivity files, String name) {
        RecyclerView list = files.findViewById(R.id.rv_files);
        // The list is measured and laid out by hand at 1000 × 5000 px so it creates its child
        // rows; without a layout pass it has no children to search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // The row must be among the laid-out children; if none has this name, the test fails.
        throw new AssertionError("no row " + name);
    }
}
