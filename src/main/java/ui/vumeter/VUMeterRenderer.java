/*
 * Contract for an object that is initialised with a context and style, fed levels, and then draws
 * a meter onto a Canvas from a LevelProvider.
 */
package ui.vumeter;

import boombox.BoomboxStyle;
import android.content.Context;
import android.graphics.Canvas;
import app.media.api.Disposable;

public interface VUMeterRenderer extends Disposable {
    void draw(Canvas canvas, LevelProvider provider, boolean flag);
    void init(Context context, BoomboxStyle style);
    void reset();
    void setLevels(int count, int index, double level);
}
