/*
 * Tests open mail from the main screen's Inbox list against the test mail server. The @Before
 * method seeds two unread mails and stores the first page locally, as an earlier run would. It
 * then starts MainActivity and waits until the list shows two rows, the account has reconnected
 * and its sync has ended. open taps a row, pauses the list once and builds the detail screen from
 * the recorded intent. The shared paused flag tells close whether it still has to pause. setOnline
 * swaps the shadow's active network and keeps the removed one so it can be put back. The helpers
 * after the tests read dialog items, and SdCard answers the document-create call that saving to an
 * SD card tree makes.
 */
package com.renlefen.fastemail.ui.detail;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.service.notifynewemail.NewMailNotificationBuilder;
import com.renlefen.fastemail.ui.detail.attachment.DownloadAttachmentActivity;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.view.SaveToDeviceDialog;
import com.renlefen.fastemail.ui.detail.contact.DetailContactActivity;
import com.renlefen.fastemail.ui.main.MailFragment;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.main.MainModel;
import com.renlefen.fastemail.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.mail.Flags;
import javax.mail.Store;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading mail from a row of the Inbox against the test server: the detail pager, the contact
 * screen, mark read, and the attachment screen with its download and saving. The Inbox holds the
 * unread "Lunch" and the newer, unread and flagged "Report" from Carol with report.txt attached.
 */
public class ReadingMailTest extends MailServerTest {
    /**
     * The list screen's lifecycle, driven through create, pause, stop and destroy across setup,
     * open and close.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * A separate IMAP connection, used only to read flags on the server independently of the app's
     * own store.
     */
    private Store server;
    /**
     * The NetworkInfo held back while offline, restored by setOnline(true).
     */
    private NetworkInfo network;
    /**
     * Set by open once the list has been paused, so close does not pause it a second time.
     */
    private boolean paused;

    @Before
    public void openInbox() throws Exception {
        // a ButterKnife tap re-enables taps by a post, lost with an earlier test's looper
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null receiver.
        enabled.setBoolean(null, true);
        createFolders();
        putMail("INBOX", "bob@mail.test", "Lunch", "Shall we meet?", null, 1000);
        // Report has the later date, so it is the newest mail and lies in list row 0; its FLAGGED
        // flag is set on the server.
        putMail("INBOX", "Carol <carol@mail.test>", "Report", "The report is attached.", "report.txt", 2000, Flags.Flag.FLAGGED);
        server = openStore(ADDRESS, PASSWORD);
        clearLocalMail();
        EmailAccount account = signInAsCurrentAccount();
        // the Inbox as an earlier run stored it (see MailListScreenTest)
        store("INBOX", account);
        // With no folders, the "reconnected" wait below passes only after the app has reconnected
        // and filled them in.
        account.folders = new ArrayList<>();
        AccountManager2.setCurrentAccount(account);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // rows() is null until a MailFragment is in the container, which the wait treats as not
        // ready.
        awaitTrue("inbox rows", () -> rows() != null && rows().getChildCount() == 2);
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        // and the list's sync after the reconnect has stored what it read
        awaitTrue("synced", () -> main.findViewById(R.id.horizontal_refresh_view).getVisibility() != View.VISIBLE);
        // A further second of wall-clock time, polled through awaitTrue, for late work of the
        // start to finish.
        long settled = System.currentTimeMillis() + 1000;
        awaitTrue("settled", () -> System.currentTimeMillis() > settled);
    }

    @After
    public void close() throws Exception {
        // Clears any executor override, such as the held queue of cancelledDownloadLeavesNoFile,
        // so it does not outlive its test.
        ShadowPausedAsyncTask.reset();
        // If open already paused the list, the controller goes straight to stop.
        if (!paused) {
            controller.pause();
        }
        controller.stop().destroy();
        server.close();
    }

