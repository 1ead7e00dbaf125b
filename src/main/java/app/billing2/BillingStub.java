/*
 * Receives Binder transactions for a sign-in callback interface. onTransact unpacks the parcel
 * arguments that each known code carries and acknowledges the call with an exception-free reply
 * that holds no result. Code 8 alone passes its argument on: it posts a task to the coordinator's
 * handler, so the reply is handled on that handler's thread and not on the binder thread.
 */
package app.billing2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.play_billing.f0_2;

import common.ConnectResult;

import connection.SignInCoordinator;

import signin.AccountResult;
import signin.ConsentResult;
import signin.SignInCallbacks;
import signin.SignInReply;

public class BillingStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range go to Binder first
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Codes in the user range must carry this binder's interface token at the head of the
            // parcel, and enforceInterface throws on a mismatch before any argument is read.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // The cast runs for every code, so a concrete subclass must also implement
        // SignInCallbacks; code 8 further needs it to be a SignInCoordinator.
        SignInCallbacks callbacks = (SignInCallbacks) this;
        boolean booleanValue = false;
        switch (code) {
            case 3:
                // Arguments are read in the order the sender wrote them, and enforceNoDataAvail
                // then checks that nothing is left in the parcel.
                ConnectResult connectResult = (ConnectResult) ParentFragment.readParcelable(data, ConnectResult.CREATOR);
                AccountResult accountResult = (AccountResult) ParentFragment.readParcelable(data, AccountResult.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                booleanValue = true;
                break;
            case 4:
                Status status = (Status) ParentFragment.readParcelable(data, Status.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                booleanValue = true;
                break;
            case 6:
                Status otherStatus = (Status) ParentFragment.readParcelable(data, Status.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                booleanValue = true;
                break;
            case 7:
                Status accountStatus = (Status) ParentFragment.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParentFragment.readParcelable(data, GoogleSignInAccount.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                booleanValue = true;
                break;
            case 8:
                SignInReply signInReply = (SignInReply) ParentFragment.readParcelable(data, SignInReply.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                SignInCoordinator coordinator = (SignInCoordinator) callbacks;
                f0_2 task = new f0_2(coordinator, signInReply);
                // Posting moves the work onto the handler's looper, and the transaction returns
                // without waiting for it.
                coordinator.handler.post(task);
                booleanValue = true;
                break;
            case 9:
                ConsentResult consentResult = (ConsentResult) ParentFragment.readParcelable(data, ConsentResult.CREATOR);
                ParentFragment.enforceNoDataAvail(data);
                booleanValue = true;
                break;
            // Unknown codes return false and write no reply; this includes codes above the user
            // range that Binder did not handle.
            default:
                booleanValue = false;
                break;
        }
        if (!booleanValue) {
            return false;
        }
        reply.writeNoException();
        return true;
    }
}
