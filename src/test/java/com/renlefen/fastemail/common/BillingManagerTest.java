/*
 * Drives BillingManager on a bare Robolectric activity with a listener that records each callback.
 * The main looper is drained once after construction and again after the remove-ads purchase is
 * launched. After the first drain, setup must have finished with no purchase report. After the
 * second, there must be exactly one report, a non-null empty list.
 */
package com.renlefen.fastemail.common;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.renlefen.fastemail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Without a purchase, the remove-ads flow reaches the listener as "nothing bought". */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private boolean setupFinished;
    private List<Purchase> reported;
    /**
     * Written by the listener below. reports counts the calls, so a second, duplicate report makes
     * the final assertEquals fail.
     */
    private int reports;

    private final BillingManager.BillingListener listener = new BillingManager.BillingListener() {
        @Override
        public void onBillingSetupFinished() {
            setupFinished = true;
        }

        @Override
        public void onConsumeFinished(String token, int result) {
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            reported = purchases;
            reports++;
        }
    };

    @Before
    public void unpaid() {
        // Runs before each test with no arguments, so the purchase flow has no purchase to return.
        BillingClient.setTestPurchases();
    }

    @Test
    public void removeAdsPurchaseIsReportedUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager billingManager = new BillingManager(activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setupFinished);
        assertEquals(0, reports);

        billingManager.launchPurchaseFlow(activity.getString(R.string.item_purchase_remove_ads));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reports);
        assertNotNull(reported);
        assertTrue(reported.isEmpty());
    }
}
