package appset;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelUtil;

public final class StringPairCreator implements Parcelable.Creator {
    
    @Override public final Object createFromParcel(Parcel parcel) {
        
        String first = null;
        String second = null;
        int end = ParcelUtil.readObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            switch ((char)id) {
              case '\u0001':
                first = ParcelUtil.readString(parcel, id);
                continue;
              case '\u0002':
                second = ParcelUtil.readString(parcel, id);
                continue;
              default:
                break;
            }
            ParcelUtil.skipField(parcel, id);
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new StringPairParcel(first, second);
    }

    @Override public final Object[] newArray(int size) {
        return new StringPairParcel[size];
    }
}
