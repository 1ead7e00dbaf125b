/*
 * Binder interface for querying a LiteSdkVersion and an adapter creator.
 */
package ads.client;

import android.os.IInterface;

import com.google.android.gms.internal.ads.mg;

public interface LiteSdkInfo extends IInterface {
    mg getAdapterCreator();

    LiteSdkVersion getLiteSdkVersion();
}
