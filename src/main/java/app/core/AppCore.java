package app.core;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Random;

import ads.overlay.TapeCatalog;
import app.listener.ToggleListener;
import app.media.service.PlaybackService;
import app.media2.RecentLongQueue;
import app.playlist.PlaylistTaskCallback;
import app.services.PlaybackQueue;
import app.services.UuidReference;
import app.settings.SettingsPrefs;
import app.tracking.ActivityTracker;
import app.ui.ActivityRef;
import media.model.Song;
import tracks.TrackList;

/**
 * App-wide helpers: the current activity, anchor view lookup, refreshing live fragments and
 * stepping through the play queue. A track's order id is its listPosition, its index in
 * PlaybackQueue.queue.
 */
public final class AppCore {

    /**
     * Shared by all shuffle draws; nextTrack uses it only under PlaybackQueue.lock.
     */
    public static final Random random = new Random();

    /**
     * The current main activity, or null when none is running.
     */
    public static ActivityRef currentActivity() {
        return ActivityTracker.current();
    }

    /**
     * Looks for the view with the given id among the ancestors' subtrees, nearest ancestor first,
     * so a sibling or cousin of view can serve as its anchor. Returns null when none is found.
     */
    public static View findNearbyView(View view, int id) {
        ViewParent parent = view.getParent();
        // The walk ends at the view root, whose parent is not a View; each ancestor's search also
        // covers the ancestor itself and view's own subtree.
        while (parent instanceof View) {
            View found = ((View) parent).findViewById(id);
            if (found != null) {
                return found;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Calls onToggled(reload) on every live fragment that is an instance of cls and a
     * ToggleListener, so it reloads or refreshes what it shows.
     */
    public static void notifyToggled(Class<?> cls, boolean reload) {
        // Walks a snapshot, so a fragment that adds or removes fragments while reacting does not
        // disturb the loop.
        for (Object instance : liveInstances(cls)) {
            if (instance instanceof ToggleListener) {
                ((ToggleListener) instance).onToggled(reload);
            }
        }
    }

    /**
     * Follows a change of the item selection: the playlists redraw their rows, since selecting
     * an item also marks the matching queue song.
     */
    public static void refreshPlaylists() {
        // The cast holds, since liveInstances returns only PlaylistTaskCallback instances.
        for (Object instance : liveInstances(PlaylistTaskCallback.class)) {
            ((PlaylistTaskCallback) instance).refreshAdapter();
        }
    }

    /**
     * Live instances of cls from both reference lists, collected first so a callback that adds or
     * removes fragments does not disturb the walk.
     */
    public static ArrayList<Object> liveInstances(Class<?> cls) {
        ArrayList<Object> result = new ArrayList<>();
        // Activities are collected before fragments; an object found in both lists is added once.
        ArrayList[] lists = {AppHelper.activityRefs, AppHelper.fragmentRefs};
        for (ArrayList list : lists) {
            if (list == null) {
                continue;
            }
            // A copy of each list is walked; null entries and cleared references are skipped.
            for (Object entry : new ArrayList<Object>(list)) {
                Object instance = entry != null ? ((UuidReference<?>) entry).get() : null;
                if (instance != null && cls.isInstance(instance) && !result.contains(instance)) {
                    result.add(instance);
                }
            }
        }
        return result;
    }

    /**
     * The track to play after the one with the given order id (-1 for none). With shuffle on a
     * random other track is drawn, up to attempt + 1 draws before the current one is accepted;
     * otherwise the next in order, wrapping to the first only with continuous play on. Returns null
     * when the queue is empty or playback should stop at its end.
     */
    public static Song nextTrack(int order, int attempt) {
        // Queue and settings are read under the queue lock, so the size and the index drawn refer
        // to the same queue.
        synchronized (PlaybackQueue.lock) {
            TrackList queue = PlaybackQueue.queue;
            if (queue == null || queue.isEmpty()) {
                return null;
            }
            int size = queue.size();
            if (SettingsPrefs.isShuffle()) {
                int index = random.nextInt(size);
                // A single track, or the last permitted draw, is taken even if it repeats.
                while (index == order && size > 1 && attempt >= 0) {
                    attempt--;
                    index = random.nextInt(size);
                }
                return queue.get(index);
            }
            // Order -1 gives the first track.
            int next = order + 1;
            // E.g. size 5 and order 4: next is 5, so the queue wraps to 0 with continuous play and
            // stops otherwise.
            if (next >= size) {
                if (!SettingsPrefs.isContinuous()) {
                    return null;
                }
                next = 0;
            }
            return queue.get(next);
        }
    }

    /**
     * The track to play before the one with the given order id. With shuffle on it steps back
     * through the recently played ids kept by PlaybackService (most recent first, the current
     * track's own entry skipped), drawing a random track once the history runs out; otherwise the
     * previous in order, wrapping to the last only with continuous play on.
     */
    public static Song previousTrack(int order, int attempt) {
        synchronized (PlaybackQueue.lock) {
            TrackList queue = PlaybackQueue.queue;
            if (queue == null || queue.isEmpty()) {
                return null;
            }
            int size = queue.size();
            if (SettingsPrefs.isShuffle()) {
                // An order outside the queue has no current track, so no history entry is skipped.
                Song current = order >= 0 && order < size ? queue.get(order) : null;
                RecentLongQueue history = PlaybackService.recentTrackIds;
                while (history != null && !history.isEmpty()) {
                    // pop consumes the history: each step back removes every id it passes, the
                    // current track's included.
                    long mediaId = (Long) history.pop();
                    if (current != null && current.mediaId == mediaId) {
                        continue;
                    }
                    Song song = findByMediaId(queue, mediaId);
                    // Ids of tracks no longer queued are dropped and the next older one is tried.
                    if (song != null) {
                        return song;
                    }
                }
                // With the history used up, a random draw is made; PlaybackQueue.lock is taken
                // again by the same thread, which Java monitors allow.
                return nextTrack(order, attempt);
            }
            // E.g. order 0 gives -1, so the last track is returned with continuous play and null
            // otherwise.
            int previous = order - 1;
            if (previous < 0) {
                if (!SettingsPrefs.isContinuous()) {
                    return null;
                }
                previous = size - 1;
            }
            return queue.get(previous);
        }
    }

    /**
     * The queued track with the given order id, or null when it is out of range.
     */
    public static Song trackAt(int order) {
        synchronized (PlaybackQueue.lock) {
            TrackList queue = PlaybackQueue.queue;
            if (queue == null || order < 0 || order >= queue.size()) {
                return null;
            }
            return queue.get(order);
        }
    }

    /**
     * The queued track with this media id, or null when there is none or no queue yet (a file
     * opened before the saved queue has been loaded at start).
     */
    public static Song findByMediaId(TrackList queue, long mediaId) {
        // Takes no lock of its own; previousTrack calls it while holding PlaybackQueue.lock.
        return TapeCatalog.findById(mediaId, queue);
    }
}
