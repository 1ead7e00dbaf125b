package app.meter2;

import boombox.BoomboxStyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;
import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

/**
 * Level meter style drawing a stack of LED marks.
 * The two indicators correspond to the left and right channels respectively.
 */
public final class StackGaugeView implements VUMeterRenderer {
    public Context context;

    /** Width of the drawing area */
    public int width;
    /** Height of the drawing area */
    public int height;
    /** Height of one indicator frame */
    public int innerHeight;
    /** Width of one indicator frame */
    public int innerWidth;
    /** Pre-rendered frame image in the "on" state */
    public Bitmap onBitmap;
    /** Pre-rendered frame image in the "off" state */
    public Bitmap offBitmap;
    /** Frame drawable resolved from the theme */
    public Drawable frameDrawable;

    /** LED images of the indicator */
    public Bitmap[] levelBitmaps;

    // Draw starting point
    /** Left channel indicator : Left end X coordinate */
    public int baseX;
    /** Left channel indicator : Upper end Y coordinate */
    public int baseY;
    /** Right channel indicator : Left end X coordinate */
    public int rightX;
    /** Right channel indicator : Upper end Y coordinate */
    public int offsetY;
    /** Drawing start X coordinate of LED (left) */
    public int leftMarkX;
    /** Drawing start X coordinate of LED (right) */
    public int rightMarkX;
    /**
     * Bottom position of the standard bar
     */
    public int stackBottom;
    /** Size of LED (Width) */
    public int markWidth;
    /** Size of LED (Height) */
    public int markHeight;
    /** Gap between LEDs */
    public int stepHeight;

    @Override
    public final void init(Context context, BoomboxStyle style) {
        this.context = context;
    }

    @Override
    public final void setLevels(int width, int height, double displayScale) {
        this.width = width;
        this.height = height;

        // Calculate information related to the shape of the indicator
        innerHeight = height - 8;
        // The layout is worked out in the units of a 162 x 658 reference frame; scale converts
        // those units to pixels, and the 8 pixels taken off the height leave a small margin above
        // and below.
        double scale = innerHeight / 658.0;
        innerWidth = (int) (scale * 162);

        int horiMargin = (int) (scale * 16);
        // When two frames plus the gap are wider than the area, the width becomes the limit and
        // the height is scaled back down. For example, a 400 x 1000 area gives scale 1.507, so two
        // 244-wide frames plus a 24 margin make 512, which exceeds 400.
        if (innerWidth * 2 + horiMargin > width) {
            innerWidth = (width - horiMargin) / 2;
            scale = innerWidth / 162.0;
            innerHeight = (int) (658 * scale);
        }

        // The margin is computed again from the final scale so that it stays in proportion when
        // the width was the limiting side.
        horiMargin = (int) (16 * scale);

        // Any horizontal space left over is split evenly, which centres the pair of frames.
        int horiPadding = (width - (innerWidth * 2 + horiMargin)) / 2;
        baseX = horiPadding;
        rightX = horiPadding + innerWidth + horiMargin;

        // Both indicators share one top edge, which centres the frames vertically.
        baseY = offsetY = (height - innerHeight) / 2;

        leftMarkX = horiPadding + (int) (45 * scale);
        rightMarkX =  rightX + (int) (45 * scale);

        // stackBottom is an absolute Y position on the view, so drawing into a frame image has to
        // subtract baseY first.
        stackBottom = offsetY + innerHeight - (int) (90 * scale);
        markWidth = (int) (74 * scale);
        markHeight = (int) (32 * scale);
        stepHeight = (int) (18 * scale);
    }

    /**
     * The order matters: the pre-rendered frame goes first, then the lit LEDs, then the theme
     * frame on top so it overlaps the LEDs.
     */
    @Override
    public final void draw(Canvas canvas, LevelProvider provider, boolean catched) {
        // Draw the bottom of the frame
        canvas.drawBitmap(
                catched ? onBitmap : offBitmap, baseX, baseY, null);
        canvas.drawBitmap(
                catched ? onBitmap : offBitmap, rightX, offsetY, null);

        // Draw LED in the entire frame
        if (catched) {
            // This assumes the provider is a LevelSnapshot whenever catched is true.
            final LevelSnapshot snapshot = (LevelSnapshot) provider;
            drawStack(canvas, snapshot.left, leftMarkX);
            drawStack(canvas, snapshot.right, rightMarkX);
        }

        // Draw a frame
        frameDrawable.setBounds(baseX, baseY, baseX + innerWidth, baseY + innerHeight);
        frameDrawable.draw(canvas);
        frameDrawable.setBounds(rightX, offsetY, rightX + innerWidth, offsetY + innerHeight);
        frameDrawable.draw(canvas);
    }

