package media.model;

import android.os.Parcel;
import android.os.Parcelable;
import app.compat.TaggedValue;
import equalizer.EqualizerPresetType;

/**
 * The payload inherited from TaggedValue must hold an EqualizerPresetType, or writeToParcel throws
 * on the cast.
 */
public final class FolderItem extends TaggedValue implements Parcelable {

	public String name;
	public int count;
	public String location;
	public boolean visible;
	public boolean enabled;
	public int position;

	public FolderItem() {super();}
	public FolderItem(EqualizerPresetType p) {super(p);}

	@Override public int describeContents() {return 0;}
	@Override public String toString() {return name;}

	/**
	 * Field order here must match createFromParcel exactly; the preset is sent as its ordinal.
	 */
	@Override public void writeToParcel(Parcel out, int flags) {
		out.writeInt(((EqualizerPresetType) payload).ordinal());
		out.writeInt(code);
		out.writeString(name);
		out.writeInt(count);
		out.writeString(location);
		out.writeByte((byte) (visible ? 1 : 0));
		out.writeByte((byte) (enabled ? 1 : 0));
		out.writeInt(position);
	}

	public static final Creator<FolderItem> CREATOR = new Creator<>() {
		@Override public FolderItem createFromParcel(Parcel in) {
			final FolderItem p = new FolderItem();

			// Throws if the ordinal is out of range, so both sides need the same
			// EqualizerPresetType constants in the same order.
			p.payload  = EqualizerPresetType.values()[in.readInt()];
			p.code       = in.readInt();
			p.name       = in.readString();
			p.count      = in.readInt();
			p.location   = in.readString();
			// Booleans travel as one byte each, any nonzero value reading back as true.
			p.visible    = in.readByte() != 0;
			p.enabled    = in.readByte() != 0;
			p.position   = in.readInt();

			return p;
		}

		@Override public FolderItem[] newArray(int size) {return new FolderItem[size];}
	};
}
