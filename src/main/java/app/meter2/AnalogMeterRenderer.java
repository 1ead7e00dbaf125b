package app.meter2;

import boombox.BoomboxStyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;

import app.theme.resources.ThemeColors;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class AnalogMeterRenderer implements VUMeterRenderer
{
    // Paint objects for needles and text
    public Paint linePaint, textPaint;

    // Reference to context, for retrieving resources
    public Context context;

    // Image size parameters for channel meters
    public int meterWidth, meterHeight;

    // Image parameters for "left" & "right" channel meters
    public int meterLeft, meterTop, rightMeterLeft, rightMeterTop;

    // Padding value between "left" & "right" channel meters
    public int padding;

    // Pivot-point coordinates
    public int pivotX, pivotY;

    // Word "PEAK" positioning
    public int peakX, peakY;

    // Meter knob drawables and glass overlay
    public Drawable idleKnob, activeKnob, glassOverlay;

    // Knob size parameter
    public int knobSize;

    // Dimmed and solid background bitmaps
    public Bitmap dimBitmap, litBitmap;

    // Width and height of rendering surface
    public int width, height;

    // Specific boombox style selected
    public BoomboxStyle style;

    // Calculates pixel-density specific display scaling
    public static int scaleDp(float dp)
    {
        // Obtain current display's pixel density
        var density = App.instance.getResources().getDisplayMetrics().density;

        // Handling different displays and their densities accordingly
        float scale;

        // Density buckets map to stepped multipliers instead of the raw density. For example,
        // density 2.0 gives scale 3, so scaleDp(1.5f) = 4 px.
        if (density <= 0.75d)
        {
            scale = 1f;
        }
        else if (density <= 1f)
        {
            scale = 1.5f;
        }
        else if (density <= 1.5d)
        {
            scale = 2f;
        }
        else if (density <= 2f)
        {
            scale = 3f;
        }
        else if (density <= 3f)
        {
            scale = 4f;
        } else
        {
            scale = 5f;
        }

        // Truncates toward zero, so small values round down.
        return (int) (dp * scale);
    } // end method scaleDp

    @Override
    public void init(Context context, BoomboxStyle style)
    {
        this.context = context;
        this.style = style;
    } // end method init

    @Override
    public void reset()
    {
        // Resources instance for retrieving graphics & values
        var resources = context.getResources();

        // Paint basic settings
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        // Text (Typeface, text size & theme color)
        textPaint = new Paint();
        // Text size must be set before reset measures the PEAK bounds further down.
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.timer2_size));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(ThemeColors.colorSecondary);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);

        // Recycles old graphics
        BitmapRecycler.recycle(litBitmap);
        BitmapRecycler.recycle(dimBitmap);
        // Cleared before reloading, so that a style matching no branch still gets fresh theme
        // drawables.
        activeKnob = idleKnob = glassOverlay = null;

        // Selecting bitmaps and paints specific to Boombox style in use
        if (style == BoomboxStyle.AnalogWhite)
        {
            // Attempt to load and decode dimmed and solid background bitmaps
            dimBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_mbackgr_off_deco, meterWidth, meterHeight);
            litBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_mbackgr_deco, meterWidth, meterHeight);

            // Stroke-width 1 for White VU-meters
            linePaint.setStrokeWidth(scaleDp(1));
        } // end if
        else if (style == BoomboxStyle.AnalogDark)
        {
            // Attempt to load and decode dimmed and solid background bitmaps
            dimBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_btbackgr_off_deco, meterWidth, meterHeight);
            litBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_btbackgr_deco, meterWidth, meterHeight);

            // Stroke-width 1.5 for Dark VU-meters
            linePaint.setStrokeWidth(scaleDp(1.5f));
        } // end if
        else if (style == BoomboxStyle.AnalogBlue)
        {
            // Attempt to load and decode dimmed and solid background bitmaps
            dimBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_bbackgr_off_deco, meterWidth, meterHeight);
            litBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_bbackgr_deco, meterWidth, meterHeight);

            // Stroke-width 1.25 for Blue VU-meters
            linePaint.setStrokeWidth(scaleDp(1.25f));
        } // end if
        else if (style == BoomboxStyle.AnalogM508)
        {
            // Attempt to load and decode dimmed and solid background bitmaps
            dimBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_dtm_bckgr_off_deco, meterWidth, meterHeight);
            litBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_dtm_bckgr_deco, meterWidth, meterHeight);

            // Stroke-width 1.1 for M508 VU-meters
            linePaint.setStrokeWidth(scaleDp(1.1f));
        } else if (style == BoomboxStyle.AnalogF77M)
        {
            // Attempt to load and decode dimmed and solid background bitmaps
            dimBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_greycard_bckgr_off_deco, meterWidth, meterHeight);
            litBitmap = BitmapDecoder.loadResourceBitmap(resources, R.drawable.ic_greycard_bckgr_deco, meterWidth, meterHeight);

            // Stroke-width 1.25 for F77M VU-meters
            linePaint.setStrokeWidth(scaleDp(1.25f));
        }

        // Loading knob and overlay drawables through theme only
        final int[] soastAttributes = new int[]{R.attr.bt_meter_idle, R.attr.bt_meter_active, R.attr.meter_overlay};
        // Array indices 0 to 2 follow the order of this attribute array.
        var typedArray = context.getTheme().obtainStyledAttributes(soastAttributes);

        // Reading the resolved theme drawables
        idleKnob = typedArray.getDrawable(0);
        activeKnob = typedArray.getDrawable(1);
        glassOverlay = typedArray.getDrawable(2);
        // The typed array must be recycled after reading. The drawables read from it stay valid.
        typedArray.recycle();

        // Calculating "PEAK" position
        var textBounds = new Rect();
        textPaint.getTextBounds("PEAK", 0, "PEAK".length(), textBounds);
        // This uses width and height, so setLevels must run before reset.
        peakX = width / 2 - textBounds.width() / 2;
        peakY = height / 2 + (int) (textBounds.height() / 2.4d);
    } // end method reset

    @Override
    public void setLevels(int width, int height, double widthHeightRatio)
    {
        // Set width and height of view surface
        this.width = width;
        this.height = height;

        // Initialize basic parameters
        meterWidth = width;
        // The source art is 450 x 225. For example, a width of 900 gives scale 2, meterHeight 450
        // and knobSize 156.
        double scale = width / 450d;
        meterHeight = (int) (scale * 225d);
        knobSize = (int) (scale * 78d);
        padding = (int) (scale * 16d);

        // Checking if total height is larger than surface
        int totalHeight = (2 * meterHeight) + knobSize + (2 * padding);

        // Adjusting images to fit surface if overall content larger than surface
        if (totalHeight > height)
        {
            // Adapting to fit
            meterHeight = (height - knobSize - (2 * padding)) / 2;
            scale = meterHeight / 225d;
            meterWidth = (int) (scale * 450d);
        } // end if

        // Re-calculating all parameters based on final image scale
        padding = (int) (16d * scale);
        knobSize = (int) (78d * scale);
        // The pivot lies below the image, at (225, 300) in source units, so needles rise up from
        // under the bottom edge.
        pivotX = (int) (225d * scale);
        pivotY = (int) (scale * 300d);

        // Calculating "left" and "right" channel meter image layout parameters
        meterLeft = (width - meterWidth) / 2;
        rightMeterLeft = meterLeft;
        totalHeight = (2 * meterHeight) + knobSize + (2 * padding);
        meterTop = (height - totalHeight) / 2;
        // The right meter is stacked below the left one, with the knob row between them.
        rightMeterTop = meterTop + meterHeight + knobSize + (2 * padding);
    } // end method setLevels

    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean playing)
    {
        // Drawing backgrounds and selecting color according to Boombox style
        if (!playing)
        {
            // Selecting dimmed indicator color values
            int lightColor;

            if (style == BoomboxStyle.AnalogWhite)
            {
                lightColor = R.color.dim_white;
            } else if (style == BoomboxStyle.AnalogM508)
            {
                lightColor = R.color.dim_gold;
            } else
            {
                // A raw resource id is used for the remaining styles.
                lightColor = 2131099758;
            }

            // Setting dimmed paint filter color
            linePaint.setColor(context.getResources().getColor(lightColor));

            // Draw dimmed bitmap representing "off" or "dim" state
            canvas.drawBitmap(dimBitmap, meterLeft, meterTop, null);
            canvas.drawBitmap(dimBitmap, rightMeterLeft, rightMeterTop, null);
        } // end if
        else
        {
            // Selecting solid indicator color values
            int lightColor;

            if (style == BoomboxStyle.AnalogWhite)
            {
                lightColor = R.color.nouveauwhite;
            } else if (style == BoomboxStyle.AnalogM508)
            {
                lightColor = R.color.invgold;
            } else
            {
                lightColor = 2131100737;
            }

            // Setting indicator paint filter color
            linePaint.setColor(context.getResources().getColor(lightColor));

            // Draw solid bitmap representing "on" state
            canvas.drawBitmap(litBitmap, meterLeft, meterTop, null);
            canvas.drawBitmap(litBitmap, rightMeterLeft, rightMeterTop, null);
        } // end else

        // Left and right channel indicator needles rendering
        var snp = (LevelSnapshot) levels;
        drawNeedle(canvas, snp.left, meterLeft, meterTop, meterHeight);
        drawNeedle(canvas, snp.right, rightMeterLeft, rightMeterTop, meterHeight);

        // Drawing "PEAK" text
        canvas.drawText("PEAK", peakX, peakY, textPaint);

        // Drawing knobs
        int knobsY = meterTop + meterHeight + padding;
        drawKnob(canvas, meterLeft + knobSize, knobsY, snp.left);
        // The knobs sit one knob width in from each side edge.
        drawKnob(canvas, meterLeft + meterWidth - (2 * knobSize), knobsY, snp.right);

        // Drawing text for indicating "left" & "right" channels
        var textBounds = new Rect();
        textPaint.getTextBounds("LEFT CHANNEL", 0, "LEFT CHANNEL".length(), textBounds);
        // Each label is centred horizontally. The left label sits above its meter and the right
        // label below its meter.
        canvas.drawText("LEFT CHANNEL", meterLeft + ((meterWidth - textBounds.width()) / 2), meterTop - (textBounds.height() / 2) - 2, textPaint);
        textPaint.getTextBounds("RIGHT CHANNEL", 0, "RIGHT CHANNEL".length(), textBounds);
        canvas.drawText("RIGHT CHANNEL", rightMeterLeft + ((meterWidth - textBounds.width()) / 2), rightMeterTop + meterHeight + textBounds.height() + 6, textPaint);

        // Drawing glass/lit overlay centered within image bounds
        glassOverlay.setBounds(meterLeft, meterTop, meterLeft + meterWidth, meterTop + meterHeight);
        glassOverlay.draw(canvas);
        glassOverlay.setBounds(rightMeterLeft, rightMeterTop, rightMeterLeft + meterWidth, rightMeterTop + meterHeight);
        glassOverlay.draw(canvas);
    } // end method draw

    /**
     * Draws a level indicator needle using the provided level value on a given
     * canvas location. Only the part of the needle above the bottom edge of
     * the meter image is drawn.
     *
     * @param canvas A instance of Canvas used for rendering.
     * @param level  Current level value that needs to be represented by the
     *               needle.
     * @param x      X-axis pixel location for laying out the needle properly.
     * @param y      Y-axis pixel location for laying out the needle properly.
     * @param bottom Height of the meter image; its last row clips the needle.
     */
    public void drawNeedle(Canvas canvas, int level, int x, int y, int bottom)
    {
        // A level from 0 to 127 maps to an angle from -45 to +45 degrees. For example, 0 gives
        // -45, 63.5 gives 0 and 127 gives +45.
        double alpha = Math.toRadians((level / 127f) * 90 - 45);

        // The needle length is 1.2 times meterHeight, measured from the pivot.
        double endX = (int) (meterHeight * 1.2d);
        // Subtracting 90 degrees makes an angle of 0 point straight up, because Y grows downward.
        double prop = Math.cos(alpha - Math.PI / 2);
        endX = endX * prop;

        double endY = (int) (meterHeight * 1.2d);
        prop = Math.sin(alpha - Math.PI / 2);
        endY = endY * prop;

        // Obtaining needle end-point
        var v0 = new Point(pivotX, pivotY);
        var v1 = new Point(pivotX + (int) endX, pivotY + (int) endY);
        var v = new Point(v1.x - v0.x, v1.y - v0.y);

        // Line y
        int lineY = bottom - 1;

        // s0 & s1 define line points
        var s0 = new Point(0, lineY);
        var s1 = new Point(meterWidth, lineY);
        var s = new Point(s1.x - s0.x, s1.y - s0.y);

        // Intersection variables
        float A, B, C, SA, SB, SC, Cs, Ce, Ls, Le, t;
        Point e0;

        // Obtaining needle line equation components
        A = -v.y;
        B = v.x;
        C = -(A * v0.x + B * v0.y);

        // Obtaining segment equation components
        SA = -s.y;
        SB = s.x;
        SC = -(SA * s0.x + SB * s0.y);

        // Checking if needle and segment intersect
        Cs = (SA * v0.x + SB * v0.y) + SC; // Needle pivot relative to segment
        Ce = (SA * v1.x + SB * v1.y) + SC; // Needle end-point relative to segment
        Ls = (A * s0.x + B * s0.y) + C; // Segment start relative to needle
        Le = (A * s1.x + B * s1.y) + C; // Segment end relative to needle

        // Returns without drawing unless the needle and the clip segment strictly cross. This also
        // covers the parallel case, where the products are 0.
        if (((Cs * Ce) >= 0) || ((Ls * Le) >= 0))
        {
            return;
        }

        // Constructing intersection point
        t = Cs / (Cs - Ce);
        e0 = new Point((int) (v.x * t + v0.x), (int) (v.y * t + v0.y));

        // Drawing line on Canvas
        canvas.drawLine(x + e0.x, y + e0.y, x + v1.x, y + v1.y, linePaint);
    } // end method drawNeedle

    /**
     * Draws a level indicator knob on provided location, using the provided
     * level value. If the provided level value reaches the threshold, the
     * knob appears solidly lit.
     *
     * @param canvas A instance of Canvas used for rendering.
     * @param x      X-axis pixel location for laying out the knob properly.
     * @param y      Y-axis pixel location for laying out the knob properly.
     * @param value  Current level value that needs to be visually
     *               represented by the knob.
     */
    public void drawKnob(Canvas canvas, int x, int y, byte value)
    {
        // Checks if threshold has been reached
        if (value >= 110)
        {
            // If so, draw a lit knob on-canvas
            activeKnob.setBounds(x, y, x + knobSize, y + knobSize);
            activeKnob.draw(canvas);
        } else
        {
            // If not, draw a dim knob on-canvas
            idleKnob.setBounds(x, y, x + knobSize, y + knobSize);
            idleKnob.draw(canvas);
        }
    } // end method drawKnob

    @Override
    public void dispose()
    {
        // Recycles bitmaps from memory
        BitmapRecycler.recycle(litBitmap);
        BitmapRecycler.recycle(dimBitmap);
        activeKnob = idleKnob = glassOverlay = null;
    } // end method dispose
}
