/*
 * Client side of the custom tabs service Binder protocol: CustomTabsServiceProxy turns each
 * interface call into a synchronous transaction on the remote binder it holds. Every method
 * obtains a request Parcel and a reply Parcel, writes the interface token and then the arguments
 * in a fixed order, and sends a fixed transaction code. It then rethrows any exception the remote
 * side reported and decodes the result. Both parcels are recycled in a finally block, even when
 * the call throws. ParcelHelper supplies the nullable-Parcelable encoding that the requests use.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import tabs.CustomTabsCallbackProxy;

public interface CustomTabsService extends IInterface {
   
    boolean mayLaunchUrl(CustomTabsCallbackProxy callback, Uri url) throws RemoteException;

    int sendCommand(CustomTabsCallbackProxy callback, String commandName, Bundle args) throws RemoteException;

    boolean newSession(CustomTabsCallbackProxy callback) throws RemoteException;

    boolean warmup() throws RemoteException;

    final class ParcelHelper {
        /**
         * Encodes an optional Parcelable as a presence int: 1 followed by its contents, or a lone
         * 0 for null, so the receiver knows whether an object follows.
         */
        public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        public final static int DEFAULT_CODE = 0;

        public static final class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * Must be set to the service's binder before any call; nothing here assigns it, and
             * every method dereferences it.
             */
            public IBinder remote;

            @Override
            public final boolean newSession(CustomTabsCallbackProxy callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The receiving side checks this token before reading arguments, so it must be
                    // written first.
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Writes the callback's binder so the service can later send events back into
                    // this process.
                    data.writeStrongInterface(callback);
                    // Flags 0 makes the call synchronous: transact blocks until the service has
                    // filled the reply.
                    remote.transact(3, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; it has to come
                    // before reading the result because the exception header is written first.
                    reply.readException();
                    // The boolean comes back as an int, and any non-zero value means true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int sendCommand(CustomTabsCallbackProxy callback, String commandName, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongInterface(callback);
                    data.writeString(commandName);
                    ParcelHelper.writeParcelable(data, args);
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    // The service's int status is returned unchanged.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean warmup() throws android.os.RemoteException {
      
                android.os.Parcel data =android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Warmup sends a single long argument, which is 0 here.
                    data.writeLong(0L);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() !=0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the remote binder rather than a local object, so passing this proxy on
                // hands over the service's own binder.
                return remote;
            }

            @Override
            public final boolean mayLaunchUrl(CustomTabsCallbackProxy callback, Uri url) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongInterface(callback);
                    // A null url is sent as a lone 0 instead of failing.
                    ParcelHelper.writeParcelable(data, url);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt() !=0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
