package app.meter2;

import boombox.BoomboxStyle;
import boombox.ReelSide;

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
 * Level meter style with separate frame images for the left and right channels.
 * Lower levels are drawn as marks, higher levels as side bars.
 */
public final class SideGaugeView implements VUMeterRenderer {
    public Context context;

    /** Width of the drawing area */
    public int width;
    /** Height of the drawing area */
    public int height;
    /** Height of one indicator frame */
    public int innerHeight;
    /** Width of one indicator frame */
    public int innerWidth;
    /** Pre-rendered left frame image in the "on" state */
    public Bitmap leftOnBitmap;
    /** Pre-rendered right frame image in the "on" state */
    public Bitmap rightOnBitmap;
    /** Pre-rendered left frame image in the "off" state */
    public Bitmap leftOffBitmap;
    /** Pre-rendered right frame image in the "off" state */
    public Bitmap rightOffBitmap;
    /** Frame drawable resolved from the theme */
    public Drawable frameDrawable;

    /** LED images of the indicator */
    public Bitmap[] levelBitmaps;

    // Drawing starting point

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
     * Bottom position of standard bar
     */
    public int bottomY;
    /** Size of LED (Width) */
    public int markWidth;
    /** Size of LED (Height) */
    public int markHeight;
    /** Gap between LEDs */
    public int stepHeight;
    /** Size of side bar (Width) */
    public int smallWidth;
    /** Size of side bar (Height) */
    public int smallHeight;
    /** Gap between side bars */
    public int smallStepHeight;

    @Override
    public final void init(Context context, BoomboxStyle style) {
        this.context = context;
    }

    @Override
    public final void setLevels(int width, int height, double displayScale) {
        this.width = width;
        this.height = height;

        // Calculate the information where to draw the indicator
        innerHeight = height - 8;
        // The shape is computed in the units of a 162 x 658 reference frame, and scale turns them
        // into pixels. The 8 pixels taken off the height leave a small vertical margin.
        double scale = innerHeight / 658.0;
        innerWidth = (int) (scale * 162);

        int horiMargin = (int) (scale * 16);
        // If the two frames and the gap are too wide, the width becomes the limit and the height
        // is derived from it instead.
        if (innerWidth * 2 + horiMargin > width) {
            innerWidth = (width - horiMargin) / 2;
            scale = innerWidth / 162.0;
            innerHeight = (int) (658 * scale);
        }

        // The margin is recomputed from the final scale so it stays in proportion after the width
        // limit is applied.
        horiMargin = (int) (16 * scale);

        int horiPadding = (width - (innerWidth * 2 + horiMargin)) / 2;
        baseX = horiPadding;
        rightX = horiPadding + innerWidth + horiMargin;

        baseY = offsetY = (height - innerHeight) / 2;

        leftMarkX = horiPadding + (int) (48 * scale);
        rightMarkX =  rightX + (int) (48 * scale);

        // bottomY is an absolute position on the view; drawSide removes the frame offset when it
        // draws into a frame image.
        bottomY = baseY + innerHeight - (int) (90 * scale);

        markWidth = (int) (64 * scale);
        markHeight = markWidth;
        stepHeight = (int) (35 * scale);

        smallWidth = (int) (84 * scale);
        // The side bar uses markWidth as its height, so marks and bars have the same height.
        smallHeight = markWidth;
        smallStepHeight = stepHeight;

        // On screens with density 1.5 or lower, one pixel is added to the steps so that truncation
        // to int does not make neighbouring LEDs touch.
        if (context.getResources().getDisplayMetrics().density <= 1.5) {
            stepHeight += 1;
            smallStepHeight += 1;
        }

    } // setLevels

