package albumart;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import app.cassette.seek.ServiceLocator;
import app.music.mediastore.LibraryQuery;
import logging.ErrorLogger;
import media.model.Album;
import mediahost.PlayerEvent;
import mediahost.PlayerHost;
import telvavio.ArtworkLoader;

/**
 * Fills the album art path cache from the library, so artwork lookups find the MediaStore cover
 * of every album without a query of their own. Runs again after the library has changed. The
 * registered PlayerHost reports Running while it works and Done at the end, so the lists can show
 * the scan and reload their covers.
 */
public final class AlbumArtScanTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected final void onPreExecute() {
        postState(PlayerEvent.Running);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            LibraryQuery query = ServiceLocator.get(LibraryQuery.class);
            // With no library query or no path cache there is nothing to fill; returning here
            // still lets onPostExecute post Done.
            if (query == null || ArtworkLoader.albumPathCache == null) {
                return null;
            }
            for (Album album : query.queryAlbums(PageMode.FullContent, -1L)) {
                // A cancelled scan stops the walk; paths already put stay in the cache.
                if (isCancelled()) {
                    break;
                }
                // Albums without a cover path are left out, so an empty entry cannot hide a later
                // lookup.
                if (!TextUtils.isEmpty(album.path) && album.id != -1L) {
                    ArtworkLoader.albumPathCache.paths.put(album.id, album.path);
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan with only the albums put so far; the exception is caught,
            // so onPostExecute still posts Done.
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        postState(PlayerEvent.Done);
    }

    /**
     * Called from onPreExecute and onPostExecute; a missing host or a failing post is only logged,
     * never thrown into the task.
     */
    private static void postState(PlayerEvent event) {
        try {
            PlayerHost host = ServiceLocator.get(PlayerHost.class);
            if (host != null) {
                host.getNotifier().post(event);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
