/*
 * Receives the custom tabs callback Binder protocol and hands each incoming event to a listener
 * held by CustomTabsCallbackProxy. Every event case casts this to that proxy, so only that proxy
 * class can be the instance. onTransact checks the interface token and unpacks the arguments in
 * the order the sender wrote them. It then posts a runnable to the proxy's handler, so the
 * listener runs on that handler's thread instead of the Binder thread. Transaction 7 differs: it
 * calls the listener synchronously and sends back its Bundle result.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.BL;
import com.google.android.gms.internal.ads.Lb;
import com.google.android.gms.internal.ads.ho;

import tabs.CustomTabsCallbackProxy;
import tabs.IntPairRunnable;
import tabs.StringBundleRunnable;
import tabs.UriRunnable;
import tasks.DispatchRunnable;

public abstract class CustomTabsCallbackStub extends Binder implements IInterface {
    public CustomTabsCallbackStub() {
    }
    
    @Override
    public final IBinder asBinder() {
        return (IBinder) this;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Only ordinary transaction codes carry the interface token; codes above this range, such
        // as the descriptor query below, are not checked.
        if ((code >= 1) && (code <= 0xffffff)) {
            parcel.enforceInterface("android.support.customtabs.ICustomTabsCallback");
        }

        Bundle bundle;
        CustomTabsCallbackProxy callback;
        Bundle reponse;
        
        switch (code) {
            // Replies with the descriptor so a caller can confirm which interface this binder
            // speaks.
            case 0x5f4e5446:
                reply.writeString("android.support.customtabs.ICustomTabsCallback");
                return true;

            case 2:
                int value = parcel.readInt();
                bundle = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                callback = (CustomTabsCallbackProxy) this;

                // With no listener the arguments have still been read, and break falls through to
                // the final return true, so the call is acknowledged with an empty reply.
                if (callback.callback == null) {
                    break;
                }

                // Posting hands the event to the handler's thread, so the binder call returns
                // without waiting for the listener.
                Handler handler = callback.handler;
                Runnable r = new DispatchRunnable(callback, value, bundle,  1);
                handler.post(r);
                return true;

            case 3:
                String commandName = parcel.readString();
                reponse = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                callback = (CustomTabsCallbackProxy) this;
                if (callback.callback == null) {
                    break;
                }
                android.os.Handler cHandler1 = callback.handler;
                Runnable cRunnable1 = new StringBundleRunnable(callback, commandName, reponse);
                cHandler1.post(cRunnable1);

                return true;


            case 4:
                reponse = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                callback = (CustomTabsCallbackProxy) this;
                if(callback.callback != null) {
                    callback.handler.post(new ho(callback, reponse, 4, false));
                }

                // Cases 4 and 5 write an empty exception header even when no listener is set, so a
                // caller reading the reply sees success.
                reply.writeNoException();
                return true;


            case 5:
                String callbackName = parcel.readString();
                bundle = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                callback = (CustomTabsCallbackProxy) this;
                Lb listener = callback.callback;
                if (listener != null) {
                    callback.handler.post(new BL(callback, callbackName, bundle, 2, false));
                }

                reply.writeNoException();

                return true;


            case 6:
                // The transaction code is no longer needed once the switch has chosen this case,
                // so the variable is reused for the first int argument.
                code = parcel.readInt();
                Uri uri = (Uri) ParcelReader.read(parcel, Uri.CREATOR);
                // The boolean travels as an int, and any non-zero value reads as true.
                boolean flag = parcel.readInt() != 0;
                Bundle bundle2 = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);

                CustomTabsCallbackProxy tabsCallbackProxy2 = (CustomTabsCallbackProxy) this;
                if (tabsCallbackProxy2.callback == null) {
                    break;
                }

                tabsCallbackProxy2.handler.post(new UriRunnable(tabsCallbackProxy2, code, uri, flag, bundle2));

                return true;


            case 7:
                String name = parcel.readString();
                Bundle extras = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                Lb target = ((CustomTabsCallbackProxy) this).callback;
                if (target == null) {
                    reponse = null;
                } else {
                    // Runs on the Binder thread and blocks the caller until the listener returns
                    // its Bundle.
                    reponse = target.b(name, extras);
                }
                reply.writeNoException();

                // The reply is a presence int: 1 followed by the Bundle written with the
                // return-value flag, or a lone 0 when there is no listener or it returned null.
                if (reponse != null) {
                    reply.writeInt(1);
                    reponse.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }

                return true;

            case 8:
                code = parcel.readInt();
                int pos = parcel.readInt();
                extras = (Bundle) ParcelReader.read(parcel, Bundle.CREATOR);
                CustomTabsCallbackProxy tabsCallbackProxy1 = (CustomTabsCallbackProxy) this;

                if (tabsCallbackProxy1.callback == null) {
                    break;
                }

                tabsCallbackProxy1.handler.post(new IntPairRunnable(tabsCallbackProxy1, code, pos, extras));
               return true;

            default: {
                // Unknown codes go to Binder's own handling, which deals with the system codes and
                // returns false for the rest.
                return super.onTransact(code, parcel, reply, flags);
            }
        }

        return true;
    }
}
