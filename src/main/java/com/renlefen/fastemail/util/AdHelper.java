/*
 * Loads AdMob banners into a container view. Both showBanner and the exit dialog's
 * AdsUtils.showAds go through loadBanner, which builds an AdView of the given size and unit, puts
 * it in the container and lets the ad's outcome decide whether the container is shown.
 */
package com.renlefen.fastemail.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {

    /**
     * Loads a banner into the container, which is shown once an ad arrives and hidden when none
     * does. Nothing is loaded when ads were removed.
     */
    public static void showBanner(Activity activity, FrameLayout container) {
        // The activity is unused here; the AdView takes its context from the container.
        loadBanner(container, AdSize.SMART_BANNER, AdUnitIds.BANNER);
    }

    static void loadBanner(final ViewGroup container, AdSize size, String adUnitId) {
        // Premium users get no ad view at all, and the container keeps the views and visibility it
        // already had.
        if (PremiumUtils.isPremium()) {
            return;
        }
        AdView adView = new AdView(container.getContext());
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger2.d("AdHelper", "banner failed to load", errorCode);
                container.setVisibility(View.GONE);
            }
        });
        // Clearing first means a second call replaces the earlier banner instead of stacking two.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
