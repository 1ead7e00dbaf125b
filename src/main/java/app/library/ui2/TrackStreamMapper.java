/*
 * Flattens an ArtistWithItems into a stream of its item ids for playItems. Any other Artist fails
 * the cast.
 */
package app.library.ui2;

import java.util.function.Function;
import java.util.stream.Stream;

import media.model.ArtistWithItems;
import media.model.Artist;

public class TrackStreamMapper implements Function<Artist, Stream<Long>> {
    @Override
    public Stream<Long> apply(Artist artistWithItems) {
        return ((ArtistWithItems) artistWithItems).items.stream();
    }
}
