/*
 * Static helpers shared across the app. Two static lists of UuidReference entries act as a
 * registry of live activities and fragments: findInstance and findReferenceOfClass search them by
 * class, and removeByUuid prunes them by UUID. Popup placement takes two steps: getAnchorPosition
 * picks an AnchorPosition from where an anchor's centre sits on screen, and getPopupOrigin turns
 * that position into a top-left origin. toPlaylistFileName builds an M3U8 file name, and
 * writeM3uPlaylist writes a TrackList to a stream as UTF-8 M3U8 contents.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;
import app.media.sort.MediaSortUtils;
import app.text.StringUtils;
import logging.ErrorLogger;
import androidx.fragment.app.Fragment;
import app.services.UuidReference;
import tracks.TrackList;
import ui.popup.AnchorPosition;
import media.model.Song;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Both registry lists are raw, mutable and shared by every caller. findInstance expects
 * activityRefs entries to hold AppCompatActivity and fragmentRefs entries to hold Fragment, or its
 * casts throw ClassCastException. Entries whose referent is null are skipped by every search here.
 */
public class AppHelper {
    // References to live activities
    public static ArrayList activityRefs = new ArrayList();
    // References to live fragments
    public static ArrayList fragmentRefs = new ArrayList();

    /**
     * Null-safe equality: true for the same reference, including both null. Otherwise the first
     * argument's equals decides, so a null first argument with a non-null second gives false.
     */
    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * Activity and Fragment types need an exact class match; any other type is matched against
     * both lists by assignability, instance list first, returning the first hit.
     */
    public static <T> T findInstance(Class<T> cls) {
        // Exact-class lookup: a subclass of the requested activity class is not returned. A miss
        // here returns null without falling back to the assignability search below.
        if (AppCompatActivity.class.isAssignableFrom(cls)) {
            UuidReference findReferenceOfClass4 = findReferenceOfClass(cls, activityRefs);
            if (findReferenceOfClass4 != null) {
                return cls.cast(findReferenceOfClass4.get());
            }
        } else if (Fragment.class.isAssignableFrom(cls)) {
            UuidReference findReferenceOfClass5 = findReferenceOfClass(cls, fragmentRefs);
            if (findReferenceOfClass5 != null) {
                return cls.cast(findReferenceOfClass5.get());
            }
        } else {
            // Interfaces and other non-component types: the first registered activity assignable
            // to cls wins, and fragments are searched only when no activity matches.
            Iterator it = activityRefs.iterator();
            while (it.hasNext()) {
                UuidReference uuidReference = (UuidReference) it.next();
                AppCompatActivity activity = uuidReference != null ? (AppCompatActivity) uuidReference.get() : null;
                if (activity != null && cls.isAssignableFrom(activity.getClass())) {
                    return cls.cast(activity);
                }
            }
            Iterator it2 = fragmentRefs.iterator();
            while (it2.hasNext()) {
                UuidReference uuidReference2 = (UuidReference) it2.next();
                Fragment fragmentHost = uuidReference2 != null ? (Fragment) uuidReference2.get() : null;
                if (fragmentHost != null && cls.isAssignableFrom(fragmentHost.getClass())) {
                    return cls.cast(fragmentHost);
                }
            }
        }
        return null;
    }

    /**
     * Orientation 1 splits the width into a left quarter, a centre half and a right quarter, and
     * splits the height into top or bottom halves. Any other orientation splits the width in half
     * and uses height thirds only when count is at least 3. Example: on a 1080x1920 screen, an
     * anchor centred at (200, 500) with orientation 1 gives 200 <= 270 and 500 < 960, so
     * VERTICAL_TOP_LEFT.
     */
    public static AnchorPosition getAnchorPosition(Rect anchorRect, Point screenSize, int orientation, int count) {
        if (orientation == 1) {
            boolean isTop = anchorRect.centerY() < screenSize.y / 2;
            if (anchorRect.centerX() <= screenSize.x / 4) {
                return isTop ? AnchorPosition.VERTICAL_TOP_LEFT : AnchorPosition.VERTICAL_BOTTOM_LEFT;
            }
            if (anchorRect.centerX() < screenSize.x * 3 / 4) {
                return isTop ? AnchorPosition.VERTICAL_TOP_CENTER : AnchorPosition.VERTICAL_BOTTOM_CENTER;
            }
            return isTop ? AnchorPosition.VERTICAL_TOP_RIGHT : AnchorPosition.VERTICAL_BOTTOM_RIGHT;
        }
        boolean isLeft = anchorRect.centerX() < screenSize.x / 2;
        // Below three, the top and bottom thirds are ignored and a CENTER position is returned.
        // Integer division rounds the third boundaries down, e.g. a height of 1000 gives
        // boundaries of 333 and 666.
        if (count >= 3) {
            if (anchorRect.centerY() <= screenSize.y / 3) {
                return isLeft ? AnchorPosition.HORIZONTAL_LEFT_TOP : AnchorPosition.HORIZONTAL_RIGHT_TOP;
            }
            if (anchorRect.centerY() >= screenSize.y * 2 / 3) {
                return isLeft ? AnchorPosition.HORIZONTAL_LEFT_BOTTOM : AnchorPosition.HORIZONTAL_RIGHT_BOTTOM;
            }
        }
        return isLeft ? AnchorPosition.HORIZONTAL_LEFT_CENTER : AnchorPosition.HORIZONTAL_RIGHT_CENTER;
    }

