/*
 * Rebuilds a ThreeStringParcel by reading field headers until the boundary returned at the start.
 * Each string is assigned by its id, and headers with any other id are passed to b_2.t.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import e3.b_2;

public final class ThreeStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int boundary = b_2.u(parcel);
        String firstValue = null;
        String secondValue = null;
        String thirdValue = null;
        while (parcel.dataPosition() < boundary) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id, and any id absent from
            // the parcel leaves its field null.
            switch ((char) header) {
                case 1: firstValue = b_2.g(parcel, header); break;
                case 2: secondValue = b_2.g(parcel, header); break;
                case 3: thirdValue = b_2.g(parcel, header); break;
                default: b_2.t(parcel, header); break;
            }
        }
        b_2.l(parcel, boundary);
        return new ThreeStringParcel(firstValue, secondValue, thirdValue);
    }

    @Override
    public final Object[] newArray(int size) { return new ThreeStringParcel[size]; }
}
