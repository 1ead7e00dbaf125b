/*
 * Debounces saving the playback queue: scheduleRun(true) re-arms a 5-second timer on the handler,
 * and when it fires, executeScan clears the flag and writes the shared queue to the playlist
 * database. The flag and every post or removal are changed under lock, and dispose drops a pending
 * run.
 */
package app.media.sort;

import android.content.Context;
import android.os.Handler;

import app.media.api.Disposable;
import logging.ErrorLogger;
import tracks.TrackList;
import app.services.PlaybackQueue;
import app.playlist3.PlaylistDatabase;

import java.lang.ref.WeakReference;

/**
 * Saves the current playback queue to the playlist database after a delay.
 */

public final class DelayedTask implements Disposable{

    public boolean scheduled = false;

    /**
     * The no-arg Handler binds to the looper of the thread that builds this object, so runnable
     * runs on that thread.
     */
    public final Handler handler = new Handler();
    public final Object lock = new Object();
    public final WeakReference<Context> contextRef;

    /**
     * @param context Context instance, held weakly
     */
    public DelayedTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public final void cancelPending() {
        synchronized(lock) {
            if (scheduled)
                handler.removeCallbacks(runnable);
        }
    }

    /**
     * Each call cancels first, so force calls at 0 s and 3 s give a single save at 8 s; force
     * false only cancels.
     */
    public final void scheduleRun(boolean force) {
        synchronized(lock) {
            cancelPending();
            if (force)
                handler.postDelayed(runnable, 5000L);
            scheduled = force;
        }
    }

    public final Runnable runnable = new Runnable() {
        @Override
        public final void run() {
            executeScan();
        }
    };

    public final void executeScan() {
        try {
            // Read before scheduleRun(false) resets it; a direct call with nothing scheduled saves
            // nothing.
            boolean needScan = scheduled;
            scheduleRun(false);
            if (needScan)
                saveStateRuntime();
        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    void saveStateRuntime() {
        Context context = contextRef.get();

        //the queue is shared, so access it under its lock
        synchronized(PlaybackQueue.lock) {
            TrackList songs = PlaybackQueue.queue;
            // Nothing is written once the weakly held context has been collected or while there is
            // no queue.
            if (context != null && songs != null) {
                PlaylistDatabase db = new PlaylistDatabase(context);
                db.replacePlaylist(songs);
            }
        }
    }

    @Override
    public final void dispose() {
        cancelPending();
    }

}
