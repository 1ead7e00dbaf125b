package app.media3;

import X3.m_2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.Display;

import androidx.fragment.app.r_2;

import broadcast.Broadcaster;

import com.google.android.gms.internal.measurement.L5_2;
import com.google.android.gms.internal.measurement.N5_2;
import com.google.android.gms.internal.measurement.j5;
import com.google.android.gms.internal.measurement.q6_2;
import com.google.android.gms.internal.measurement.r6_2;
import com.google.android.gms.internal.measurement.w6_2;
import com.google.android.gms.internal.measurement.x6_2;

import app.media.api.Typed;

import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import k7.j_2;
import k7.p_2;
import k7.t_2;
import k7.u_2;

import paths.PathBuilder;

import app.media.service.PlayerSettings;

import tracks.TrackList;

import app.measurement.E_2;
import app.measurement.K_2;

/**
 * TYPE_8 to TYPE_13 hold the shared instances; a_8 and get behave differently by type.
 */
public class DurationFormatter implements j2.b_2, E_2 {
    public final int type;
    /**
     * Returned by normalizeArtist for blank input. It must be assigned before ArtistQuery runs,
     * which calls hashCode on that result.
     */
    public static String unknownValue;
    public static final DurationFormatter TYPE_8;
    public static final DurationFormatter TYPE_9;
    public static final DurationFormatter TYPE_10;
    public static final DurationFormatter TYPE_11;
    public static final DurationFormatter TYPE_12;
    public static final DurationFormatter TYPE_13;

    public DurationFormatter(int type) {
        this.type = type;
    }

    /**
     * Maps null, whitespace-only and the literal "<unknown>" to unknownValue; other strings pass
     * through untrimmed. SongQuery also applies it to titles and albums.
     */
    public static String normalizeArtist(String str) {
        return (str == null || str.trim().isEmpty() || str.equals("<unknown>")) ? unknownValue : str;
    }

    /**
     * Replaces map.u with an int array and map.v with an Object array, both of length i.
     */
    public static final void initArrays(p.b_2 map, int i) {
        z7.h_2.e(map, "<this>");
        map.u = new int[i];
        map.v = new Object[i];
    }

