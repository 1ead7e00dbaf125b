package app.media3;

import java.util.function.Predicate;

import media.model.Artist;
import media.model.ArtistWithItems;

// Matches entries whose id is among the given artist's ids.
public final class ArtistSongFilter implements Predicate<Artist> {

    public final ArtistWithItems album;

    public ArtistSongFilter(ArtistWithItems album) {
        this.album = album;
    }

    @Override
    public final boolean test(Artist artist) {
        // An album-level Artist matches when its id equals any id in the artist's items.
        // Every tested album walks all items.
        return this.album.items.stream().anyMatch(new ValuePredicate(artist));
    }
}
