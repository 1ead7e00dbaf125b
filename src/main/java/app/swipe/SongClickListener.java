/*
 * Handles a tap on a song row: it reads the album at the captured position from the adapter's
 * current list and hands it to each listener in SongAdapter.listeners, in list order.
 */
package app.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import media.model.Album;
import logging.ErrorLogger;

public final class SongClickListener implements View.OnClickListener {

    public final SongAdapter adapter;
    public final int position;

    public SongClickListener(SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        List<Album> songs = adapter.songs;
        if (null == songs) {
            return;
        }
        try {
            // Guards against a list that has shrunk since the bind. An exception from one listener
            // stops the remaining ones and is only logged.
            if (songs.size() <= position) {
                return;
            }
            Album track = songs.get(position);
            ArrayList listeners = (ArrayList) SongAdapter.listeners.listeners;
            if (null != listeners) {
                for (SongAdapter.OnSongClickListener it : (ArrayList<SongAdapter.OnSongClickListener>) listeners) {
                    it.onSongClick(track);
                }
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }
}
