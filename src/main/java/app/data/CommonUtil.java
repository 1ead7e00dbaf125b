package app.data;

import text.Messages;

import android.database.Cursor;

import com.google.android.gms.internal.ads.ci;
import com.google.android.gms.internal.measurement.j5;
import com.google.android.gms.internal.measurement.k6_2;
import com.google.android.gms.internal.measurement.l6_2;
import com.google.android.gms.internal.measurement.w4_2;
import com.google.android.gms.internal.measurement.x4_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import o7.CollectionsKt;

import app.measurement.Lifecycle;
import app.measurement.MeasurementFlags;

import z0.G_2;

import media.model.Song;

import z7.Intrinsics;

import packs.ListItem;

import logging.DebugLogger;

import p7.ListBuilder;

import E1.SupportSQLiteDatabase;

import app.core.AppHelper;

import ads.overlay.TapeCatalog;

/**
 * One class serving several roles; each instance's behavior is selected by kind, so the flag
 * constants differ only in which value get() returns.
 */
public final class CommonUtil implements x4_2, Lifecycle, G_2 {

    public static final CommonUtil FLAG_8 = new CommonUtil(8);

    public static final CommonUtil FLAG_9 = new CommonUtil(9);

    public static final CommonUtil FLAG_10 = new CommonUtil(10);

    public static final CommonUtil FLAG_11 = new CommonUtil(11);

    public static final CommonUtil FLAG_12 = new CommonUtil(12);

    public final int kind;

    public CommonUtil(int kind) {
        this.kind = kind;
    }

    public static void checkNonNegative(String name, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    public static float clampFloat(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    // Picks the smallest array type able to hold the table's entry indices.
    public static Object createHashStorage(int size) {
        // Size must be a power of two from 2 to 2^30 so that hash & (size - 1) always yields a
        // valid bucket; for example 3 or 0 throws.
        if (size < 2 || size > 1073741824 || Integer.highestOneBit(size) != size) {
            throw new IllegalArgumentException(Messages.concat("must be power of 2 between 2^1 and 2^30: ", size));
        }
        // Storage type is chosen by size: up to 256 slots fit in a byte[], up to 65536 in a
        // short[], larger in an int[]. Readers must mask byte and short values back to unsigned.
        return size <= 256 ? new byte[size] : size <= 65536 ? new short[size] : new int[size];
    }

    /**
     * Returns a fresh mutable list on every call; the order of entries is the order packs are
     * listed in.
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
     * A null song logs a single line and returns, so callers may pass null.
     */
    public static void logSongInfo(Song song, String prefix) {
        if (song == null) {
            DebugLogger.log("%s, SongInfo = null", prefix);
            return;
        }
        DebugLogger.log(prefix + ", SongInfo, Id = " + song.discNumber);
        DebugLogger.log(prefix + ", SongInfo, MusicId = " + song.mediaId);
        DebugLogger.log(prefix + ", SongInfo, Origin = " + song.source.toString());
        DebugLogger.log(prefix + ", SongInfo, Name = " + song.title);
        DebugLogger.log(prefix + ", SongInfo, Album = " + song.album);
        DebugLogger.log(prefix + ", SongInfo, Artist = " + song.artist);
        DebugLogger.log(prefix + ", SongInfo, AlbumOrder = " + song.sourceIndex);
        DebugLogger.log(prefix + ", SongInfo, Year = " + song.trackNumber);
        DebugLogger.log(prefix + ", SongInfo, URI = " + song.getContentUri());
        DebugLogger.log(prefix + ", SongInfo, FilePath = " + song.uri);
        DebugLogger.log(prefix + ", SongInfo, Duration = " + song.dateModified);
        DebugLogger.log(prefix + ", SongInfo, CoverType = " + song.state.toString());
        DebugLogger.log(prefix + ", SongInfo, CoverId = " + song.playPosition);
    }

    /**
     * Takes bits covered by mask from b and all other bits from a; mergeBits(0xF0, 0x0A, 0x0F)
     * gives 0xFA.
     */
    public static int mergeBits(int a, int b, int mask) {
        return (a & ~mask) | (b & mask);
    }

    /**
     * Reads every remaining row of a foreign key cursor; the cursor must be positioned before the
     * first row, and it is left exhausted, not closed.
     */
    public static final List readForeignKeyList(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");

        ListBuilder builder = new ListBuilder();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            int seq = cursor.getInt(seqIndex);
            String from = cursor.getString(fromIndex);
            Intrinsics.d(from, "cursor.getString(fromColumnIndex)");
            String to = cursor.getString(toIndex);
            Intrinsics.d(to, "cursor.getString(toColumnIndex)");
            builder.add(new TableInfo.ForeignKeyWithSequence(id, seq, from, to));
        }

        // Freeze the builder into a read-only list.
        if (builder.y != null) {
            throw new IllegalStateException();
        }
        builder.k();
        builder.x = true;
        // Zero or one key needs no sorting, so it is returned as a list directly.
        if (builder.c() <= 1) {
            return CollectionsKt.q(builder);
        }

        // Entries are sorted by their natural order so that two reads of the same schema compare
        // equal regardless of row order.
        Object[] array = builder.toArray(new Comparable[0]);
        Comparable[] sorted = (Comparable[]) array;
        if (sorted.length > 1) {
            Arrays.sort(sorted);
        }
        List list = Arrays.asList(array);
        Intrinsics.d(list, "asList(this)");
        return list;
    }

    public static final TableInfo.Index readIndexInfo(SupportSQLiteDatabase database, String indexName, boolean unique) throws IOException {
        Cursor cursor = database.query("PRAGMA index_xinfo(`" + indexName + "`)");
        TableInfo.Index index;
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                index = null;
            } else {
                TreeMap columnsMap = new TreeMap();
                TreeMap ordersMap = new TreeMap();
                while (cursor.moveToNext()) {
                    // Rows with a negative cid are not named columns of the index (for example the
                    // rowid key) and are skipped.
                    if (cursor.getInt(cidIndex) < 0) continue;
                    int seqno = cursor.getInt(seqnoIndex);
                    String columnName = cursor.getString(nameIndex);
                    String order = cursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                    // TreeMaps keyed by seqno keep columns and their sort orders in index order
                    // and aligned with each other, even if rows arrive unordered.
                    columnsMap.put(seqno, columnName);
                    ordersMap.put(seqno, order);
                }

                List columns = CollectionsKt.q(columnsMap.values());
                List orders = CollectionsKt.q(ordersMap.values());
                index = new TableInfo.Index(indexName, unique, columns, orders);
            }
        } catch (Throwable e) {
            AppHelper.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        return index;
    }

