package playlist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.media4.MediaItem;
import readers.TrackReader;

/**
 * ASX playlists: the entries are the href attributes of the ref elements. Tag and attribute
 * names are matched case-insensitively, as ASX files are written either way.
 */
public final class PlaylistReader extends TrackReader {

    @Override
    public List<String> read(MediaItem item) throws Exception {
        ArrayList<String> entries = new ArrayList<>();
        try (InputStream in = new FileInputStream(item.path)) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from a byte order mark or the XML
            // declaration.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ref".equalsIgnoreCase(parser.getName())) {
                    // Every href attribute of a ref element is taken, so a ref carrying two gives
                    // two entries; blank values are dropped.
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if ("href".equalsIgnoreCase(parser.getAttributeName(i))) {
                            String href = parser.getAttributeValue(i).trim();
                            if (!href.isEmpty()) entries.add(toPath(href));
                        }
                    }
                }
            }
        }
        return entries;
    }
}
