package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for client-side IPC proxies. Wraps a remote binder and its
 * interface descriptor and provides helpers for building request parcels
 * and performing transactions.
 */
public class RemoteProxy implements IInterface
{
    public final IBinder binder;
    public final String descriptor;

    public RemoteProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder()
    {
        return binder;
    }

    /**
     * Sends the given request parcel and returns the reply. The request parcel
     * is always recycled; the reply is recycled only if reading it fails.
     */
    public final Parcel transact(Parcel data, int transactionCode) throws RemoteException
    {
        // The reply is returned to the caller, who must recycle it once it has been read.
        Parcel reply = Parcel.obtain();

        try
        {
            binder.transact(transactionCode, data, reply, 0);
            // Rethrows on this side any exception the remote end wrote into the reply.
            reply.readException();
        }
        catch (RuntimeException e)
        {
            // Recycled only on failure, because on success ownership passes to the caller.
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }

        return reply;
    }

    public final Parcel newRequestParcel()
    {
        Parcel data = Parcel.obtain();
        // The stub rejects request parcels for call-range codes whose token does not match.
        data.writeInterfaceToken(descriptor);

        return data;
    }
}
