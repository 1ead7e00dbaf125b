/*
 * Loads an ad for a unit id: it checks that the context and id are non-null and that the call is
 * on the main thread, then passes the context to qb.a. When both flags hold, it queues an
 * AdLoadTask on the background executor; otherwise it hands the request data and callback straight
 * to an Ej built from the context and id.
 */
package app.ads3;

import ads.util.AdExecutors;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.Ej;
import com.google.android.gms.internal.ads.cy;
import com.google.android.gms.internal.ads.fc;
import com.google.android.gms.internal.ads.ht;
import com.google.android.gms.internal.ads.qb;

import common.Preconditions;

import ads.AdRequest;
import ads.AdInfo;

import ads.client.AdSettings;

public abstract class AdLoader {
    public abstract AdInfo getAdRequest();

    public abstract void showAd(Activity activity, ht listener);

    public static void loadAd(final Context context, final String str, final AdRequest adRequest, final cy loadCallback) {
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(str, "AdUnitId cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        qb.a(context);
        // fc.k is read first, so the AdSettings flag is only read when fc.k is true.
        if (((Boolean) fc.k.d()).booleanValue() && ((Boolean) AdSettings.INSTANCE.flags.a(qb.ia)).booleanValue()) {
            AdExecutors.BACKGROUND.execute(new AdLoadTask(context, str, adRequest, loadCallback));
        } else {
            new Ej(context, str).d(adRequest.requestData, loadCallback);
        }
    }
}
