/*
 * Sorts the playback queue in the background by the chosen PlaylistSortingType and reports
 * progress through a PlaylistTaskCallback. onPreExecute shows progress, and doInBackground sorts,
 * renumbers and syncs the queue under PlaybackQueue.lock and then schedules the player.
 * onPostExecute hides progress and logs any error carried in the Result. Context and callback are
 * held weakly, so a step whose target is gone is skipped.
 */
package app.playlist;

import logging.ErrorLogger;
import app.media.sort.MediaSortUtils;
import app.model.PlaylistSortingType;
import app.result.Result;
import app.services.PlaybackQueue;
import ads.overlay.TapeCatalog;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public final class SortPlaylistTask extends AsyncTask {
    public WeakReference<Context> contextRef;
    public WeakReference<PlaylistTaskCallback> listenerRef;

    @Override
    public final Object doInBackground(Object[] params) {
        // execute is given a PlaylistSortingType array, and only its first element is used.
        PlaylistSortingType[] types = (PlaylistSortingType[]) params;
        try {
            Context context = (Context) TapeCatalog.unwrapWeak(contextRef);
            // If the context has been collected, nothing is sorted and the task still reports
            // success.
            if (context != null) {
                PlaylistSortingType type = types[0];
                // Sorting, renumbering and adapter sync happen together under the queue lock, so
                // the three steps cannot interleave with other code holding that lock.
                synchronized (PlaybackQueue.lock) {
                    MediaSortUtils.sortSongs(context, type, PlaybackQueue.queue);
                    PlaybackQueue.reindex();
                    PlaybackQueue.syncAdapter();
                }
                PlaybackQueue.player.scheduleRun(true);
            }
            return new Result<>(Boolean.TRUE);
        } catch (Exception e) {
            // The exception is returned instead of thrown so that onPostExecute still runs on the
            // main thread, hides the progress and logs it.
            return new Result<>(e);
        }
    }
    @Override
    public final void onPostExecute(Object o) {
        Result result = (Result) o;
        try {
            PlaylistTaskCallback listener = (PlaylistTaskCallback) TapeCatalog.unwrapWeak(listenerRef);
            // Progress is hidden before the error check, so it also disappears when the sort
            // failed.
            if (listener != null) listener.hideProgress();
            Exception error = result.error;
            if (error != null) {
                ErrorLogger.log(error);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    @Override
    public final void onPreExecute() {
        try {
            PlaylistTaskCallback listener = (PlaylistTaskCallback) TapeCatalog.unwrapWeak(listenerRef);
            if (listener != null) listener.showProgress();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
