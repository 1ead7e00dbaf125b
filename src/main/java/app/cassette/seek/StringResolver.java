package app.cassette.seek;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import app.measurement.Lifecycle;
import app.measurement.MeasurementFlags;
import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import cassettes.TransportType;
import geometry.ShapeParser;
import host.HostBinding;
import logging.ErrorLogger;
import media.ParsableBytes;
import packs.ResourcePack;
import playback.EntryList;
import styles.CassetteStyle;
import styles.TapeType;

import com.google.android.gms.internal.measurement.Y5_2;
import com.google.android.gms.internal.measurement.j5;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances differ only by kind; the constants cover kinds 8 to 12, and the static helpers read
 * cassette packs through content providers.
 */
public class StringResolver implements StreamOutput, HostBinding, Lifecycle {

	public static EntryList sharedState;

	public static final StringResolver VALUE_SOURCE_EIGHT = new StringResolver(8);
	public static final StringResolver VALUE_SOURCE_NINE = new StringResolver(9);
	public static final StringResolver VALUE_SOURCE_TEN = new StringResolver(10);
	public static final StringResolver VALUE_SOURCE_ELEVEN = new StringResolver(11);
	public static final StringResolver VALUE_SOURCE_TWELVE = new StringResolver(12);

	public final int kind;

	public StringResolver(int i) {
		this.kind = i;
	}

	public Activity getActivity() {
		throw null;
	}

	@Override
	public TrackSink openTrack(int id, int type) {
		return new DiscardingTrackSink();
	}

	@Override
	public void onSeekMap(SeekMap seekMap) {
	}

	/**
	 * Kinds 8 to 11 read from j5.v; any other kind, 12 included, reads Y5_2.v. Kinds 10 and 11 are
	 * narrowed to int.
	 */
	@Override
	public Object get() {
		int i = this.kind;
		if (i == 8) {
			List flags = MeasurementFlags.all;
			return j5.v.get().k();
		} else if (i == 9) {
			List flags = MeasurementFlags.all;
			return j5.v.get().j0();
		} else {
			if (i == 10) {
				List flags = MeasurementFlags.all;
				return (int) j5.v.get().x();
			} else {
				if (i == 11) {
					List flags = MeasurementFlags.all;
					return (int) j5.v.get().A();
				}
				List flags = MeasurementFlags.all;
				return Y5_2.v.get().d();
			}
		}
	}

	@Override
	public void onTracksEnded() {
	}

	/**
	 * The first string must be as long as the second or exactly one character longer, otherwise
	 * IllegalArgumentException. Example: "ace" and "bd" give "abcde".
	 */
	public static String interleave(String first, String second) {
		int d = first.length() - second.length();
		if (d < 0 || d > 1) {
			throw new IllegalArgumentException("Invalid input received");
		}
		StringBuilder output = new StringBuilder(first.length() + second.length());
		for (int i = 0; i < first.length(); ++i) {
			output.append(first.charAt(i));
			if (second.length() > i) {
				output.append(second.charAt(i));
			}
		}
		return output.toString();
	}

