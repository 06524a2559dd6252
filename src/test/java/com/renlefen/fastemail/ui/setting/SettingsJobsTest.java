/*
 * Robolectric tests drive the settings screen through its rows and what each row opens: the
 * signature screen, the notification switch, the language dialog, rating, sharing, links and
 * remove-ads billing. Every tap goes through tap, which moves the main looper one second ahead,
 * clicks and then drains the looper, so delayed handlers and dialogs have run before a test reads
 * views, dialog fragments found by tag, started intents or toasts. openSettings clears the stored
 * current account and opens one SettingsActivity. restoreSettings closes every main screen made by
 * main() and puts back the billing purchases, the ad and notification flags, the language and the
 * Paper keys the tests write.
 */
package com.renlefen.fastemail.ui.setting;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.firebase.jobdispatcher.JobParameters;
import com.google.android.gms.ads.AdView;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.AppSettings;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.service.EmailJobService;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.setting.signature.SignatureActivity;
import com.renlefen.fastemail.ui.splash.SplashActivity;
import com.renlefen.fastemail.util.AccountManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J: the settings screen's rows; ann is the current account where the job needs one. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Made the current account in the signature and notification tests; the Paper key of the same
     * name is deleted in restoreSettings.
     */
    private static final String ANN = "ann@mail.test";
    /**
     * Text an account with no saved signature shows, and the text the edit dialog opens with on
     * both of its passes.
     */
    private static final String DEFAULT_SIGNATURE = "Sent from my EMail app";
    /**
     * Reassigned by the notification test to a second settings screen, so scheduledChecks pauses
     * and stops whichever screen was built last.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    /**
     * Every MainActivity built through main(), kept so that restoreSettings can take each one
     * through pause, stop and destroy.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void openSettings() throws Exception {
        MailServerTest.forgetTaps();
        // no account: the main screen sends the user to sign-in and connects to no server
        Paper.book().delete("CURRENT_ACCOUNT");
        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
        // setup() takes the screen through create, start and resume; idle() then runs whatever
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        idle();
    }

    @After
    public void restoreSettings() throws Exception {
        MailServerTest.forgetTaps();
        // a main screen left open would go on reacting to the accounts of later tests
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
        // Called with no purchases, undoing the remove-ads purchase that the billing tests set.
        BillingClient.setTestPurchases();
        AccountManager2.setAdsRemoved(false);
        AccountManager2.setNotifyNewMailEnabled(true);
        // Undoes the English choice of the language test, both the index and the saved language.
        AppSettings.setLanguageIndex(0);
        AppSettings.saveLanguage("");
        Paper.book().delete(ANN);
        Paper.book().delete("CURRENT_ACCOUNT");
        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
    }

    @Test
    public void settingsOpensFromTheDrawerWithItsVersionLabel() {
        MainActivity main = main();
        tap(main.findViewById(R.id.btn_setting));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertEquals("Version 1.0.10", text(screen.findViewById(R.id.tv_version)));
        // J10: "more apps" is bound to the rows' handler, which has no case for it
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        tap(screen.findViewById(R.id.btn_more_apps));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signatureIsSavedPerAccountAndShownAgain() {
        // The current account is set through the data.local AccountManager2, not the imported util
        // class that holds the ad and notification flags.
        com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(new EmailAccount(ANN, 4));
        tap(settings.findViewById(R.id.btn_create_your_signature));
        // The signature screen is built from the intent that the settings button started.
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(ANN, text(screen.findViewById(R.id.tv_your_mail)));
        assertEquals(DEFAULT_SIGNATURE, text(screen.findViewById(R.id.tv_your_signature)));

        // Two passes: the first types text and taps btn_left, which does not save it; the second
        // types and taps btn_right, which saves it. The second pass still opening with the default
        // proves the first was dropped.
        for (String typed : new String[]{"Unsaved", "Best, Ann"}) {
            tap(screen.findViewById(R.id.lnl_signature));
            View dialog = dialog(screen, "ChangeSignatureDialog");
            assertEquals(ANN, text(dialog.findViewById(R.id.tv_title)));
            // the cancelled text is not kept
            assertEquals(DEFAULT_SIGNATURE, text(dialog.findViewById(R.id.edt_content)));
            ((EditText) dialog.findViewById(R.id.edt_content)).setText(typed);
            tap(dialog.findViewById(typed.equals("Unsaved") ? R.id.btn_left : R.id.btn_right));
        }
        assertEquals("Best, Ann", text(screen.findViewById(R.id.tv_your_signature)));
        // A fresh SignatureActivity built with no intent still shows the saved text, so the
        // signature is read back from storage, not carried by the first screen.
        screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        assertEquals("Best, Ann", text(screen.findViewById(R.id.tv_your_signature)));

        // Another account as current brings the default back, showing the signature is stored per
        // account.
        com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(new EmailAccount("bob@mail.test", 4));
        screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        assertEquals(DEFAULT_SIGNATURE, text(screen.findViewById(R.id.tv_your_signature)));
    }

    @Test
    public void notificationSwitchStoresTheChoiceThatTheBackgroundCheckReads() {
        com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(new EmailAccount(ANN, 4));
        SwitchCompat notify = settings.findViewById(R.id.switch_enable_notify);
        // On by default, since restoreSettings leaves notifications enabled.
        assertTrue(notify.isChecked());
        tap(notify);
        assertFalse(notify.isChecked());
        // With the choice off, the background job enqueues no check.
        assertEquals(0, scheduledChecks());

        // A new screen reads the stored off state; the separate row button turns the switch back
        // on and the job then enqueues one check.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        notify = controller.get().findViewById(R.id.switch_enable_notify);
        assertFalse(notify.isChecked());
        tap(controller.get().findViewById(R.id.btn_enable_notification));
        assertTrue(notify.isChecked());
        assertEquals(1, scheduledChecks());
    }

    @Test
    public void languageChoiceIsSavedAndTheSplashStartsInIt() {
        // Confirming the dialog without picking a row shows no toast.
        tap(settings.findViewById(R.id.textview_changelanguage));
        tap(dialog(settings, "ChangeLanguageDialogFragment").findViewById(R.id.tv_ok));
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(settings.findViewById(R.id.btn_changelanguage));
        RecyclerView rows = dialog(settings, "ChangeLanguageDialogFragment").findViewById(R.id.rcv_change_language);
        // Robolectric gives the dialog's list no layout pass of its own, so its rows exist as
        // children only after it is measured and laid out at a fixed size.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("English", text(rows.getChildAt(1).findViewById(R.id.tv_country)));
        tap(rows.getChildAt(1).findViewById(R.id.ll_item_change_language));
        tap(dialog(settings, "ChangeLanguageDialogFragment").findViewById(R.id.tv_ok));
        // Row 1 is English; picking it and pressing OK stores index 1.
        assertEquals(1, AppSettings.getLanguageIndex());
        assertEquals(settings.getString(R.string.notify_restart_app_to_apply_new_language), ShadowToast.getTextOfLatestToast());
        // the restart, a second later, ends the process, so the test starts the splash itself
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash applies the saved language, so its first locale is English.
        assertEquals(new Locale("en"), splash.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void ratingBelowFiveThanksAndFiveOpensTheStorePage() {
        tap(settings.findViewById(R.id.btn_rate_app));
        ((RatingBar) dialog(settings, "ConfirmRatingDialogFragment").findViewById(R.id.rating_5_stars)).setRating(3);
        tap(dialog(settings, "ConfirmRatingDialogFragment").findViewById(R.id.btn_confirm));
        assertEquals(settings.getString(R.string.thank_you_rating), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(Paper.book().read("KEY_APP_RATED", false));

        // The rated flag is cleared so the rate button shows its dialog again.
        Paper.book().delete("KEY_APP_RATED");
        tap(settings.findViewById(R.id.btn_rate_app));
        ((RatingBar) dialog(settings, "ConfirmRatingDialogFragment").findViewById(R.id.rating_5_stars)).setRating(5);
        assertEquals("market://details?id=com.renlefen.fastemail", shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(Paper.book().read("KEY_APP_RATED", false));
    }

    @Test
    public void shareReportPolicyAndHomepageOpenWhatTheyName() {
        // Share and report each open a chooser; chosen() returns the intent inside it.
        Intent share = chosen(R.id.btn_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.renlefen.fastemail"));
        Intent report = chosen(R.id.btn_report);
        assertEquals("mailto:support@mail-app.example", report.getDataString());
        assertEquals("Report problem for Email_v1.1", report.getStringExtra(Intent.EXTRA_SUBJECT));
        // Policy and homepage start their page directly, with no chooser.
        tap(settings.findViewById(R.id.btn_policy));
        assertEquals("https://mail-app.example/private-policy/", shadowOf(settings).getNextStartedActivity().getDataString());
        tap(settings.findViewById(R.id.btn_policy_homepage));
        assertEquals("https://mail-app.example/", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidRemoveAdsKeepsTheAdsAndTheButton() {
        // With no purchase set, the tap changes nothing: the flag stays off, the banner keeps its
        // AdView as first child, and a new main screen still shows the remove-ads button.
        tap(settings.findViewById(R.id.btn_pro_app));
        assertFalse(AccountManager2.isAdsRemoved());
        assertTrue(((ViewGroup) settings.findViewById(R.id.view_banner_ads)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, main().findViewById(R.id.btn_remove_ads).getVisibility());
    }

    @Test
    public void removeAdsOfflineAsksForTheConnection() throws Exception {
        // No active network makes the device offline; even with a remove-ads purchase set, the tap
        // only asks for a connection.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BillingClient.setTestPurchases(removeAds());
        tap(settings.findViewById(R.id.btn_pro_app));
        assertEquals(settings.getString(R.string.msg_please_check_internet_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager2.isAdsRemoved());
    }

    @Test
    public void boughtRemoveAdsTakesAwayTheBannerAndTheButton() throws Exception {
        // The main screen is opened and idled before the purchase is set, and the purchase is made
        // from its own remove-ads button.
        MainActivity main = main();
        idle();
        BillingClient.setTestPurchases(removeAds());
        tap(main.findViewById(R.id.btn_remove_ads));
        assertTrue(AccountManager2.isAdsRemoved());
        assertEquals(settings.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());

        // Screens built after the purchase show no banner child and hide the button.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.view_banner_ads)).getChildCount());
        assertEquals(View.GONE, main().findViewById(R.id.btn_remove_ads).getVisibility());
    }

    private MainActivity main() {
        // The controller is recorded before its activity is returned so restoreSettings can close
        // it.
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mains.get(mains.size() - 1).get();
    }

    /** The remove-ads item as bought, for the billing stand-in. */
    private Purchase removeAds() throws Exception {
        // The productId is read from the same string resource the app buys, so the purchase
        // matches the remove-ads item.
        return new Purchase("{\"productId\":\"" + settings.getString(R.string.item_purchase_remove_ads) + "\",\"purchaseToken\":\"t1\"}", "");
    }

    /** Leaves the app and runs the background check's job; the checks it enqueued. */
    private int scheduledChecks() {
        // Pausing and stopping the screen puts the app in the background, as when the check runs
        // for real.
        controller.pause().stop();
        JobScheduler jobs = (JobScheduler) settings.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelled first so the count holds only the jobs that this one run of onStartJob
        // enqueues.
        jobs.cancelAll();
        // The job is started directly on a created service with null parameters.
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob((JobParameters) null);
        return jobs.getAllPendingJobs().size();
    }

    private static View dialog(FragmentActivity activity, String tag) {
        // Returns the view of the dialog fragment shown under the tag; a tag with no fragment ends
        // in a NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The intent offered in the chooser that the button opens. */
    private Intent chosen(int button) {
        tap(settings.findViewById(button));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Fails unless the button opened a chooser; the offered intent is in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(View view) {
        // Cast fails for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static void tap(View view) {
        // Moves the main looper one second ahead first, running work posted with up to that delay,
        // so a click never lands while earlier delayed work is waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Runs the tasks that are due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
