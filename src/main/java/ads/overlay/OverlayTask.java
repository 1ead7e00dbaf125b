/*
 * A Runnable performs one deferred call chosen by kind, using arguments captured at construction.
 * Kind 0 forwards an event name and parameter map to a ServiceLookup's callback. Any other kind
 * passes a StoreResult and ProductQuery to StoreClient.deliverResult for the given client.
 */
package ads.overlay;

import com.google.android.gms.internal.ads.sf;

import java.util.HashMap;

import catalog.ProductQuery;

import store.StoreClient;
import store.StoreResult;

public final class OverlayTask implements Runnable {

    public final int kind;

    public final Object target;

    public final Object first;

    public final Object second;

    public OverlayTask(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // callback is read when run executes rather than when the task was built, so this
                // null check also covers it being cleared in between.
                sf callback = ((ServiceLookup) this.target).callback;
                if (callback != null) {
                    callback.d((String) this.first, (HashMap) this.second);
                    return;
                }
                return;
            default:
                StoreClient.deliverResult((StoreClient) this.target, (StoreResult) this.first, (ProductQuery) this.second);
                return;
        }
    }
}
