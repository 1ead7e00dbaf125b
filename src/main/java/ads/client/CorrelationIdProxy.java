/*
 * Binder proxy bound to the correlation-id provider descriptor; it adds no methods beyond its h8
 * base.
 */
package ads.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.h8;

public final class CorrelationIdProxy extends h8 {

    public CorrelationIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }

}
