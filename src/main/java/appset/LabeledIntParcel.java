/*
 * Parcelable pair of a label and an int, written as a framed object that LabeledIntCreator reads
 * back by field id and in which it skips unknown ids.
 */
package appset;

import helpers.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;

public final class LabeledIntParcel extends ParcelableBase {
    public static final Parcelable.Creator<LabeledIntParcel> CREATOR = new LabeledIntCreator();

    public final String label;
    public final int value;

    public LabeledIntParcel(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override public final void writeToParcel(Parcel parcel, int flags) {

        int position = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.label);
        // Field 2 gets an explicit header with length 4, the byte size of the int written right
        // after it. Ids 1 and 2 must match the cases in the creator's switch.
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.value);
        ParcelWriter.endObject(parcel, position);

    }
}
