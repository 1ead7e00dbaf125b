/*
 * Finishes a URI scan on the main thread by showing one toast per name that failed to resolve and
 * appending the scanned tracks to the playback queue. If any track was scanned, it then finds the
 * first one in the queue by media id, toasts it and starts it through the playlist callback. The
 * busy state is cleared in every case, including failure.
 */
package app.ui2;

import android.content.Context;

import app.core.AppCore;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.AppHelper;
import app.playlist.PlaylistTaskCallback;

import ads.overlay.TapeCatalog;

import logging.ErrorLogger;

import tracks.TrackList;
import media.model.Song;

import app.services.PlaybackQueue;

import toast.Toaster;

public final class ScanResultRunnable implements Runnable {
    /**
     * Messages for URIs whose path could not be resolved, each shown as a bottom toast.
     */
    public final ArrayList pathList;
    public final Context context;
    public final TrackList items;
    public final TrackList itemsCopy;

    public ScanResultRunnable(ArrayList pathList, Context context, TrackList items, TrackList itemsCopy) {
        this.pathList = pathList;
        this.context = context;
        this.items = items;
        this.itemsCopy = itemsCopy;
    }

    @Override
    public void run() {
        ArrayList pathList = this.pathList;
        Context context = this.context;
        TrackList items = this.items;
        TrackList itemsCopy = this.itemsCopy;
        try {
            Iterator iterator = pathList.iterator();
            while (iterator.hasNext()) {
                Toaster.show(context, (String) iterator.next(), ToastGravity.Bottom);
            }
            PlaybackQueue.addAll(items, false);
            AppCore.notifyToggled(PlaylistTaskCallback.class, false);
            if (itemsCopy.size() > 0) {
                Song song1 = (Song) itemsCopy.get(0);
                // The song is looked up in the queue by media id, so the click goes to the queue's
                // entry; if it is absent nothing plays.
                Song combinedFeedResult = TapeCatalog.findById(song1.mediaId, PlaybackQueue.queue);
                if (combinedFeedResult != null) {
                    Toaster.show(combinedFeedResult);
                    PlaylistTaskCallback playlistTaskCallback = AppHelper.findInstance(PlaylistTaskCallback.class);
                    if (playlistTaskCallback != null) {
                        playlistTaskCallback.onSongClicked(combinedFeedResult);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            LoadingHelper.setLoading(false);
        }
    }
}
