/*
 * Persists and restores a list's scroll position in the playback preferences, under keys made by
 * appending KeyLong, Top and Offset to a caller key. saveScroll records the first visible index,
 * its pixel offset and an item key, and restoreScroll applies the saved position only if the
 * stored item key matches. Full-content pages use the plain key with -1, while other modes append
 * Details and pass the selected item, so a details page returns to its position only for the same
 * item.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import app.settings.PlaybackPrefs;

import com.syterel.compactcassetteplayer.Enums.PageMode;

import app.media5.ScrollState;

public final class ListScrollStore {

    /**
     * Returns without scrolling for a null list, a null or empty key, a mismatched item key, or an
     * index outside the current list, including the -1 read when nothing was saved.
     */
    public static void restoreScroll(final AbsListView listView, final String key, long selectedKey) {
        if (listView != null) {
            final ScrollState scrollState;
            if (key != null && !key.isEmpty()) {
                long storedKey = PlaybackPrefs.preferences.getLong(key.concat("KeyLong"), -1L);
                int top = PlaybackPrefs.preferences.getInt(key.concat("Top"), -1);
                int offset = PlaybackPrefs.preferences.getInt(key.concat("Offset"), -1);
                scrollState = new ScrollState();
                scrollState.timestamp = storedKey;
                scrollState.startIndex = top;
                scrollState.endIndex = offset;
            } else {
                scrollState = null;
            }
            if (scrollState == null || scrollState.timestamp != selectedKey) {
                return;
            }
            if (scrollState.startIndex < 0 || scrollState.startIndex >= listView.getCount()) {
                return;
            }
            // Posted to the view's queue instead of run inline; a ListView is placed at the saved
            // index with its saved offset, while a GridView is selected and then smooth-scrolled
            // there.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView instanceof ListView) {
                        ((ListView) listView).setSelectionFromTop(scrollState.startIndex, scrollState.endIndex);
                    } else if (listView instanceof GridView) {
                        ((GridView) listView).setSelection(scrollState.startIndex);
                        ((GridView) listView).smoothScrollToPositionFromTop(scrollState.startIndex, scrollState.endIndex);
                    }
                }
            });
        }
    }

    /**
     * key must be non-null outside full-content mode, because it is concatenated before
     * restoreScroll checks it; the same holds for saveScrollFor.
     */
    public static void restoreScrollFor(AbsListView listView, String key, PageMode pageMode, long selectedKey) {
        if (pageMode == PageMode.FullContent) {
            restoreScroll(listView, key, -1L);
        } else {
            restoreScroll(listView, key.concat("Details"), selectedKey);
        }
    }

    public static void saveScroll(final AbsListView listView, final String key, long selectedKey) {
        if (listView != null) {
            final int scrollIndex = listView.getFirstVisiblePosition();
            View child = listView.getChildAt(0);
            // Distance of the first visible child's top below the top padding, or 0 when the list
            // has no children; a child top of 40 with padding 8 gives 32.
            final int offset = child == null ? 0 : child.getTop() - listView.getPaddingTop();
            if (key != null && !key.isEmpty()) {
                final SharedPreferences prefs = PlaybackPrefs.preferences;
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(key.concat("KeyLong"), selectedKey);
                editor.putInt(key.concat("Top"), scrollIndex);
                editor.putInt(key.concat("Offset"), offset);
                editor.apply();
            }
        }
    }

    public static void saveScrollFor(AbsListView listView, String key, PageMode pageMode, long selectedKey) {
        if (pageMode == PageMode.FullContent) {
            saveScroll(listView, key, -1L);
        } else {
            saveScroll(listView, key.concat("Details"), selectedKey);
        }
    }
}
