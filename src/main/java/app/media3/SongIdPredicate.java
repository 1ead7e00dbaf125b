/*
 * Matches a grouped artist when its artist-id items contain the given id.
 */
package app.media3;

import java.util.function.Predicate;

import media.model.Artist;
import media.model.ArtistWithItems;

public final class SongIdPredicate implements Predicate<Artist> {

    public final long songId;

    public SongIdPredicate(long songId) {
        this.songId = songId;
    }

    @Override
    public final boolean test(Artist value) {
        // The cast means a plain Artist throws ClassCastException.
        return ((ArtistWithItems) value).items.contains(this.songId);
    }
}
