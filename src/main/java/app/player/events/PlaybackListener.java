/*
 * Start and stop callbacks for playback; NONE is a shared listener whose methods do nothing, so it
 * can stand where no listener is wanted.
 */
package app.player.events;

public interface PlaybackListener {
    void onStart();

    void onStop();

    PlaybackListener NONE = new PlaybackListener() {
        @Override
        public final void onStart() {
        }

        @Override
        public final void onStop() {
        }
    };
}
