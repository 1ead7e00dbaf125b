/*
 * Static helpers for the playback side: writing a Song as a playlist table row, gathering stored
 * file paths from a table, adding and stripping the shared action prefix, building an http URL
 * from this device's local IPv4 address, and showing a custom-layout toast. addPrefix and
 * stripPrefix both read the public mutable actionPrefix, so changing it at runtime changes which
 * received actions stripPrefix recognises.
 */
package app.playback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import logging.ErrorLogger;

import media.model.Song;

import com.syterel.compactcassetteplayer.R;

public class PlaybackUtils {
    /**
     * Prefix of every service command and broadcast action.
     */
    public static String actionPrefix = "com.syterel.compactcassetteplayer.";

    /**
     * The song's list position is stored as the row _id, so two songs with the same list position
     * clash on insert. _duration takes duration and _year takes year, so readers must
     * use those same pairings. The source's ordinal is stored, so reordering that enum changes how
     * stored rows read back.
     */
    public static void insertPlaylistRow(Song song, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(song.listPosition));
        values.put("_music_id", Long.valueOf(song.mediaId));
        values.put("_title", song.title);
        values.put("_album", song.album);
        values.put("_artist", song.artist);
        values.put("_duration", Long.valueOf(song.duration));
        values.put("_year", Integer.valueOf(song.year));
        values.put("_play_twice", Integer.valueOf(song.hasArtwork ? 1 : 0));
        values.put("_album_order", Integer.valueOf(song.trackNumber));
        values.put("_file_path", song.uri);
        values.put("_origin_type", Integer.valueOf(song.source.ordinal()));
        db.insert("playlist", null, values);
    }

    /**
     * Adds each non-empty _file_path value of the given table to the caller's set. The set drops
     * duplicates, and the SQL filter plus the length check exclude null and empty strings.
     */
    public static void collectFilePaths(SQLiteDatabase db, String table, HashSet paths) {
        Cursor query = db.query(table, new String[]{"_file_path"}, "_file_path IS NOT NULL", null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    do {
                        String string = query.getString(0);
                        if (string != null && string.length() > 0) {
                            paths.add(string);
                        }
                    } while (query.moveToNext());
                }
            } catch (Throwable th) {
                query.close();
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
    }

    /** Prepends the broadcast action prefix. */
    public static String addPrefix(String action) {
        return actionPrefix + action;
    }

    /** Removes the broadcast action prefix if present. */
    public static String stripPrefix(String action) {
        return action.startsWith(actionPrefix) ? action.substring(actionPrefix.length()) : action;
    }

    public static String buildServerUrl(Context context, String path, String key, long id, int port) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder("http://");
        String hostAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                if (!networkInterfaces.hasMoreElements()) {
                    break;
                }
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (true) {
                        if (!inetAddresses.hasMoreElements()) {
                            break;
                        }
                        InetAddress address = inetAddresses.nextElement();
                        if (!address.isLoopbackAddress() && (address instanceof Inet4Address) && address.isSiteLocalAddress()) {
                            hostAddress = address.getHostAddress();
                            // Stops at the first match on this interface, and the check below then
                            // ends the interface loop too, so earlier interfaces win.
                            break;
                        }
                    }
                    if (hostAddress != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An enumeration failure is logged and only leads to the Wi-Fi fallback instead of
            // aborting.
            ErrorLogger.log(e);
        }
        // isEmpty covers both the no-match case and an empty host string.
        if (TextUtils.isEmpty(hostAddress)) {
            try {
                int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
                // The int holds the address low byte first, so 0x0501A8C0 becomes 192.168.1.5.
                hostAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255));
            } catch (Exception e10) {
                ErrorLogger.log(e10);
            }
        }
        sb2.append(hostAddress);
        sb2.append(":");
        sb2.append(port);
        sb.append(sb2.toString());
        sb.append(path);
        sb.append("?key=");
        sb.append(key);
        sb.append("&id=");
        sb.append(id);
        return sb.toString();
    }

    /**
     * Inflates R.layout.toast_text with no parent, puts the text in its TextView, and shows it as
     * a custom-view toast.
     */
    public static void showToast(Context context, String text, int gravity, int yOffset) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_text, (ViewGroup) null);
        ((TextView) inflate.findViewById(R.id.toast_text_view)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(inflate);
        // OR-ing 1 (Gravity.CENTER_HORIZONTAL) always centres horizontally, whatever vertical
        // gravity the caller passed.
        toast.setGravity(gravity | 1, 0, yOffset);
        // With no y offset, a vertical margin of 4% of the container keeps the toast off the edge;
        // any offset replaces that margin.
        toast.setMargin(0.0f, yOffset == 0 ? 0.04f : 0.0f);
        // 1 is Toast.LENGTH_LONG.
        toast.setDuration(1);
        toast.show();
    }
}