    /**
     * Computes the popup's top-left corner from the anchor centre, the popup size and the arrow
     * width; only arrowSize.x is read, and half*2 is arrowSize.x rounded down to even. Example for
     * ordinal 1 with anchor centre (500, 800), popup 300x200 and arrow width 20: half is 10, so
     * the origin is (500 - 150, 800 - 10) = (350, 790).
     */
    public static Point getPopupOrigin(AnchorPosition position, Rect anchorRect, Point popupSize, Point arrowSize) {
        Point origin = new Point();
        int half = arrowSize.x / 2;
        // Cases follow the declaration order of AnchorPosition
        switch (position.ordinal()) {
            case 0:
                origin.set(anchorRect.centerX(), anchorRect.centerY() - half);
                break;
            case 1:
                origin.set(anchorRect.centerX() - popupSize.x / 2, anchorRect.centerY() - half);
                break;
            case 2:
                origin.set(half * 2 + (anchorRect.centerX() - popupSize.x), anchorRect.centerY() - half);
                break;
            case 3:
                origin.set(anchorRect.centerX(), anchorRect.centerY() - popupSize.y);
                break;
            case 4:
                origin.set(anchorRect.centerX() - popupSize.x / 2, anchorRect.centerY() - popupSize.y);
                break;
            case 5:
                origin.set(half * 2 + (anchorRect.centerX() - popupSize.x), anchorRect.centerY() - popupSize.y);
                break;
            case 6:
                origin.set(anchorRect.centerX() - half, anchorRect.centerY() - half * 2);
                break;
            case 7:
                origin.set(anchorRect.centerX() - half, anchorRect.centerY() - popupSize.y / 2);
                break;
            case 8:
                origin.set(anchorRect.centerX() - half, half * 2 + (anchorRect.centerY() - popupSize.y));
                break;
            case 9:
                origin.set(anchorRect.centerX() - popupSize.x - half, anchorRect.centerY() - half * 2);
                break;
            case 10:
                origin.set(anchorRect.centerX() - popupSize.x - half, anchorRect.centerY() - popupSize.y / 2);
                break;
            case 11:
                origin.set(anchorRect.centerX() - popupSize.x - half, half * 2 + (anchorRect.centerY() - popupSize.y));
                break;
            default:
                break;
        }
        // Keep the origin inside the screen
        origin.set(Math.max(0, origin.x), Math.max(0, origin.y));
        // After clamping, a raw origin of (-40, 120) has become (0, 120); coordinates of zero or
        // more pass through unchanged.
        return origin;
    }

