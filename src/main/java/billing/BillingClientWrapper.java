/*
 * Connects to Play Billing, loads the owned in-app purchases into a BillingCache after checking
 * each signature, acknowledges completed ones not yet acknowledged, and starts the purchase screen
 * for a product. initialize builds the client with this object as both the purchase listener and
 * the connection listener. A successful setup triggers queryPurchases, whose result replaces
 * cache.purchases through onPurchasesLoaded, while purchases from a buy flow arrive in
 * onPurchasesUpdated and are appended. Every outcome ends in one of the two BillingClientListener
 * callbacks. initialize must run before queryPurchases, addPurchase or purchase, because they use
 * client without a null check.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

import logging.ErrorLogger;

/**
 * Play Billing client for one activity: connects, loads the owned in-app purchases, buys a
 * product, and keeps only purchases whose signature matches the app's licence key.
 */
public final class BillingClientWrapper implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Used only to build the billing client.
     */
    public final Context context;
    /**
     * Expected as a base64 X.509 RSA public key; a null or empty value makes isSignatureValid
     * reject every purchase.
     */
    public final String licenseKey;
    public final BillingClientListener listener;
    /**
     * Holds only purchases that passed the signature check: replaced by onPurchasesLoaded,
     * appended to by onPurchasesUpdated.
     */
    public final BillingCache cache = new BillingCache();
    /**
     * Null until initialize runs.
     */
    public BillingClient client;

    public BillingClientWrapper(Context context, String licenseKey, BillingClientListener listener) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.listener = listener;
    }

    public void initialize() {
        // setListener(this) routes buy-flow results to onPurchasesUpdated; with pending purchases
        // enabled, a pending purchase is cached by addPurchase but not acknowledged.
        client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The connection result arrives later in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        client.startConnection(this);
    }

    public boolean isConnected() {
        return client != null && client.isReady();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Purchases are queried only after a successful setup; any other code is reported as a
        // failure with the cache left as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        } else {
            listener.onPurchasesFailed();
        }
    }

    /**
     * isConnected() reports the lost connection; the client is built anew with the next activity.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    public void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Runs asynchronously; an error code leaves cache.purchases untouched, so purchases loaded
        // earlier stay.
        client.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                onPurchasesLoaded(purchases);
            } else {
                listener.onPurchasesFailed();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK code, such as a cancelled purchase screen, or a null list is reported as a
        // failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // A new purchase is added to the owned ones already loaded.
            for (Purchase purchase : purchases) {
                addPurchase(purchase);
            }
            listener.onPurchasesLoaded();
        } else {
            listener.onPurchasesFailed();
        }
    }

    public void onPurchasesLoaded(List<Purchase> purchases) {
        // Clearing first makes the cache the exact set the query returned, so a purchase no longer
        // reported drops out.
        cache.purchases.clear();
        for (Purchase purchase : purchases) {
            addPurchase(purchase);
        }
        // Called even when the list was empty or every purchase was rejected.
        listener.onPurchasesLoaded();
    }

    /**
     * Keeps a purchase only when its signature is valid; a completed one that Play has not been
     * told about yet is acknowledged, or Play refunds it after three days.
     */
    public void addPurchase(Purchase purchase) {
        // The signature is checked over the original JSON exactly as Play delivered it.
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            ErrorLogger.log("Purchase with an invalid signature was ignored");
            return;
        }
        cache.purchases.add(purchase);
        // Only a completed purchase is acknowledged; a pending one is cached but left
        // unacknowledged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // The result arrives asynchronously; a failure is only logged and the purchase stays
            // in the cache.
            client.acknowledgePurchase(params, billingResult -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    ErrorLogger.log("Acknowledging a purchase failed: %d", billingResult.getResponseCode());
                }
            });
        }
    }

    /**
     * Verifies the purchase data against the base64 RSA public key of the app's Play licence;
     * without a key nothing is accepted.
     */
    public boolean isSignatureValid(String signedData, String signature) {
        // A missing purchase payload or signature is rejected as well as a missing key.
        if (TextUtils.isEmpty(licenseKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(licenseKey, Base64.DEFAULT);
            // A key that is not valid X.509 data throws here and ends in the catch below.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // A mismatch returns false; a signature that is not valid base64 throws and is caught
            // below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception counts as an invalid signature, so the purchase is dropped rather than
            // kept.
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Looks the product up and opens Play's purchase screen for it; the result arrives in
     * onPurchasesUpdated.
     */
    public void purchase(Activity activity, String productId) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        // Product details are fetched asynchronously before the purchase screen can open.
        client.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || productDetailsList == null || productDetailsList.isEmpty()) {
                // An unknown product id gives an empty list and is reported as a failure.
                listener.onPurchasesFailed();
                return;
            }
            // Only one product was requested, so the first entry is that product.
            ProductDetails details = productDetailsList.get(0);
            BillingFlowParams.ProductDetailsParams detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build();
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(detailsParams))
                    .build();
            // The details callback is not guaranteed to run on the main thread, so the purchase
            // screen is launched through runOnUiThread.
            activity.runOnUiThread(() -> client.launchBillingFlow(activity, flowParams));
        });
    }

    public interface BillingClientListener {
        void onPurchasesLoaded();

        void onPurchasesFailed();
    }
}
