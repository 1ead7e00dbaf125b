package cast.session;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelUtil;

public final class StatusInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        long firstLong = 0L;
        long secondLong = 0L;
        String text = null;
        String[] strings = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        boolean thirdFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    firstLong = ParcelUtil.readLong(parcel, readInt);
                    break;
                case '\u0003':
                    text = ParcelUtil.createString(parcel, readInt);
                    break;
                case '\u0004':
                    secondLong = ParcelUtil.readLong(parcel, readInt);
                    break;
                case '\u0005':
                    firstFlag = ParcelUtil.readBoolean(parcel, readInt);
                    break;
                case '\u0006':
                    strings = ParcelUtil.createStringArray(parcel, readInt);
                    break;
                case '\u0007':
                    secondFlag = ParcelUtil.readBoolean(parcel, readInt);
                    break;
                case '\b':
                    thirdFlag = ParcelUtil.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelUtil.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new StatusInfo(firstLong, text, secondLong, firstFlag, strings, secondFlag, thirdFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StatusInfo[i];
    }
}
