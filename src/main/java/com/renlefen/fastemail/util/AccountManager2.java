package com.renlefen.fastemail.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.setting.ConfirmRatingDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.paperdb.Paper;

/**
 * Static helpers: stored flags and settings (kept in Paper), stored server configurations and
 * mail-list helpers. Not the account store data.local.AccountManager2.
 */
public class AccountManager2 {
    static final String KEY_CONFIG_SIGNIN = "KEY_CONFIG_SIGNIN";
    private static final String KEY_NOTIFY_NEW_MAIL = "KEY_NOTIFY_NEW_MAIL";
    private static final String KEY_ADS_REMOVED = "KEY_ADS_REMOVED";
    private static final String KEY_APP_RATED = "KEY_APP_RATED";
    private static final String KEY_MIN_TIME_SHOW_INTERSTITIAL = "KEY_MIN_TIME_SHOW_INTERSTITIAL";
    private static final String KEY_COUNT_LOAD_INTERSTITIAL_AD = "KEY_COUNT_LOAD_INTERSTITIAL_AD";
    private static final String KEY_DELAY_SPLASH_SCREEN = "KEY_DELAY_SPLASH_SCREEN";
    private static final String KEY_SHOW_BACK_FILL_ADS = "KEY_SHOW_BACK_FILL_ADS";
    private static final String KEY_SHOW_BANNER_MAIN_ADS = "KEY_SHOW_BANNER_MAIN_ADS";
    /** The most mails the detail screen pages through (see getFirstEmailIds for notifications). */
    private static final int MAX_DETAIL_MAILS = 20;
    private static ProgressDialog progressDialog;

    /**
     * The configuration stored for the address's domain, or null. Configurations are stored under
     * "KEY_CONFIG_SIGNIN" + ServerConfig.id, and the id is the domain.
     */
    public static ServerConfig getServerConfig(String emailAddress) {
        return Paper.book().read(KEY_CONFIG_SIGNIN + EmailUtils.getDomain(emailAddress), null);
    }

    public static String formatTime(Context ctx, long timestamp) {
        return FormatUtils.formatDate(ctx, timestamp);
    }

    public static String formatFileName(String rawFileName) {
        return FormatUtils.normalizeFileName(rawFileName);
    }

    /**
     * A contact worth keeping: an address and a real name (not just the address again).
     */
    public static boolean isValidContact(String email, String name) {
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(name) && !name.equals(email);
    }

    /**
     * The name known for the address, or the address itself.
     */
    public static String resolveName(HashMap<String, String> contacts, String email) {
        String name = contacts.get(email);
        return TextUtils.isEmpty(name) ? email : name;
    }

    /**
     * Whether the mail's sender is one of the blocked addresses (KeyParts.blackEmail).
     */
    public static boolean isSenderBlocked(EmailConversation mail, List<KeyParts> blockedSenders) {
        if (mail.fromAddress == null || blockedSenders == null) {
            return false;
        }
        for (KeyParts item : blockedSenders) {
            if (mail.fromAddress.equalsIgnoreCase(item.blackEmail)) {
                return true;
            }
        }
        return false;
    }

