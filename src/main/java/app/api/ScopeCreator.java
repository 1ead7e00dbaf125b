/*
 * Rebuilds a Scope from a parcel by reading tagged fields until it reaches the end position taken
 * from the header. Field 1 is read as the version and field 2 as the string.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import parcels.ParcelUtil;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int versionCode = 0;

        // The header value is used as the end position: the loop stops once the parcel's read
        // position reaches it.
        int parcelableSize = ParcelUtil.readHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int param = parcel.readInt();
            // Casting to char keeps the low 16 bits as the field id, so a header int of 0x00080002
            // selects case 2. The whole int is still handed to the reader.
            switch ((char) param) {
                case 1:
                    versionCode = ParcelUtil.readInt(parcel, param);
                    break;
                case 2:
                    str = ParcelUtil.readString(parcel, param);
                    break;
                // Unknown ids are skipped, so extra fields don't stop the read. A field that never
                // appears keeps its default of 0 or null.
                default:
                    ParcelUtil.skipField(parcel, param);
                    break;
            }
        }
        ParcelUtil.ensureEnd(parcel, parcelableSize);

        return new Scope(str, versionCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
