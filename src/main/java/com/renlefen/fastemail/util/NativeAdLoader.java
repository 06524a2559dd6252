/*
 * Shows a native ad in a container by trying ad unit ids one after another. load checks the
 * premium flag, and loadFrom requests from the unit at index. On failure the ad listener moves to
 * index + 1, while show inflates the layout and binds the ad once one arrives. Each request starts
 * only after the previous one has reported failure.
 */
package com.renlefen.fastemail.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renlefen.fastemail.R;

public class NativeAdLoader {

    /**
     * Asks the ad units in order until one has a native ad, and shows it in the container with the
     * given layout; the container is hidden when none has one. Nothing is loaded when ads were
     * removed. The layout's root is a UnifiedNativeAdView holding TextViews ad_headline, ad_body
     * and ad_call_to_action.
     */
    public static void load(Activity activity, String[] adUnitIds, FrameLayout container, int layoutRes) {
        // Premium users return before any request, and the container's visibility is left as it
        // is.
        if (PremiumUtils.isPremium()) {
            return;
        }
        loadFrom(0, activity, adUnitIds, container, layoutRes);
    }

    private static void loadFrom(final int index, final Activity activity, final String[] adUnitIds,
                                 final FrameLayout container, final int layoutRes) {
        // Reached when every unit has failed, or at once for an empty array, which hides the
        // container without any request.
        if (index >= adUnitIds.length) {
            container.setVisibility(View.GONE);
            return;
        }
        // A new AdLoader per unit: only the unit at index is asked, and its listener decides
        // whether the chain goes on.
        new AdLoader.Builder(activity, adUnitIds[index])
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        show(activity, ad, container, layoutRes);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger2.d("NativeAdLoader", "no ad from", adUnitIds[index], errorCode);
                        // With three ids, failures at 0 and 1 lead to a request at 2, and a third
                        // failure reaches index 3 and hides the container.
                        loadFrom(index + 1, activity, adUnitIds, container, layoutRes);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private static void show(Activity activity, UnifiedNativeAd ad, FrameLayout container, int layoutRes) {
        // Inflated with the container as parent for layout parameters but not attached, so it can
        // be bound before being added.
        UnifiedNativeAdView adView =
                (UnifiedNativeAdView) activity.getLayoutInflater().inflate(layoutRes, container, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        // The asset views are registered before setNativeAd hands the ad to the view.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(ad);
        // Clears any earlier ad so only this one shows.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
