package com.renlefen.fastemail.util;

public class PurchaseUtils {

    /** Whether "remove ads" was bought (the flag the purchase writes through AccountManager2). */
    public static boolean isAdsRemoved() {
        return AccountManager2.isAdsRemoved();
    }
}
