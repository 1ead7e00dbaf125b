package app.settings;

import android.content.SharedPreferences;

/**
 * Reads and writes image preferences.
 */
public final class ImagePrefs {

    public static boolean imageFileAsAlbumArtLoaded;

    public static boolean imageFileAsAlbumArt;

    /**
     * Returns whether an image file should be used as album art.
     */
    public static boolean isImageFileAsAlbumArt() {
        // Cached after the first read. Any later change must go through the cached field as well
        // as preferences, or this getter returns the old value.
        if (!imageFileAsAlbumArtLoaded) {
            // Defaults to true, so image files are used as album art until the user turns it off.
            imageFileAsAlbumArt = preferences.getBoolean("ImageFileAsAlbumArt", true);
            imageFileAsAlbumArtLoaded = true;
        }

        return imageFileAsAlbumArt;
    }

    public static SharedPreferences preferences;

}
