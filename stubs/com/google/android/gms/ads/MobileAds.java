// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK 17/18, not served
// here): initialising and muting do nothing; no ad is ever fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize: ads are not served in this build");
    }

    public static void setAppMuted(boolean muted) {
    }
}
