/*
 * Orders songs by title alone, compared case-insensitively and, when the setting is on, without a
 * leading article.
 */
package app.media.sort;

import java.util.Comparator;

import media.model.Song;

/**
 * Comparator that compares songs by title
 */
public final class AlbumComparator implements Comparator<Song> {

    @Override
    public final int compare(Song s1, Song s2) {
        return MediaSortUtils.compareIgnoringArticles(s1.title, s2.title);
    }
}
