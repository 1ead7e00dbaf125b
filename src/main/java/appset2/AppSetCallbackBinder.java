/*
 * Receives the app set ID callback over Binder. Transaction 1 is decoded into a Status and an
 * optional AppSetIdInfo, and success or failure is reported to the AppSetIdCallback held by
 * AppSetIdCallbackImpl. The receiving object must be an AppSetIdCallbackImpl, because onTransact
 * casts this to that type.
 */
package appset2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.api.ApiException;
import app.api.StatusException;
import appset.AppSetIdInfo;
import appset.LabeledIntParcel;
import tasks.AppSetIdCallback;

public class AppSetCallbackBinder extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int opcode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF, the last user transaction code, are system transactions and go to
        // Binder first. User codes must carry the descriptor set by attachInterface, or
        // enforceInterface throws.
        if (opcode > 0xFFFFFF) {
            if (super.onTransact(opcode, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        AppSetIdCallbackStub stub = (AppSetIdCallbackStub) this;
        if (opcode == 1) {
            Parcelable.Creator<Status> statusCreator = Status.CREATOR;
            int marker = ParcelHelper.marker;
            Status status;
            // Each parcelable is preceded by an int flag, where 0 means absent and nothing more is
            // read for it, so these two reads must stay in this order.
            if (data.readInt() == 0) {
                status = null;
            } else {
                status = statusCreator.createFromParcel(data);
            }
            Parcelable.Creator<LabeledIntParcel> infoCreator = LabeledIntParcel.CREATOR;
            LabeledIntParcel infoParcel;
            if (data.readInt() != 0) {
                infoParcel = infoCreator.createFromParcel(data);
            } else {
                infoParcel = null;
            }
            AppSetIdCallbackImpl impl = (AppSetIdCallbackImpl) stub;
            AppSetIdInfo info = infoParcel != null ? new AppSetIdInfo(infoParcel.label, infoParcel.value) : null;
            int i = status.u;
            // A status code of 0 or below counts as success; onSuccess receives null when no info
            // parcel was sent.
            boolean completed = (i <= 0);
            AppSetIdCallback callback = impl.callback;
            if (completed) {
                callback.onSuccess(info);
                return true;
            }
            // A status with a non-null w field is reported as StatusException, and any other as
            // plain ApiException.
            callback.onFailure(status.w != null ? new StatusException(status) : new ApiException(status));
            return true;
        } else {
            return false;
        }
    }
}
