package com.renlefen.fastemail.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.BillingManager;

import io.paperdb.Paper;

/**
 * Premium is the bought "remove ads": the flag the purchase writes through
 * AccountManager2.setAdsRemoved.
 */
public class PremiumUtils {
    private static final String KEY_PREMIUM_OFFER_TIME = "KEY_PREMIUM_OFFER_TIME";
    private static final long OFFER_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean isPremium() {
        return AccountManager2.isAdsRemoved();
    }

    /**
     * Banner (true) or native ad (false) at the bottom of the main screen, as the remote
     * configuration says (show_banner_mainads).
     */
    public static boolean useBannerAds() {
        return AccountManager2.isShowBannerMainAds();
    }

    /** Hides the activity's bottom ad once ads are removed. */
    public static void refresh(Activity activity) {
        View banner = activity.findViewById(R.id.view_banner_ads_bottom);
        if (isPremium() && banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Offers to remove ads, at most once a day and never once they are removed; returns whether
     * the offer was shown. The purchase is reported to the activity, a BillingManager.BillingListener
     * (BaseActivity), which records it.
     */
    public static boolean showPremiumOffer(final Activity activity, FragmentManager fm) {
        long now = System.currentTimeMillis();
        if (isPremium() || now - Paper.book().read(KEY_PREMIUM_OFFER_TIME, 0L) < OFFER_INTERVAL) {
            return false;
        }
        Paper.book().write(KEY_PREMIUM_OFFER_TIME, now);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_remove_ads)
                .setMessage(R.string.msg_remove_ads_offer)
                .setPositiveButton(R.string.action_remove_ads, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new BillingManager(activity, (BillingManager.BillingListener) activity)
                                .launchPurchaseFlow(activity.getString(R.string.item_purchase_remove_ads));
                    }
                })
                .setNegativeButton(R.string.action_not_now, null)
                .show();
        return true;
    }
}
