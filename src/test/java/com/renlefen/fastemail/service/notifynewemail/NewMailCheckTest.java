/*
 * Drives the background new-mail check end to end under Robolectric. Setup signs in, opens the
 * main screen until it has reconnected and loaded folders, sends it to the background and drops
 * the mail connection. Each test then adds mail on the server and calls runJob, which starts
 * EmailJobService by hand and, when that service enqueued job 1, runs the
 * NewMailWatcherIntentService work off the main looper. The assertions read the shadow
 * notification manager, the local INBOX rows, and the most recent badge broadcast. After each
 * test, close destroys the main screen.
 */
package com.renlefen.fastemail.service.notifynewemail;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.JobIntentService;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.firebase.jobdispatcher.JobParameters;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.service.EmailJobService;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.setting.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * K: the new-mail check that the main screen schedules and that runs while the app is in the
 * background, its notification and the launcher badge.
 */
public class NewMailCheckTest extends MailServerTest {
    /**
     * The application and its two system services are looked up once per test instance; the tests
     * read posted notifications and pending jobs through them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    /**
     * The shadow over the NotificationManager records every posted notification, and size() counts
     * the ones still showing.
     */
    private ShadowNotificationManager notifications;
    private ActivityController<MainActivity> main;

    @Before
    public void openAndLeaveTheApp() throws Exception {
        // JobIntentService keeps its enqueuer, with an earlier test's JobScheduler, in a static map
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        createFolders();
        // This mail is already on the server and flagged SEEN before the app opens, so it must not
        // count as new; the "+1" check in the notification test relies on that.
        putMail("INBOX", "bob@mail.test", "Lunch", "Text", null, 1000, Flags.Flag.SEEN);
        clearLocalMail();
        signInAsCurrentAccount();
        // a launcher that shows badges
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A receiver in a made-up package, registered for the badge action, makes the app find a
        // launcher that accepts badge counts.
        ComponentName launcher = new ComponentName("launcher.test", "launcher.test.Badges");
        packages.addReceiverIfNotPresent(launcher);
        packages.addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        notifications = shadowOf(manager);
        // setup() takes the activity through create, start and resume. Waiting for non-empty
        // folders confirms the start-up reconnect finished before the screen is paused and
        // stopped, which puts the app in the background where the check runs.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitTrue("reconnected", () -> !AccountManager2.getCurrentAccount().folders.isEmpty());
        main.pause().stop();
        // the connection drops while the app is away, so the check reconnects (and the main
        // screen's syncs still under way cannot store the new mail before it)
        AccountRepository.getInstance().disconnect();
        // Waits until the store reports closed, so the first check starts from a dropped
        // connection.
        awaitTrue("disconnected", () -> !AccountRepository.getInstance().isStoreConnected());
    }

    @After
    public void close() {
        // The main screen is destroyed whichever state the test left it in, so no activity carries
        // into the next test.
        main.destroy();
    }

    /**
     * The scheduler runs EmailJobService, and then the NewMailWatcherIntentService work it
     * enqueued, on a worker thread. False when the job enqueued nothing.
     */
    private boolean runJob() throws InterruptedException {
        // it runs a minute after the app left; JavaMail asks an open folder for new mail only once
        // a second has passed since its last command
        idle(1100);
        // The service's job method is called directly instead of through the scheduler; the cast
        // picks the firebase JobParameters overload for the null argument.
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob((JobParameters) null);
        // The service enqueues its watcher work under job id 1. An empty slot means it chose not
        // to check, which the last test expects in the foreground, with notifications off, and
        // when signed out.
        JobInfo work = jobs.getPendingJob(1);
        if (work == null) {
            return false;
        }
        // Cancelling the pending job means a later runJob sees only work enqueued by its own
        // onStartJob, not a leftover.
        jobs.cancel(1);
        assertEquals(NewMailWatcherIntentService.class.getName(), work.getService().getClassName());
        NewMailWatcherIntentService watcher = Robolectric.buildService(NewMailWatcherIntentService.class).create().get();
        // The work runs through inBackground, off the main looper, as the system would run it on a
        // worker thread.
        inBackground(() -> {
            watcher.onHandleWork(new Intent());
            return null;
        });
        return true;
    }

    private static void idle(long millis) throws InterruptedException {
        // Each pass idles the main looper and then sleeps 50 ms, so posted main-thread tasks keep
        // running while real time passes; 1100 ms gives about 22 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private EmailConversation stored(String id) {
        // The DAO is queried off the main thread, and the row is picked by emailId. The method
        // returns null until the message is stored, which awaitTrue polls for.
        List<EmailConversation> rows = inBackground(() -> EmailRepository.getInstance().database.getEmailDao().findFolderItems(ADDRESS, "INBOX"));
        for (EmailConversation row : rows) {
            if (id.equals(row.emailId)) {
                return row;
            }
        }
        return null;
    }

