package readers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.media4.MediaItem;

/**
 * Reads the entries of one playlist file format. Entries are returned as written: file paths,
 * relative paths or content URIs, in playlist order.
 */
public abstract class TrackReader {

    public abstract List<String> read(MediaItem item) throws Exception;

    /**
     * The lines of the playlist file, trimmed, with a leading byte order mark removed.
     */
    public static List<String> readLines(MediaItem item) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(item.path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line can carry the byte order mark. It is removed before trimming
                // because trim does not drop U+FEFF.
                if (lines.isEmpty() && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /**
     * A file URL becomes its decoded path; anything else is returned unchanged.
     */
    public static String toPath(String location) {
        if (location.startsWith("file://")) {
            String path = android.net.Uri.parse(location).getPath();
            return path != null ? path : location;
        }
        return location;
    }
}
