package app.media.sort;

import java.util.Comparator;

import media.model.Song;

/**
 * Comparator that compares songs by their mediaId value
 */
public final class LastModifiedComparator implements Comparator<Song> {

    @Override
    public final int compare(Song s1, Song s2) {
        return Long.compare(s1.mediaId, s2.mediaId);
    }
}
