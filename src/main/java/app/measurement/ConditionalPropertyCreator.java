/*
 * Rebuilds an AppRecord from a Parcel. It reads the object header to learn where the data ends,
 * then loops over field headers until that position. Each header's field id picks the case that
 * reads a value of the matching type into a local. Any id that never appears leaves its default in
 * place. The locals then go to the AppRecord constructor in ascending id order, with no field id
 * 13, 17, 19, 20, 24 or 33.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import e3.ParcelUtil;

import java.util.ArrayList;

public final class ConditionalPropertyCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The returned position marks the end of this object's data, and both the loop bound and
        // the final checkEnd use it.
        int end = ParcelUtil.readHeader(parcel);
        long field6 = 0;
        long field7 = 0;
        long field14 = 0;
        long field22 = 0;
        long field29 = 0;
        long field34 = 0;
        long field37 = 0;
        // The chained assignment gives fields 25, 26, 31 and 36 the same empty-string default,
        // while the other strings default to null.
        String field25 = "";
        String field26 = field25;
        String field31 = field26;
        String field36 = field31;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field8 = null;
        String field12 = null;
        Boolean field21 = null;
        ArrayList<String> field23 = null;
        String field27 = null;
        String field35 = null;
        // This default stands unless the parcel carries id 11.
        long field11 = -2147483648L;
        // Fields 9 and 16 default to true and field 30 to 100, so a parcel that omits them still
        // yields these values.
        boolean field9 = true;
        boolean field10 = false;
        int field15 = 0;
        boolean field16 = true;
        boolean field18 = false;
        boolean field28 = false;
        int field30 = 100;
        int field32 = 0;
        int field38 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast to char keeps only the low 16 bits of the header as the field id, while the
            // full header still goes to each reader.
            switch ((char) header) {
                case 2:
                    field2 = ParcelUtil.readString(parcel, header);
                    break;
                case 3:
                    field3 = ParcelUtil.readString(parcel, header);
                    break;
                case 4:
                    field4 = ParcelUtil.readString(parcel, header);
                    break;
                case 5:
                    field5 = ParcelUtil.readString(parcel, header);
                    break;
                case 6:
                    field6 = ParcelUtil.readLong(parcel, header);
                    break;
                case 7:
                    field7 = ParcelUtil.readLong(parcel, header);
                    break;
                case 8:
                    field8 = ParcelUtil.readString(parcel, header);
                    break;
                case 9:
                    field9 = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 10:
                    field10 = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 11:
                    field11 = ParcelUtil.readLong(parcel, header);
                    break;
                case 12:
                    field12 = ParcelUtil.readString(parcel, header);
                    break;
                case 14:
                    field14 = ParcelUtil.readLong(parcel, header);
                    break;
                case 15:
                    field15 = ParcelUtil.readInt(parcel, header);
                    break;
                case 16:
                    field16 = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 18:
                    field18 = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 21:
                    // Id 21 is a nullable Boolean. A size of 0 gives null. Any other size is
                    // checked against 4 before one int is read, where a nonzero int means true.
                    int size = ParcelUtil.readSize(parcel, header);
                    if (size == 0) {
                        field21 = null;
                        break;
                    } else {
                        ParcelUtil.checkSize(parcel, size, 4);
                        field21 = Boolean.valueOf(parcel.readInt() != 0);
                        break;
                    }
                case 22:
                    field22 = ParcelUtil.readLong(parcel, header);
                    break;
                case 23:
                    field23 = ParcelUtil.readStringList(parcel, header);
                    break;
                case 25:
                    field25 = ParcelUtil.readString(parcel, header);
                    break;
                case 26:
                    field26 = ParcelUtil.readString(parcel, header);
                    break;
                case 27:
                    field27 = ParcelUtil.readString(parcel, header);
                    break;
                case 28:
                    field28 = ParcelUtil.readBoolean(parcel, header);
                    break;
                case 29:
                    field29 = ParcelUtil.readLong(parcel, header);
                    break;
                case 30:
                    field30 = ParcelUtil.readInt(parcel, header);
                    break;
                case 31:
                    field31 = ParcelUtil.readString(parcel, header);
                    break;
                // These character labels are ids 32, 34, 35, 36, 37 and 38.
                case ' ':
                    field32 = ParcelUtil.readInt(parcel, header);
                    break;
                case '\"':
                    field34 = ParcelUtil.readLong(parcel, header);
                    break;
                case '#':
                    field35 = ParcelUtil.readString(parcel, header);
                    break;
                case '$':
                    field36 = ParcelUtil.readString(parcel, header);
                    break;
                case '%':
                    field37 = ParcelUtil.readLong(parcel, header);
                    break;
                case '&':
                    field38 = ParcelUtil.readInt(parcel, header);
                    break;
                // Ids with no case, such as 13 or 33, are passed to skipField inside the same
                // loop.
                default:
                    ParcelUtil.skipField(parcel, header);
                    break;
            }
        }
        // Runs after the loop has reached or passed the end position, with the same end value.
        ParcelUtil.checkEnd(parcel, end);
        return new AppRecord(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field14, field15, field16, field18, field21, field22, field23, field25, field26, field27, field28, field29, field30, field31, field32, field34, field35, field36, field37, field38);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new AppRecord[i];
    }
}
