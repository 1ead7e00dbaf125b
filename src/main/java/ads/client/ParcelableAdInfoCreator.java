/*
 * Rebuilds an AdRequestDetails from a parcel by scanning tagged fields up to the object's end
 * position, then builds it from whatever fields were found.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelUtil;

public final class ParcelableAdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: null references and an id of 0.
        IBinder binder = null;
        AdRequestDetails details = null;
        String cr = null;
        String url = null;
        int id = 0;

        int end = ParcelUtil.readHeaderEnd(parcel);
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field number, while the
            // full header is passed to each reader.
            switch((char)header) {
                case 1:
                    id = ParcelUtil.readInt(parcel, header);
                    break;
                case 2:
                    cr = ParcelUtil.readString(parcel, header);
                    break;
                case 3:
                    url = ParcelUtil.readString(parcel, header);
                    break;
                case 4:
                    // Field 4 is itself an AdRequestDetails read with the same CREATOR, so details
                    // can nest.
                    details = ParcelUtil.readParcelable(parcel, header, AdRequestDetails.CREATOR);
                    break;
                case 5:
                    binder = ParcelUtil.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown field numbers are skipped, so extra fields do not stop the loop.
                    ParcelUtil.skipUnknownField(parcel, header);
            }
        }
        ParcelUtil.validateEnd(parcel, end);
        return new AdRequestDetails(id, cr, url, details, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as AdRequestDetails to match what createFromParcel returns.
        return new AdRequestDetails[size];
    }
}
