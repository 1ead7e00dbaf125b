package playlist;

import java.util.ArrayList;
import java.util.List;

import app.media4.MediaItem;
import readers.TrackReader;

/**
 * M3U and M3U8 playlists: one entry per line; empty lines and # comment or directive lines are
 * skipped.
 */
public final class SingleFileReader extends TrackReader {

    @Override
    public List<String> read(MediaItem item) throws Exception {
        ArrayList<String> entries = new ArrayList<>();
        for (String line : readLines(item)) {
            // Lines come trimmed from readLines, so whitespace-only lines count as empty and
            // indented '#' lines are skipped too.
            if (line.isEmpty() || line.startsWith("#")) continue;
            entries.add(toPath(line));
        }
        return entries;
    }
}
