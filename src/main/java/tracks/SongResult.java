package tracks;

import java.util.ArrayList;
import java.util.Collection;

import media.model.Song;

/**
 * A list of library items (songs, albums, artists or genres) as a library query returns it.
 */
public final class SongResult<T> extends ArrayList<T> {

    public SongResult() {
    }

    public SongResult(Collection<? extends T> items) {
        super(items);
    }

    /**
     * The items themselves; no copy is made.
     */
    public final ArrayList<T> toList() {
        // Changes made through the returned list change this result.
        return this;
    }

    /**
     * Copies the items into a new TrackList; every item must be a Song.
     */
    public final TrackList toTrackList() {
        TrackList tracks = new TrackList();
        for (T item : this) {
            // A non-Song item throws ClassCastException here, and the partly filled TrackList is
            // discarded.
            tracks.add((Song) item);
        }
        return tracks;
    }
}
