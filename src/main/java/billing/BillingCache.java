package billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The verified purchases the billing client last reported, and a product-id index over them.
 */
public final class BillingCache {
    /**
     * Filled by BillingClientWrapper with purchases whose signature checked out.
     */
    public final ArrayList<Purchase> purchases = new ArrayList<>();
    public final HashMap<String, Purchase> entries = new HashMap<>();

    /**
     * Rebuilds the index from the current purchases, so products no longer owned drop out.
     */
    public void reload() {
        entries.clear();
        for (Purchase purchase : purchases) {
            // Pending purchases stay in purchases but get no entry, so their products don't count
            // as owned.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String productId : purchase.getProducts()) {
                    // A later purchase of the same product replaces the earlier entry.
                    entries.put(productId, purchase);
                }
            }
        }
    }
}
