package com.renlefen.fastemail.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class AdsUtils {
    private static boolean initialized;

    /** Starts the ads SDK, once per process (each screen calls this when it is created). */
    public static void init(Activity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        MobileAds.initialize(activity.getApplicationContext(), AdUnitIds.APP_ID);
    }

    /** The ad of the exit dialog: a banner in the given container. */
    public static void showAds(LinearLayout container) {
        AdHelper.loadBanner(container, AdSize.BANNER, AdUnitIds.EXIT_DIALOG_BANNER);
    }
}
