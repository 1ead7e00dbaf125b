package app.swipe;

import java.util.Comparator;
import java.util.function.Function;

import media.model.Album;

/**
 * An album paired with its play count, used to pick the most played albums.
 */
public final class TrackMatch {
    public Album track;
    /** number of plays; 0 when the album was never played */
    public long endTime;

    /**
     * Most played first; albums with the same count keep their library order.
     */
    public static final class ByPlayCount implements Comparator<TrackMatch> {
        @Override
        public final int compare(TrackMatch first, TrackMatch second) {
            // Second before first sorts descending. Equal counts return 0, so library order holds
            // only under a stable sort, as List.sort is.
            return Long.compare(second.endTime, first.endTime);
        }
    }

    /**
     * Unwraps the album again after sorting.
     */
    public static final class ToTrack implements Function<TrackMatch, Album> {
        @Override
        public final Album apply(TrackMatch match) {
            return match.track;
        }
    }
}
