/*
 * Holds per-channel meter state; smooth closes 80% of the gap when rising and the given rate when
 * falling.
 */
package app.player;

public final class VolumeLevels {
    public int rawLeft;
    public int rawRight;
    public float smoothLeft;
    public float smoothRight;
    public float peakLeft;
    public float peakRight;

    public static float smooth(float current, float target, float rate) {
        return (target - current) * (target > current ? 0.8f : rate) + current;
    }
}
