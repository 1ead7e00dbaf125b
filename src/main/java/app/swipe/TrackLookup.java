package app.swipe;

import app.timing.TimeRange;

import media.model.Album;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Pairs an album with its entry in the play counts (startTime is the album id, endTime the number
 * of plays), for sorting.
 */
public final class TrackLookup implements Function<Album, TrackMatch> {

    public final ArrayList<TimeRange> songs;

    public TrackLookup(ArrayList<TimeRange> songs) {
        this.songs = songs;
    }

    @Override
    public final TrackMatch apply(Album track) {
        // With no match the album keeps a count of 0 and still takes part in the sort.
        TrackMatch matched = new TrackMatch();
        matched.track = track;
        // Scans the whole list for each album, so the cost grows with albums times entries.
        TimeRange range = songs.stream()
                               .filter(entry -> entry.startTime == track.getId())
                               .findFirst()
                               .orElse(null);
        if (null != range) {
            matched.endTime = range.endTime;
        }
        return matched;
    }
}