    private int badge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The scan runs from the newest broadcast backwards, so the latest badge count wins. It
        // returns -1 when none was sent, which differs from 0, the value for a cleared badge.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void newMailIsStoredAndNotifiedOnce() throws Exception {
        JobInfo scheduled = null;
        // The main screen scheduled this job during setup; if several EmailJobService jobs were
        // pending, the last one found is kept.
        for (JobInfo job : jobs.getAllPendingJobs()) {
            if (EmailJobService.class.getName().equals(job.getService().getClassName())) {
                scheduled = job;
            }
        }
        assertNotNull("the main screen schedules the check", scheduled);
        // The check must wait at least 60000 ms, one minute, after the app leaves.
        assertEquals(60000, scheduled.getMinLatencyMillis());
        // The new message is put on the server only after setup, so it arrives while the app is in
        // the background and is unseen.
        String id = putMail("INBOX", "carol@mail.test", "Report", "Numbers", null, 2000);

        assertTrue(runJob());
        awaitTrue("notified", () -> notifications.size() == 1);
        awaitTrue("stored with its body", () -> {
            EmailConversation row = stored(id);
            return row != null && row.subject != null && "Numbers".equals(row.subject.trim());
        });

        // A second check with no further mail must post nothing; idle(2000) leaves time for a late
        // post before counting.
        assertTrue(runJob());
        idle(2000);
        assertEquals("nothing new, nothing posted", 1, notifications.size());
    }

    @Test
    public void notificationShowsTheNewestMailAndOpensIt() throws Exception {
        putMail("INBOX", "dan@mail.test", "Older", "Text", null, 2000);
        // Given with a display name, the sender shows as "Carol" on the first line. This message
        // is the newest of the two new ones, and "+1" counts the other new one, "Older", while the
        // seen "Lunch" is not counted.
        String id = putMail("INBOX", "Carol <carol@mail.test>", "Report", "Numbers", null, 3000);
        assertTrue(runJob());
        awaitTrue("notified", () -> notifications.size() == 1);

        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("channel-01", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("channel-01"));
        // contentView holds RemoteViews; apply inflates them into real views so their texts can be
        // read.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Carol", text(content, R.id.tv_notify_first_line));
        assertEquals("Report", text(content, R.id.tv_notify_second_line));
        assertEquals("+1", text(content, R.id.tv_other_new_mails_count));
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_other_new_mails_count).getVisibility());

        // Sending the content PendingIntent records the started activity on the shadow application
        // instead of launching it.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), opened.getComponent().getClassName());
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, opened).setup().get();
        awaitTrue("mail shown", () -> "Report".equals(text(detail.getWindow().getDecorView(), R.id.tv_subject)));
        assertEquals("its notification is gone", 0, notifications.size());
        // The id putMail returned for the newest message travels in this extra.
        assertEquals(id, opened.getStringExtra("PASS_EMAIL_ID_IN_REALM"));
    }

    @Test
    public void badgeCountsNewMailUntilTheAppIsBack() throws Exception {
        putMail("INBOX", "carol@mail.test", "Report", "Numbers", null, 2000);
        assertTrue(runJob());
        awaitTrue("notified", () -> notifications.size() == 1);
        // One new unseen message gives a badge count of 1.
        assertEquals(1, badge());

        // Coming back to the foreground sends a badge update with count 0.
        main.restart().resume();
        assertEquals(0, badge());
    }

    @Test
    public void nothingIsCheckedInTheForegroundWithNotificationsOffOrSignedOut() throws Exception {
        putMail("INBOX", "carol@mail.test", "Report", "Numbers", null, 2000);
        main.restart().resume();
        // In the foreground the job enqueues no work.
        assertFalse("in the foreground", runJob());
        main.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The first tap turns notifications off.
        settings.get().findViewById(R.id.btn_enable_notification).performClick();
        settings.pause().stop().destroy();
        assertFalse("notifications off", runJob());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // A second tap turns them back on, so that the signed-out case below does not also have
        // notifications off.
        settings.get().findViewById(R.id.btn_enable_notification).performClick();
        settings.pause().stop().destroy();

        AccountManager2.signOut(AccountManager2.getCurrentAccount());
        assertFalse("signed out", runJob());
        // The idle leaves time for any late notification before checking that none was posted.
        idle(500);
        assertEquals(0, notifications.size());
    }
}
