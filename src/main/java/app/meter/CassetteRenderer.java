/*
 * Draws a two-row segment meter, left channel above right, from four segment images: three lit
 * shades for the low, middle and high parts of the row and one unlit. reset needs init and
 * setLevels first. It loads and scales the images, then prebuilds a lit and a dim background, each
 * holding unlit segments across both rows under a frame. draw copies one background and, when
 * powered, lays lit segments over it for each channel's level before the theme overlay.
 */
package app.meter;

import boombox.BoomboxStyle;
import boombox.ReelSide;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class CassetteRenderer implements VUMeterRenderer {
    public Context context;
    public int width;
    public int height;

    public int segmentWidth;
    public int segmentHeight;
    public int startX;
    public int leftRowY;
    public Bitmap brightBitmap;
    public Bitmap dimBitmap;
    public Bitmap[] segments;
    public Drawable overlayDrawable;
    public int rightRowY;
    public int step;

    @Override
    public final void init(Context context, BoomboxStyle boomboxStyle) {
        this.context = context;
    }

    @Override
    public final void setLevels(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        // At scale 2.0 a segment is 158 by 114, the row starts at x 164 and the rows sit at y 72
        // and 268.
        this.segmentWidth = (int) (((double) 79) * scale);
        this.segmentHeight = (int) (((double) 57) * scale);
        this.startX = (int) (((double) 82) * scale);
        this.leftRowY = (int) (((double) 36) * scale);
        this.rightRowY = (int) (((double) 134) * scale);
        // Segments advance by segmentHeight along x, so at scale 1 each image 79 wide overlaps the
        // next by 22 px.
        this.step = this.segmentHeight;
    }

    @Override
    public final void dispose() {
        release();
    }

    @Override
    public final void reset() {
        Canvas canvas;
        Bitmap bitmap;
        Resources resources = this.context.getResources();
        release();
        // drawSegments relies on this order: 0, 1 and 2 are the lit images for the low, middle and
        // high ranges, and 3 is the unlit one.
        this.segments = new Bitmap[4];
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, 2131231765);
        Bitmap[] bitmapArr = this.segments;
        bitmap = Bitmap.createScaledBitmap(decodeResource, this.segmentWidth, this.segmentHeight, false);
        bitmapArr[0] = bitmap;
        Bitmap bitmap2 = decodeResource;
        // createScaledBitmap may hand back its source unchanged, so the decoded image is recycled
        // only when it is a separate copy.
        if (bitmap2 != bitmapArr[0]) {
            decodeResource.recycle();
        }
        decodeResource = BitmapFactory.decodeResource(resources, 2131231767);
        bitmapArr = this.segments;
        bitmap = Bitmap.createScaledBitmap(decodeResource, this.segmentWidth, this.segmentHeight, false);
        bitmapArr[1] = bitmap;
        bitmap2 = decodeResource;
        if (bitmap2 != bitmapArr[1]) {
            decodeResource.recycle();
        }
        decodeResource = BitmapFactory.decodeResource(resources, 2131231769);
        bitmapArr = this.segments;
        bitmap = Bitmap.createScaledBitmap(decodeResource, this.segmentWidth, this.segmentHeight, false);
        bitmapArr[2] = bitmap;
        bitmap2 = decodeResource;
        if (bitmap2 != bitmapArr[2]) {
            decodeResource.recycle();
        }
        decodeResource = BitmapFactory.decodeResource(resources, 2131231766);
        bitmapArr = this.segments;
        bitmap = Bitmap.createScaledBitmap(decodeResource, this.segmentWidth, this.segmentHeight, false);
        bitmapArr[3] = bitmap;
        bitmap2 = decodeResource;
        if (bitmap2 != bitmapArr[3]) {
            decodeResource.recycle();
        }
        // The segments must be loaded before the backgrounds, because drawBackground paints unlit
        // segments from this.segments.
        this.brightBitmap = Bitmap.createBitmap(this.width, this.height, Config.ARGB_8888);
        canvas = new Canvas(this.brightBitmap);
        drawBackground(resources, canvas, 2131231764);
        canvas.setBitmap(null);
        this.dimBitmap = Bitmap.createBitmap(this.width, this.height, Config.ARGB_8888);
        canvas = new Canvas(this.dimBitmap);
        drawBackground(resources, canvas, 2131231763);
        canvas.setBitmap(null);
        this.overlayDrawable = BitmapRecycler.getThemeDrawable(this.context.getTheme(), 2130968811);
    }

    @Override
    public final void draw(Canvas canvas, LevelProvider levelProvider, boolean isPowered) {
        Bitmap bitmap;
        if (isPowered) {
            bitmap = this.brightBitmap;
        } else {
            bitmap = this.dimBitmap;
        }
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, BitmapDecoder.getPaint());
        if (isPowered) {
            LevelSnapshot snapshot = (LevelSnapshot) levelProvider;
            // draw always passes lit as true; the unlit form is used only when building
            // backgrounds.
            drawSegments(canvas, ReelSide.Left, true, snapshot.left);
            drawSegments(canvas, ReelSide.Right, true, snapshot.right);
        }
        this.overlayDrawable.setBounds(0, 0, this.width, this.height);
        this.overlayDrawable.draw(canvas);
    }

    // One segment per 8 level steps; segments 0-9, 10-12 and 13+ use different images, index 3 is the unlit one
    public final void drawSegments(Canvas canvas, ReelSide reelSide, boolean lit, int level) {
        // Level 100 gives a count of 12: ten of image 0, then two of image 1, ending at startX +
        // 12 * step. A count of 0 or less draws nothing.
        int count = level / 8;
        int x = this.startX;
        int row;
        if (reelSide == ReelSide.Left) {
            row = this.leftRowY;
        } else {
            row = this.rightRowY;
        }
        // Each loop carries x on from the previous one, so the three ranges form one continuous
        // row.
        int min = Math.min(count, 10);
        for (int i = 0; i < min; i++) {
            canvas.drawBitmap(this.segments[lit ? 0 : 3], x, row, null);
            x += this.step;
        }
        int min1 = Math.min(count, 13);
        for (int i = 10; i < min1; i++) {
            canvas.drawBitmap(this.segments[lit ? 1 : 3], x, row, null);
            x += this.step;
        }
        int min2 = Math.min(count, 16);
        // The last loop excludes its bound, so level 127 (count 15) draws 2 more segments and full
        // scale shows 15 in total.
        for (int i = 13; i < min2; i++) {
            canvas.drawBitmap(this.segments[lit ? 2 : 3], x, row, null);
            x += this.step;
        }
    }

    public final void release() {
        int i = 0;
        // Nulling segments after recycling lets a repeated call skip the loop; reset and dispose
        // both call this.
        if (this.segments != null) {
            while (i < this.segments.length) {
                BitmapRecycler.recycle(this.segments[i]);
                i++;
            }
            this.segments = null;
        }
        BitmapRecycler.recycle(this.brightBitmap);
        BitmapRecycler.recycle(this.dimBitmap);
        this.overlayDrawable = null;
    }

    public final void drawBackground(Resources resources, Canvas canvas, int frameId) {
        // The backdrop is stretched over the full view first, then the unlit segments, then the
        // frame image given by frameId on top.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, 2131231823);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, this.width, this.height), null);
        bitmap.recycle();
        // Filling both rows in the unlit form at level 127 lays out every slot that a lit pass at
        // any level up to 127 can cover.
        drawSegments(canvas, ReelSide.Left, false, 127);
        drawSegments(canvas, ReelSide.Right, false, 127);
        Bitmap frame = BitmapFactory.decodeResource(resources, frameId);
        canvas.drawBitmap(frame, null, new Rect(0, 0, this.width, this.height), BitmapDecoder.getPaint());
        frame.recycle();
    }

}
