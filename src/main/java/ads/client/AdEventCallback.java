/*
 * Five ad lifecycle callbacks, carried over a binder by the matching proxy and stub.
 */
package ads.client;

import android.os.IInterface;

public interface AdEventCallback extends IInterface {
    void onAdFailed();
    void onAdEvent(AdRequestDetails adRequestDetails);
    void onAdOpened();
    void onAdClicked();
    void onAdClosed();
}
