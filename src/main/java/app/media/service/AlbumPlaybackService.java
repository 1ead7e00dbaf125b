/*
 * Makes a resume that follows onReady record a playback-started event, with the track's album id,
 * on a background thread. onReady copies the shared PlaybackService.currentTrack into
 * currentTrack2. resume first runs the parent's resume, then starts AlbumIdLookupTask for that
 * track's media id and clears the copy. The task queries MediaStore for the album id and writes
 * the event through PlaylistDatabase.
 */
package app.media.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import logging.ErrorLogger;
import app.player.PlaybackCallbacks;
import app.playlist3.PlaylistDatabase;
import app.result.Result;
import app.timing.PlaybackEventType;
import app.timing.PlaybackEvent;
import media.model.Song;

public abstract class AlbumPlaybackService extends PlaybackService {
    /**
     * Set in onReady and cleared in resume's finally block, so one onReady leads to at most one
     * lookup.
     */
    public Song currentTrack2 = null;

    @Override
    public void onReady(PlaybackCallbacks callbacks) {
        currentTrack2 = PlaybackService.currentTrack;
        super.onReady(callbacks);
    }

    @Override
    public final void resume() {
        super.resume();

        try {
            if (currentTrack2 != null) {
                // THREAD_POOL_EXECUTOR lets a lookup run alongside other tasks instead of waiting
                // on AsyncTask's serial default executor.
                new AlbumIdLookupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentTrack2.mediaId);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        finally {
            // This still runs after the catch returns, so a failed start also drops the track.
            currentTrack2 = null;
        }
    }

    // Records a playback-started event for the track together with its album id.
    public final class AlbumIdLookupTask extends AsyncTask<Long, Void, Result<Boolean>> {
        @Override
        public final Result<Boolean> doInBackground(Long... longs) {
            Context context = AlbumPlaybackService.this;
            try
            {
                PlaybackEvent playbackEvent = new PlaybackEvent();
                playbackEvent.type = PlaybackEventType.PlaybackStarted;
                playbackEvent.songId = longs[0];

                ContentResolver contentResolver = context.getContentResolver();
                long mediaId = longs[0];
                // Stays -1 when there is no resolver, when the query returns null, or when no row
                // matches, for example a media id that is not music or has no album.
                long albumId = -1L;
                if (contentResolver != null) {
                    Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"album_id"}, "_id=? AND is_music != 0 AND album_id IS NOT NULL",
                            new String[]{String.valueOf(mediaId)}, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex("album_id");
                        // moveToFirst is false on an empty result, which leaves albumId at -1;
                        // only the first matching row is read.
                        if (cursor.moveToFirst()) {
                            albumId = cursor.getLong(columnIndex);
                        }
                        cursor.close();
                    }
                }
                playbackEvent.albumId = albumId;

                PlaylistDatabase mediaRepository = new PlaylistDatabase(context.getApplicationContext());
                mediaRepository.logPlaybackEvent(playbackEvent);
            }
            catch (Exception e) {
                // Any failure, whether in the query or in the database write, comes back as a
                // Result holding the exception instead of being thrown on the worker thread.
                return new Result<>(e);
            }

            return new Result<>(true);
        }
    }
}
