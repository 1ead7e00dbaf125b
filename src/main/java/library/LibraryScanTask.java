package library;

import android.content.Context;
import android.os.AsyncTask;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import java.lang.ref.WeakReference;

import app.cassette.seek.ServiceLocator;
import app.listener.ResultCallback;
import app.media.sort.MediaSortUtils;
import app.music.mediastore.LibraryQuery;
import logging.ErrorLogger;
import tracks.TrackList;

/**
 * Scans the device's music library off the main thread: every music file of the MediaStore, in the
 * saved playlist sort order. The result goes to app.onResult on the main thread; an empty list means
 * the scan found nothing.
 */
public final class LibraryScanTask extends AsyncTask<Void, Void, TrackList> {

    public WeakReference<Context> context;
    public WeakReference<ResultCallback> app;

    @Override
    protected final TrackList doInBackground(Void... params) {
        TrackList tracks = new TrackList();
        try {
            Context context = this.context != null ? this.context.get() : null;
            LibraryQuery library = ServiceLocator.get(LibraryQuery.class);
            if (context == null || library == null || isCancelled()) {
                return tracks;
            }
            tracks = library.queryTracks(PageMode.FullContent, 0).toTrackList();
            MediaSortUtils.sortByCurrentMode(context, tracks);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return tracks;
    }

    @Override
    protected final void onPostExecute(TrackList tracks) {
        ResultCallback callback = app != null ? app.get() : null;
        if (callback != null) {
            callback.onResult(tracks);
        }
    }
}
