package catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cassette.seek.StringResolver;
import app.graphics.BitmapDecoder;
import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import packs.ResourceLookup;
import packs.ResourcePack;

/**
 * Loads the images of a cassette: drawables for built-in cassettes, images read from the pack's
 * content provider for pack cassettes.
 */
public final class Catalog {

    /**
     * key is one of the cassette's image fields; 0, a missing image or a pack that is no longer
     * installed gives null.
     */
    public static Bitmap loadBitmap(Context context, CassetteInfo info, int key) {
        // 0 is the no-image value in every image field, so it never reaches a decoder.
        if (key == 0) {
            return null;
        }
        if (info.source == MaterialSource.External) {
            // The pack is looked up by id on every call, so an uninstalled pack gives null instead
            // of an image.
            ResourcePack pack = ResourceLookup.find(info.packId, ResourceLookup.packs);
            return pack != null ? StringResolver.loadImage(context, pack, key) : null;
        }
        // Built-in cassette: key is a drawable id, and decodeResource gives null when it cannot
        // decode it.
        return BitmapFactory.decodeResource(context.getResources(), key);
    }

    /**
     * The image stretched to width by height; null when loadBitmap gives null.
     */
    public static Bitmap loadBitmapScaled(Context context, CassetteInfo info, int key, int width, int height) {
        return BitmapDecoder.resizeBitmap(loadBitmap(context, info, key), width, height);
    }
}
