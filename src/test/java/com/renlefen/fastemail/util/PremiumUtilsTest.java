package com.renlefen.fastemail.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "ads removed" flag that the purchase writes (BaseActivity.onPurchasesUpdated calls
 * AccountManager2.setAdsRemoved(true)) is the one that premium and the toolbar's button read.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumUtilsTest {

    @Test
    public void removeAdsPurchaseMakesThePremiumChecksTrue() {
        AccountManager2.setAdsRemoved(false);
        assertFalse(PremiumUtils.isPremium());
        assertFalse(PurchaseUtils.isAdsRemoved());

        AccountManager2.setAdsRemoved(true);
        assertTrue(PremiumUtils.isPremium());
        assertTrue(PurchaseUtils.isAdsRemoved());
    }
}
