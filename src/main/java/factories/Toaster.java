package factories;

import android.content.Context;

import boombox.BoomboxStyle;
import enums.ViewOrientation;
import ui.vumeter.VUMeterRenderer;

/**
 * Creates the renderer that draws a meter style: app.meter holds the horizontal renderers and
 * app.meter2 the vertical ones. The renderer comes back initialised; the caller still has to call
 * setLevels and then reset before drawing.
 */
public final class Toaster {

    public static VUMeterRenderer createRenderer(Context context, BoomboxStyle style, ViewOrientation orientation) {
        boolean vertical = orientation == ViewOrientation.Vertical;
        VUMeterRenderer renderer;
        // A null style throws here, before any renderer is made.
        switch (style) {
            case LedADL400:
                renderer = vertical ? new app.meter2.StackGaugeView() : new app.meter.BarMeterRenderer();
                break;
            case LedBoombox:
                renderer = vertical ? new app.meter2.CassetteRenderer() : new app.meter.CassetteRenderer();
                break;
            default:
                // The analog styles share one renderer, which picks its art by style.
                renderer = vertical ? new app.meter2.AnalogMeterRenderer() : new app.meter.AnalogMeterRenderer();
                break;
        }
        // init gets the style too, so one renderer class can draw several styles.
        renderer.init(context, style);
        return renderer;
    }
}
