package playlist;

import java.util.ArrayList;
import java.util.List;

import app.media4.MediaItem;
import readers.TrackReader;

/**
 * PLS playlists: the entries are the values of the FileN= keys, in file order.
 */
public final class CueReader extends TrackReader {

    @Override
    public List<String> read(MediaItem item) throws Exception {
        ArrayList<String> entries = new ArrayList<>();
        for (String line : readLines(item)) {
            int equals = line.indexOf('=');
            // The key must start with "File" in any case and have at least one more character, so
            // a bare "File=" line is skipped.
            if (equals <= 4 || !line.regionMatches(true, 0, "File", 0, 4)) continue;
            String value = line.substring(equals + 1).trim();
            if (!value.isEmpty()) entries.add(toPath(value));
        }
        return entries;
    }
}
