/*
 * A named equalizer preset with its band data and bass boost settings that can be sent through an
 * Android Parcel. writeToParcel and CREATOR must read and write the same fields in the same order,
 * starting with the preset type's ordinal and the inherited code.
 */
package media.model;

import android.os.Parcel;
import android.os.Parcelable;
import app.compat.TaggedValue;
import equalizer.EqualizerPresetType;

public final class EqualizerPreset extends TaggedValue implements Parcelable {

	public String name;
	public int bandCount;
	public String bandValues;
	public boolean usesBassBoost;
	public boolean bassBoostEnabled;
	public int bassBoostValue;

	public EqualizerPreset() {super();}
	public EqualizerPreset(EqualizerPresetType p) {super(p);}

	@Override public int describeContents() {return 0;}
	@Override public String toString() {return name;}

	@Override public void writeToParcel(Parcel out, int flags) {
		// payload must hold an EqualizerPresetType, since its ordinal is written so the reader can
		// index values().
		out.writeInt(((EqualizerPresetType) payload).ordinal());
		out.writeInt(code);
		out.writeString(name);
		out.writeInt(bandCount);
		out.writeString(bandValues);
		// Each boolean takes one byte, 1 or 0; the reader counts any non-zero byte as true.
		out.writeByte((byte) (usesBassBoost ? 1 : 0));
		out.writeByte((byte) (bassBoostEnabled ? 1 : 0));
		out.writeInt(bassBoostValue);
	}

	public static final Creator<EqualizerPreset> CREATOR = new Creator<>() {
		@Override public EqualizerPreset createFromParcel(Parcel in) {
			final EqualizerPreset p = new EqualizerPreset();

			// No range check here: an ordinal outside values() throws
			// ArrayIndexOutOfBoundsException.
			p.payload  = EqualizerPresetType.values()[in.readInt()];
			p.code       = in.readInt();
			p.name       = in.readString();
			p.bandCount      = in.readInt();
			p.bandValues   = in.readString();
			p.usesBassBoost    = in.readByte() != 0;
			p.bassBoostEnabled    = in.readByte() != 0;
			p.bassBoostValue   = in.readInt();

			return p;
		}

		@Override public EqualizerPreset[] newArray(int size) {return new EqualizerPreset[size];}
	};
}
