package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for server-side IPC stubs. Provides the standard
 * {@code onTransact} plumbing and interface token verification.
 *
 * <p>Subclasses should extend this class and override
 * {@link #handleTransaction(int, Parcel, Parcel)} to handle their
 * specific transaction codes.</p>
 */
public class RemoteStub extends Binder implements IInterface
{
    /**
     * Constructs a stub and attaches this binder to the given descriptor.
     *
     * @param descriptor The interface descriptor string.
     */
    public RemoteStub(String descriptor)
    {
        // Registers this stub as the local interface, so same-process lookups by this descriptor
        // return the stub itself.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    /**
     * Called for every transaction not already handled by the base binder.
     * Subclasses override this to handle their transaction codes.
     * For codes in the call range the interface token has already been
     * verified when this is called.
     *
     * @param code      The transaction code.
     * @param data      Incoming parcel.
     * @param reply     Outgoing parcel.
     *
     * @return {@code true} if the transaction was handled.
     */
    public boolean handleTransaction(int code, Parcel data, Parcel reply)
    {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Codes from FIRST_CALL_TRANSACTION up to LAST_CALL_TRANSACTION are application calls.
        // Larger codes go to the base binder first.
        if (code > LAST_CALL_TRANSACTION)
        {
            // Codes above the call range are system transactions
            if (super.onTransact(code, data, reply, flags))
            {
                return true;
            }
        }
        else
        {
            // Throws SecurityException when the caller's interface token does not match, so
            // handleTransaction never sees a mismatched call-range request.
            data.enforceInterface(getInterfaceDescriptor());
        }

        // System codes the base binder did not handle also reach this method, without any token
        // check.
        return handleTransaction(code, data, reply);
    }
}
