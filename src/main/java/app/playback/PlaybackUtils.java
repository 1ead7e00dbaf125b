package app.playback;

import P1.g;

import Q1.w_2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkInfo;

import com.google.android.gms.internal.measurement.C5_2;
import com.google.android.gms.internal.measurement.D5_2;
import com.google.android.gms.internal.measurement.I5_2;
import com.google.android.gms.internal.measurement.J5_2;
import com.google.android.gms.internal.measurement.j5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import logging.ErrorLogger;

import media.model.Song;

import o7.n_2;
import o7.r_2;

import app.measurement.E_2;
import app.measurement.K_2;

/**
 * Each shared instance is one kind; a_8 picks its value by that kind, and any number not handled
 * there falls to the default branch.
 */
public class PlaybackUtils implements E_2 {
    public static final PlaybackUtils probeKind = new PlaybackUtils(6);
    public static final PlaybackUtils playlistIdKind = new PlaybackUtils(7);
    public static final PlaybackUtils playlistCountKind = new PlaybackUtils(8);
    public static final PlaybackUtils serviceCountKind = new PlaybackUtils(9);
    public static final PlaybackUtils deviceCountKind = new PlaybackUtils(10);
    public static final PlaybackUtils defaultKind = new PlaybackUtils(11);
    /**
     * Must be set before addPrefix or stripPrefix is called; while null, addPrefix yields "null"
     * plus the action and stripPrefix throws.
     */
    public static String actionPrefix;
    public final int kind;

    public PlaybackUtils(int kind) {
        this.kind = kind;
    }

