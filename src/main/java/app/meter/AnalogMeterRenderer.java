/*
 * Draws a twin analog VU meter: a needle panel at each side of the view, with two peak lamps and a
 * PEAK label between them. init stores the context and style, and setLevels scales the panel
 * geometry. reset, which needs both, builds the paints and loads the bitmaps and theme drawables
 * that draw reads; dispose frees them. Each frame, draw paints the lit or dim panel bitmap on both
 * sides, one needle per channel from the LevelSnapshot, the lamps, the label and one overlay per
 * panel.
 */
package app.meter;

import boombox.BoomboxStyle;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import app.theme.resources.ThemeColors;

import com.syterel.compactcassetteplayer.App;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class AnalogMeterRenderer implements VUMeterRenderer {

    // Picks a multiplier by screen density bucket
    public static int scaleForDensity(float baseDp) {
        // Density comes from the App singleton and not from a passed context, so App.instance must
        // be set before this runs.
        Context context = App.instance;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Densities above 3.0 pass every test and keep this factor of 5.
        float scale = 5.0f;
        if (density <= 0.75d) {
            scale = 1.0f;
        } else if (density <= 1.0f) {
            scale = 1.5f;
        } else if (density <= 1.5d) {
            scale = 2.0f;
        } else if (density <= 2.0f) {
            scale = 3.0f;
        } else if (density <= 3.0f) {
            scale = 4.0f;
        }
        // The cast truncates: density 2.0 picks 3.0, so baseDp 1.25 gives 3.75 and the method
        // returns 3.
        int resultPx = (int) (scale * baseDp);
        return resultPx;
    }

    public int textX;
    public int textY;
    public BoomboxStyle style;
    public Context context;
    public int width;
    public int height;

    public Paint needlePaint;
    public Paint textPaint;
    /**
     * Width of one meter panel; the right panel begins at width - panelWidth.
     */
    public int panelWidth;
    public int pivotX;
    public int pivotY;
    public int peakSize;
    public Bitmap dimBitmap;
    public Bitmap brightBitmap;
    public Drawable peakOffDrawable;
    public Drawable peakOnDrawable;
    public Drawable overlayDrawable;

    @Override
    public final void init(Context context, BoomboxStyle boomboxStyle) {
        this.context = context;
        this.style = boomboxStyle;
    }

    @Override
    public final void setLevels(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        // Sizes come from a base layout scaled by the caller: at scale 2.0 a panel is 900 wide,
        // the pivot sits at (450, 600) and each peak lamp is 156 square.
        this.panelWidth = (int) (((double) 450) * scale);
        int pivot = (int) (((double) 225) * scale);
        this.pivotX = pivot;
        this.pivotY = (int) (((double) 300) * scale);
        this.peakSize = (int) (scale * ((double) 78));
    }

    @Override
    public final void dispose() {
        BitmapRecycler.recycle(this.brightBitmap);
        BitmapRecycler.recycle(this.dimBitmap);
        this.peakOnDrawable = null;
        this.peakOffDrawable = null;
        this.overlayDrawable = null;
    }

    @Override
    public final void reset() {
        Bitmap bitmap;
        // Reads panelWidth and height from setLevels and the context and style from init, so those
        // calls must come first.
        Resources resources = this.context.getResources();
        this.needlePaint = new Paint();
        this.needlePaint.setAntiAlias(true);
        this.needlePaint.setStyle(Style.FILL);
        this.needlePaint.setStrokeJoin(Join.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setTextSize((float) this.context.getResources().getDimensionPixelSize(2131166390));
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.textPaint.setColor(ThemeColors.colorSecondary);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setFilterBitmap(true);
        this.textPaint.setDither(true);
        // Bitmaps from a previous reset are freed before new ones load, so reset may be called
        // again.
        BitmapRecycler.recycle(this.brightBitmap);
        BitmapRecycler.recycle(this.dimBitmap);
        this.peakOnDrawable = null;
        this.peakOffDrawable = null;
        this.overlayDrawable = null;
        // Each of the five analog styles loads its own dim and lit panel pair, decoded to
        // panelWidth by height, and sets its own needle thickness through scaleForDensity.
        if (this.style == BoomboxStyle.AnalogWhite) {
            this.dimBitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231772, this.panelWidth, this.height);
            bitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231773, this.panelWidth, this.height);
            this.brightBitmap = bitmap;
            this.needlePaint.setStrokeWidth((float) scaleForDensity(1.0f));
        } else if (this.style == BoomboxStyle.AnalogDark) {
            this.dimBitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231760, this.panelWidth, this.height);
            bitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231761, this.panelWidth, this.height);
            this.brightBitmap = bitmap;
            this.needlePaint.setStrokeWidth((float) scaleForDensity(1.5f));
        } else if (this.style == BoomboxStyle.AnalogBlue) {
            this.dimBitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231757, this.panelWidth, this.height);
            bitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231758, this.panelWidth, this.height);
            this.brightBitmap = bitmap;
            this.needlePaint.setStrokeWidth((float) scaleForDensity(1.25f));
        } else if (this.style == BoomboxStyle.AnalogM508) {
            this.dimBitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231825, this.panelWidth, this.height);
            bitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231826, this.panelWidth, this.height);
            this.brightBitmap = bitmap;
            this.needlePaint.setStrokeWidth((float) scaleForDensity(1.1f));
        } else if (this.style == BoomboxStyle.AnalogF77M) {
            this.dimBitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231809, this.panelWidth, this.height);
            bitmap = BitmapDecoder.loadResourceBitmap(resources, 2131231810, this.panelWidth, this.height);
            this.brightBitmap = bitmap;
            this.needlePaint.setStrokeWidth((float) scaleForDensity(1.25f));
        }
        // Attributes come back in request order, so index 0 is the unlit lamp, 1 the lit lamp and
        // 2 the overlay; the TypedArray is recycled once all three are taken.
        TypedArray obtainStyledAttributes = this.context.getTheme().obtainStyledAttributes(new int[]{2130968812, 2130968813, 2130968811});
        this.peakOffDrawable = obtainStyledAttributes.getDrawable(0);
        this.peakOnDrawable = obtainStyledAttributes.getDrawable(1);
        this.overlayDrawable = obtainStyledAttributes.getDrawable(2);
        obtainStyledAttributes.recycle();
        Rect rect = new Rect();
        this.textPaint.getTextBounds("PEAK", 0, 4, rect);
        // The label is centred horizontally. Dividing the text height by 2.4 rather than 2 sets
        // the baseline slightly higher, so a 24 px tall label in a view 200 high gets textY 100 +
        // 10 = 110.
        this.textX = (this.width / 2) - (rect.width() / 2);
        this.textY = (this.height / 2) + ((int) (((double) rect.height()) / 2.4d));
    }

    // The needle sweeps 90 degrees for levels 0..127
    public final void drawNeedle(Canvas canvas, int level, int offsetX) {
        // Level 0 maps to -45 degrees and 127 to +45. Subtracting pi/2 turns the sweep upright,
        // because screen y grows downward, so 0 points up-left, 127 up-right and about 64 straight
        // up.
        double angle = Math.toRadians(level / 127.0F * 90.0F - 45.0F) - 1.5707963267948966d;
        int length = (int) ((float) this.height * 1.2);
        double endX = Math.cos(angle) * length + this.pivotX;
        double endY = Math.sin(angle) * length + this.pivotY;
        canvas.drawLine(this.pivotX + offsetX, this.pivotY, (int) endX + offsetX, (int) endY, this.needlePaint);
    }

    @Override
    public final void draw(Canvas canvas, LevelProvider levelProvider, boolean isPowered) {
        // These are colour resource ids. When unpowered, AnalogWhite and AnalogM508 each get their
        // own needle colour and other styles keep the first; when powered, those two get others
        // and the rest share a third.
        int color = 2131099758;
        if (!isPowered) {
            if (this.style == BoomboxStyle.AnalogWhite) {
                color = 2131099761;
            } else if (this.style == BoomboxStyle.AnalogM508) {
                color = 2131099698;
            }
            this.needlePaint.setColor(this.context.getResources().getColor(color));
            // The same panel bitmap is drawn at x 0 and flush with the right edge; when width is
            // less than twice panelWidth the two overlap.
            canvas.drawBitmap(this.dimBitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(this.dimBitmap, (float) (this.width - this.panelWidth), 0.0f, null);
        } else {
            if (this.style == BoomboxStyle.AnalogWhite) {
                color = 2131099693;
            } else if (this.style == BoomboxStyle.AnalogM508) {
                color = 2131100694;
            } else {
                color = 2131100737;
            }
            this.needlePaint.setColor(this.context.getResources().getColor(color));
            canvas.drawBitmap(this.brightBitmap, 0.0f, 0.0f, null);
            canvas.drawBitmap(this.brightBitmap, (float) (this.width - this.panelWidth), 0.0f, null);
        }
        // The provider must be a LevelSnapshot; the right level is a byte, so it never exceeds
        // 127.
        LevelSnapshot snapshot = (LevelSnapshot) levelProvider;
        drawNeedle(canvas, snapshot.left, 0);
        int rightOffset = this.width - this.panelWidth;
        byte levelsRight = snapshot.right;
        drawNeedle(canvas, levelsRight, rightOffset);
        int centerX = this.width / 2;
        int halfPeak = this.peakSize / 2;
        int xPosLeft = centerX - halfPeak;
        // Both lamps share an x centred on the view, and their tops centre them on a fifth and
        // four fifths of the height, the lower one 2 px further down. Height 200 and peakSize 78
        // give tops of 1 and 123.
        drawPeak(canvas, xPosLeft, this.height / 5 - halfPeak, snapshot.left);
        drawPeak(canvas, xPosLeft, this.height / 5 * 4 - this.peakSize / 2 + 2, levelsRight);
        canvas.drawText("PEAK", (float) this.textX, (float) this.textY, this.textPaint);
        // The overlay is drawn last, over the needles and lamps, and one drawable serves both
        // panels by resetting its bounds.
        this.overlayDrawable.setBounds(0, 0, this.panelWidth, this.height);
        this.overlayDrawable.draw(canvas);
        this.overlayDrawable.setBounds(this.width - this.panelWidth, 0, this.width, this.height);
        this.overlayDrawable.draw(canvas);
    }

    // The peak lamp lights from level 110 up
    public final void drawPeak(Canvas canvas, int left, int top, byte level) {
        // Both states draw a peakSize square at (left, top); level 109 shows the off lamp and 110
        // the on lamp.
        if (level >= 110) {
            Drawable drawable = this.peakOnDrawable;
            int size = this.peakSize;
            drawable.setBounds(left, top, left + size, size + top);
            this.peakOnDrawable.draw(canvas);
            return;
        }
        Drawable drawable = this.peakOffDrawable;
        int size = this.peakSize;
        drawable.setBounds(left, top, left + size, size + top);
        this.peakOffDrawable.draw(canvas);
    }

}
