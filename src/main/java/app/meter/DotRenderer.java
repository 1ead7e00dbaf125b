/*
 * Draws a two-channel dot meter: the first part is pairs of small dots, the last part single wide
 * dots, and the last lit dot is faded by how far the level reaches into it. setLevels converts
 * sizes to pixels, and reset decodes and scales four bitmaps and builds lit and unlit backgrounds
 * holding every unlit dot. draw copies one background, adds lit dots from a LevelSnapshot when on,
 * then draws a theme drawable over it. init, setLevels and reset must run in that order before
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
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;
import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

import static boombox.ReelSide.Left;
import static boombox.ReelSide.Right;

public final class DotRenderer
        implements VUMeterRenderer {

    public Context context;

    public Drawable background;
    public Bitmap[] frames;
    public Bitmap onFrame, offFrame;
    public Paint paint;
    public int width, height;
    public int stepX, leftY, dotHeight;
    public int rightY, dotWidth, spacing;
    public int frameWidth, frameHeight;

    @Override
    public void init(Context context, BoomboxStyle style) {
        this.context = context;
    }

    /**
     * Truncates each scaled size. At density 1.5, the wide dots are 123 by 78, the small dots 79
     * square, and the spacing is 87 px.
     */
    @Override
    public void setLevels(int width, int height, double density) {
        this.width = width;
        this.height = height;
        dotWidth = (int) (82.0 * density);
        dotHeight = (int) (52.0 * density);
        frameWidth = (int) (53.0 * density);
        frameHeight = (int) (53.0 * density);
        stepX = (int) (76.0 * density);
        leftY = (int) (42.0 * density);
        rightY = (int) (130.0 * density);
        spacing = (int) (58.0 * density);
    }

    @Override
    public void reset() {
        Resources r = context.getResources();

        release();

        paint = new Paint();
        // Slots 0 and 1 hold the lit and unlit small dots, and slots 2 and 3 the lit and unlit
        // wide dots, as drawProgress and drawSide read them.
        frames = new Bitmap[4];

        // Bitmap.createScaledBitmap can return its source when the size already matches, so the
        // source is recycled only when a new bitmap came back.
        Bitmap b = BitmapFactory.decodeResource(r, 2131231815);
        frames[0] = Bitmap.createScaledBitmap(b, frameWidth, frameHeight, false);
        if (b != frames[0]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231814);
        frames[1] = Bitmap.createScaledBitmap(b, frameWidth, frameHeight, false);
        if (b != frames[1]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231818);
        frames[2] = Bitmap.createScaledBitmap(b, dotWidth, dotHeight, false);
        if (b != frames[2]) b.recycle();
        b = BitmapFactory.decodeResource(r, 2131231817);
        frames[3] = Bitmap.createScaledBitmap(b, dotWidth, dotHeight, false);
        if (b != frames[3]) b.recycle();

        onFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(onFrame);
        drawFrame(r, c, 2131231813);
        c.setBitmap(null);

        offFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        c = new Canvas(offFrame);
        drawFrame(r, c, 2131231812);
        c.setBitmap(null);

        // drawable taken from a theme attribute, drawn over the meter
        background =
                BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }

    @Override
    public void draw(Canvas c, LevelProvider levels, boolean on) {

        c.drawBitmap(on ? onFrame : offFrame, 0f, 0f, BitmapDecoder.getPaint());

        if (on) {
            // A lit meter needs a LevelSnapshot here; its left and right values are the level1023
            // inputs of drawProgress.
            LevelSnapshot s = (LevelSnapshot) levels;

            drawProgress(c, Left, s.left);
            drawProgress(c, Right, s.right);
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

    /**
     * Paints every unlit dot for one channel. Math.min(15, 10) is always 10, giving ten pairs
     * placed half a spacing apart, then six wide dots for i from 10 through 15, with x advancing
     * by spacing each time.
     */
    public void drawSide(Canvas c, ReelSide side) {

        int x = stepX;
        int y = side == Left ? leftY : rightY;

        for (int i = 0, j = Math.min(15, 10); i < j; i += 1) {
            c.drawBitmap(frames[1], x, y, null);
            c.drawBitmap(frames[1], x + spacing / 2, y, null);
            x += spacing;
        }

        for (int i = 10, j = Math.min(15, 16); i <= j; i += 1) {
            c.drawBitmap(frames[3], x, y, null);
            x += spacing;
        }
    }

    public void drawProgress(
            Canvas c, ReelSide side, int level1023) {

        // the last lit segment fades in by the remainder of the level
        byte val = (byte) (level1023 / 2);
        // Each segment covers four values of val, and a partial segment still counts toward limit.
        // level1023 = 98 gives val 49, rem 1 and limit 13.
        int rem = val % 4;
        int limit = (val / 4) + (rem > 0 ? 1 : 0);
        int x = stepX;
        int y = side == Left ? leftY : rightY;

        // paint is assigned in reset, so drawProgress depends on reset being called
        // before draw is called.
        for (int i = 0, j = Math.min(limit, 10); i < j; i += 1) {
            // Only the segment at index limit - 1 can be partly transparent. In the example,
            // segment 12 gets alpha (1 + 1) * 64 - 1 = 127 and the others 255; rem 0 keeps every
            // segment at 255.
            paint.setAlpha(
                    i != limit - 1 ? 255 : (rem > 0 ? (byte) (((rem + 1) * 64) - 1) : 255));
            c.drawBitmap(frames[0], x, y, paint);
            c.drawBitmap(frames[0], x + spacing / 2, y, paint);
            x += spacing;
        }

        // Wide segments continue from the x the first loop reached. With limit 13 they are indices
        // 10, 11 and 12.
        for (int i = 10, j = Math.min(limit, 16); i < j; i += 1) {
            paint.setAlpha(
                    i != limit - 1 ? 255 : (rem > 0 ? (byte) (((rem + 1) * 64) - 1) : 255));
            c.drawBitmap(frames[2], x, y, paint);
            x += spacing;
        }
    }

    /**
     * Recycles the four dot bitmaps and both composites and drops the theme drawable. paint is
     * kept until the next reset replaces it.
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
     * drawSide reads frames[1] and frames[3], so this runs only after reset has filled frames.
     * Each decoded image is recycled right after it is drawn onto the target canvas.
     */
    public void drawFrame(Resources r, Canvas c, int frame) {
        // base image, unlit segments, then the given overlay
        Bitmap b = BitmapFactory.decodeResource(r, 2131231823);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), null);
        b.recycle();

        drawSide(c, Left);
        drawSide(c, Right);

        b = BitmapFactory.decodeResource(r, frame);
        c.drawBitmap(b, null, new Rect(0, 0, width, height), BitmapDecoder.getPaint());
        b.recycle();
    }

}
