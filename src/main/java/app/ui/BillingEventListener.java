/*
 * Passes billing wrapper events to a BillingActivity. When purchases load, it reloads the purchase
 * cache and marks the owner's purchase as restored. If the ad-removal product is cached while the
 * app is not yet ad-free, it runs the owner's completion path; load failures are ignored.
 */
package app.ui;

public final class BillingEventListener implements billing.BillingClientWrapper.BillingClientListener {
    public final BillingActivity owner;

    public BillingEventListener(BillingActivity billingActivity) {
        this.owner = billingActivity;
    }

    @Override
    public final void onPurchasesLoaded() {
        BillingActivity owner = this.owner;
        try {
            billing.BillingClientWrapper billingClient = owner.billingClient;
            String productId =
                    app.jni.NativeHelper
                            .getDisableAdsProductId();
            billing.BillingCache cache = billingClient.cache;
            cache.reload();
            owner.purchaseRestored = true;
            if (cache.entries.containsKey(productId)
                    && !events.Broadcaster.isAdFree()) {
                owner.onPurchaseCompleted();
            }
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPurchasesFailed() {
    }
}
