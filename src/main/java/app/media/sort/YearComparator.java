/*
 * Orders songs by year, then by album name ignoring case and optional leading articles, then by
 * track number, so each year lists its albums track by track.
 */
package app.media.sort;

import java.util.Comparator;

import media.model.Song;

/**
 * Comparator that compares songs by year, then album, then track number
 */
public final class YearComparator implements Comparator<Song> {

    @Override
    public final int compare(Song s1, Song s2) {
        int result = Integer.compare(s1.year, s2.year);

        if (result == 0) {
            result = MediaSortUtils.compareIgnoringArticles(s1.album, s2.album);

            if (result == 0) {
                return Integer.compare(s1.trackNumber, s2.trackNumber);
            }
        }
        return result;
    }
}
