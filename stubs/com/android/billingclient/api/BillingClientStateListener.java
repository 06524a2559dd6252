// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing Library 1.x,
// not served here): told when BillingClient.startConnection has finished.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
