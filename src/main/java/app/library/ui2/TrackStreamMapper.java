package app.library.ui2;

import j$.util.Collection$_EL;
import j$.util.stream.Stream;

import java.util.function.Function;

import media.model.ArtistWithItems;
import media.model.Artist;

/**
 * Flattens an artist into the stream of its items ids; this works only for ArtistWithItems, and
 * any other Artist throws ClassCastException.
 */
public class TrackStreamMapper implements Function<Artist, Stream<Long>> {
    @Override
    public Stream<Long> apply(Artist artistWithItems) {
        return Collection$_EL.stream(((ArtistWithItems) artistWithItems).items);
    }
}
