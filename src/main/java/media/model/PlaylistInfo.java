package media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel layout is id, name, trackCount, and must stay the same in writer and reader.
 */
public final class PlaylistInfo implements Parcelable {

	public int id;
	public String name;
	public int trackCount;

	public PlaylistInfo() {}

	// Leaves every field at its zero default.
	public PlaylistInfo(int unused) {}

	/**
	 * No file descriptors are written, so this is 0.
	 */
	@Override public int describeContents() {
		return 0;
	}
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// name may be null; Parcel writeString and readString carry null through.
		dest.writeString(name);
		dest.writeInt(trackCount);
	}

	public static final Creator<PlaylistInfo> CREATOR = new Creator<>() {
		@Override public PlaylistInfo createFromParcel(Parcel in) {
			// Every field is overwritten from the Parcel, so the zero-default constructor is
			// enough.
			final PlaylistInfo b = new PlaylistInfo(0);

			b.id = in.readInt();
			b.name = in.readString();
			b.trackCount = in.readInt();

			return b;
		}

		@Override public PlaylistInfo[] newArray(int size) {
			return new PlaylistInfo[size];
		}
	};
}