    private static void store(String folder, EmailAccount account) {
        Result<List<EmailConversation>> mails = new Result<>();
        // The same first-page load and insert as in setup, reused for the Drafts folder.
        MainModel.loadMoreEmails(folder, 0, account, mails);
        assertNull(await(mails).failure);
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().insertAll(mails.data));
    }

    private RecyclerView rows() {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frm_container);
        return fragment instanceof MailFragment ? fragment.getView().findViewById(R.id.recyclerView) : null;
    }

    /** The Email table's row of the mail. */
    private static EmailConversation row(String folder, String subject) {
        return inBackground(() -> {
            for (EmailConversation mail : EmailRepository.getInstance().database.getEmailDao().findByAccountAndFolder(ADDRESS, folder)) {
                if (subject.equals(mail.snippet)) {
                    return mail;
                }
            }
            return null;
        });
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline saves the current network before clearing it; going online sets back the
        // saved one.
        network = online ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Taps the list row (0 is the newest) and opens the screen it starts over the paused list. */
    private MailDetailActivity open(int row) {
        // The row's clickable container, not the row view itself, takes the tap.
        rows().getChildAt(row).findViewById(R.id.view_main_container).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The list is paused the first time only, as it would be when the detail screen covers it.
        if (!paused) {
            controller.pause();
            paused = true;
        }
        return started(intent, MailDetailActivity.class);
    }

    private static <T extends Activity> T started(Intent intent, Class<T> type) {
        // The test fails here if the tap started a different screen than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View page(MailDetailActivity detail, int position) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Position 0 is the tapped mail and 1 the next older one in list order.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String body(View page) {
        WebView body = page.findViewById(R.id.wv_content_mail);
        // The shadow records the last loadDataWithBaseURL call; an empty string stands for nothing
        // loaded yet.
        return shadowOf(body).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(body).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rowOpensTheMailAndSwipesToTheNext() throws Exception {
        // Row 0 is Report, the newest mail.
        MailDetailActivity detail = open(0);
        View report = page(detail, 0);
        awaitTrue("body", () -> body(report).contains("The report is attached."));
        assertEquals("Report", text(report, R.id.tv_subject));
        assertEquals("Carol", text(report.findViewById(R.id.tv_from_mail), R.id.tv_content));
        assertFalse(text(report, R.id.tv_time).isEmpty());
        // The server's FLAGGED flag shows as the flag icon; Report is not spam.
        assertEquals(View.VISIBLE, report.findViewById(R.id.img_flagged).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.img_spam).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.lnl_attachs_files).getVisibility());
        RecyclerView files = report.findViewById(R.id.rv_attachments);
        awaitTrue("attachment row", () -> files.getChildCount() == 1);
        assertEquals("report.txt", text(files.getChildAt(0), R.id.tv_name));

        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        View lunch = page(detail, 1);
        awaitTrue("next body", () -> body(lunch).contains("Shall we meet?"));
        assertEquals("Lunch", text(lunch, R.id.tv_subject));
        assertEquals(View.GONE, lunch.findViewById(R.id.lnl_attachs_files).getVisibility());
        assertEquals(View.GONE, lunch.findViewById(R.id.img_flagged).getVisibility());
    }

    @Test
    public void offlineRetryFetchesTheBodyWhenTheConnectionIsBack() throws Exception {
        // The row is read before going offline so its id is known.
        EmailConversation report = row("INBOX", "Report");
        setOnline(false);
        // With no network and the shared store closed, the detail screen cannot fetch the body.
        AccountRepository.getInstance().store.close();
        // its body not fetched yet
        inBackground(() -> EmailRepository.getInstance().database.getEmailDao().updateBodyAndSnippet(report.emailId, "INBOX", "", ""));
        MailDetailActivity detail = open(0);
        View page = page(detail, 0);
        // Without a body and without a connection, the page shows the retry view and hides the
        // loading text.
        awaitTrue("retry", () -> page.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.tv_loading).getVisibility());

        setOnline(true);
        // The connectivity broadcast makes the app reconnect; the wait for a connected store comes
        // first, since a retry before then would fail again.
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitTrue("reconnected", () -> AccountRepository.getInstance().store.isConnected());
        page.findViewById(R.id.btn_retry).performClick();
        awaitTrue("body", () -> body(page).contains("The report is attached."));
        assertEquals(View.GONE, page.findViewById(R.id.retry_view).getVisibility());
    }

    @Test
    public void namesInTheDetailsOpenTheContactScreen() throws Exception {
        MailDetailActivity detail = open(0);
        View page = page(detail, 0);
        awaitTrue("shown", () -> "Report".equals(text(page, R.id.tv_subject)));
        // The details link opens the To and Cc panel.
        page.findViewById(R.id.tv_details).performClick();
        View details = page.findViewById(R.id.more_info_cc_bcc_view);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(ADDRESS, text(details.findViewById(R.id.tv_to_mail), R.id.tv_content));

        // the sender's name itself, then the chip around it
        details.findViewById(R.id.tv_from_mail).findViewById(R.id.tv_content).performClick();
        // The contact screen splits the From header into the display name and the address.
        View contact = started(shadowOf(detail).getNextStartedActivity(), DetailContactActivity.class).getWindow().getDecorView();
        assertEquals("Carol", text(contact, R.id.tv_display_name));
        assertEquals("carol@mail.test", text(contact, R.id.tv_address_mail));
        details.findViewById(R.id.tv_from_mail).performClick();
        // A tap on the chip passes only the address in the "email_contacts" extra.
        assertEquals("carol@mail.test", shadowOf(detail).getNextStartedActivity().getStringExtra("email_contacts"));
        details.findViewById(R.id.tv_to_mail).performClick();
        assertEquals(ADDRESS, shadowOf(detail).getNextStartedActivity().getStringExtra("email_contacts"));
    }

    @Test
    public void openingAnUnreadMailMarksItRead() throws Exception {
        open(0);
        // Opening sets SEEN on the server while FLAGGED stays, so marking read adds a flag rather
        // than replacing the flags.
        awaitTrue("seen on the server", () -> flags(server, "INBOX", "Report").contains(Flags.Flag.SEEN));
        assertTrue(flags(server, "INBOX", "Report").contains(Flags.Flag.FLAGGED));
        // The local row is marked read as well, while Lunch, never opened, stays unread.
        awaitTrue("read in the table", () -> !row("INBOX", "Report").isUnRead);
        assertTrue(row("INBOX", "Lunch").isUnRead);
    }

    @Test
    public void draftsAreNotMarkedRead() throws Exception {
        putMail("Drafts", ADDRESS, "Plan", "Draft text", null, 3000);
        store("Drafts", AccountManager2.getCurrentAccount());
        // The draft is opened straight from an intent, not from the list, which shows the Inbox.
        Intent intent = new Intent(main, MailDetailActivity.class).putExtra("pass_email_folder_name", "Drafts")
                .putExtra("PASS_EMAIL_ID_IN_REALM", row("Drafts", "Plan").emailId);
        View page = page(started(intent, MailDetailActivity.class), 0);
        awaitTrue("shown", () -> "Plan".equals(text(page, R.id.tv_subject)));
        // There is no event to wait for when nothing should happen, so a second's sleep and a
        // drained main looper give any mark-read work time to run before the checks.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertFalse(flags(server, "Drafts", "Plan").contains(Flags.Flag.SEEN));
        assertTrue(row("Drafts", "Plan").isUnRead);
    }

    @Test
    public void openingAMailCancelsItsNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for Report; opening the mail must remove it.
        NewMailNotificationBuilder.showNotificationForNewEmails(main, Collections.singletonList(row("INBOX", "Report")));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        open(0);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Taps the attachment row of Report. */
    private DownloadAttachmentActivity openAttachment(MailDetailActivity detail) throws Exception {
        RecyclerView files = page(detail, 0).findViewById(R.id.rv_attachments);
        // Draining the main looper lets the attachment list lay out its row.
        ShadowLooper.idleMainLooper();
        awaitTrue("attachment row", () -> files.getChildCount() == 1);
        files.getChildAt(0).findViewById(R.id.cv_container).performClick();
        return started(shadowOf(detail).getNextStartedActivity(), DownloadAttachmentActivity.class);
    }

    private static boolean attachmentSaved() {
        // listFiles gives null when the directory does not exist, which counts as nothing saved.
        File[] files = new File(FileUtils.getAttachmentDir()).listFiles();
        return files != null && files.length > 0;
    }

    private static String content(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void attachmentRowDownloadsThePartAndOpensIt() throws Exception {
        MailDetailActivity detail = open(0);
        DownloadAttachmentActivity download = openAttachment(detail);
        View screen = download.getWindow().getDecorView();
        assertEquals("report.txt", text(screen, R.id.tv_name));
        // The action button switches to open-or-save once the download has finished.
        awaitTrue("downloaded", () -> text(screen, R.id.btn_action).equals(download.getString(R.string.label_download_open_or_save)));
        assertEquals("100%", text(screen, R.id.tv_percent));
        File[] files = new File(FileUtils.getAttachmentDir()).listFiles();
        // Exactly one file was written, holding the part's content.
        assertEquals(1, files.length);
        assertEquals("data of report.txt", content(files[0]));

        screen.findViewById(R.id.btn_action).performClick();
        // The button opens a dialog listing the actions, and "open" starts a view intent.
        tap(actions(), download.getString(R.string.label_download_open));
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from the .txt name.
        assertEquals("text/plain", view.getType());

        // the second time it is already on the device
        DownloadAttachmentActivity again = openAttachment(detail);
        // This time the button shows open-or-save as soon as the screen is built, with no download
        // to wait for.
        assertEquals(again.getString(R.string.label_download_open_or_save), text(again.getWindow().getDecorView(), R.id.btn_action));
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        ConcurrentLinkedQueue<Runnable> held = new ConcurrentLinkedQueue<>();
        // AsyncTasks are queued but not run, so the download is still pending when cancel is
        // tapped.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DownloadAttachmentActivity download = openAttachment(open(0));
        TextView action = download.findViewById(R.id.btn_action);
        // While the download is pending, the button offers to cancel it.
        assertEquals(download.getString(R.string.label_download_cancel), action.getText().toString());
        action.performClick();
        assertEquals(download.getString(R.string.label_download_download), action.getText().toString());
        // The held tasks run only after the cancel, and the cancelled download must write nothing.
        for (Runnable task; (task = held.poll()) != null; ) {
            task.run();
        }
        // A short sleep and a drained looper let any follow-up work land before the check.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(attachmentSaved());
    }

    @Test
    public void downloadWhileOfflineAsksForTheConnection() throws Exception {
        MailDetailActivity detail = open(0);
        // Going offline after the body has loaded makes only the download meet the missing
        // connection.
        setOnline(false);
        DownloadAttachmentActivity download = openAttachment(detail);
        // The download is refused with the connection toast, and the button stays on download.
        assertEquals(download.getString(R.string.msg_please_check_internet_connect), ShadowToast.getTextOfLatestToast());
        TextView action = download.findViewById(R.id.btn_action);
        assertEquals(download.getString(R.string.label_download_download), action.getText().toString());
        assertFalse(attachmentSaved());
    }

    @Test
    public void failedDownloadReachesTheScreen() throws Exception {
        MailDetailActivity detail = open(0);
        // With every server message deleted, the attachment part can no longer be fetched.
        greenMail.getManagers().getImapHostManager().getFolder(greenMail.getUserManager().getUser(ADDRESS), "INBOX").deleteAllMessages();
        DownloadAttachmentActivity download = openAttachment(detail);
        awaitTrue("failed", () -> download.getString(R.string.msg_download_file_failured).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is back on download, so the user can try again.
        assertEquals(download.getString(R.string.label_download_download), text(download.getWindow().getDecorView(), R.id.btn_action));
    }

    /**
     * Opens Report's attachment and waits until the download has finished.
     */
    private DownloadAttachmentActivity downloaded() throws Exception {
        DownloadAttachmentActivity download = openAttachment(open(0));
        TextView action = download.findViewById(R.id.btn_action);
        awaitTrue("downloaded", () -> action.getText().toString().equals(download.getString(R.string.label_download_open_or_save)));
        return download;
    }

    @Test
    public void downloadedFileIsSavedToDownloadsOrAPickedFolder() throws Exception {
        DownloadAttachmentActivity download = downloaded();
        View action = download.findViewById(R.id.btn_action);
        action.performClick();
        // Saving to downloads copies the file into the public Downloads directory, and the toast
        // names the path.
        tap(actions(), download.getString(R.string.label_download_save_to_downloads));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        assertEquals("data of report.txt", content(saved));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));

        // Documents is created so the folder picker has a folder to list inside the storage root.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        documents.mkdirs();
        ShadowLooper.idleMainLooper();
        action.performClick();
        tap(actions(), download.getString(R.string.label_download_save_to_folder));
        ShadowLooper.idleMainLooper();
        View picker = ((SaveToDeviceDialog) download.getSupportFragmentManager().findFragmentByTag("SaveToDeviceDialog")).getView();
        // The picker lists the storage root by its directory name; tapping it and then Documents
        // enters that folder.
        tap(picker.findViewById(R.id.lv_folders), Environment.getExternalStorageDirectory().getName());
        tap(picker.findViewById(R.id.lv_folders), "Documents");
        picker.findViewById(R.id.btn_save_here).performClick();
        assertEquals("data of report.txt", content(new File(documents, "report.txt")));
    }

    @Test
    public void downloadedFileIsCopiedToAGrantedSdCardTree() throws Exception {
        DownloadAttachmentActivity download = downloaded();
        // A tree URI for a volume id with a Mail directory; %3A is an encoded ':'.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3AMail");
        // The document URI that SdCard.call hands back as the created report.txt.
        SdCard.file = DocumentsContract.buildDocumentUriUsingTree(tree, "1234-5678:Mail/report.txt");
        // Registers the provider under the tree's authority, so the resolver's calls for the tree
        // reach it.
        Robolectric.buildContentProvider(SdCard.class).create(tree.getAuthority());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes the app writes to the new document land in this stream.
        shadowOf(download.getContentResolver()).registerOutputStream(SdCard.file, written);
        // the SD card's root saved to in the save-to-device view (Robolectric lists no second volume)
        download.onFolderSelected("/storage/1234-5678", true);
        Intent pick = shadowOf(download).getNextStartedActivity();
        // Saving to a removable volume first asks the user to pick a document tree.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Granting the tree makes the app copy the file into it.
        shadowOf(download).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals("data of report.txt", written.toString("UTF-8"));
        // The grant is also persisted, so later saves can reuse it.
        assertEquals(tree, download.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** The SD card's documents provider, as far as DocumentFile needs it to create a file. */
    public static class SdCard extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; the test sets it before the
         * provider is created.
         */
        static Uri file;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle created = new Bundle();
            created.putParcelable(DocumentsContract.EXTRA_URI, file);
            return created;
        }

        /**
         * The other members return empty values, since creating the file needs only call.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static ListView actions() {
        // The action list of the dialog shown last, the one the latest button tap opened.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void tap(ListView items, String name) {
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(items.getAdapter().getItem(i))) {
                // The adapter's items are compared as strings, and performItemClick with the
                // item's view fires the list's listener as a real tap would.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        // A missing item fails the test with its name.
        throw new AssertionError("no item " + name);
    }
}
