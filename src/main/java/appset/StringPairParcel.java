/*
 * Parcelable pair of two strings, written as a framed object whose fields 1 and 2
 * StringPairCreator reads back by id, skipping any other id.
 */
package appset;

import helpers.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;

public final class StringPairParcel extends ParcelableBase {
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairCreator();

    public final String first;
    public final String second;
    
    public StringPairParcel(String first, String second) {
        this.first = first;
        this.second = second;
    }
    
    @Override public final void writeToParcel(Parcel parcel, int flags) {
        
        int position = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.first);
        // Swapping these ids would swap first and second on the reading side, because the creator
        // maps id 1 to first and id 2 to second.
        ParcelWriter.writeString(parcel, 2, this.second);
        ParcelWriter.endObject(parcel, position);
        
    }
}