    /**
     * True if any item's getDuration equals j; an empty list gives false.
     */
    public static boolean containsId(TrackList list, long j) {
        Iterator<Typed> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getDuration() == j) {
                return true;
            }
        }
        return false;
    }

    public static k7.b_2 parseId3(byte[] bArr) throws p_2, t_2, u_2 {
        k7.b_2 tag;
        checkId3Header(bArr);
        switch (bArr[3]) {
            case 2:
                tag = new k7.g(bArr, false);
                // Version 2 is parsed a second time with the flag true when the first pass leaves
                // j empty.
                return tag.j.isEmpty() ? new k7.g(bArr, true) : tag;
            case 3:
                tag = new k7.h_2(bArr, false);
                return tag;
            case 4:
                tag = new j_2(bArr, false);
                return tag;
            default:
                throw new u_2("Tag version not supported");
        }
    }

    public static int getScreenType(r_2 activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int orientation = PlayerSettings.getOrientation(defaultDisplay);
        double aspectRatio = (double) PlayerSettings.getAspectRatio(defaultDisplay);
        // Orientation 2 returns 6 above ratio 2.2333, 5 above 1.7889, else 4; e.g. ratio 2.0 gives
        // 5. Any other orientation returns 3.
        return orientation == 2 ? Math.max(aspectRatio > 2.2333333333333334d ? 6 : aspectRatio > 1.788888888888889d ? 5 : 4, 0) : 3;
    }

    /**
     * Maps a primitive class to its boxed type, e.g. int to Integer; non-primitive classes come
     * back unchanged.
     */
    public static final Class toWrapperClass(D7.b_2 type) {
        z7.h_2.e(type, "<this>");
        Class javaClass = ((z7.b_2) type).a();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        String name = javaClass.getName();
        switch (name) {
            case "double":
                return Double.class;
            case "int":
                return Integer.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "long":
                return Long.class;
            case "void":
                return Void.class;
            case "boolean":
                return Boolean.class;
            case "float":
                return Float.class;
            case "short":
                return Short.class;
            default:
                return javaClass;
        }
    }

    /**
     * Under one hour gives m:ss, else hh:mm:ss. E.g. 125000 ms gives "2:05", 3725000 ms gives
     * "01:02:05". Hours are not capped: 90000000 ms gives "25:00:00".
     */
    public static String formatDuration(long j) {
        return TimeUnit.MILLISECONDS.toHours(j) == 0 ? String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))}) : String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(j)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(j))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))});
    }

    /**
     * Finds hash i among the first w entries of map.u, then checks equal-hash neighbours on both
     * sides for a value equal to obj in map.v.
     */
    public static final int indexOfValue(p.b_2 map, Object obj, int i) {
        z7.h_2.e(map, "<this>");
        int size = map.w;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = q.a_2.a(map.w, i, map.u);
        } catch (IndexOutOfBoundsException unused) {
            // An out-of-range index from the lookup is rethrown as
            // ConcurrentModificationException.
            throw new ConcurrentModificationException();
        }
        // A negative lookup result is passed straight back as the not-found value.
        if (index < 0 || z7.h_2.a(obj, map.v[index])) {
            return index;
        }
        int end;
        for (end = index + 1; end < size && map.u[end] == i; end++) {
            if (z7.h_2.a(obj, map.v[end])) {
                return end;
            }
        }
        for (index--; index >= 0 && map.u[index] == i; index--) {
            if (z7.h_2.a(obj, map.v[index])) {
                return index;
            }
        }
        // Not found: returns ~end, one past the last slot holding hash i; e.g. end 5 gives -6.
        return ~end;
    }

    /**
     * Needs at least 10 bytes, "ID3" in bytes 0 to 2, and version byte 3 equal to 2, 3 or 4. A
     * short buffer or wrong marker throws t_2; another version throws u_2.
     */
    public static void checkId3Header(byte[] bArr) throws t_2, u_2 {
        if (bArr.length < 10) {
            throw new t_2("Buffer too short");
        } else if (!"ID3".equals(Broadcaster.decodeString(bArr, 0, 3))) {
            throw new t_2();
        } else if (bArr[3] != (byte)2 && bArr[3] != (byte)3 && bArr[3] != (byte)4) {
            throw new u_2(PathBuilder.concat(bArr[3], bArr[4], "Unsupported version 2.", "."));
        }
    }

    /**
     * True when the query returns a cursor, which is closed at once. SQLiteException and
     * IllegalArgumentException are logged and give false.
     */
    public static boolean queryExists(ContentResolver contentResolver, Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        boolean exists = false;
        try {
            Cursor query = contentResolver.query(uri, strArr, str, strArr2, str2);
            if (query == null) {
                return false;
            }
            exists = true;
            query.close();
            return true;
        } catch (SQLiteException e) {
            M7.a_2.c.k("Query verification failed due to SQLiteException.", new Object[0]);
        } catch (IllegalArgumentException e) {
            M7.a_2.c.j(e);
        }
        return exists;
    }

    @Override
    public Object a_8() {
        boolean booleanValue;
        // Type 13 and any unlisted type fall to the default branch.
        switch (this.type) {
            case 8:
                List flags = K_2.a;
                return ((r6_2) q6_2.v.u.u).a();
            case 11:
                List flags2 = K_2.a;
                return j5.v.get().A0();
            case 9:
                List flags3 = K_2.a;
                return (int) j5.v.get().H();
            case 10:
                List flags4 = K_2.a;
                return (int) j5.v.get().o();
            case 12:
                List flags5 = K_2.a;
                return ((x6_2) w6_2.v.u.u).a();
            default:
                booleanValue = ((N5_2) L5_2.v.u.u).a();
                return new Boolean(booleanValue);
        }
    }

    @Override
    public Object get() {

        // One config entry per priority: DEFAULT gets 30000 ms (30 s), HIGHEST gets 1000 ms (1 s),
        // and VERY_LOW gets 86400000 ms (one day) restricted to DEVICE_IDLE. All three use
        // 86400000 ms as the second value.
        m4.b_2 provider = new m4.b_2(6);
        HashMap hashMap = new HashMap();
        e2.d_2 defaultPriority = e2.d_2.DEFAULT;
        Set emptySet = Collections.EMPTY_SET;
        if (emptySet == null) {
            throw new NullPointerException("Null flags");
        }
        hashMap.put(defaultPriority, new n2.c_2(30000L, 86400000L, emptySet));

        e2.d_2 highestPriority = e2.d_2.HIGHEST;
        Set emptySet2 = Collections.EMPTY_SET;
        if (emptySet2 == null) {
            throw new NullPointerException("Null flags");
        }
        hashMap.put(highestPriority, new n2.c_2(1000L, 86400000L, emptySet2));

        e2.d_2 veryLowPriority = e2.d_2.VERY_LOW;
        Set emptySet3 = Collections.EMPTY_SET;
        if (emptySet3 == null) {
            throw new NullPointerException("Null flags");
        } else {
            n2.f_2.b_2 networkClass = n2.f_2.b_2.DEVICE_IDLE;
            Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(new n2.f_2.b_2[]{networkClass})));
            if (unmodifiableSet == null) {
                throw new NullPointerException("Null flags");
            }
            hashMap.put(veryLowPriority, new n2.c_2(86400000L, 86400000L, unmodifiableSet));

            // Every e2.d_2 value needs an entry; adding a priority without a matching put makes
            // this throw IllegalStateException.
            if (hashMap.keySet().size() < e2.d_2.values().length) {
                throw new IllegalStateException("Not all priorities have been configured");
            } else {
                new HashMap();
                n2.b_2 config = new n2.b_2(provider, hashMap);
                return config;
            }
        }
    }

    public void applyOffset(m_2 target, float first, float second) {
        throw null;
    }

    static {
        TYPE_8 = new DurationFormatter(8);
        TYPE_9 = new DurationFormatter(9);
        TYPE_10 = new DurationFormatter(10);
        TYPE_11 = new DurationFormatter(11);
        TYPE_12 = new DurationFormatter(12);
        TYPE_13 = new DurationFormatter(13);
    }
}
