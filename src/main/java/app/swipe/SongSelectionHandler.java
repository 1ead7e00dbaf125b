/*
 * Answers a song tap by starting the owning fragment's SaveToPlaylistTask for the tapped album,
 * with notifyOnSave set. The task is an inner class, so it must be created through the fragment
 * instance.
 */
package app.swipe;

import android.content.Context;
import android.os.AsyncTask;

import logging.ErrorLogger;
import media.model.Album;

public final class SongSelectionHandler implements SongAdapter.OnSongClickListener {

    public final SongListFragment.LoadSongsTask task;

    public SongSelectionHandler(SongListFragment.LoadSongsTask task) {
        this.task = task;
    }

    @Override
    public final void onSongClick(Album clickedTrack) {
        SongListFragment parent = task.owner;
        try {
            // Without a context, as after the fragment detaches, the next call throws and the tap
            // is only logged.
            Context context = parent.getContext();
            parent.getContext().getContentResolver();
            SongListFragment.SaveToPlaylistTask task1 = parent.new SaveToPlaylistTask(context);
            task1.notifyOnSave = true;
            task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, clickedTrack);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }
}
