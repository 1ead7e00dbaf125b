package appset;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelUtil;

public final class LabeledIntCreator implements Parcelable.Creator {
    
    @Override public final Object createFromParcel(Parcel parcel) {

        int value = 0;
        String label = null;

        int end = ParcelUtil.readObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt();
            switch ((char)id) {
              case '\u0001':
                label = ParcelUtil.readString(parcel, id);
                continue;
              case '\u0002':
                value = ParcelUtil.readInt(parcel, id);
                continue;
              default:
                break;
            }
            ParcelUtil.skipField(parcel, id);
        }

        ParcelUtil.ensureAtEnd(parcel, end);
        return new LabeledIntParcel(label, value);
    }

    @Override public final Object[] newArray(int size) {
        return new LabeledIntParcel[size];
    }
}
