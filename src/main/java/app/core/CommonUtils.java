/*
 * Holds a null check, view and context lookups, and two ways of starting playback from a
 * MediaItem. playFromSource always queues the loaded tracks, while playOrFallback queues its
 * single song only when that song is not already in PlaybackQueue.queue. When queuing, both cancel
 * App.instance playlist loading, add to PlaybackQueue and call AppCore.notifyToggled for
 * PlaylistTaskCallback. Both look the song up again in the queue by mediaId, pass it to
 * Toaster.show, and hand it to any PlaylistTaskCallback that AppHelper.findInstance finds in the
 * registry. All exceptions in both playback paths are caught and logged.
 */
package app.core;

import app.cassette.seek.ServiceLocator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;


import com.syterel.compactcassetteplayer.App;

import app.media.service.PlayerSettings;
import app.playlist.PlaylistTaskCallback;
import app.services.PlaybackQueue;
import app.media4.MediaItem;
import app.media4.MediaProvider;
import media.model.Song;
import tracks.TrackList;
import logging.ErrorLogger;
import toast.Toaster;

public final class CommonUtils {
    /**
     * Throws NullPointerException with message b when a is null; otherwise returns with no effect.
     */
    public static void requireNonNull(Object a, String b) {
        if (a != null) {
            return;
        }
        throw new NullPointerException(b);
    }

    /**
     * Searches only inside view's direct children, each through findViewById on its subtree, so
     * view itself is never matched and the first child in index order with a hit wins. A view that
     * is not a ViewGroup returns null.
     */
    public static View findViewByIdRecursive(View view, int id) {
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {
            View parentView = group.getChildAt(i);
            View child = parentView.findViewById(id);
            if (child != null) return child;
        }

        return null;
    }

    /**
     * Follows getBaseContext through nested ContextWrapper layers until an Activity appears. A
     * null input, or a chain ending in a Context that is neither an Activity nor a wrapper,
     * returns null.
     */
    public static Activity unwrapActivity(Context paramContext) {
        if (paramContext == null) {
            return null;
        } else if (paramContext instanceof Activity) {
            return (Activity) paramContext;
        } else if (paramContext instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) paramContext).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Loads tracks for mediaItem, passing 0 as the third argument, appends all of them to the
     * queue, then plays the queue entry matching the first loaded track's mediaId. A null or empty
     * list does nothing.
     */
    public static void playFromSource(Context context, MediaItem mediaItem) {
        try {
            TrackList trackList = PlayerSettings.loadTracks(context, mediaItem, 0);
            if (trackList != null && trackList.size() > 0) {
                App.instance.cancelPlaylistLoading();
                PlaybackQueue.addAll(trackList, true);
                // The lookup yields the matching Song from the queue rather than trackList's own
                // element, and that queued instance is what Toaster.show and the callback receive.
                Song found = AppCore.findByMediaId(PlaybackQueue.queue, trackList.get(0).mediaId);
                AppCore.notifyToggled(PlaylistTaskCallback.class, false);
                Toaster.show(found);
                PlaylistTaskCallback plt = AppHelper.findInstance(PlaylistTaskCallback.class);
                if (plt != null) {
                    plt.onSongClicked(found);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void playOrFallback(Context context, MediaItem mediaItem) {
        try {
            // A missing MediaProvider or a null conversion result ends the method without any
            // effect.
            MediaProvider mediaProvider = ServiceLocator.get(MediaProvider.class);
            Song found = mediaProvider != null ? mediaProvider.toSong(context, mediaItem) : null;
            if (found != null) {
                // When the song is already queued, that existing entry is played and the queue is
                // left unchanged.
                Song currentSong = AppCore.findByMediaId(PlaybackQueue.queue, found.mediaId);
                if (currentSong == null) {
                    App.instance.cancelPlaylistLoading();
                    PlaybackQueue.add(found, false);
                    // The lookup is repeated after add so that currentSong refers to the entry now
                    // held in the queue.
                    currentSong = AppCore.findByMediaId(PlaybackQueue.queue, found.mediaId);
                    AppCore.notifyToggled(PlaylistTaskCallback.class, false);
                }
                Toaster.show(currentSong);
                PlaylistTaskCallback playlistCallback = AppHelper.findInstance(PlaylistTaskCallback.class);
                if (playlistCallback != null) {
                    playlistCallback.onSongClicked(currentSong);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
