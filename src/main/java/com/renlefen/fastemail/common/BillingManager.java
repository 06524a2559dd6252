package com.renlefen.fastemail.common;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.renlefen.fastemail.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The in-app purchase of one item (BaseActivity buys R.string.item_purchase_remove_ads) through
 * Google Play Billing. It connects a BillingClient when created and tells the listener when the
 * connection is ready, what a purchase flow ended with, and when a purchase was consumed. It
 * marks nothing itself: the listener decides what a reported purchase means (BaseActivity writes
 * util.AccountManager2.setAdsRemoved(true)).
 */
public class BillingManager implements PurchasesUpdatedListener {

    /** Told on the main thread. */
    public interface BillingListener {
        /** The billing connection is ready. */
        void onBillingSetupFinished();

        /** consumePurchase ended; result is a BillingClient.BillingResponse code. */
        void onConsumeFinished(String token, int result);

        /**
         * The purchases a flow ended with, or owned purchases found on connecting. An empty list
         * means nothing was bought (cancelled or failed).
         */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private static final String TAG = "BillingManager";

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean connected;
    private boolean connecting;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        whenConnected(() -> {
            listener.onBillingSetupFinished();
            reportOwnedPurchases();
        });
    }

    /** Starts the purchase of the in-app item skuId; the end reaches onPurchasesUpdated. */
    public void launchPurchaseFlow(String skuId) {
        whenConnected(() -> billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(BillingClient.SkuType.INAPP)
                .build()));
    }

    /** Consumes the purchase so the item can be bought again; the end reaches onConsumeFinished. */
    public void consumePurchase(String purchaseToken) {
        whenConnected(() -> billingClient.consumeAsync(purchaseToken,
                (responseCode, token) -> listener.onConsumeFinished(token, responseCode)));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            Logger2.info(TAG, "purchase flow ended without a purchase: " + responseCode);
            listener.onPurchasesUpdated(Collections.<Purchase>emptyList());
        }
    }

    /** A purchase still owned (bought but not consumed) is reported like a new one. */
    private void reportOwnedPurchases() {
        Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (owned.getResponseCode() == BillingClient.BillingResponse.OK
                && owned.getPurchasesList() != null && !owned.getPurchasesList().isEmpty()) {
            listener.onPurchasesUpdated(owned.getPurchasesList());
        }
    }

    /** Runs the task now when connected, otherwise once the connection is set up. */
    private void whenConnected(Runnable task) {
        if (connected) {
            task.run();
            return;
        }
        waiting.add(task);
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                connecting = false;
                connected = responseCode == BillingClient.BillingResponse.OK;
                List<Runnable> tasks = new ArrayList<>(waiting);
                waiting.clear();
                if (!connected) {
                    Logger2.info(TAG, "billing setup failed: " + responseCode);
                    return;
                }
                for (Runnable t : tasks) {
                    t.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }
}
