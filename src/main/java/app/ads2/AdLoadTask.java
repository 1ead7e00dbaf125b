/*
 * Wraps one ad load as a Runnable so it can run on another thread; run passes the context and the
 * request's parcel to ci and hands the stored callback to its e method.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.internal.ads.ci;

import adrequest.AdLoadRequest;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdLoadRequest request;
    public final AdLoadCallback callback;

    public AdLoadTask(Context context, AdLoadRequest request, AdLoadCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new ci(context, request.parcel).e(callback);
    }
}
