/*
 * Static helpers with no shared state. The checker throws on negative values, and the pack builder
 * returns a fixed list. The song logger writes each field of a song on its own line.
 */
package app.data;

import logging.ErrorLogger;

import java.util.ArrayList;

import media.model.Song;

import packs.ListItem;

/**
 * Small shared helpers: an argument check, the add-on pack list and song logging.
 */
public final class CommonUtil {

    /**
     * Example: checkNonNegative("count", -3) throws with the message "count (-3) must be >= 0",
     * while zero passes.
     */
    public static void checkNonNegative(String name, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    /**
     * Each call returns a new list, so a caller may change it without affecting other callers. It
     * holds seven entries in a fixed order, each with two ints, a package name and the same name
     * followed by ".provider".
     */
    public static ArrayList defaultPacks() {
        ArrayList result = new ArrayList();
        result.add(new ListItem(2131886303,
                2131231505,
                "com.syterel.casseoplayer.pack.seventies.provider",
                "com.syterel.casseoplayer.pack.seventies"));
        result.add(new ListItem(2131886304,
                2131231506,
                "com.syterel.casseoplayer.pack.eighties.provider",
                "com.syterel.casseoplayer.pack.eighties"));
        result.add(new ListItem(2131886305,
                2131231507,
                "com.syterel.casseoplayer.pack.nineties.provider",
                "com.syterel.casseoplayer.pack.nineties"));
        result.add(new ListItem(2131886306,
                2131231508,
                "com.syterel.casseoplayer.pack.chrome.provider",
                "com.syterel.casseoplayer.pack.chrome"));
        result.add(new ListItem(2131886307,
                2131231509,
                "com.syterel.casseoplayer.pack.metal.provider",
                "com.syterel.casseoplayer.pack.metal"));
        result.add(new ListItem(2131886308,
                2131231510,
                "com.syterel.casseoplayer.pack.rarities.provider",
                "com.syterel.casseoplayer.pack.rarities"));
        result.add(new ListItem(2131886310,
                2131231511,
                "com.syterel.casseoplayer.pack.uniques.provider",
                "com.syterel.casseoplayer.pack.uniques"));
        return result;
    }

    /**
     * A null song logs one line through the format-style overload. Otherwise thirteen lines are
     * logged, each starting with prefix. A song whose source or state is null throws
     * NullPointerException at the toString call.
     */
    public static void logSongInfo(Song song, String prefix) {
        if (song == null) {
            ErrorLogger.log("%s, SongInfo = null", prefix);
            return;
        }
        ErrorLogger.log(prefix + ", SongInfo, Id = " + song.listPosition);
        ErrorLogger.log(prefix + ", SongInfo, MusicId = " + song.mediaId);
        ErrorLogger.log(prefix + ", SongInfo, Origin = " + song.source.toString());
        ErrorLogger.log(prefix + ", SongInfo, Name = " + song.title);
        ErrorLogger.log(prefix + ", SongInfo, Album = " + song.album);
        ErrorLogger.log(prefix + ", SongInfo, Artist = " + song.artist);
        ErrorLogger.log(prefix + ", SongInfo, AlbumOrder = " + song.trackNumber);
        ErrorLogger.log(prefix + ", SongInfo, Year = " + song.year);
        ErrorLogger.log(prefix + ", SongInfo, URI = " + song.getContentUri());
        ErrorLogger.log(prefix + ", SongInfo, FilePath = " + song.uri);
        ErrorLogger.log(prefix + ", SongInfo, Duration = " + song.duration);
        ErrorLogger.log(prefix + ", SongInfo, CoverType = " + song.state.toString());
        ErrorLogger.log(prefix + ", SongInfo, CoverId = " + song.artworkAlbumId);
    }
}
