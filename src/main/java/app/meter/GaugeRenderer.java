/*
 * Draws a two-channel gauge of fourteen small marks followed by up to five large ones; on the
 * right channel the large marks are upside-down copies. setLevels sets pixel sizes, and reset
 * scales the mark bitmaps, makes the rotated copies and builds lit and unlit backgrounds holding
 * the full unlit gauge. draw copies one background, adds lit marks from a LevelSnapshot when on,
 * then draws a theme drawable on top. init, setLevels and reset must run in that order before
 * draw.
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

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;
import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

import static boombox.ReelSide.Left;
import static boombox.ReelSide.Right;

public final class GaugeRenderer
        implements VUMeterRenderer {

    public Context context;

    public Drawable background;
    public Bitmap[] frames;
    public Bitmap onFrame, offFrame;
    public int width, height;
    public int leftX, leftY, stepX;
    public int rightY, stepY, markCount;
    public int iconSize, gap, barHeight;

    @Override
    public void init(Context context, BoomboxStyle style) {
        this.context = context;
    }

    /**
     * markCount serves as the pixel width of the large mark bitmaps. At density 2.0 the large
     * marks are 188 by 182 and the small ones 140 square.
     */
    @Override
    public void setLevels(int width, int height, double density) {
        this.width = width;
        this.height = height;
        iconSize = gap = (int) (70.0 * density);
        stepX = (int) (40.0 * density);
        markCount = (int) (94.0 * density);
        barHeight = (int) (91.0 * density);
        stepY = (int) (61.0 * density);
        leftX = (int) (112.0 * density);
        leftY = (int) (22.0 * density);
        rightY = (int) (130.0 * density);
    }

    @Override
    public void reset() {
        Resources r = context.getResources();

        release();

        frames = new Bitmap[6];

        Bitmap b =
                BitmapFactory.decodeResource(r, 2131231792);
        // createScaledBitmap may return its source when the sizes match, so the source is recycled
        // only if a new bitmap was made.
        frames[0] = Bitmap.createScaledBitmap(b, gap, iconSize, false);
        if (b != frames[0]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231791);
        frames[1] = Bitmap.createScaledBitmap(b, gap, iconSize, false);
        if (b != frames[1]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231794);
        frames[2] = Bitmap.createScaledBitmap(b, markCount, barHeight, false);
        if (b != frames[2]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231793);
        frames[3] = Bitmap.createScaledBitmap(b, markCount, barHeight, false);
        if (b != frames[3]) b.recycle();
        // Slots 4 and 5 are the lit and unlit large marks turned 180 degrees, used for the right
        // channel.
        frames[4] = BitmapDecoder.rotateBitmap(frames[2], 180.0f);
        frames[5] = BitmapDecoder.rotateBitmap(frames[3], 180.0f);

        onFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(onFrame);
        drawFrame(r, c, 2131231790);
        c.setBitmap(null);

        offFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        c = new Canvas(offFrame);
        drawFrame(r, c, 2131231789);
        c.setBitmap(null);

        // drawable taken from a theme attribute, drawn over the meter
        background =
                BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }

    @Override
    public void draw(Canvas c, LevelProvider levels, boolean on) {

        c.drawBitmap(on ? onFrame : offFrame, 0f, 0f, BitmapDecoder.getPaint());

        if (on) {
            // When on, levels must be a LevelSnapshot; its left and right values drive drawTicks.
            LevelSnapshot s = (LevelSnapshot) levels;

            drawTicks(c, Left, true, s.left);
            drawTicks(c, Right, true, s.right);
        }

        // background exists only between reset and release, so draw depends on reset having run.
        background.setBounds(0, 0, width, height);
        background.draw(c);
    }

    @Override
    public void dispose() {
        release();
    }

    public void drawTicks(
            Canvas c, ReelSide side, boolean on, int level1023) {

        // One mark per five level steps. level1023 = 100 gives limit 19, which draws all fourteen
        // small marks plus the large marks at i = 15 and 17.
        int limit = (level1023 / 5) - 1;
        int x = leftX;
        int y = ((side == Left) ? leftY : rightY);

        for (int i = 0, j = Math.min(limit, 14); i < j; i += 1) {
            Bitmap icon = frames[on ? 0 : 1];
            c.drawBitmap(icon, x, y, null);
            x += stepX;
        }

        // Large marks take the odd indices 15 through 23, so a full gauge has five of them, and
        // each appears only once limit exceeds its index.
        for (int i = 15, j = Math.min(limit, 24); i < j; i += 2) {
            // On the left, the taller bitmap's bottom is set near the small marks' bottom edge; at
            // density 1.0 it is drawn at y - 20.
            if (side == Left) {
                Bitmap icon = frames[on ? 2 : 3];
                // raise the taller mark by its extra height
                c.drawBitmap(icon, x, y - (barHeight - iconSize) + 1, null);
            } else {
                Bitmap icon = frames[on ? 4 : 5];
                c.drawBitmap(icon, x, y, null);
            }
            // Large marks advance x by stepY rather than stepX.
            x += stepY;
        }
    }

    /**
     * Recycles all six mark bitmaps, including the rotated copies, and both composites, then drops
     * the theme drawable.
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

    public void drawFrame(Resources r, Canvas c, int frame) {
        // base image, unlit ticks, then the given overlay
        Bitmap b = BitmapFactory.decodeResource(r, 2131231788);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), null);
        b.recycle();

        // Unlike the lit path, the level matters here: 127 gives limit 24, enough to draw every
        // small and large unlit mark.
        drawTicks(c, Left, false, 127);
        drawTicks(c, Right, false, 127);

        b = BitmapFactory.decodeResource(r, frame);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), BitmapDecoder.getPaint());
        b.recycle();
    }

}
