/*
 * Saved view state that carries, beside its base state, a map from string keys to Bundles. The
 * parcel holds the base state, an entry count, the keys as a string array and the values as a
 * typed Bundle array, written and read in that order. Key i is paired with value i.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import collection.IndexedMap;
import savedstate.BaseSavedState;

public final class ExtendableSavedState extends BaseSavedState {

    /**
     * The ClassLoader form passes its loader to the base state, and the plain form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator() {
        @Override
        public final Object createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public final Object createFromParcel(Parcel source) {
            return new ExtendableSavedState(source, null);
        }
    };

    public final IndexedMap<String, Bundle> states;

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count sizes both arrays before they are read; readStringArray and readTypedArray
        // then fill arrays of that size.
        int size = source.readInt();

        String[] keys = new String[size];
        source.readStringArray(keys);

        Bundle[] values = new Bundle[size];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new IndexedMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        IndexedMap<String, Bundle> h = states;

        // Entries are copied out by index, so a map of a to b1 and b to b2 is written as 2, then
        // [a, b], then [b1, b2].
        int n = h.size;
        dest.writeInt(n);

        String[] keys = new String[n];
        Bundle[] values = new Bundle[n];
        for (int i = 0; i < n; i++) {
            keys[i] = h.keyAt(i);
            values[i] = h.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }
}
