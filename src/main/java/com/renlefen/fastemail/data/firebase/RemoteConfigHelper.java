/*
 * Fetches Firebase Remote Config values and, after a successful fetch, activates them and copies
 * five of them into AccountManager2 setters. getInstance lazily creates the one instance through
 * the private constructor, which turns developer mode off.
 */
package com.renlefen.fastemail.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

public class RemoteConfigHelper {
    private FirebaseRemoteConfig remoteConfig;
    private static RemoteConfigHelper instance;

    private RemoteConfigHelper() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
    }

    public static RemoteConfigHelper getInstance() {
        if (instance == null ) {
            instance = new RemoteConfigHelper();
        }
        return instance;
    }

    public void fetchConfig() {
        // Cache expiry in seconds: a value fetched within the last hour is reused instead of
        // asking the server again. Developer mode, switched off in the constructor, would drop it
        // to zero.
        long cacheConfig = 3600;

        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheConfig = 0;
        }

        remoteConfig.fetch(cacheConfig).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A failed fetch leaves every AccountManager2 setting as it was.
                if (task.isSuccessful()) {
                    // Fetched values become active here, before the reads below; without this step
                    // the getters would still return the previously active values.
                    remoteConfig.activateFetched();
                    long time_minshowinterstitial = remoteConfig.getLong("timemin_showinterstitial");
                    boolean showBackFillAds = remoteConfig.getBoolean("showback_fillads");
                    Logger2.debug("RemoteConfig", "onComplete: ", time_minshowinterstitial, showBackFillAds);

                    AccountManager2.setMinTimeShowInterstitial(time_minshowinterstitial);
                    AccountManager2.setShowBackFillAds(showBackFillAds);
                    AccountManager2.setCountLoadInterstitialAd(remoteConfig.getLong("count_loadinters_ad"));

                    AccountManager2.setDelaySplashScreen(remoteConfig.getLong("delay_splash_screen_miliseconds"));
                    AccountManager2.setShowBannerMainAds(remoteConfig.getBoolean("show_banner_mainads"));
                }
            }
        });
    }
}
