/*
 * Resolves a batch of picked URIs into a sorted track list and hands it to the main thread. A URI
 * with an empty path adds a message to a failure list, a playable playlist file adds all its
 * loaded tracks, any other playable item becomes one song, and unplayable items are skipped. The
 * list is sorted by the current sort mode and posted in a ScanResultRunnable; on an exception a
 * HideProgressRunnable is posted instead so the busy state still clears.
 */
package app.ui2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

import app.media.sort.MediaSortUtils;
import app.media.service.PlayerSettings;

import ads.overlay.TapeCatalog;

import app.files.FilePathUtils;

import logging.ErrorLogger;

import tracks.TrackList;
import media.model.Song;
import app.media4.MediaItem;
import app.media4.MediaProvider;
import app.media4.MediaFileChecker;

import scan.ScanMode;

import app.cassette.seek.ServiceLocator;

/**
 * Type 0 turns a list of URIs into songs in the background.
 */
public final class ScanTaskRunnable implements Runnable {
    /**
     * Only 0 is handled; any other value makes run do nothing.
     */
    public final int type;
    /**
     * For type 0, first is the URI list, second the Context and third the path hint passed to path
     * resolution.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public ScanTaskRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                ArrayList uris = (ArrayList) this.first;
                Context context = (Context) this.second;
                String pathHint = (String) this.third;
                try {
                    TrackList trackList = new TrackList();
                    ArrayList failedNames = new ArrayList();
                    Iterator iterator = uris.iterator();
                    // Loops until the iterator is exhausted, then sorts, posts the result and
                    // returns from inside the loop.
                    while (true) {
                        if (iterator.hasNext()) {
                            Uri uri = (Uri) iterator.next();
                            String encodedName = FilePathUtils.getPathFromUri(context, uri, true, pathHint);
                            MediaItem mediaItem = new MediaItem(uri, 0, encodedName);
                            if (TextUtils.isEmpty(encodedName)) {
                                String decodedName = LoadingHelper.decodeUriName(context, uri.toString());
                                failedNames.add(decodedName);
                            } else if (MediaFileChecker.isPlayableMedia(mediaItem)) {
                                // Playlist files expand into their own tracks; a null or empty
                                // load adds nothing.
                                if ((TapeCatalog.detectPlaylistType(mediaItem) != ScanMode.NONE ? 1 : 0) != 0) {
                                    AbstractCollection loadTracks = PlayerSettings.loadTracks(context, mediaItem, 0);
                                    if (loadTracks != null && loadTracks.size() > 0) {
                                        trackList.addAll(loadTracks);
                                    }
                                } else {
                                    MediaProvider mediaProvider = ServiceLocator.get(MediaProvider.class);
                                    // Without a registered MediaProvider the item is dropped
                                    // rather than failing the scan.
                                    Song song = mediaProvider != null ? mediaProvider.toSong(context, mediaItem) : null;
                                    if (song != null) {
                                        trackList.add(song);
                                    }
                                }
                            }
                        } else {
                            MediaSortUtils.sortByCurrentMode(context, trackList);
                            // The same list is passed both as the tracks to queue and as the list
                            // whose first song is started.
                            new Handler(Looper.getMainLooper()).post(new ScanResultRunnable(failedNames, context, trackList, trackList));
                            return;
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // Tracks gathered before the exception are not posted; only the busy state is
                    // reset.
                    new Handler(Looper.getMainLooper()).post(new HideProgressRunnable());
                }
                break;
        }
    }
}
