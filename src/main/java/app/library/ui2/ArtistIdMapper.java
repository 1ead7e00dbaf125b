package app.library.ui2;

import java.util.function.Function;

import media.model.Artist;

/**
 * Maps an artist to its id, the value the library queries take for ContentByArtist.
 */
public class ArtistIdMapper implements Function<Artist, Long> {
    @Override
    public Long apply(Artist artist) {
        return artist.getId();
    }
}