    /** A callback for results of the given type that nobody waits for. */
    public static <T> ApiCallback<T> noOpCallback(Class<T> type) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T data) {}
        };
    }

    /**
     * Whether new mail may be checked for and notified: an account is signed in and the
     * notification setting is on.
     */
    public static boolean isNewMailCheckEnabled() {
        return isNotifyNewMailEnabled()
                && !TextUtils.isEmpty(com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccountEmail());
    }

    /** On unless turned off in the settings. */
    public static boolean isNotifyNewMailEnabled() {
        return Paper.book().read(KEY_NOTIFY_NEW_MAIL, true);
    }

    public static void setNotifyNewMailEnabled(boolean enabled) {
        Paper.book().write(KEY_NOTIFY_NEW_MAIL, enabled);
    }

    public static boolean isAdsRemoved() {
        return Paper.book().read(KEY_ADS_REMOVED, false);
    }

    public static void setAdsRemoved(boolean removed) {
        Paper.book().write(KEY_ADS_REMOVED, removed);
    }

    /**
     * The rating dialog; a user who gives 5 stars (or confirms without stars) is sent to the app's
     * store page.
     */
    public static void showRateDialog(final Activity activity, FragmentManager fm) {
        ConfirmRatingDialogFragment dialog = new ConfirmRatingDialogFragment();
        dialog.setRatePlayStoreListener(new ConfirmRatingDialogFragment.RatePlayStoreListener() {
            @Override
            public void onRequestPlayStoreRating() {
                String id = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                } catch (ActivityNotFoundException e) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    } catch (ActivityNotFoundException noBrowser) {
                        Logger2.warn("AccountManager2", "no app opens the store page");
                    }
                }
            }
        });
        dialog.show(fm, "ConfirmRatingDialogFragment");
    }

    public static void setAppRated(boolean rated) {
        Paper.book().write(KEY_APP_RATED, rated);
    }

    public static void setMinTimeShowInterstitial(long value) {
        Paper.book().write(KEY_MIN_TIME_SHOW_INTERSTITIAL, value);
    }

    public static void setCountLoadInterstitialAd(long value) {
        Paper.book().write(KEY_COUNT_LOAD_INTERSTITIAL_AD, value);
    }

    public static void setDelaySplashScreen(long millis) {
        Paper.book().write(KEY_DELAY_SPLASH_SCREEN, millis);
    }

    /** How long the splash screen stays, from remote config; 0 until a fetch has set it. */
    public static long getDelaySplashScreen() {
        return Paper.book().read(KEY_DELAY_SPLASH_SCREEN, 0L);
    }

    public static void setShowBackFillAds(boolean show) {
        Paper.book().write(KEY_SHOW_BACK_FILL_ADS, show);
    }

    public static void setShowBannerMainAds(boolean show) {
        Paper.book().write(KEY_SHOW_BANNER_MAIN_ADS, show);
    }

    public static boolean isShowBannerMainAds() {
        return Paper.book().read(KEY_SHOW_BANNER_MAIN_ADS, true);
    }

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context ctx, String msg) {
        showToast(ctx, msg);
    }

    /**
     * A progress dialog that cannot be cancelled; one at a time, closed by hideProgress.
     */
    @SuppressWarnings("deprecation")
    public static void showProgress(Context ctx, String msg) {
        hideProgress();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Called when a screen is destroyed: closes the progress dialog, which holds that screen.
     */
    public static void reset() {
        hideProgress();
    }

    /**
     * The email ids of the first max mails, for the "LIST_MAILS_ID" extra of the detail screen.
     */
    public static ArrayList<String> getFirstEmailIds(List<EmailConversation> mails, int max) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < mails.size() && i < max; i++) {
            ids.add(mails.get(i).emailId);
        }
        return ids;
    }

    /**
     * The mails the detail screen pages through when a mail is opened from the list: at most 20
     * of the adapter's mails, in list order, around the opened one; just the opened mail when the
     * list no longer holds it.
     */
    public static List<EmailConversation> buildMailList(MailAdapter adapter, EmailConversation opened) {
        List<EmailConversation> items = adapter.getItems();
        int index = -1;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).emailId, opened.emailId)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            List<EmailConversation> single = new ArrayList<>();
            single.add(opened);
            return single;
        }
        int from = Math.max(0, Math.min(index - MAX_DETAIL_MAILS / 2, items.size() - MAX_DETAIL_MAILS));
        int to = Math.min(items.size(), from + MAX_DETAIL_MAILS);
        return new ArrayList<>(items.subList(from, to));
    }

    /**
     * The "LIST_MAILS_ID" extra of the detail screen for mails of the adapter's list: their
     * email ids in the same order, as getFirstEmailIds gives them for a notification.
     */
    public static ArrayList<String> getMailIds(MailAdapter adapter, List<EmailConversation> mails) {
        return getFirstEmailIds(mails, mails.size());
    }

    /**
     * The senders of the mails as block-list entries of the
     * current account: KeyParts(sender, account address, now).
     */
    public static List<KeyParts> collectSenders(List<EmailConversation> mails) {
        String account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccountEmail();
        List<KeyParts> senders = new ArrayList<>();
        for (EmailConversation mail : mails) {
            senders.add(new KeyParts(mail.fromAddress, account, System.currentTimeMillis()));
        }
        return senders;
    }

    /** Copies of the mails, so later changes to the mails leave the copies as they were. */
    public static List<EmailConversation> copyEmails(List<EmailConversation> mails) {
        List<EmailConversation> copies = new ArrayList<>();
        for (EmailConversation mail : mails) {
            copies.add(new EmailConversation(mail));
        }
        return copies;
    }

    /** A new list holding the same mails. */
    public static List<EmailConversation> copyList(List<EmailConversation> mails) {
        return new ArrayList<>(mails);
    }

    /**
     * Copies of the mails an action is taken on: the action changes the copies, so the list sees
     * them as changed rows (MailAdapter.replaceMail) rather than rows already changed in place.
     */
    public static ArrayList<EmailConversation> copyToArrayList(List<EmailConversation> mails) {
        return new ArrayList<>(copyEmails(mails));
    }

    /**
     * The unread mails.
     */
    public static List<EmailConversation> getUnreadEmails(List<EmailConversation> mails) {
        List<EmailConversation> unread = new ArrayList<>();
        for (EmailConversation mail : mails) {
            if (mail.isUnRead) {
                unread.add(mail);
            }
        }
        return unread;
    }

    /**
     * Flags each unflagged mail and unflags each flagged one.
     */
    public static void toggleFlag(List<EmailConversation> mails) {
        for (EmailConversation mail : mails) {
            mail.isFlagged = !mail.isFlagged;
        }
    }

    /** Marks each unread mail read and each read one unread. */
    public static void toggleRead(List<EmailConversation> mails) {
        for (EmailConversation mail : mails) {
            mail.isUnRead = !mail.isUnRead;
        }
    }

    /**
     * Marks a mail row as highlighted (selected or flagged) through the activated state, which the
     * row's backgrounds show.
     */
    public static void setRowHighlighted(boolean highlighted, View main, View moreActions) {
        main.setActivated(highlighted);
        moreActions.setActivated(highlighted);
    }
}
