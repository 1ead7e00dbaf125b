// Stand-in for the Play Billing client's ProductDetails: the product a purchase flow is opened for.
// The stand-in BillingClient makes one per queried product; the app reads nothing from it.
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
