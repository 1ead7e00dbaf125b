/*
 * Carries three strings across a Parcel. writeToParcel stores them under field ids 1, 2 and 3, and
 * ThreeStringParcelCreator rebuilds the object by matching those same ids, so the ids must stay
 * the same on both sides.
 */
package app.parcel;

import G7.B_2;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable holding three string fields. */
public final class ThreeStringParcel extends e3.a_2 {
    /**
     * Android unparcels this type through the static field named CREATOR.
     */
    public static final Parcelable.Creator<ThreeStringParcel> CREATOR = new ThreeStringParcelCreator();

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    public ThreeStringParcel(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = B_2.y(parcel, 20293);
        B_2.t(parcel, 1, this.firstValue);
        B_2.t(parcel, 2, this.secondValue);
        B_2.t(parcel, 3, this.thirdValue);
        B_2.A(parcel, start);
    }
}
