// Test hook of the Play Billing stand-in (not part of the real SDK): the purchases the stand-in
// BillingClient reports as owned. It starts empty, so the app is unpaid; only a test may call add()
// or clear(). Main code must never call this class. The app still checks each purchase's signature
// against its licence key, so a test must sign the JSON with the key pair the app is given.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class StandInPurchases {
    private static final List<Purchase> inAppPurchases = new ArrayList<>();

    private StandInPurchases() {
    }

    /** Test hook: makes an in-app purchase owned, as if it had been bought on Play. */
    public static synchronized void add(Purchase purchase) {
        inAppPurchases.add(purchase);
    }

    /** Test hook: back to no purchases. */
    public static synchronized void clear() {
        inAppPurchases.clear();
    }

    static synchronized List<Purchase> owned(String productType) {
        if (!BillingClient.ProductType.INAPP.equals(productType))
            return new ArrayList<>();
        return new ArrayList<>(inAppPurchases);
    }

    /**
     * Whether an owned purchase has this token. Acknowledging does not rewrite the purchase: its
     * JSON is signed, and the stand-in cannot sign a changed copy as Play would.
     */
    static synchronized boolean owns(String purchaseToken) {
        for (Purchase purchase : inAppPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return true;
        }
        return false;
    }
}
