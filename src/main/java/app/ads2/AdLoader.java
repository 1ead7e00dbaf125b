package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.Fk;
import com.google.android.gms.internal.ads.ci;
import com.google.android.gms.internal.ads.fc;
import com.google.android.gms.internal.ads.qb;

import adrequest.AdLoadRequest;
import client.ClientFlags;
import executors.AdExecutors;

/**
 * Chooses between starting an ad load directly on the calling thread or handing it to the
 * background executor, depending on two flags.
 */
public final class AdLoader {
    public final Fk loader;

    public AdLoader(Fk loader) {
        this.loader = loader;
    }

    /**
     * Starts loading for the given request and reports the result to the callback.
     */
    public static void load(Context context, AdLoadRequest request, AdLoadCallback callback) {
        qb.a(context);
        // Both flags must be true to go to the background; if either is false, the load runs
        // inline.
        if ((Boolean) fc.j.d()) {
            if ((Boolean) ClientFlags.instance.values.get(qb.ia)) {
                // Load on the background executor when the flag is enabled.
                AdExecutors.background.execute(new AdLoadTask(context, request, callback));
                return;
            }
        }
        // Otherwise start loading from the calling thread.
        new ci(context, request.parcel).e(callback);
    }

}
