/*
 * Helpers for building MediaStore audio queries: one reads the distinct ids of a genre's music
 * members into a list, one joins such ids into a comma-separated string, and one picks a sort
 * order by platform level.
 */
package app.music.mediastore;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaQueryUtils {
    /**
     * Every element is cast to Long, so a list holding other types throws a ClassCastException; a
     * comma goes before every id but the first, so ids 3, 7 and 9 give "3,7,9".
     */
    public static String joinIds(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Long l = (Long) it.next();
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(l);
        }
        return sb.toString();
    }

    public static ArrayList<Long> queryGenreMemberIds(ContentResolver contentResolver, long j, String str) {
        ArrayList<Long> arrayList = new ArrayList<>();
        // Only rows with a nonzero is_music flag are read, from the external volume's member table
        // for genre j; a null cursor or no rows returns an empty list.
        Cursor cursorQuery = contentResolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", j), null, "is_music != 0 ", null, null);
        if (cursorQuery != null) {
            if (cursorQuery.moveToFirst()) {
                int columnIndex = cursorQuery.getColumnIndex(str);
                do {
                    long j2 = cursorQuery.getLong(columnIndex);
                    // An id already present is skipped, so the list keeps cursor order without
                    // duplicates.
                    if (!arrayList.contains(Long.valueOf(j2))) {
                        arrayList.add(Long.valueOf(j2));
                    }
                } while (cursorQuery.moveToNext());
            }
            cursorQuery.close();
        }
        return arrayList;
    }

    // From API 30 on, an empty string is returned instead of the given value.
    public static String safeSortOrder(String str) {
        return Build.VERSION.SDK_INT >= 30 ? "" : str;
    }
}
