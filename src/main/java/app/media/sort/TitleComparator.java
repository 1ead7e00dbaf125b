package app.media.sort;

import java.util.Comparator;

import media.model.Song;

/**
 * Comparator that compares songs by album, then by source index
 */
public final class TitleComparator implements Comparator<Song> {

    @Override
    public final int compare(Song s1, Song s2) {
        int result = MediaSortUtils.compareIgnoringArticles(s1.album, s2.album);

        if (result == 0) {
            return Integer.compare(s1.trackNumber, s2.trackNumber);
        }
        return result;
    }
}
