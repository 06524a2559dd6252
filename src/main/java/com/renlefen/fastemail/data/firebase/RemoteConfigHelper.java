package com.renlefen.fastemail.data.firebase;

import com.google.android.gms.tasks.f;
import com.google.firebase.remoteconfig.c;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

/**
 * Reads the remote values once per fetch and copies them into AccountManager2.
 */
public class RemoteConfigHelper {
    private com.google.firebase.remoteconfig.a remoteConfig;
    private static RemoteConfigHelper instance;

    private RemoteConfigHelper() {
        remoteConfig = com.google.firebase.remoteconfig.a.a();
        remoteConfig.a(new c.a().a(false).a());
    }

    public static RemoteConfigHelper getInstance() {
        if (instance == null ) {
            instance = new RemoteConfigHelper();
        }
        return instance;
    }

    public void fetchConfig() {
        // Cache window of 3600 seconds (one hour). The settings flag read below drops it to 0.
        long cacheConfig = 3600;

        if (remoteConfig.c().a().a()) {
            cacheConfig = 0;
        }

        remoteConfig.a(cacheConfig).a(new com.google.android.gms.tasks.c<Void>() {
            @Override
            public void onComplete(f<Void> task) {
                // Values are copied only when the task succeeds. On failure AccountManager2 keeps
                // the values it already had.
                if (task.b()) {
                    remoteConfig.b();
                    long time_minshowinterstitial = remoteConfig.a("timemin_showinterstitial");
                    boolean showBackFillAds = remoteConfig.b("showback_fillads");
                    Logger2.debug("RemoteConfig", "onComplete: ", time_minshowinterstitial, showBackFillAds);

                    AccountManager2.setMinTimeShowInterstitial(time_minshowinterstitial);
                    AccountManager2.setShowBackFillAds(showBackFillAds);
                    AccountManager2.setCountLoadInterstitialAd(remoteConfig.a("count_loadinters_ad"));

                    // The key name says this value is in milliseconds.
                    AccountManager2.setDelaySplashScreen(remoteConfig.a("delay_splash_screen_miliseconds"));
                    AccountManager2.setShowBannerMainAds(remoteConfig.b("show_banner_mainads"));
                }
            }
        });
    }
}
