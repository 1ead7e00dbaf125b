/*
 * Streams the XSPF file through a pull parser and collects each non-empty location element's text,
 * converting file URLs to paths with toPath, in document order.
 */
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
 * XSPF playlists: the entries are the text of the location elements.
 */
public final class AlbumReader extends TrackReader {

    @Override
    public List<String> read(MediaItem item) throws Exception {
        ArrayList<String> entries = new ArrayList<>();
        try (InputStream in = new FileInputStream(item.path)) {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "location".equalsIgnoreCase(parser.getName())) {
                    // nextText leaves the parser on the closing tag, so the loop's next call moves
                    // past the element.
                    String location = parser.nextText().trim();
                    if (!location.isEmpty()) entries.add(toPath(location));
                }
            }
        }
        return entries;
    }
}
