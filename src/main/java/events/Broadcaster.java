package events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.App;

import app.jni.NativeHelper;
import playback.PlaybackController;
import app.settings.AppInstancePrefs;

/**
 * Sends commands to the playback service and, through forContext, in-app broadcasts.
 */
public final class Broadcaster {

    public final LocalBroadcastManager manager;

    public Broadcaster(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static Broadcaster forContext(Context context) {
        // Wraps the process-wide LocalBroadcastManager instance; the Broadcaster itself holds no
        // other state.
        return new Broadcaster(LocalBroadcastManager.getInstance(context));
    }

    /**
     * Delivers the intent to the receivers registered in this process only.
     */
    public boolean send(Intent intent) {
        // False when no registered receiver matched the intent.
        return manager.sendBroadcast(intent);
    }

    /**
     * Starts the playback service with the prefixed command as action; the service picks the
     * command up from the intent, whether it was already running or not.
     */
    public static void send(String command) {
        // Needs App.instance to be set. The application context is used, so no activity is kept.
        new PlaybackController(App.instance.getApplicationContext()).sendCommand(command);
    }

    /**
     * True once the ad removal has been bought (or unlocked by a service code): the product stored
     * by BillingActivity.onPurchaseCompleted under "PurchasedProduct0" is the ad removal product.
     * Without the native library no purchase passes the licence check, so this stays false.
     */
    public static boolean isAdFree() {
        // A missing product id or unloaded preferences counts as not ad-free.
        String productId = NativeHelper.getDisableAdsProductId();
        return productId != null && AppInstancePrefs.preferences != null
                && productId.equals(AppInstancePrefs.preferences.getString("PurchasedProduct" + Integer.toString(0), null));
    }
}
