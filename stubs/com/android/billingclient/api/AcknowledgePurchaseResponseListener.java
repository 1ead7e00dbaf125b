// Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener: receives the result
// of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
