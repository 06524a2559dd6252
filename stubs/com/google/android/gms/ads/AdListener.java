// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served here): the
// callbacks of an ad; with the stand-ins only onAdFailedToLoad is ever called, with "no fill".
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