    /**
     * The order matters: the frame image first, then the live LEDs, then the theme frame on top.
     */
    @Override
    public final void draw(Canvas canvas, LevelProvider provider, boolean caught) {
        // ************ 
        // Draw the bottom of the insertion frame
        // ************

        canvas.drawBitmap(
                caught ? leftOnBitmap : leftOffBitmap, baseX, baseY, null);
        canvas.drawBitmap(
                caught ? rightOnBitmap : rightOffBitmap, rightX, offsetY, null);

        // Draw LED in the entire frame
        if (caught) {
            // This assumes the provider is a LevelSnapshot whenever caught is true.
            final LevelSnapshot snapshot = (LevelSnapshot) provider;
            drawSide(canvas, ReelSide.Left, true, snapshot.left);
            drawSide(canvas, ReelSide.Right, true, snapshot.right);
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
     * @param side Left or right
     * @param caught true to draw on the screen, false to draw into the frame image
     * @param level Signal level (0 to 127)
     */
    public final void drawSide(Canvas canvas, ReelSide side, boolean caught, int level) {
        // Level 127 gives 15 steps: 10 marks and then 5 side bars. Levels 0 to 7 draw nothing.
        final int max = level / 8;  // 0 to 15

        // The left mark is shifted right by half the width difference so its wider side bar can
        // extend to the left of the mark.
        int sideX = (side == ReelSide.Left) ?
                leftMarkX + (smallWidth - markWidth) / 2 : rightMarkX;
        int drawY = bottomY;

        // When drawing into a frame image, coordinates are made relative to that frame's own
        // top-left corner.
        if (!caught) {
            sideX -= (side == ReelSide.Left) ? baseX : rightX;
            drawY -= offsetY;
        }

        // Draw the lower marks
        for (int i = 0, n = Math.min(max, 10); i < n; ++i) {
            // The step is subtracted before drawing, so the lowest mark sits one step above
            // bottomY.
            drawY -= stepHeight;
            canvas.drawBitmap(levelBitmaps[caught ? 0 : 1], sideX, drawY, null);
        }

        // Draw the side bars above them
        for (int i = 10, n = Math.min(max, 16); i < n; ++i) {
            drawY -= smallStepHeight;
            if (side == ReelSide.Left) {
                // The left side bar is the rotated copy, moved left by the width difference so
                // that its edge lines up with the mark, with one pixel of adjustment.
                canvas.drawBitmap(levelBitmaps[(caught ? 2 : 3)],
                        sideX  - (smallWidth - markWidth) + 1, drawY, null);
            } else {
                canvas.drawBitmap(levelBitmaps[(caught ? 4 : 5)],
                        sideX, drawY, null);
            }
        }
    }

   /**
     * Releases bitmap if it is held
     */
    public final void releaseBitmaps() {
        // Entries 2 and 3 are created by rotate, so every entry is passed to the recycle helper
        // separately.
        if (levelBitmaps != null) {
            for (int i = 0; i < levelBitmaps.length; ++i) {
                BitmapRecycler.recycle(levelBitmaps[i]);
            }
            levelBitmaps = null;
        }
        BitmapRecycler.recycle(leftOnBitmap);
        BitmapRecycler.recycle(rightOnBitmap);
        BitmapRecycler.recycle(leftOffBitmap);
        BitmapRecycler.recycle(rightOffBitmap);

        // draw() needs reset() to run again after this, because frameDrawable is now null.
        frameDrawable = null;
    } // releaseBitmaps

    /**
     * Draw frame (background, standard bar, frame)
     * @param res Resources applied
     * @param canvas Canvas on which to draw
     * @param resId Resource ID for the image of frame
     * @param side Left or right
     */
    public final void drawFrame(Resources res, Canvas canvas, int resId, ReelSide side) {
        // Background
        Bitmap bitmap = BitmapFactory.decodeResource(res, 2131231796);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), null);
        bitmap.recycle();

        // Draw a bar
        drawSide(canvas, side , false, 127);

        // Border (screen)
        bitmap = BitmapFactory.decodeResource(res, resId);
        final Paint paint = BitmapDecoder.getPaint();
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), paint);
        bitmap.recycle();
    }

    @Override
    public final void dispose() {
        releaseBitmaps();
    } // dispose

    @Override
    public final void reset() {
        // This needs init() and setLevels() to have run, and it replaces every image.
        final Resources res = context.getResources();

        // Release all bitmaps once
        releaseBitmaps();

        // Read bitmap

        levelBitmaps = new Bitmap[6];
        
        // Mark in the "on" state
        Bitmap base = BitmapFactory.decodeResource(res, 2131231792);
        levelBitmaps[0] = Bitmap.createScaledBitmap(base, markWidth, markHeight, false);
        if (base != levelBitmaps[0]) {
            base.recycle();
        }

        // Mark in the "off" state
        base = BitmapFactory.decodeResource(res, 2131231791);
        levelBitmaps[1] = Bitmap.createScaledBitmap(base, markWidth, markHeight, false);
        if (base != levelBitmaps[1]) {
            base.recycle();
        }

        // Side bar in the "on" state
        base = BitmapFactory.decodeResource(res, 2131231800);
        levelBitmaps[4] = Bitmap.createScaledBitmap(base, smallWidth, smallHeight, false);
        if (base != levelBitmaps[4]) {
            base.recycle();
        }

        // Side bar in the "off" state
        base = BitmapFactory.decodeResource(res, 2131231799);
        levelBitmaps[5] = Bitmap.createScaledBitmap(base, smallWidth, smallHeight, false);
        if (base != levelBitmaps[5]) {
            base.recycle();
        }

        // Side bar "on", rotated by 180 degrees for the left side
        levelBitmaps[2] = BitmapDecoder.rotateBitmap(levelBitmaps[4], 180.0F);

        // Side bar "off", rotated by 180 degrees for the left side
        levelBitmaps[3] = BitmapDecoder.rotateBitmap(levelBitmaps[5], 180.0F);


        // Frame drawing
        leftOnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(leftOnBitmap);
        drawFrame(res, canvas, 2131231798, ReelSide.Left);
        canvas.setBitmap(null);

        rightOnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(rightOnBitmap);
        drawFrame(res, canvas, 2131231798, ReelSide.Right);
        canvas.setBitmap(null);

        leftOffBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(leftOffBitmap);
        drawFrame(res, canvas, 2131231797, ReelSide.Left);
        canvas.setBitmap(null);

        rightOffBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(rightOffBitmap);
        drawFrame(res, canvas, 2131231797, ReelSide.Right);
        canvas.setBitmap(null);

        frameDrawable = BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    } // reset
} // endof SideGaugeView
