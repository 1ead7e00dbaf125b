package app.swipe;

import app.dialogs.MatchPredicate;

import app.timing.TimeRange;

import media.model.Album;

import j$.util.Collection$_EL;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Pairs a song with the first matching entry in a list of TimeRange values, for sorting.
 */
public final class TrackLookup implements Function<Album, TrackMatch> {

    public final ArrayList<TimeRange> songs;

    public TrackLookup(ArrayList<TimeRange> songs) {
        this.songs = songs;
    }

    @Override
    public final TrackMatch apply(Album track) {
        // With no match the song keeps the TrackMatch default end time and still takes part in the
        // sort.
        TrackMatch matched = new TrackMatch<>(0);
        matched.track = track;
        // Scans the whole list for each song, so the cost grows with songs times entries.
        TimeRange range = (TimeRange) Collection$_EL.stream(songs)
                                                    .filter(new MatchPredicate(1, matched))
                                                    .findFirst()
                                                    .orElse(null);
        if (null != range) {
            matched.endTime = range.endTime;
        }
        return matched;
    }
}
