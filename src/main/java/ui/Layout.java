package ui;

import android.graphics.Rect;

import cassettes.CassetteInfo;

/**
 * Places the song label of a built-in cassette, in the unscaled units of the cassette artwork.
 */
public final class Layout {

    /**
     * left and right bound the label text, top is its baseline and angle its rotation in degrees
     * (0 for level text).
     */
    public static void apply(int left, int top, int right, int angle, CassetteInfo cassette) {
        // The Rect carries angle in its bottom field, so its height is not a size.
        cassette.setBounds(new Rect(left, top, right, angle));
    }
}
