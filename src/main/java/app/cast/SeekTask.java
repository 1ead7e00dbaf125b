package app.cast;

import com.google.android.gms.cast.MediaSeekOptions;

/** Seeks the Cast remote playback position to a given absolute position. */
public final class SeekTask implements Runnable {
    public final long position;

    public SeekTask(long position) {
        this.position = position;
    }

    @Override public void run() {
        // The position is passed through unchanged. A null session makes this a no-op.
        if (CastSessionHolder.session != null)
            CastSessionHolder.session.seek(new MediaSeekOptions.Builder().setPosition(position).build());
    }
}
