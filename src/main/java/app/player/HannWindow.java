/*
 * Fills a 1024-entry Hann window table once at class load; both end entries are zero.
 */
package app.player;

public final class HannWindow {
    public static final float[] hannWindow = new float[1024];
    static {
        for (int i = 0; i < 1024; i++) {
            hannWindow[i] = (float) ((1.0 - Math.cos((i * 2.0 * Math.PI) / (1024 - 1))) * 0.5);
        }
    }
}
