/*
 * Rebuilds a UriInfo from a parcel of tagged fields, reading headers until the end position given
 * by b_2.u. Ids 1, 3 and 4 are ints read with b_2.q, id 2 is a Uri read with Uri.CREATOR, and any
 * other id is passed to b_2.t.
 */
package parcel.uri;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import e3.b_2;

public final class UriInfoCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.u(parcel);
        Uri uri = null;
        // Fields absent from the parcel keep 0 or null.
        int field1 = 0;
        int field3 = 0;
        int field4 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id.
            char c = (char) header;
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        if (c != 4) {
                            b_2.t(parcel, header);
                        } else {
                            field4 = b_2.q(parcel, header);
                        }
                    } else {
                        field3 = b_2.q(parcel, header);
                    }
                } else {
                    uri = b_2.f(parcel, header, Uri.CREATOR);
                }
            } else {
                field1 = b_2.q(parcel, header);
            }
        }
        b_2.l(parcel, end);
        return new UriInfo(field1, uri, field3, field4);
    }

    public final Object[] newArray(int i) {
        return new UriInfo[i];
    }
}
