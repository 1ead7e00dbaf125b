/*
 * Matches a song whose mediaId equals the stored id; the HTTP handler uses it to pick a track from
 * the playback queue.
 */
package app.media;

import java.util.function.Predicate;

import media.model.Song;

public final class TrackIdPredicate implements Predicate<Song> {

    public final long trackId;

    public TrackIdPredicate(long trackId) {
        this.trackId = trackId;
    }

    @Override
    public final boolean test(Song song) {
        return song.mediaId == trackId;
    }
}
