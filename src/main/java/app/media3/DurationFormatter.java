package app.media3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;

import app.media.api.Disposable;
import app.media.api.Typed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.service.PlayerSettings;

import com.syterel.compactcassetteplayer.R;

import logging.ErrorLogger;

/**
 * Text and list helpers of the library screens: durations, item counts, tag text clean-up, the
 * media store probe and list teardown.
 */
public class DurationFormatter {
    /**
     * Returned by normalizeArtist for blank input. It must be assigned before ArtistQuery runs,
     * which calls hashCode on that result.
     */
    public static String unknownValue;

    /**
     * Maps null, whitespace-only and the literal "<unknown>" to unknownValue; other strings pass
     * through untrimmed. SongQuery also applies it to titles and albums.
     */
    public static String normalizeArtist(String str) {
        return (str == null || str.trim().isEmpty() || str.equals("<unknown>")) ? unknownValue : str;
    }

    /**
     * True if any item's getId equals j; an empty list gives false.
     */
    public static boolean containsId(List<? extends Typed> list, long j) {
        Iterator<? extends Typed> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == j) {
                return true;
            }
        }
        return false;
    }

    public static int getScreenType(FragmentActivity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int orientation = PlayerSettings.getOrientation(defaultDisplay);
        double aspectRatio = (double) PlayerSettings.getAspectRatio(defaultDisplay);
        // Orientation 2 returns 6 above ratio 2.2333, 5 above 1.7889, else 4; e.g. ratio 2.0 gives
        // 5. Any other orientation returns 3.
        return orientation == 2 ? Math.max(aspectRatio > 2.2333333333333334d ? 6 : aspectRatio > 1.788888888888889d ? 5 : 4, 0) : 3;
    }

    /**
     * Under one hour gives m:ss, else hh:mm:ss. E.g. 125000 ms gives "2:05", 3725000 ms gives
     * "01:02:05". Hours are not capped: 90000000 ms gives "25:00:00".
     */
    public static String format(long j) {
        return TimeUnit.MILLISECONDS.toHours(j) == 0 ? String.format("%01d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))}) : String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(j)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(j))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))});
    }

    /**
     * A song count such as "3 songs", with the word in the form that fits the number.
     */
    public static String format(Context context, int count, boolean forActions) {
        return formatCount(context, count, R.string.song, R.string.songs, R.string.songs_many, forActions);
    }

    /**
     * The count followed by one of three word forms: one for 1, few for 2 to 4 and many for 0 and
     * 5 or more. For example 3 gives "3 " plus the few form and 11 gives "11 " plus the many form.
     * The same text serves lists and action messages.
     */
    public static String formatCount(Context context, int count, int oneResId, int fewResId, int manyResId, boolean forActions) {
        int resId;
        if (count == 1) {
            resId = oneResId;
        } else if (count > 1 && count < 5) {
            resId = fewResId;
        } else {
            resId = manyResId;
        }
        return count + " " + context.getString(resId);
    }

    /**
     * Releases the view holders of the rows a list still shows; call it before the list's views
     * go away. A null list does nothing.
     */
    public static void release(AbsListView list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object holder = row != null ? row.getTag() : null;
            if (holder instanceof Disposable) {
                ((Disposable) holder).dispose();
            }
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
            ErrorLogger.log(e, "Query verification failed due to SQLiteException.");
        } catch (IllegalArgumentException e) {
            ErrorLogger.log(e);
        }
        return exists;
    }
}
