/*
 * Turns a MediaItem into a Song by trying progressively weaker matches. resolveTrack first treats
 * a content URI ending in digits as a media id and looks it up in the playback queue, the song
 * cache and the library service; next it matches the item's file path against queue entries and
 * then the library; last it builds a new Song from the file's embedded metadata. toSong wraps it,
 * logging a URISyntaxException and returning null, and findInLibrary finds a song with the same
 * tags elsewhere.
 */
package playback;

import types.MediaOrigin;

import app.cassette.seek.ServiceLocator;

import cache.AppCache;

import app.media4.MediaItem;
import app.media4.MediaProvider;

import logging.ErrorLogger;

import ads.overlay.TapeCatalog;

import app.data.CommonUtil;
import app.files.FilePathUtils;
import app.music.mediastore.LibraryQuery;
import app.services.PlaybackQueue;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.Random;

import media.model.Song;

public final class TrackResolver implements MediaProvider {

    @Override
    public final void dispose() {
    }

    @Override
    public final Song toSong(Context context, MediaItem mediaItem) {
        try {
            return resolveTrack(context, mediaItem);
        } catch (URISyntaxException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static Song resolveTrack(Context context, MediaItem mediaItem) throws URISyntaxException {
        Song track = null;
        // A null uri skips the id lookup and relies on mediaItem.path alone.
        if (mediaItem.uri != null) {
            final String lastPath = mediaItem.uri.getLastPathSegment();
            if ("content".equalsIgnoreCase(mediaItem.uri.getScheme())
                && !TextUtils.isEmpty(lastPath) && TextUtils.isDigitsOnly(lastPath)) {
                // E.g. a content URI whose last segment is 42 gives id 42; a segment such as "42a"
                // fails isDigitsOnly and goes straight to the path stages.
                long musicId = Long.parseLong(lastPath);
                track = TapeCatalog.findById(musicId, PlaybackQueue.queue);
                if (track == null)
                    track = TapeCatalog.findById(musicId, AppCache.songs);
                if (track == null) {
                    LibraryQuery musicSource = ServiceLocator.<LibraryQuery>get(LibraryQuery.class);
                    if (musicSource != null) {
                        track = musicSource.findById(musicId);
                    }
                }
                // Logging happens even when every id source missed, so a null track is logged too.
                CommonUtil.logSongInfo(track, "By MusicID");
            }
            if (track == null) {
                if (TextUtils.isEmpty(mediaItem.path)) {
                    // Deriving the path here, and storing it on the item, feeds the path stage
                    // below when the id lookup found nothing.
                    mediaItem.path = FilePathUtils.getPathFromUri(context, mediaItem.uri, true, null);
                }
            }
        }
        if (track == null) {
            String filePath = mediaItem.path;
            String item = "";
            if (PlaybackQueue.queue != null) {
                for (Song entry : PlaybackQueue.queue) {
                    // A queue entry without a stored path gets one from its content URI and caches
                    // it in entry.uri, so later lookups skip the conversion; a failed conversion
                    // leaves that entry unmatched.
                    try {
                        item = entry.uri;
                        if (TextUtils.isEmpty(item)) {
                            item = FilePathUtils.getPathFromUri(context, entry.getContentUri(), false, null);
                            entry.uri = item;
                        }
                    } catch (Exception ignored) {
                        item = "";
                    }
                    // A null path matches no queue entry.
                    if (filePath != null && filePath.equalsIgnoreCase(item)) {
                        track = entry;
                        break;
                    }
                }
            }

            if (track == null) {
                LibraryQuery musicSource = ServiceLocator.<LibraryQuery>get(LibraryQuery.class);
                if (musicSource != null) {
                    track = musicSource.findSongByPath(filePath);
                }
            }
            // The matched song's uri is overwritten with the path that was searched for.
            if (track != null)
                track.uri = filePath;

            CommonUtil.logSongInfo(track, "By FilePath");
        }
        if (track == null) {
            String filePath = mediaItem.path;
            try {
                MediaMetadataRetriever metaDataRetriever = new MediaMetadataRetriever();
                metaDataRetriever.setDataSource(filePath);
                Song song = new Song(MediaOrigin.DirectFilePath);
                song.listPosition = -1;
                // nextInt(100000) gives 0 to 99999, so the negated id lies between -99999 and 0.
                song.mediaId = -new Random(System.currentTimeMillis()).nextInt(100000);
                song.uri = filePath;
                String retrievedData;
                // Each tag is read in its own try so one bad value, such as a non-numeric year, is
                // logged without losing the others.
                try {
                    retrievedData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    // A missing title falls back to the last path segment, i.e. the file name; a
                    // missing album falls back to the full path.
                    song.title = (retrievedData != null) ? retrievedData : Uri.parse(filePath).getLastPathSegment();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    retrievedData =  metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    song.album = (retrievedData != null) ? retrievedData : filePath;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    retrievedData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    song.artist = (retrievedData != null) ? retrievedData : "";
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                long millis;
                try {
                    retrievedData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    millis = (retrievedData != null) ? Long.parseLong(retrievedData) : 0;
                    song.duration = millis;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    retrievedData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                    song.trackNumber = (retrievedData != null) ? Integer.parseInt(retrievedData) : 0;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    retrievedData = metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                    song.year = (retrievedData != null) ? Integer.parseInt(retrievedData) : 0;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                if (Build.VERSION.SDK_INT >= 29)
                    metaDataRetriever.release();
                track = song;

            } catch (Exception ex) {
                // If setDataSource fails on a path the retriever cannot open, the exception is
                // logged and the method returns null.
                ErrorLogger.log(ex);
            }
            CommonUtil.logSongInfo(track, "Compose");
        }

        return track;
    }

    @Override
    public final Song findInLibrary(Song song) {
        Song entry = null;
        AbstractCollection<Song> songs = AppCache.songs;
        if (songs != null) {
            for (Song mediaStoreEntry : songs) {
                // The identity check skips the song itself when it is in the cache; a match needs
                // equal title, album and artist ignoring case, and the first match wins.
                if (song != mediaStoreEntry
                    && song.title.equalsIgnoreCase(mediaStoreEntry.title)
                    && song.album.equalsIgnoreCase(mediaStoreEntry.album)
                    && song.artist.equalsIgnoreCase(mediaStoreEntry.artist)) {
                    entry = mediaStoreEntry;
                    break;
                }
            }
        }
        if (entry == null) {
            LibraryQuery musicSource = ServiceLocator.<LibraryQuery>get(LibraryQuery.class);
            // With no tag match in the cache, the library service's own similarity search decides;
            // without that service the result is null.
            if (musicSource != null)
                return musicSource.findSimilar(song);
            return null;
        }

        return entry;
    }
}
