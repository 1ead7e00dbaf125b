/*
 * Steps an AudioPlayer's volume linearly from startVolume to targetVolume, re-posting itself about
 * every 16 ms on the player's handler until the duration has passed.
 */
package app.player;

public final class VolumeFader implements Runnable {
    public final AudioPlayer player;
    public final long startTime;
    public final int durationMs;
    public final float targetVolume;
    public final PlayerTask onDone;
    public final float startVolume;

    public VolumeFader(AudioPlayer player, long startTime, int durationMs, float targetVolume, PlayerTask onDone, float startVolume) {
        this.player = player;
        this.startTime = startTime;
        this.durationMs = durationMs;
        this.targetVolume = targetVolume;
        this.onDone = onDone;
        this.startVolume = startVolume;
    }

    @Override
    public final void run() {
        long now = System.nanoTime();
        // Elapsed nanoseconds become milliseconds, then a fraction of the duration: in a 180 ms
        // fade, a tick at 90 ms gives 0.5, so a fade from 1 to 0 applies 0.5.
        float progress = ((now - startTime) / 1_000_000.0f) / durationMs;

        if (progress >= 1.0f) {
            player.applyVolume(targetVolume);
            // Clearing fadeTask before onDone runs lets setVolume apply a new volume directly once
            // the fade has finished.
            player.fadeTask = null;
            if (onDone != null) onDone.run();
        } else {
            player.applyVolume(startVolume + (targetVolume - startVolume) * progress);
            player.handler.postDelayed(this, 16L);
        }
    }
}