	public static Bitmap loadImage(Context context, ResourcePack resourcePack, int imageId) {
		Bitmap result = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + resourcePack.authority + "/images/" + Integer.toString(imageId)), null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex("data");
			if (columnIndex >= 0) {
				byte[] blob = cursor.getBlob(columnIndex);

				result = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			}
			cursor.close();
			// Nulling the cursor after closing it keeps the close below from running twice; that
			// close only covers a cursor that came back with no rows.
			cursor = null;
		}
		if (cursor != null)
			cursor.close();

		return result;
	}

	/**
	 * Returns null when the /package query gives no row, and /cassettes is then never queried.
	 * Missing columns leave fields at their defaults.
	 */
	public static ResourcePack readCassettePackage(Context context, String authority) {
		ResourcePack item = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/package"), null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			item = new ResourcePack();
			item.authority = authority;

			int columnIndex = cursor.getColumnIndex("protocol_version");
			// The protocol version is narrowed to a byte, so values above 127 wrap.
			if (columnIndex >= 0)
				item.protocolVersion = (byte) cursor.getInt(columnIndex);

			columnIndex = cursor.getColumnIndex("id");
			if (columnIndex >= 0)
				item.id = cursor.getInt(columnIndex);

			columnIndex = cursor.getColumnIndex("package_name");
			if (columnIndex >= 0)
				item.packageName = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("version_name");
			if (columnIndex >= 0)
				item.versionName = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("version_code");
			if (columnIndex >= 0)
				item.versionCode = cursor.getInt(columnIndex);

			columnIndex = cursor.getColumnIndex("app_name");
			if (columnIndex >= 0)
				item.appName = cursor.getString(columnIndex);

			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

		if (item != null) {
			ArrayList<CassetteInfo> cassettes = new ArrayList<>();

			// A null cursor here still leaves the pack with an empty cassette list, never null.
			cursor = context.getContentResolver().query(Uri.parse("content://" + item.authority + "/cassettes"), null, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CassetteInfo cassette = new CassetteInfo();
						int columnIndex = cursor.getColumnIndex("id");
						if (columnIndex >= 0)
							cassette.id = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("name");
						if (columnIndex >= 0)
							cassette.name = cursor.getString(columnIndex);

						columnIndex = cursor.getColumnIndex("year");
						if (columnIndex >= 0)
							cassette.year = cursor.getShort(columnIndex);

						columnIndex = cursor.getColumnIndex("country");
						if (columnIndex >= 0)
							cassette.country = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("tape_type");
						if (columnIndex >= 0) {
							int itemPosition = cursor.getInt(columnIndex);
							// An ordinal outside the enum leaves the field unset; the same holds
							// for transport type and style below.
							if (itemPosition >= 0 && itemPosition < TapeType.values().length)
								cassette.tapeType = TapeType.values()[itemPosition];
						}

						columnIndex = cursor.getColumnIndex("transport_type");
						if (columnIndex >= 0) {
							int itemPosition = cursor.getInt(columnIndex);
							if (itemPosition >= 0 && itemPosition < TransportType.values().length)
								cassette.transportType = TransportType.values()[itemPosition];
						}

						columnIndex = cursor.getColumnIndex("style");
						if (columnIndex >= 0) {
							int itemPosition = cursor.getInt(columnIndex);
							if (itemPosition >= 0 && itemPosition < CassetteStyle.values().length)
								cassette.style = CassetteStyle.values()[itemPosition];
						}

						columnIndex = cursor.getColumnIndex("image_preview");
						if (columnIndex >= 0)
							cassette.imagePreview = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_foreground");
						if (columnIndex >= 0)
							cassette.imageForeground = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_background");
						if (columnIndex >= 0)
							cassette.imageBackground = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_background_pos");
						if (columnIndex >= 0)
							cassette.imageBackgroundPos = ShapeParser.parsePosition(cursor.getString(columnIndex));

						columnIndex = cursor.getColumnIndex("image_label_pos");
						if (columnIndex >= 0)
							cassette.imageLabelPos = ShapeParser.parsePosition(cursor.getString(columnIndex));

						columnIndex = cursor.getColumnIndex("is_reel_to_reel");
						// Any nonzero integer counts as true.
						if (columnIndex >= 0)
							cassette.isReelToReel = cursor.getInt(columnIndex) != 0;

						columnIndex = cursor.getColumnIndex("image_reel_l");
						if (columnIndex >= 0)
							cassette.imageReelL = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_r");
						if (columnIndex >= 0)
							cassette.imageReelR = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_size");
						if (columnIndex >= 0)
							cassette.imageReelSize = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_mask");
						if (columnIndex >= 0)
							cassette.imageReelMask = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_label_l");
						if (columnIndex >= 0)
							cassette.imageReelLabelL = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_label_r");
						if (columnIndex >= 0)
							cassette.imageReelLabelR = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_shadow");
						if (columnIndex >= 0)
							cassette.imageReelShadow = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_shadow_size");
						if (columnIndex >= 0)
							cassette.imageReelShadowSize = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("is_new");
						if (columnIndex >= 0)
							cassette.isNew = cursor.getInt(columnIndex) != 0;

						String str;
						ArrayList<RectF> tmpJoints = null;
						columnIndex = cursor.getColumnIndex("tape_joints");
						if (columnIndex >= 0) {
							str = cursor.getString(columnIndex);
							try {
								tmpJoints = new ArrayList<>();
								if (str != null && !TextUtils.isEmpty(str)) {
									// Every "{" is stripped and the text is split on "}". Example:
									// "{a}{b}" becomes "a}b}", then ["a", "b"]; split drops the
									// trailing empty piece. Pieces ShapeParser.parseRect returns
									// null for are skipped.
									String[] joints = str.replace("{", "").split("\\}");
									if (joints != null && joints.length > 0) {
										RectF rc;
										for (String joint : joints) {
											rc = ShapeParser.parseRect(joint);
											if (rc != null)
												tmpJoints.add(rc);
										}
									}
								}
							} catch (Exception e) {
								// Any parse failure sets the joints to null, not a partial list.
								// An empty or null string gives an empty list.
								ErrorLogger.report(e);
								tmpJoints = null;
							}
							cassette.tapeJoints = tmpJoints;
						}

						// Pack cassettes are always marked external; externalId copies the
						// pack-local id, and packId ties the cassette to its pack row.
						cassette.source = MaterialSource.External;
						cassette.externalId = cassette.id;
						cassette.packId = item.id;

						cassettes.add(cassette);
					} while (cursor.moveToNext());
				}
				cursor.close();
				cursor = null;
			}

			item.cassettes = cassettes;
		}
		return item;
	}

	/**
	 * Same query and cursor handling as loadImage, under /strings/<id>, returning the "data"
	 * column as text.
	 */
	public static String loadString(Context context, ResourcePack resources, int stringId) {
		String result = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + resources.authority + "/strings/" + Integer.toString(stringId)), null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex("data");
			if (columnIndex >= 0) {
				result = cursor.getString(columnIndex);
			}
			cursor.close();
			cursor = null;
		}
		if (cursor != null)
			cursor.close();

		return result;
	}

	/**
	 * Returns -9223372036854775807L (Long.MIN_VALUE + 1) as the no-value result: fewer than 5
	 * bytes left, bit 0x800000 set, a code mismatch, or a missing timestamp.
	 */
	public static long parseFrameTimestamp(ParsableBytes data, int position, int expectedSyncCode) {
		data.setPosition((int) position);
		if (data.bytesLeft() < 5) {
			return -9223372036854775807L;
		}
		int frameHeader = data.readInt();
		// The compared code is the 13 bits at positions 8 to 20 of the header int.
		if ((0x800000 & frameHeader) != 0
				|| ((0x1FFF00 & frameHeader) >> 8) != expectedSyncCode) {
			return -9223372036854775807L;
		}
		// Needs flag 0x20, a length byte of at least 7, at least 7 bytes still left, and bit 0x10
		// in the next byte. Each read advances the position, so the order of these tests matters.
		if ((frameHeader & 0x20) != 0 && data.readUnsignedByte() >= 7 && data.bytesLeft() >= 7
				&& (data.readUnsignedByte() & 0x10) == 0x10) {
			byte[] index = new byte[6];
			data.readBytes(index, 0, 6);
			// 33-bit value taken from the first bits of the six bytes.
			return (((long) index[0] & 0xFF) << 25)
					| (((long) index[1] & 0xFF) << 17)
					| (((long) index[2] & 0xFF) << 9)
					| (((long) index[3] & 0xFF) << 1)
					| (((long) index[4] & 0xFF) >> 7);
		}
		return -9223372036854775807L;
	}
}
