package events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.App;

import app.jni.NativeHelper;
import app.playback.PlaybackUtils;
import app.settings.AppInstancePrefs;

/**
 * Sends commands to the playback service and, through forContext, in-app broadcasts.
 */
public final class Broadcaster {

    /**
     * The playback service, named by class name since the command is addressed by component.
     */
    public static final String SERVICE_CLASS_NAME = "com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService";

    public final LocalBroadcastManager manager;

    public Broadcaster(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static Broadcaster forContext(Context context) {
        return new Broadcaster(LocalBroadcastManager.getInstance(context));
    }

    /**
     * Delivers the intent to the receivers registered in this process only.
     */
    public boolean send(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /**
     * Starts the playback service with the prefixed command as action; the service picks the
     * command up from the intent, whether it was already running or not.
     */
    public static void send(String command) {
        Context context = App.instance.getApplicationContext();
        Intent intent = new Intent(PlaybackUtils.addPrefix(command));
        intent.setClassName(context.getPackageName(), SERVICE_CLASS_NAME);
        context.startService(intent);
    }

    /**
     * True once the ad removal has been bought (or unlocked by a service code): the product stored
     * by BillingActivity.onPurchaseCompleted under "PurchasedProduct0" is the ad removal product.
     * Without the native library the product id is null and this stays false.
     */
    public static boolean isAdFree() {
        String productId = NativeHelper.getDisableAdsProductId();
        return productId != null && AppInstancePrefs.preferences != null
                && productId.equals(AppInstancePrefs.preferences.getString("PurchasedProduct" + Integer.toString(0), null));
    }
}
