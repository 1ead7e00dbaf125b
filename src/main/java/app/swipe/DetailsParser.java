package app.swipe;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2Frame;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.ID3v2TextFrameData;
import com.mpatric.mp3agic.Mp3File;

import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;

/**
 * Reads the tag values of a file for the details pane. The ID3v2 tag is preferred; a file with
 * only an ID3v1 tag gives its few fields. A file without tags gives null.
 */
public final class DetailsParser {

    public static TrackDetails parse(String path) {
        Mp3File file = ServiceLocator.loadId3Tag(path);
        if (file == null) {
            return null;
        }
        TrackDetails details = new TrackDetails();
        // Length comes from the audio frames, not from a tag; it is kept only when a tag is also
        // found.
        details.duration = file.getLengthInMilliseconds();
        if (file.hasId3v2Tag()) {
            ID3v2 tag = file.getId3v2Tag();
            details.title = tag.getTitle();
            details.album = tag.getAlbum();
            // TOAL is the ID3v2 original album title frame; with no getter for it, the frame is
            // read directly.
            details.alias = readText(tag, "TOAL");
            details.artist = tag.getArtist();
            details.genre = tag.getGenreDescription();
            details.year = tag.getYear();
            details.copyright = tag.getCopyright();
            details.encoder = tag.getEncoder();
            details.composer = tag.getComposer();
            // TEXT is the lyricist frame and TPE3 the conductor frame, both read the same way.
            details.lyricist = readText(tag, "TEXT");
            details.conductor = readText(tag, "TPE3");
            details.publisher = tag.getPublisher();
            // Track and part-of-set values may look like "3/12"; only the leading number is kept.
            details.trackNumber = leadingNumber(tag.getTrack());
            details.discNumber = leadingNumber(tag.getPartOfSet());
        } else if (file.hasId3v1Tag()) {
            ID3v1 tag = file.getId3v1Tag();
            details.title = tag.getTitle();
            details.album = tag.getAlbum();
            details.artist = tag.getArtist();
            details.genre = tag.getGenreDescription();
            details.year = tag.getYear();
            details.trackNumber = leadingNumber(tag.getTrack());
        } else {
            return null;
        }
        return details;
    }

    /**
     * Text of the first frame with the given id that parses; frames that do not parse are skipped.
     */
    private static String readText(ID3v2 tag, String frameId) {
        ID3v2FrameSet frameSet = tag.getFrameSets().get(frameId);
        if (frameSet != null) {
            for (ID3v2Frame frame : frameSet.getFrames()) {
                try {
                    ID3v2TextFrameData data = new ID3v2TextFrameData(tag.hasUnsynchronisation(), frame.getData());
                    if (data.getText() != null) {
                        return data.getText().toString();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return null;
    }

    /**
     * The number before a slash, for example 3 for "3/12"; anything unreadable gives 0.
     */
    private static int leadingNumber(String value) {
        if (value == null) {
            return 0;
        }
        String number = value.trim();
        int slash = number.indexOf('/');
        if (slash >= 0) {
            // Trimmed again, so " 7 / 9" gives 7 rather than a parse failure.
            number = number.substring(0, slash).trim();
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
