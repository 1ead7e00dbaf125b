/*
 * Rebuilds a Status from a parcel with the same tagged-field loop as the Scope reader. Field 1 is
 * the version, field 2 the string, field 3 a PendingIntent and field 4 a StatusInfo. Each nested
 * object is read with its own CREATOR.
 */
package app.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import core.StatusInfo;
import parcels.ParcelUtil;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        PendingIntent pendingIntent = null;
        StatusInfo statusInfo = null;
        int versionCode = 0;

        int parcelableSize = ParcelUtil.readHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int param = parcel.readInt();
            // Only the low 16 bits pick the field, and any id outside 1 to 4 is skipped whole.
            switch ((char) param) {
                case 1:
                    versionCode = ParcelUtil.readInt(parcel, param);
                    break;
                case 2:
                    str = ParcelUtil.readString(parcel, param);
                    break;
                case 3:
                    pendingIntent = ParcelUtil.readParcelable(parcel, param, PendingIntent.CREATOR);
                    break;
                case 4:
                    statusInfo = ParcelUtil.readParcelable(parcel, param, StatusInfo.CREATOR);
                    break;
                default:
                    ParcelUtil.skipField(parcel, param);
                    break;
            }
        }
        // Called after the loop with the same end position the header gave.
        ParcelUtil.ensureEnd(parcel, parcelableSize);

        // Fields absent from the parcel reach the constructor as 0 or null.
        return new Status(versionCode, str, pendingIntent, statusInfo);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
