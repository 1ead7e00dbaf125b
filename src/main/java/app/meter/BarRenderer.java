/*
 * Draws a two-channel block meter onto a canvas from images sized by screen density. setLevels
 * fixes the geometry, and reset decodes the block bitmaps and builds a lit and an unlit background
 * image. draw copies one of those images and, when on, overlays blocks for the left and right
 * levels of a LevelSnapshot, then draws a theme drawable on top. The calls must run in the order
 * init, setLevels, reset, then draw, and dispose or a later reset releases the bitmaps the
 * renderer holds.
 */
package app.meter;

import boombox.BoomboxStyle;
import boombox.ReelSide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;
import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

import static boombox.ReelSide.Left;
import static boombox.ReelSide.Right;

public final class BarRenderer
        implements VUMeterRenderer {

    public Context context;

    public Drawable background;
    public Bitmap[] frames;
    public Bitmap onFrame, offFrame;
    public int width, height;
    public int leftX, leftY, stepX;
    public int rightY, markCount;
    public int iconSize, gap;

    @Override
    public void init(Context context, BoomboxStyle style) {
        this.context = context;
    }

    /**
     * Converts density-independent sizes to pixels by truncating. At density 2.0, leftX is 172,
     * leftY is 54, stepX is 24 and each block bitmap is 60 px square.
     */
    @Override
    public void setLevels(int width, int height, double density) {
        this.width = width;
        this.height = height;
        leftX = (int) (86.0 * density);
        leftY = (int) (27.0 * density);
        rightY = (int) (145.0 * density);
        iconSize = gap = (int) (30.0 * density);
        stepX = (int) (12.0 * density);
        // 16 blocks per channel, as in the other meters.
        markCount = 16;

        DisplayMetrics d = context.getResources().getDisplayMetrics();

        // This check reads the device's display metrics, not the density argument. At 1.5 or
        // below, the block pitch grows by one pixel and the channel loses its last block, so the
        // second run has six blocks instead of seven.
        if (d.density <= 1.5) {
            stepX++;
            markCount--;
        }
    }

    @Override
    public void reset() {
        Resources r = context.getResources();

        // Releasing first lets reset run again, for example after a size change, without keeping
        // the old bitmaps.
        release();

        frames = new Bitmap[3];
        frames[0] =
                BitmapDecoder.loadResourceBitmap(r, 2131231804, gap, iconSize);
        frames[1] =
                BitmapDecoder.loadResourceBitmap(r, 2131231803, gap, iconSize);
        frames[2] = BitmapDecoder
                .loadResourceBitmap(r, 2131231805, gap, iconSize);

        // width and height come from setLevels, so setLevels must have run before reset.
        onFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(onFrame);
        drawFrame(r, c, 2131231802);
        // Detaching ends the canvas's use of the bitmap; onFrame stays with this renderer until
        // release.
        c.setBitmap(null);

        offFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        c = new Canvas(offFrame);
        drawFrame(r, c, 2131231801);
        c.setBitmap(null);

        // drawable taken from a theme attribute, drawn over the meter
        background =
                BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }

    @Override
    public void draw(Canvas c, LevelProvider levels, boolean on) {

        c.drawBitmap(on ? onFrame : offFrame, 0f, 0f, BitmapDecoder.getPaint());

        if (on) {
            // When on, levels must be a LevelSnapshot, whose left and right values feed drawTicks.
            LevelSnapshot s = (LevelSnapshot) levels;

            drawTicks(c, Left, true, s.left);
            drawTicks(c, Right, true, s.right);
        }

        // background is set only in reset and cleared by release, so draw needs a reset since the
        // last release.
        background.setBounds(0, 0, width, height);
        background.draw(c);
    }

    @Override
    public void dispose() {
        release();
    }

    public void drawTicks(
            Canvas c, ReelSide side, boolean on, int level1023) {

        // Each block covers eight level steps. level1023 = 80 gives limit 9, so blocks 0 through 9
        // are lit in full, while 0 to 7 gives -1 and lights none.
        int limit = (level1023 / 8) - 1;
        int x = leftX;
        int y = ((side == Left) ? leftY : rightY);

        for (int i = 0; i < 9; i += 1) {
            // With on false the level is ignored and every block gets the unlit frames[1] grid,
            // which is how drawFrame paints the unlit set.
            if (!on) {
                tileBitmap(c, frames[1], x, y);
            } else if (i <= limit) {
                tileBitmap(c, frames[0], x, y);
            } else {
                // Past the limit, a lit meter draws one copy at column four (and on the left also
                // at row two) instead of the full grid.
                c.drawBitmap(frames[0], x + (stepX * 4),
                        y + (side == Left ? (stepX * 2) : 0), null);
            }
            x += stepX * 5;
        }

        // Blocks from index 9 up to markCount use frames[2] in place of frames[0], continuing from
        // the x the first run reached.
        for (int i = 9, j = markCount; i < j; i += 1) {
            if (!on) {
                tileBitmap(c, frames[1], x, y);
            } else if (i <= limit) {
                tileBitmap(c, frames[2], x, y);
            } else {
                c.drawBitmap(frames[2], x + (stepX * 4),
                        y + (side == Left ? (stepX * 2) : 0), null);
            }
            x += stepX * 5;
        }
    }

    /**
     * Draws fifteen copies. With stepX 24, a block at (172, 54) has copies at x 172 to 268 and y
     * 54 to 102.
     */
    public void tileBitmap(
            Canvas c, Bitmap bitmap, int x, int y) {

        // 5 x 3 grid of the bitmap, spaced by stepX
        for (int tx = 0; tx < 5; tx += 1) {
            int px = x + (stepX * tx);
            for (int ty = 0; ty < 3; ty++) {
                int py = y + (stepX * ty);
                c.drawBitmap(bitmap, px, py, null);
            }
        }
    }

    /**
     * Recycles the three block bitmaps and both composites, then drops the theme drawable. Nulling
     * frames makes a second call skip the loop.
     */
    public void release() {
        if (frames != null) {
            for (int i = 0; i < frames.length; ++i) {
                BitmapRecycler.recycle(frames[i]);
            }
            frames = null;
        }
        BitmapRecycler.recycle(onFrame);
        BitmapRecycler.recycle(offFrame);

        background = null;
    }

    /**
     * Used by reset to build each background: the base image is stretched to width by height, then
     * the unlit blocks for both channels are drawn, then the overlay resource named by frame. Each
     * decoded bitmap is recycled right after it is drawn.
     */
    public void drawFrame(Resources r, Canvas c, int frame) {
        // base image, unlit ticks, then the given overlay
        Bitmap b = BitmapFactory.decodeResource(r, 2131231823);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), null);
        b.recycle();

        drawTicks(c, Left, false, 127);
        drawTicks(c, Right, false, 127);

        b = BitmapFactory.decodeResource(r, frame);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), BitmapDecoder.getPaint());
        b.recycle();
    }

}
