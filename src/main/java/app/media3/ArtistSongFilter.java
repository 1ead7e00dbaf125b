package app.media3;

import j$.util.Collection$_EL;
import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

import media.model.Artist;
import media.model.ArtistWithItems;

// Matches entries whose id is among the given artist's ids.
public final class ArtistSongFilter implements Predicate {

    public final ArtistWithItems album;

    public ArtistSongFilter(ArtistWithItems album) {
        this.album = album;
    }

    public final Predicate and(Predicate p0) {
        return Predicate$_CC.$default$and(this, p0);
    }

    public final Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public final Predicate or(Predicate p0) {
        return Predicate$_CC.$default$or(this, p0);
    }

    @Override
    public final boolean test(Object value) {
        Artist artist = (Artist) value;
        // An album-level Artist matches when its duration equals any id in the artist's items.
        // Every tested album walks all items.
        return Collection$_EL.stream(this.album.items).anyMatch(new ValuePredicate(0, artist));
    }
}
