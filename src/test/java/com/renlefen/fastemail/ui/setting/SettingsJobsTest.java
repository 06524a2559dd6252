package com.renlefen.fastemail.ui.setting;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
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
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.AppSettings;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.service.EmailJobService;
import com.renlefen.fastemail.ui.main.AccountJobsTest;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.setting.signature.SignatureActivity;
import com.renlefen.fastemail.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's rows, opened from the main screen's drawer, with ann as the current account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String ANN = "ann@mail.test";
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        AccountJobsTest.forgetTaps();
        AccountManager2.setCurrentAccount(new EmailAccount(ANN, 4));
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        idle();
    }

    @After
    public void restoreSettings() {
        BillingClient.setTestPurchases();
        com.renlefen.fastemail.util.AccountManager2.setAdsRemoved(false);
        com.renlefen.fastemail.util.AccountManager2.setNotifyNewMailEnabled(true);
        AppSettings.setLanguageIndex(0);
        AppSettings.saveLanguage("");
        Paper.book().delete(ANN);
        Paper.book().delete("KEY_APP_RATED");
    }

    @Test
    public void settingsOpensFromTheDrawerWithItsVersionLabel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.btn_setting));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        assertEquals("Version 1.0.10", text(screen, R.id.tv_version));
        // "more apps" has no action of its own
        tap(screen.findViewById(R.id.btn_more_apps));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void signatureIsSavedPerAccountAndShownAgain() {
        SignatureActivity screen = open(R.id.btn_create_your_signature, SignatureActivity.class);
        assertEquals(ANN, text(screen, R.id.tv_your_mail));
        assertEquals("Sent from my EMail app", text(screen, R.id.tv_your_signature));

        View dialog = signatureDialog(screen);
        assertEquals(ANN, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("Unsaved");
        tap(dialog.findViewById(R.id.btn_left));
        assertEquals("Sent from my EMail app", text(screen, R.id.tv_your_signature));

        dialog = signatureDialog(screen);
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("Best, Ann");
        tap(dialog.findViewById(R.id.btn_right));
        assertEquals("Best, Ann", text(screen, R.id.tv_your_signature));
        assertEquals("Best, Ann", text(Robolectric.buildActivity(SignatureActivity.class).setup().get(), R.id.tv_your_signature));

        AccountManager2.setCurrentAccount(new EmailAccount("bob@mail.test", 4));
        assertEquals("Sent from my EMail app", text(Robolectric.buildActivity(SignatureActivity.class).setup().get(), R.id.tv_your_signature));
    }

    @Test
    public void notificationSwitchStoresTheChoiceThatTheBackgroundCheckReads() {
        SwitchCompat notify = settings.findViewById(R.id.switch_enable_notify);
        assertTrue(notify.isChecked());
        tap(notify);
        assertFalse(notify.isChecked());
        assertEquals(0, scheduledChecks());

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        notify = controller.get().findViewById(R.id.switch_enable_notify);
        assertFalse(notify.isChecked());
        tap(controller.get().findViewById(R.id.btn_enable_notification));
        assertTrue(notify.isChecked());
        assertEquals(1, scheduledChecks());
    }

    @Test
    public void languageChoiceIsSavedAndTheSplashStartsInIt() {
        tap(settings.findViewById(R.id.btn_changelanguage));
        View dialog = ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("ChangeLanguageDialogFragment")).getView();
        RecyclerView rows = dialog.findViewById(R.id.rcv_change_language);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("English", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_country)).getText().toString());
        tap(rows.getChildAt(1).findViewById(R.id.ll_item_change_language));
        tap(dialog.findViewById(R.id.tv_ok));

        assertEquals(1, AppSettings.getLanguageIndex());
        assertEquals(settings.getString(R.string.notify_restart_app_to_apply_new_language), ShadowToast.getTextOfLatestToast());
        // the restart waits a second and then ends the process, so it is not run here
        assertEquals("English", AppSettings.getCurrentLanguage(settings));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(new Locale("en"), splash.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void ratingBelowFiveThanksAndFiveOpensTheStorePage() {
        RatingBar stars = rateDialog().findViewById(R.id.rating_5_stars);
        stars.setRating(3);
        tap(rateDialog().findViewById(R.id.btn_confirm));
        assertEquals(settings.getString(R.string.thank_you_rating), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(Paper.book().read("KEY_APP_RATED", false));

        ((RatingBar) rateDialog().findViewById(R.id.rating_5_stars)).setRating(5);
        assertEquals("market://details?id=com.renlefen.fastemail", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent share = chosen(R.id.btn_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.renlefen.fastemail"));
    }

    @Test
    public void reportWritesToSupport() {
        Intent report = chosen(R.id.btn_report);
        assertEquals("mailto:support@mail-app.example", report.getDataString());
        assertEquals("Report problem for Email_v1.1", report.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void policyAndHomepageOpenInTheBrowser() {
        tap(settings.findViewById(R.id.btn_policy));
        assertEquals("https://mail-app.example/private-policy/", shadowOf(settings).getNextStartedActivity().getDataString());
        tap(settings.findViewById(R.id.btn_policy_homepage));
        assertEquals("https://mail-app.example/", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void unpaidRemoveAdsKeepsTheAdsAndTheButton() {
        tap(settings.findViewById(R.id.btn_pro_app));
        assertFalse(com.renlefen.fastemail.util.AccountManager2.isAdsRemoved());
        assertTrue(((ViewGroup) settings.findViewById(R.id.view_banner_ads)).getChildAt(0) instanceof AdView);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_remove_ads).getVisibility());
    }

    @Test
    public void boughtRemoveAdsTakesAwayTheBannerAndTheButton() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        String sku = settings.getString(R.string.item_purchase_remove_ads);
        BillingClient.setTestPurchases(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t1\"}", ""));
        tap(main.findViewById(R.id.btn_remove_ads));
        assertTrue(com.renlefen.fastemail.util.AccountManager2.isAdsRemoved());
        assertEquals(settings.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());

        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.view_banner_ads)).getChildCount());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.btn_remove_ads).getVisibility());
    }

    /** Leaves the app and runs the background check's job; the checks it enqueued. */
    private int scheduledChecks() {
        controller.pause().stop();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobs.cancelAll();
        Robolectric.buildService(EmailJobService.class).create().get().onStartJob((JobParameters) null);
        return jobs.getAllPendingJobs().size();
    }

    private View signatureDialog(SignatureActivity screen) {
        tap(screen.findViewById(R.id.lnl_signature));
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChangeSignatureDialog")).getView();
    }

    private View rateDialog() {
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ConfirmRatingDialogFragment");
        if (dialog == null) {
            tap(settings.findViewById(R.id.btn_rate_app));
            return rateDialog();
        }
        return dialog.getView();
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        tap(settings.findViewById(button));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** The intent offered in the chooser that the button opens. */
    private Intent chosen(int button) {
        tap(settings.findViewById(button));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
