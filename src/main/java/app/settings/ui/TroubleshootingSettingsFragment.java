/*
 * Exposes one checkbox that controls whether image files serve as album art. Toggling it updates
 * the ImagePrefs value, its loaded flag and its stored copy. It then either starts an
 * AlbumArtScanTask on the shared thread pool or empties the ArtworkLoader path cache and all four
 * bitmap caches. onCreate inflates the screen, registers the change listener and checks the box
 * from ImagePrefs.
 */
package app.settings.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.widget.BasePreferenceFragment;
import app.settings.ImagePrefs;

import telvavio.ArtworkLoader;
import albumart.AlbumArtScanTask;
import logging.ErrorLogger;

public class TroubleshootingSettingsFragment
        extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    public CheckBoxPreference imageFileAsAlbumArtPref;

    @Override
    public final int getLayoutResId() {
        return 2131493124;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Clicks are never consumed here.
        return false;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // A non-Boolean value throws here and is logged, which rejects the change.
            boolean value = (Boolean) newValue;
            String key = preference.getKey();

            if (key.equals("chk_troubleshooting_image_file_as_album_art")) {
                ImagePrefs.imageFileAsAlbumArt = value;
                ImagePrefs.imageFileAsAlbumArtLoaded = true;
                SharedPreferences.Editor editor = ImagePrefs.preferences.edit();
                editor.putBoolean("ImageFileAsAlbumArt", value);
                editor.apply();

                if (value) {
                    // The scan runs off the main thread on AsyncTask's shared pool, and nothing
                    // here waits for it.
                    new AlbumArtScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Turning the option off drops the cached album paths and the small, medium,
                    // large and huge bitmap caches.
                    ArtworkLoader.albumPathCache.paths.clear();
                    ArtworkLoader.smallBitmapCache.clear();
                    ArtworkLoader.mediumBitmapCache.clear();
                    ArtworkLoader.largeBitmapCache.clear();
                    ArtworkLoader.hugeBitmapCache.clear();
                }

                // Returning true lets the checkbox take the new value; any other key falls through
                // to false.
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(2132082707);

            try {
                imageFileAsAlbumArtPref = (CheckBoxPreference) findPreference("chk_troubleshooting_image_file_as_album_art");
                imageFileAsAlbumArtPref.setOnPreferenceChangeListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // This sync has its own try, so a binding failure above does not prevent it; a null
            // field still throws here and is logged.
            try {
                imageFileAsAlbumArtPref.setChecked(ImagePrefs.isImageFileAsAlbumArt());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