    /**
     * The song's disc number is stored as the row _id, so two songs with the same disc number
     * clash on insert. _duration takes dateModified and _year takes trackNumber, so readers must
     * use those same pairings. The source's ordinal is stored, so reordering that enum changes how
     * stored rows read back.
     */
    public static void insertPlaylistRow(Song song, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(song.discNumber));
        values.put("_music_id", Long.valueOf(song.mediaId));
        values.put("_title", song.title);
        values.put("_album", song.album);
        values.put("_artist", song.artist);
        values.put("_duration", Long.valueOf(song.dateModified));
        values.put("_year", Integer.valueOf(song.trackNumber));
        values.put("_play_twice", Integer.valueOf(song.hasArtwork ? 1 : 0));
        values.put("_album_order", Integer.valueOf(song.sourceIndex));
        values.put("_file_path", song.uri);
        values.put("_origin_type", Integer.valueOf(song.source.ordinal()));
        db.insert("playlist", null, values);
    }

    /**
     * Expects an int count followed by count pairs of UTF string and boolean. Empty input gives an
     * empty set. A read error is printed and the items decoded so far are returned.
     */
    public static final LinkedHashSet decodeUriSet(byte[] data) {
        Intrinsics.e(data, "bytes");
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (data.length == 0) {
            return linkedHashSet;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        try {
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                try {
                    int count = objectInputStream.readInt();
                    for (int index = 0; index < count; index++) {
                        Uri parse = Uri.parse(objectInputStream.readUTF());
                        boolean readBoolean = objectInputStream.readBoolean();
                        Intrinsics.d(parse, "uri");
                        linkedHashSet.add(new P1.c_2.a_2(parse, readBoolean));
                    }
                } catch (Throwable th) {
                    F2.c_2.d(objectInputStream, th);
                    throw th;
                }
                objectInputStream.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        } catch (Throwable th3) {
            F2.c_2.d(byteArrayInputStream, th3);
            throw th3;
        }
        try {
            byteArrayInputStream.close();
        } catch (IOException e) {
            // Rethrows the checked IOException without declaring it.
            throw sneakyThrow(e);
        }
        return linkedHashSet;
    }

    public static void collectFilePaths(SQLiteDatabase db, String table, HashSet paths) {
        // The query already leaves out nulls; empty strings are skipped below. Paths go into the
        // caller's set, so duplicates across tables merge.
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

    /**
     * Uses the first site-local IPv4 address of an interface that is up and not loopback. If none
     * is found it falls back to the Wi-Fi address; if that also fails the host is the text "null".
     * Key is appended without URL encoding.
     */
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
                            break;
                        }
                    }
                    // The inner break only leaves the address loop, so this check ends the
                    // interface loop too.
                    if (hostAddress != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (TextUtils.isEmpty(hostAddress)) {
            try {
                int ipAddress = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
                // The Wi-Fi address int has its first octet in the low byte; 0x0100A8C0 becomes
                // 192.168.0.1.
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
     * 0 and 1 are the only accepted codes; the mappings below must stay the reverse of how values
     * are stored.
     */
    public static final BackoffPolicy toBackoffPolicy(int value) {
        if (value == 0) {
            return BackoffPolicy.EXPONENTIAL;
        }
        if (value == 1) {
            return BackoffPolicy.LINEAR;
        }
        throw new IllegalArgumentException("Could not convert " + value + " to BackoffPolicy");
    }

    public static final NetworkType toNetworkType(int value) {
        if (value == 0) {
            return NetworkType.NOT_REQUIRED;
        }
        if (value == 1) {
            return NetworkType.CONNECTED;
        }
        if (value == 2) {
            return NetworkType.UNMETERED;
        }
        if (value == 3) {
            return NetworkType.NOT_ROAMING;
        }
        if (value == 4) {
            return NetworkType.METERED;
        }
        // 5 maps to TEMPORARILY_UNMETERED only on SDK 30 and later; on earlier versions it is
        // rejected like any unknown value.
        if (Build.VERSION.SDK_INT < 30 || value != 5) {
            throw new IllegalArgumentException("Could not convert " + value + " to NetworkType");
        }
        return NetworkType.TEMPORARILY_UNMETERED;
    }

    public static final OutOfQuotaPolicy toOutOfQuotaPolicy(int value) {
        if (value == 0) {
            return OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST;
        }
        if (value == 1) {
            return OutOfQuotaPolicy.DROP_WORK_REQUEST;
        }
        throw new IllegalArgumentException("Could not convert " + value + " to OutOfQuotaPolicy");
    }

    public static final WorkInfo.State toWorkState(int value) {
        if (value == 0) {
            return WorkInfo.State.ENQUEUED;
        }
        if (value == 1) {
            return WorkInfo.State.RUNNING;
        }
        if (value == 2) {
            return WorkInfo.State.SUCCEEDED;
        }
        if (value == 3) {
            return WorkInfo.State.FAILED;
        }
        if (value == 4) {
            return WorkInfo.State.BLOCKED;
        }
        if (value == 5) {
            return WorkInfo.State.CANCELLED;
        }
        throw new IllegalArgumentException("Could not convert " + value + " to State");
    }

    /**
     * Moves the work database and its companion files to the no-backup directory. Runs only on SDK
     * 23+ when the old file exists, and overwrites any file already at the target.
     */
    public static final void migrateDatabase(Context context) {
        Map map;
        Intrinsics.e(context, "context");
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        Intrinsics.d(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23 || !databasePath.exists()) {
            return;
        }
        g.d().a(w_2.a, "Migrating WorkDatabase to the no-backup directory");
        if (sdkInt >= 23) {
            File databasePath2 = context.getDatabasePath("androidx.work.workdb");
            Intrinsics.d(databasePath2, "context.getDatabasePath(WORK_DATABASE_NAME)");
            File databasePath3;
            if (sdkInt < 23) {
                databasePath3 = context.getDatabasePath("androidx.work.workdb");
                Intrinsics.d(databasePath3, "context.getDatabasePath(WORK_DATABASE_NAME)");
            } else {
                databasePath3 = new File(Q1.a_2.a.a(context), "androidx.work.workdb");
            }
            String[] strArr = w_2.b;
            // The map gets at least 16 slots so adding the main database file after the suffixed
            // files does not resize it.
            int capacity = r_2.o(strArr.length);
            if (capacity < 16) {
                capacity = 16;
            }
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            for (String str : strArr) {
                // Each suffix is added to both the old and new paths, so companion files keep
                // their pairing with the main file.
                linkedHashMap.put(new File(databasePath2.getPath() + str), new File(databasePath3.getPath() + str));
            }
            if (linkedHashMap.isEmpty()) {
                map = Collections.singletonMap(databasePath2, databasePath3);
                Intrinsics.d(map, "singletonMap(pair.first, pair.second)");
            } else {
                linkedHashMap.put(databasePath2, databasePath3);
                map = linkedHashMap;
            }
        } else {
            map = n_2.u;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            File file = (File) entry.getKey();
            File file2 = (File) entry.getValue();
            if (file.exists()) {
                if (file2.exists()) {
                    g.d().g(w_2.a, "Over-writing contents of " + file2);
                }
                // A rename failure is only logged; the loop goes on with the remaining files.
                g.d().a(w_2.a, file.renameTo(file2) ? "Migrated " + file + "to " + file2 : "Renaming " + file + " to " + file2 + " failed");
            }
        }
    }

    public static void showToast(Context context, String text, int gravity, int yOffset) {
        View inflate = LayoutInflater.from(context).inflate(2131493149, (ViewGroup) null);
        ((TextView) inflate.findViewById(2131297135)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(inflate);
        // OR with 1 keeps the toast centered horizontally whatever gravity is passed.
        toast.setGravity(gravity | 1, 0, yOffset);
        // With no vertical offset a small margin keeps the toast off the screen edge.
        toast.setMargin(0.0f, yOffset == 0 ? 0.04f : 0.0f);
        toast.setDuration(1);
        toast.show();
    }

    /**
     * Mirrors toWorkState, so the two must change together; it relies on the enum's declared
     * order.
     */
    public static final int stateToInt(WorkInfo.State state) {
        Intrinsics.e(state, "state");
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            return 0;
        }
        if (ordinal == 1) {
            return 1;
        }
        if (ordinal == 2) {
            return 2;
        }
        if (ordinal == 3) {
            return 3;
        }
        if (ordinal == 4) {
            return 4;
        }
        if (ordinal == 5) {
            return 5;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public Object a_8() {
        switch (this.kind) {
            case 6:
                return new Boolean(((J5_2) I5_2.v.u.u).a());
            case 7:
                List list = K_2.a;
                return j5.v.get().Y();
            case 8:
                List list2 = K_2.a;
                return Integer.valueOf((int) j5.v.get().Z0());
            case 9:
                List list3 = K_2.a;
                return Integer.valueOf((int) j5.v.get().n());
            case 10:
                List list4 = K_2.a;
                return ((D5_2) C5_2.v.u.u).i();
            default:
                List list5 = K_2.a;
                return Integer.valueOf((int) j5.v.get().R0());
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
