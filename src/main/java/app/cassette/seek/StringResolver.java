package app.cassette.seek;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import cassette.TapeMechanism;
import geometry.ShapeParser;
import logging.ErrorLogger;
import packs.ResourcePack;
import com.syterel.compactcassetteplayer.Enums.CassetteStyle;
import com.syterel.compactcassetteplayer.Enums.TapeType;

import java.util.ArrayList;

/**
 * Reads cassette packs, installed as separate apps, through their content providers: the pack
 * description with its cassettes, and the pack's images and strings by id.
 */
public class StringResolver {

	public static Bitmap loadImage(Context context, ResourcePack resourcePack, int imageId) {
		Bitmap result = null;
		// Returns null when the query gives no cursor or no rows, when the data column is missing,
		// or when BitmapFactory cannot decode the bytes.
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + resourcePack.authority + "/images/" + Integer.toString(imageId)), null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex("data");
			if (columnIndex >= 0) {
				byte[] blob = cursor.getBlob(columnIndex);

				result = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			}
			// Nulling the closed cursor stops the check below from closing it twice, so that check
			// only closes a cursor that had no rows.
			cursor.close();
			cursor = null;
		}
		if (cursor != null)
			cursor.close();

		return result;
	}

	/**
	 * ServiceLocator.findCassettePackages calls this for each provider authority with the pack
	 * prefix, logging any exception and dropping a null result.
	 */
	public static ResourcePack readCassettePackage(Context context, String authority) {
		ResourcePack item = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + authority + "/package"), null, null, null, null);
		// Only the first /package row is read; with no cursor or no rows the method returns null
		// and never queries the cassettes.
		if (cursor != null && cursor.moveToFirst()) {
			item = new ResourcePack();
			item.authority = authority;

			int columnIndex = cursor.getColumnIndex("protocol_version");
			// The byte cast keeps the low 8 bits, so a stored 300 becomes 44.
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

			// The cassettes are read only after a /package row has produced the pack object.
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
							// Ordinals are range-checked, so -1 or a value past the last constant
							// leaves the enum field unset instead of throwing; transport_type and
							// style work the same way.
							if (itemPosition >= 0 && itemPosition < TapeType.values().length)
								cassette.type = TapeType.values()[itemPosition];
						}

						columnIndex = cursor.getColumnIndex("transport_type");
						if (columnIndex >= 0) {
							int itemPosition = cursor.getInt(columnIndex);
							if (itemPosition >= 0 && itemPosition < TapeMechanism.values().length)
								cassette.layout = TapeMechanism.values()[itemPosition];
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
							cassette.frontKey = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_background");
						if (columnIndex >= 0)
							cassette.labelKey = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_background_pos");
						if (columnIndex >= 0)
							cassette.labelRect = ShapeParser.parsePosition(cursor.getString(columnIndex));

						columnIndex = cursor.getColumnIndex("image_label_pos");
						if (columnIndex >= 0)
							cassette.textRect = ShapeParser.parsePosition(cursor.getString(columnIndex));

						columnIndex = cursor.getColumnIndex("is_reel_to_reel");
						// Any nonzero value counts as true, here and for is_new.
						if (columnIndex >= 0)
							cassette.doubleReels = cursor.getInt(columnIndex) != 0;

						columnIndex = cursor.getColumnIndex("image_reel_l");
						if (columnIndex >= 0)
							cassette.bodyKey = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_r");
						if (columnIndex >= 0)
							cassette.hubKey = cursor.getInt(columnIndex);

						columnIndex = cursor.getColumnIndex("image_reel_size");
						if (columnIndex >= 0)
							cassette.reelSize = cursor.getInt(columnIndex);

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
						// tape_joints lists rectangles in braces: every opening brace is removed
						// and the text is split on closing braces, so {a}{b} gives a and b,
						// because split drops the trailing empty piece. Each piece goes through
						// ShapeParser.parseRect, and null results are skipped.
						columnIndex = cursor.getColumnIndex("tape_joints");
						if (columnIndex >= 0) {
							str = cursor.getString(columnIndex);
							try {
								tmpJoints = new ArrayList<>();
								// A null or empty string gives an empty list; a missing column
								// leaves jointRects untouched.
								if (str != null && !TextUtils.isEmpty(str)) {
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
								// Any exception while parsing is logged and discards the whole
								// list, leaving jointRects null.
								ErrorLogger.log(e);
								tmpJoints = null;
							}
							cassette.jointRects = tmpJoints;
						}

						// Marks each cassette as external, copies its id into externalId and links
						// it to its pack through packId, taken from the id read from the /package
						// row.
						cassette.source = MaterialSource.External;
						cassette.externalId = cassette.id;
						cassette.packId = item.id;

						cassettes.add(cassette);
					} while (cursor.moveToNext());
				}
				cursor.close();
				cursor = null;
			}

			// A null or empty /cassettes result still sets an empty list here, never null.
			item.cassettes = cassettes;
		}
		return item;
	}

	public static String loadString(Context context, ResourcePack resources, int stringId) {
		String result = null;
		// Uses the same lookup as loadImage against /strings/id and returns the data column's
		// text, or null when there is no cursor, row or column.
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
}
