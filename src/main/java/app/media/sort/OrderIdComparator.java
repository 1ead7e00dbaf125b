package app.media.sort;

import java.util.Comparator;

import media.model.Song;

/**
 * Comparator that compares songs by their order id (listPosition), so a list keeps the order it
 * was loaded in.
 */
public final class OrderIdComparator implements Comparator<Song> {
    @Override
    public final int compare(Song s1, Song s2) {
        // Integer.compare, unlike subtraction, cannot overflow for positions of opposite sign.
        return Integer.compare(s1.listPosition, s2.listPosition);
    }
}