    /**
     * Draw standard bars for each of Left and Right
     * @param canvas target to draw
     * @param level Signal level
     * @param baseX The location of the left side of the standard that is drawn
     */
    public final void drawStack(Canvas canvas, int level, int baseX) {
        // Determine bar length
        final int max = Math.min(
                Math.min((level >> 2) - 1, 31),
                (int) (stackBottom * 0.95) / stepHeight);
        // Each LED is drawn one step higher than the one before it. Every two LED slots share one
        // image, so slot i uses levelBitmaps[i / 2].
        int drawY = stackBottom;
        for (int i = 0; i < max; ++i) {
            // With max at most 31, i / 2 reaches at most 15, which is the last index of the
            // 16-element array.
            canvas.drawBitmap(levelBitmaps[i / 2], baseX, drawY, null);
            drawY -= stepHeight;
        }
    } // drawStack

   /**
     * Releases bitmap if it is held
     */
    public final void releaseBitmaps() {
        // levelBitmaps[1..3] refer to the same object as [0], so the recycle helper sees that
        // bitmap four times.
        if (levelBitmaps != null) {
            for (int i = 0; i < levelBitmaps.length; ++i) {
                BitmapRecycler.recycle(levelBitmaps[i]);
            }
            levelBitmaps = null;
        }
        BitmapRecycler.recycle(onBitmap);
        BitmapRecycler.recycle(offBitmap);
        // frameDrawable is cleared, so draw() cannot be called again until reset() has run.
        frameDrawable = null;
    } // releaseBitmaps

    /**
     * Draw a frame
     * @param res Resources applied
     * @param canvas Canvas on which to draw
     * @param resId Resource ID for image of frame
     */
    public final void drawFrame(Resources res, Canvas canvas, int resId) {
        // Background
        Bitmap bitmap = BitmapFactory.decodeResource(res, 2131231824);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), null);
        bitmap.recycle();

        // Calibration notation
        bitmap = BitmapFactory.decodeResource(res, 2131231780);
        // The mark is made 2 pixels taller than the LED so the calibration marks stay visible
        // around the edges of the lit LEDs.
        Bitmap temp = Bitmap.createScaledBitmap(
                bitmap, markWidth, markHeight + 2, false);
        if (bitmap != temp) {
            bitmap.recycle();
        }
        bitmap = temp;
        
        // Coordinates are turned into frame-image space by subtracting the frame's origin. The
        // extra -1 moves the marks up by one pixel, which matches the +2 in their height.
        int drawY = stackBottom - 1 - baseY;
        // This limit matches the cap in drawStack, so every LED position that can light has a mark
        // behind it.
        final int max = Math.min(31, (int) (stackBottom * 0.95) / stepHeight);

        for (int i = 0; i < max; ++i) {
            canvas.drawBitmap(bitmap, leftMarkX - baseX, drawY, null);
            drawY -= stepHeight;
        }
        bitmap.recycle();

        //  Frame border
        bitmap = BitmapFactory.decodeResource(res, resId);
        final Paint paint = BitmapDecoder.getPaint();

        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), paint);
        bitmap.recycle();
    }

    @Override
    public final void dispose() {
        releaseBitmaps();
    }

    @Override
    public final void reset() {
        // This needs init() and setLevels() to have run first, because context and all the sizes
        // come from them.
        final Resources res = context.getResources();

        // Release all bitmaps once
        releaseBitmaps();

        // Frame drawing
        onBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Detaching the bitmap from the canvas after drawing keeps the canvas from holding on to
        // the bitmap.
        Canvas canvas = new Canvas(onBitmap);
        drawFrame(res, canvas, 2131231785);
        canvas.setBitmap(null);

        offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offBitmap);
        drawFrame(res, canvas, 2131231784);
        canvas.setBitmap(null);

        // Draw LED
        levelBitmaps = new Bitmap[16];

        Bitmap base = BitmapFactory.decodeResource(res, 2131231776);
        levelBitmaps[0] = Bitmap.createScaledBitmap(base, markWidth, markHeight, false);
        // The first four levels reuse the unblended base image and are not copies of it.
        levelBitmaps[1] = levelBitmaps[0];
        levelBitmaps[2] = levelBitmaps[0];
        levelBitmaps[3] = levelBitmaps[0];
        if (base != levelBitmaps[0]) {
            base.recycle();
        }

        Bitmap led = BitmapFactory.decodeResource(res, 2131231783);
        Bitmap temp = Bitmap.createScaledBitmap(led, markWidth, markHeight, false);
        if (led != temp) {
            led.recycle();
        }
        led = temp;

        // Blend the base LED with the mark, increasing the mark's share
        for (int i = 4; i < 16; ++i) {
            Bitmap src = levelBitmaps[0];
            // The blend ramps from 0 up to 233 over indices 4 to 15; for example, i = 10 gives
            // 127.
            int levelAlpha = (i - 4) * 255 / 12;  // 0 to 233
            Bitmap copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Canvas cv = new Canvas(copy);
            Paint blend = new Paint();
            // The base image fades only down to about half strength while the mark is brought in
            // over it.
            blend.setAlpha(255 - levelAlpha / 2);
            cv.drawBitmap(src, 0.0F, 0.0F, blend);
            blend.setAlpha(levelAlpha);
            cv.drawBitmap(led, 0.0F, 0.0F, blend);
            levelBitmaps[i] = copy;
        }

        // The theme attribute is resolved again on every reset, so the drawable follows the theme
        // that is current at that time.
        frameDrawable = BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }
} // end of StackGaugeView
