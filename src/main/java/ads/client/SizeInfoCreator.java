/*
 * Reads a SizeInfo from a parcel by looping over tagged fields up to the object's end, taking
 * field 1 as width and field 2 as height.
 */
package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelUtil;

public final class SizeInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // A missing field leaves its dimension at 0, so an empty object yields a 0 by 0 size.
        int width = 0;
        int height = 0;

        int end = ParcelUtil.readHeaderEnd(parcel);
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch((char)header) {
                case 1:
                    width = ParcelUtil.readInt(parcel, header);
                    break;
                case 2:
                    height = ParcelUtil.readInt(parcel, header);
                    break;
                default:
                    // Other field numbers are skipped, so extra data does not stop the loop.
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }
        ParcelUtil.validateEnd(parcel, end);
        return new SizeInfo(width, height);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as SizeInfo to match what createFromParcel returns.
        return new SizeInfo[size];
    }
}
