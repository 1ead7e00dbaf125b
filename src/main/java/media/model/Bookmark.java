package media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel layout is order, label, flags, and must stay the same in writer and reader.
 */
public final class Bookmark implements Parcelable {

	public int order;
	public String label;
	public int flags;

	public Bookmark() {}

	// Leaves every field at its zero default.
	public Bookmark(int unused) {}

	@Override public int describeContents() {
		return 0;
	}
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(order);
		dest.writeString(label);
		// this.flags is the bookmark field; the bare flags parameter is the Parcel write flags.
		dest.writeInt(this.flags);
	}

	public static final Creator<Bookmark> CREATOR = new Creator<>() {
		@Override public Bookmark createFromParcel(Parcel in) {
			// Every field is overwritten from the Parcel, so the zero-default constructor is
			// enough.
			final Bookmark b = new Bookmark(0);

			b.order = in.readInt();
			b.label = in.readString();
			b.flags = in.readInt();

			return b;
		}

		@Override public Bookmark[] newArray(int size) {
			return new Bookmark[size];
		}
	};
}
