/*
 * Immutable width and height pair that writes itself as a tagged parcel object, which
 * SizeInfoCreator reads back.
 */
package ads.client;

import android.os.Parcel;
import android.os.Parcelable;

import encoding.ParcelWriter;
import parcel.ParcelableBase;

public final class SizeInfo extends ParcelableBase {
    public static final Parcelable.Creator<SizeInfo> CREATOR = new SizeInfoCreator();

    public final int width;
    public final int height;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int xPos = ParcelWriter.beginObjectHeader(dest, 20293);
        // Field numbers 1 for width and 2 for height must match the cases in SizeInfoCreator.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(width);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(height);
        // Closes the object opened at xPos, after both fields are written.
        ParcelWriter.finishObjectHeader(dest, xPos);
    }
}