    /**
     * Returns the first entry whose live referent's runtime class equals cls exactly. Null entries
     * and entries whose get() returns null are skipped. Null is returned when nothing matches or
     * the list is empty.
     */
    public static UuidReference findReferenceOfClass(Class<?> cls, ArrayList<UuidReference> arrayList) {
        for (UuidReference next : arrayList) {
            Object obj = next != null ? next.get() : null;
            if (obj == null) {
                continue;
            } else if (obj.getClass().equals(cls)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Removes only the first entry whose uuid equals the given one, so any duplicates after it
     * stay, and a null uuid matches nothing. Every entry checked must be non-null with a non-null
     * uuid field, because uuid.equals is called on each one until a match.
     */
    public static void removeByUuid(UUID uuid, ArrayList<UuidReference> arrayList) {
        UuidReference uuidReference = null;
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            UuidReference uuidReference2 = (UuidReference) it.next();
            if (uuidReference2.uuid.equals(uuid)) {
                uuidReference = uuidReference2;
                break;
            }
        }
        // Removal happens after iteration has stopped rather than inside the loop, so the list is
        // not modified while its iterator is in use.
        if (uuidReference != null) {
            arrayList.remove(uuidReference);
        }
    }

    /**
     * Null or empty input becomes playlist; otherwise the name is trimmed, each of the characters
     * \ / : * ? " < > | becomes an underscore, and .m3u8 is appended. Example: "  Rock: Live "
     * gives "Rock_ Live.m3u8". A whitespace-only name is not empty, so it trims to nothing and
     * yields just ".m3u8".
     */
    public static String toPlaylistFileName(String str) {
        String str2 = "playlist";
        if (!TextUtils.isEmpty(str)) {
            str2 = str.trim();
        }
        String replaceAll = str2.replaceAll("[\\\\/:*?\"<>|]", "_");
        return StringUtils.concat(replaceAll, ".m3u8");
    }

    /**
     * Writes an extended M3U playlist in UTF-8 with CRLF line ends and returns how many tracks
     * were written; a null trackList returns 0 with nothing written. The writer is flushed but
     * never closed, so the caller keeps ownership of outputStream. Any exception stops the export
     * and is logged, and the count of tracks already handed to the writer is returned.
     */
    public static int writeM3uPlaylist(Context context, TrackList trackList, OutputStream outputStream) {
        BufferedWriter bufferedWriter;
        int i = 0;
        // The Music directory path is read once, before the loop, and is used to make each track
        // path relative.
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        if (trackList != null) {
            try {
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                bufferedWriter.write("#EXTM3U");
                bufferedWriter.write("\r\n");
                // Iterates a snapshot copy of trackList, so changes to the list during export do
                // not disturb this loop.
                Iterator it = new ArrayList<>(trackList).iterator();
                while (it.hasNext()) {
                    Song song = (Song) it.next();
                    if (song != null) {
                        // resolveFilePath runs before song.uri is read. Tracks whose uri is still
                        // empty afterwards are logged, skipped and not counted.
                        MediaSortUtils.resolveFilePath(context, song);
                        String a = song.uri;
                        if (TextUtils.isEmpty(a)) {
                            Object[] objArr = {song};
                            ErrorLogger.logger.warn("Playlist export: skipping track with no resolvable path: %s", objArr);
                        } else {
                            bufferedWriter.write("#EXTINF:");
                            long j = song.duration;
                            // The EXTINF duration field holds duration converted to seconds,
                            // e.g. 1500 becomes 2; zero or negative gives -1.
                            bufferedWriter.write(String.valueOf(j > 0 ? Math.round(((double) j) / 1000.0d) : -1));
                            bufferedWriter.write(",");
                            String str = song.artist;
                            String str2 = song.title;
                            // The display text is "artist - title" when both exist, otherwise
                            // whichever one is non-empty, otherwise an empty string. For example,
                            // artist Foo with no title gives Foo.
                            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
                                if (!TextUtils.isEmpty(str2)) {
                                    str = str2;
                                } else if (TextUtils.isEmpty(str)) {
                                    str = "";
                                }
                            } else {
                                str = str + " - " + str2;
                            }
                            bufferedWriter.write(str);
                            bufferedWriter.write("\r\n");
                            // Paths under the public Music folder are written relative to it
                            String str3 = absolutePath;
                            // Example: if the Music directory is /sd/Music, then
                            // /sd/Music/Rock/a.mp3 is written as Rock/a.mp3. Paths outside it are
                            // written unchanged, including ones like /sd/MusicX/a.mp3 that share
                            // the prefix without the slash.
                            if (!(TextUtils.isEmpty(str3) || TextUtils.isEmpty(a))) {
                                String str4 = absolutePath.endsWith("/") ? str3 : str3 + "/";
                                if (a.startsWith(str4)) {
                                    a = a.substring(str4.length());
                                }
                            }
                            bufferedWriter.write(a);
                            bufferedWriter.write("\r\n");
                            // The count rises only after both the EXTINF line and the path line
                            // for a track have been written.
                            i++;
                        }
                    }
                }
                bufferedWriter.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return i;
    }
}
