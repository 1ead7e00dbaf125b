package app.services;

import app.ads.ListenerHolder;

import android.os.Handler;
import android.os.Looper;

import app.media.sort.DelayedTask;
import app.media.sort.ResourceHolder;

import java.util.ArrayList;
import java.util.Iterator;

import media.model.Song;

import logging.ErrorLogger;

import tracks.TrackList;

/**
 * Static holder for the current play queue; every change to queue happens while holding lock.
 */
public final class PlaybackQueue {
    public static final ListenerList listeners = new ListenerList();
    public static ResourceHolder adapter;
    public static DelayedTask player;
    public static TrackList queue;

    public static final Object lock = new Object();

    /**
     * Copies each track so the caller's list is never changed; listPosition on each copy holds its
     * position in queue.
     */
    public static void addAll(TrackList tracks, boolean replace) {
        synchronized (lock) {
            int queueSize;
            if (queue == null) {
                //Ensure queue exists.
                queue = new TrackList();

                queueSize = 0;
            } else if (!replace) {
                queueSize = queue.size();
            } else {
                queueSize = 0;

                queue.clear();
            }
            Iterator<Song> trackIterator = tracks.iterator();

            while (trackIterator.hasNext()) {
                Song trackClone = trackIterator.next().clone();
                trackClone.listPosition = queueSize;
                queue.add(trackClone);
                queueSize++;
            }
            syncAdapter();
        }
        // Listeners are notified only on replace, and outside lock so their callbacks never run
        // while lock is held.
        if (replace) {
            notifyListeners();
        }
        DelayedTask player = PlaybackQueue.player;
        // player is set by Bootstrap.init; it saves the queue to the database 5 s after the last
        // change.
        player.scheduleRun(true);
    }

    public static void add(Song song, boolean replace) {
        synchronized (lock) {
            int queueSize;
            if (queue == null) {
                //Ensure queue exists.
                queue = new TrackList();

                queueSize = 0;
            } else if (!replace) {
                queueSize = queue.size();
            } else {
                queueSize = 0;

                queue.clear();
            }
            // The stored song is a copy, so its listPosition does not alter the caller's object.
            song = song.clone();
            song.listPosition = queueSize;

            queue.add(song);

            syncAdapter();
        }
        if (replace) {
            notifyListeners();
        }
        DelayedTask player = PlaybackQueue.player;
        player.scheduleRun(true);
    }

    public static void clear() {
        // Listeners and player run only when a queue existed and was cleared.
        boolean result = false;

        synchronized (lock) {
            TrackList queue = PlaybackQueue.queue;
            if (queue != null) {
                queue.clear();

                syncAdapter();

                result = true;
            }
        }
        if (result) {
            notifyListeners();
            DelayedTask player = PlaybackQueue.player;
            player.scheduleRun(true);
        }
    }

    /**
     * Listeners always run on the main thread via a posted Runnable, so they may touch views.
     */
    public static void notifyListeners() {
        try {
            Handler uiThreadHandler = new Handler(Looper.getMainLooper());
            // A background thread posts the listener notification back to the main thread.
            Thread backgroundThread = new Thread(new Runnable() {
                public void run() {
                    Runnable notifyListeners = new Runnable() {
                        public void run() {
                            final ListenerList list = PlaybackQueue.listeners;
                            ArrayList<QueueListener> items = (ArrayList<QueueListener>) list.listeners;

                            if (items != null) {
                                Iterator<PlaybackQueue.QueueListener> player = items.iterator();

                                while (player.hasNext()) {
                                    player.next().onQueueChanged();
                                }
                            }
                        }
                    };
                    uiThreadHandler.post(notifyListeners);
                }
            });
            backgroundThread.start();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public static void remove(Song song) {
        boolean result = false;

        synchronized (lock) {
            // listPosition is the song's index in queue; it must lie within the current size to be
            // removed.
            if (song != null && queue != null && song.listPosition >= 0 && song.listPosition < queue.size()) {
                queue.remove(song.listPosition);
                // Removal shifts later tracks down, so every listPosition is renumbered to match its
                // new position.
                reindex();

                syncAdapter();

                result = true;
            }
        }
        if (result) {
            DelayedTask player = PlaybackQueue.player;
            player.scheduleRun(true);
        }
    }

    /**
     * Callers hold lock; sets each song's listPosition to its index, e.g. 0,1,2 after removing the
     * old index 1.
     */
    public static void reindex() {
        if (queue != null) {
            int index = 0;

            while (index < queue.size()) {
                Song item = queue.get(index);

                item.listPosition = index;

                index++;
            }
        }
    }

    public static void replaceQueue(TrackList nextQueue, boolean isForegroundPlayback) {
        synchronized (lock) {
            // The given list is used as is, not copied, and its songs are renumbered in place.
            queue = nextQueue;

            reindex();

            syncAdapter();
        }
        notifyListeners();

        if (isForegroundPlayback) {
            DelayedTask player = PlaybackQueue.player;
            player.scheduleRun(true);
        }
    }

    /**
     * Callers hold lock; adapter is set by Bootstrap.init.
     */
    public static void syncAdapter() {
        if (PlaybackQueue.queue != null) {
            ResourceHolder adapter = PlaybackQueue.adapter;

            adapter.songs = PlaybackQueue.queue;

            if (adapter.resource != null) {
                adapter.resource.onSizeChanged(PlaybackQueue.queue.size());
            }
        }
    }

    public final static class ListenerList extends ListenerHolder {
        public ListenerList() {
            super(0);
        }
    }

    public static interface QueueListener {
        void onQueueChanged();
    }

}
