package app.cast;

import android.content.Context;

import playback.PlaybackController;
import app.services.PlaybackQueue;
import tracks.TrackList;
import media.model.Song;

/**
 * Playback controller that routes commands to the connected Cast remote
 * while a session is active and falls back to local playback otherwise.
 */
public final class PlaybackCommands extends PlaybackController {

    // ── Static façade ──────────────────────────────────────────────────────

    /**
     * Dispatches a command string to the appropriate runnable.
     *
     * @return {@code true} if the command was recognised and dispatched,
     *         {@code false} if unknown (caller should fall through).
     */
    public static boolean dispatchCommand(String action) {
        // Each recognised command is run on the main thread, inline when already there and posted
        // otherwise, so the caller may be on any thread.
        if ("PLAY".equals(action)) {
            CastSessionHolder.runOnMainThread(new PlayTask());
            return true;
        }
        // PAUSE_SILENT takes the same remote pause as PAUSE; the two are not told apart here.
        if ("PAUSE".equals(action) || "PAUSE_SILENT".equals(action)) {
            CastSessionHolder.runOnMainThread(new PauseTask(0));
            return true;
        }
        if ("TOGGLE_PLAYBACK".equals(action)) {
            CastSessionHolder.runOnMainThread(new TogglePlayTask());
            return true;
        }
        if ("NEXT".equals(action)) {
            CastSessionHolder.runOnMainThread(new ActionTask(0));
            return true;
        }
        if ("PREV".equals(action)) {
            CastSessionHolder.runOnMainThread(new PreviousTask());
            return true;
        }
        // STOP is reported as handled, so while a session is active sendCommand never reaches
        // the local stop.
        if ("STOP".equals(action)) {
            return true; // no-op but handled
        }
        // Only the first queue entry's ID is sent. An empty or null queue sends nothing but still
        // counts as handled.
        if ("PLAYLIST_UPDATED".equals(action)) {
            TrackList queue = PlaybackQueue.queue;
            if (queue != null && !queue.isEmpty()) {
                long firstId = ((Song) queue.get(0)).mediaId;
                CastSessionHolder.runOnMainThread(new ItemChangedTask(firstId));
            }
            return true;
        }
        if ("GET_STATE".equals(action)) {
            CastSessionHolder.runOnMainThread(new StateRefreshTask());
            return true;
        }
        // False sends the caller to the local implementation, which sendCommand does for unknown
        // actions.
        return false;
    }

    // ── Constructors ───────────────────────────────────────────────────────

    /** Not meant to be used; always throws. */
    public PlaybackCommands() {
        // The constructor throws before it returns, so no instance built this way can ever be
        // used.
        super(null);
        throw null;
    }

    public PlaybackCommands(Context context) {
        super(context);
    }

    // ── Direct access to the local implementations ─────────────────────────

    public final void sendCommandDirect(String action) {
        // Skips the session check and always runs the local implementation, even while a session
        // is active.
        super.sendCommand(action);
    }

    public final void jumpToIndexDirect(int index) {
        super.seekTo(index);
    }

    public final void removeItemDirect(int index, long targetId) {
        super.playItem(index, targetId);
    }

    // ── Cast-aware overrides ───────────────────────────────────────────────

    /**
     * Cast-aware dispatcher.  If a Cast session is active the command is
     * relayed to the remote device; otherwise it falls through to the
     * default local implementation.
     */
    @Override
    public final void sendCommand(String action) {
        // The session check runs first, so without a session dispatchCommand is never called and
        // nothing is posted.
        if (CastSessionHolder.hasSession() && dispatchCommand(action)) {
            return;
        }
        super.sendCommand(action);
    }

    /**
     * Cast-aware pause.  When connected the remote device is paused;
     * otherwise local playback is paused.
     */
    @Override
    public final void pause(String action) {
        // The incoming action is ignored. Both paths always use "PAUSE".
        if (CastSessionHolder.hasSession() && dispatchCommand("PAUSE")) {
            return;
        }
        super.pause("PAUSE");
    }

    /**
     * Cast-aware seek.  When connected the remote device is seeked;
     * otherwise the local player seeks.
     */
    @Override
    public final void seekTo(int index) {
        if (CastSessionHolder.hasSession()) {
            // The int index is widened to the long position that SeekTask takes.
            CastSessionHolder.runOnMainThread(new SeekTask(index));
            return;
        }
        super.seekTo(index);
    }

    /**
     * Cast-aware item seek.  When connected the remote device jumps to the
     * queue item with the given ID; otherwise the local player jumps.
     */
    @Override
    public final void playItem(int index, long targetId) {
        if (CastSessionHolder.hasSession()) {
            // Only the ID is sent. The remote looks the item up by content ID, so the index is
            // unused on this path.
            CastSessionHolder.runOnMainThread(new MediaItemLookupTask(targetId));
            return;
        }
        super.playItem(index, targetId);
    }
}
