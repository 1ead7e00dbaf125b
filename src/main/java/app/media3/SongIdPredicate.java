package app.media3;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

import media.model.ArtistWithItems;

public final class SongIdPredicate implements Predicate {

    public final long songId;

    public SongIdPredicate(long songId) {
        this.songId = songId;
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
        // contains boxes songId to Long, so it matches only Long entries like the artist_ids
        // ArtistQuery stores.
        return ((ArtistWithItems) value).items.contains(this.songId);
    }
}
