/*
 * Adds ad-removal purchasing to the banner activity layer. onCreate builds a billing wrapper whose
 * events go to a BillingEventListener, which calls back into this activity. onDestroy ends the
 * connection when it is still connected and drops the wrapper. When a purchase is found or
 * completed, onPurchaseCompleted saves the product id, removes the banner and tells each
 * registered listener the current ad-free state. showPurchaseInfoDialog offers an OK/Cancel prompt
 * whose confirm starts the purchase through PurchaseInfoAction.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

import app.ads.ListenerHolder;
import app.jni.NativeHelper;
import billing.BillingClientWrapper;
import events.Broadcaster;
import app.buttons.ButtonType;
import app.dialogs.MessageDialog;
import logging.ErrorLogger;
import app.pager.FileImporter;
import app.settings.AppInstancePrefs;

public abstract class BillingActivity
    extends BannerActivity {
    public static final int BILLING_NONE = 0;
    /**
     * Set in onCreate and cleared in onDestroy; PurchaseInfoAction and BillingEventListener read
     * it from this field.
     */
    public BillingClientWrapper billingClient;

    /**
     * Set true by BillingEventListener once purchases load, whether or not the ad-removal product
     * was found.
     */
    public boolean purchaseRestored = false;

    public final PurchaseListenerList purchaseListeners = new PurchaseListenerList();

    public final void onPurchaseCompleted() {
        try {
            String productId = NativeHelper.getDisableAdsProductId();
            SharedPreferences.Editor editor = AppInstancePrefs.preferences.edit();
            // Integer.toString(0) makes the key PurchasedProduct0, so each completion overwrites
            // the same single entry.
            editor.putString("PurchasedProduct" + Integer.toString(0), productId);
            editor.apply();
            removeBanner();

            boolean flag = Broadcaster.isAdFree();

            // A null list means there are no listeners and is skipped. Every listener gets the
            // same flag, which is read after saving and removing the banner. If one listener
            // throws, the later ones are not notified.
            ArrayList<PurchaseStateListener> listeners = (ArrayList<PurchaseStateListener>) this.purchaseListeners.listeners;
            if (listeners != null) {
                for (PurchaseStateListener listener : listeners) {
                    listener.onPurchaseStateChanged(flag);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void showPurchaseInfoDialog() {
        try {
            Context applicationContext = App.instance.getApplicationContext();
            MessageDialog messageDialog = MessageDialog.newInstanceFromResources(
                applicationContext,
                R.string.Warning,
                R.string.PurchaseNotCompleted,
                ButtonType.OkCancel,
                2130968715);

            // The same activity serves as both context and owner. The cast only succeeds when the
            // concrete class is a ShowcaseActivity; otherwise the exception is logged and no
            // dialog appears.
            messageDialog.positiveListener = new PurchaseInfoAction((ShowcaseActivity) this, this);
            messageDialog.show(
                getSupportFragmentManager(),
                "showPurchaseInfoDialog");

        } catch (Exception e) {
            try {
                ErrorLogger.log(e);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // -1 is Activity.RESULT_OK, so only a successful result for request 3897 is imported;
            // super still receives every result.
            if (requestCode == 3897 && resultCode == -1) {
                FileImporter.importFromIntent(this, intent);
            }

            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // This activity is the context; BillingEventListener receives the billing events.
            this.billingClient = new BillingClientWrapper(this, NativeHelper.getBillingLicenseKey(), new BillingEventListener(this));
            this.billingClient.initialize();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (this.billingClient != null) {
                // The connection is ended only when still connected, but the reference is cleared
                // in both cases, before super.onDestroy runs.
                if (this.billingClient.isConnected()) {
                    ErrorLogger.log("BillingClient can only be used once -- closing connection");
                    this.billingClient.client.endConnection();
                }
                this.billingClient = null;
            }
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
        super.onDestroy();
    }

    public interface PurchaseStateListener {
        void onPurchaseStateChanged(boolean z);
    }

    public final class PurchaseListenerList
        extends ListenerHolder {
        public PurchaseListenerList() {
            super(0);
        }
    }
}
