/*
 * Holds fixed left and right byte levels read from a meter at one moment; dispose has nothing to
 * release and does nothing.
 */
package ui.vumeter;

public final class LevelSnapshot implements LevelProvider {

    public final byte left;
    public final byte right;

    public LevelSnapshot(byte left, byte right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public final void dispose() {
    }
}