    // Unlinks the entry matching key (and value, when given) from its bucket chain; returns its index or -1.
    public static int findHashEntry(Object key, Object value, int tableMask, Object storage, int[] chain, Object[] keys, Object[] values) {
        // The low bits of the hash select the bucket; the high bits are stored in chain entries to
        // reject most mismatches before calling equals.
        int hash = TapeCatalog.hashOf(key);
        int bucketIndex = hash & tableMask;
        int index = readHashEntry(bucketIndex, storage);
        // Stored indices are 1-based so that 0 can mean an empty bucket or the end of a chain;
        // index-- converts to a 0-based slot.
        if (index != 0) {
            int hashPrefix = ~tableMask;
            int keyPrefix = hash & hashPrefix;
            int prevIndex = -1;
            while (true) {
                index--;
                int keyNext = chain[index];
                if ((keyNext & hashPrefix) == keyPrefix && AppHelper.objectsEqual(key, keys[index]) && (values == null || AppHelper.objectsEqual(value, values[index]))) {
                    int next = keyNext & tableMask;
                    // Removing the chain head rewrites the bucket slot; otherwise only the low
                    // (next) bits of the predecessor are replaced, keeping its hash prefix.
                    if (prevIndex == -1) {
                        writeHashEntry(bucketIndex, next, storage);
                        return index;
                    }
                    chain[prevIndex] = mergeBits(chain[prevIndex], next, tableMask);
                    return index;
                }
                int next = keyNext & tableMask;
                if (next == 0) {
                    return -1;
                }
                prevIndex = index;
                index = next;
            }
        }
        return -1;
    }

    /**
     * Masks byte and short values with 255 and 65535 so that stored indices above 127 or 32767
     * read back as non-negative.
     */
    public static int readHashEntry(int index, Object storage) {
        return storage instanceof byte[] ? ((byte[]) storage)[index] & 255 : storage instanceof short[] ? ((short[]) storage)[index] & 65535 : ((int[]) storage)[index];
    }

    public static void writeHashEntry(int index, int value, Object storage) {
        if (!(storage instanceof byte[])) {
            if (storage instanceof short[]) {
                ((short[]) storage)[index] = (short) value;
                return;
            } else {
                ((int[]) storage)[index] = value;
                return;
            }
        }
        ((byte[]) storage)[index] = (byte) value;
    }

    /**
     * Kinds 8 to 11 return the matching flag value; any other kind, including 12, reports the
     * boolean flag.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 8: {
                List flags = MeasurementFlags.all;
                return j5.v.get().c();
            }
            case 9: {
                List flags = MeasurementFlags.all;
                return j5.v.get().c0();
            }
            case 10: {
                List flags = MeasurementFlags.all;
                return j5.v.get().z0();
            }
            case 11: {
                List flags = MeasurementFlags.all;
                return j5.v.get().q();
            }
            default: {
                boolean enabled = ((l6_2) k6_2.v.u.u).a();
                return new Boolean(enabled);
            }
        }
    }

    @Override
    public int g(long position) {
        return 0;
    }

    @Override
    public int d(ci holder, r0.h_2 buffer, int flags) {
        // Always reports end of stream: sets the buffer flag to 4 and returns -4, never delivering
        // data.
        buffer.u = 4;
        return -4;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public void e() {
    }

    @Override
    public boolean b(Class cls) {
        return false;
    }

    @Override
    public w4_2 c(Class cls) {
        throw new IllegalStateException("This should never be called.");
    }
}
