/*
 * Confirm action of the unfinished-purchase dialog. It starts the ad-removal purchase through the
 * activity's billing client, passing the owner as the purchasing activity.
 */
package app.ui;

public final class PurchaseInfoAction implements app.dialogs.ButtonDialog.OnPositiveListener {
    public final android.content.Context context;
    public final Object owner;

    public PurchaseInfoAction(android.content.Context context, Object owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // These casts run outside the try block, so a wrong type surfaces from onConfirm instead
        // of being logged.
        BillingActivity owner = (BillingActivity) this.owner;
        int i = BillingActivity.BILLING_NONE;
        com.syterel.compactcassetteplayer.Activities.ShowcaseActivity activity =
                (com.syterel.compactcassetteplayer.Activities.ShowcaseActivity) this.context;
        try {
            activity.billingClient.purchase(owner, app.jni.NativeHelper.getDisableAdsProductId());
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }
}
