package app.cassette.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import logging.ErrorLogger;

/**
 * Holds the tape path drawn between the reels and the tape guides: the paint and the line
 * segments that CassetteView builds from the cassette's tape mechanism.
 */
public abstract class AdAwarePlayerView extends LabelledPlayerView {

    /**
     * Null until the first layout creates it.
     */
    public Paint tapePathPaint;

    /**
     * Start and end points of each segment, four floats per segment, as Canvas.drawLines takes
     * them; null while the cassette has no tape path.
     */
    public float[] tapePathLines;

    public AdAwarePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public final void dispose() {
        try {
            super.dispose();
            tapePathPaint = null;
            tapePathLines = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
