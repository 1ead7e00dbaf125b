package library;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.listener.ResultCallback;
import app.playlist3.PlaylistDatabase;
import logging.ErrorLogger;
import tracks.TrackList;

/**
 * Reads the saved play queue from the playlist database off the main thread. The result goes to
 * app.onResult on the main thread; an empty list means nothing was saved.
 */
public final class LibraryScanTask extends AsyncTask<Void, Void, TrackList> {

    public WeakReference<Context> context;
    public WeakReference<ResultCallback> app;

    @Override
    protected final TrackList doInBackground(Void... params) {
        // Starts empty, so a missing context, a cancelled task or a load that throws still returns
        // this empty list.
        TrackList tracks = new TrackList();
        try {
            Context context = this.context != null ? this.context.get() : null;
            if (context == null || isCancelled()) {
                return tracks;
            }
            tracks = new PlaylistDatabase(context).loadPlaylist();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return tracks;
    }

    @Override
    protected final void onPostExecute(TrackList tracks) {
        // The callback is held weakly. If it has been collected, the result is dropped.
        ResultCallback callback = app != null ? app.get() : null;
        if (callback != null) {
            callback.onResult(tracks);
        }
    }
}
