/*
 * Draws a two-row segmented bar meter, one row per channel. reset needs init and setLevels first.
 * It prebuilds a lit and a dim background, each a stretched backdrop with empty segment slots and
 * a frame, plus sixteen segment images that shade from one image toward a second along the bar.
 * draw copies the matching background and, when powered, lays lit segments over the slots up to
 * each channel's level before the theme overlay; dispose frees the bitmaps.
 */
package app.meter;

import boombox.BoomboxStyle;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class BarMeterRenderer implements VUMeterRenderer {
    public Context context;
    public int width;
    public int height;

    public int segmentWidth;
    public int segmentHeight;
    public int startX;
    public int firstRowY;
    public Bitmap dimBitmap;
    public Bitmap brightBitmap;
    public Bitmap[] segments;
    public Drawable overlayDrawable;
    public int secondRowY;
    public int step;

    @Override
    public final void init(Context context, BoomboxStyle boomboxStyle) {
        this.context = context;
    }

    @Override
    public final void setLevels(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        // Base layout values are scaled by the caller. At scale 1.5 a segment is 48 by 111, the
        // bar starts at x 115, the rows sit at y 42 and 186, and segments are 24 apart, so each
        // overlaps the next by half its width.
        this.segmentWidth = (int) (((double) 32) * scale);
        this.segmentHeight = (int) (((double) 74) * scale);
        this.startX = (int) (((double) 77) * scale);
        this.firstRowY = (int) (((double) 28) * scale);
        this.secondRowY = (int) (((double) 124) * scale);
        this.step = (int) (scale * ((double) 16));
    }

    @Override
    public final void draw(Canvas canvas, LevelProvider levelProvider, boolean isPowered) {
        // When unpowered, only the dim background with its empty slots is shown, with no segments.
        Bitmap bitmap = isPowered ? this.brightBitmap : this.dimBitmap;
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, BitmapDecoder.getPaint());
        if (isPowered) {
            LevelSnapshot snapshot = (LevelSnapshot) levelProvider;
            drawBar(canvas, snapshot.left, this.firstRowY);
            drawBar(canvas, snapshot.right, this.secondRowY);
        }
        this.overlayDrawable.setBounds(0, 0, this.width, this.height);
        this.overlayDrawable.draw(canvas);
    }

    // Every 4 lit segments step to the next image, limited to 63 segments and the free width
    public final void drawBar(Canvas canvas, int level, int row) {
        // Level 127 asks for (127 >> 1) - 1 = 62 segments. With width 1000, startX 115 and step
        // 24, the width cap is (int) (885 * 0.95) / 24 = 35, so 35 are drawn. Levels 0 and 1 give
        // -1 and 0 and draw nothing. The cap of 63 keeps i / 4 at 15 or less, inside the 16
        // images.
        int count = Math.min(Math.min((level >> 1) - 1, 63), (int) ((this.width - this.startX) * 0.95) / this.step);
        int x = this.startX;
        for (int i = 0; i < count; i++) {
            canvas.drawBitmap(this.segments[i / 4], x, row, null);
            x += this.step;
        }
    }

    @Override
    public final void dispose() {
        release();
    }

    @Override
    public final void reset() {
        Resources resources = this.context.getResources();
        // Earlier bitmaps are freed first; this needs the context from init and the sizes from
        // setLevels.
        release();
        this.brightBitmap = Bitmap.createBitmap(this.width, this.height, Config.ARGB_8888);
        Canvas canvas = new Canvas(this.brightBitmap);
        drawBackground(resources, canvas, 2131231778);
        // Detaches the canvas from the finished background before the next one is built.
        canvas.setBitmap(null);
        this.dimBitmap = Bitmap.createBitmap(this.width, this.height, Config.ARGB_8888);
        canvas = new Canvas(this.dimBitmap);
        drawBackground(resources, canvas, 2131231777);
        canvas.setBitmap(null);
        this.segments = new Bitmap[16];
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, 2131231775);
        // Segments 0 to 3 share one scaled image, so the first four lit segments look the same.
        this.segments[0] = Bitmap.createScaledBitmap(decodeResource, this.segmentWidth, this.segmentHeight, false);
        Bitmap[] bitmapArr = this.segments;
        Bitmap first = bitmapArr[0];
        bitmapArr[1] = first;
        bitmapArr[2] = first;
        bitmapArr[3] = first;
        // createScaledBitmap can return its source when the size already matches, so the decoded
        // bitmap is recycled only when a new one was made.
        if (decodeResource != first) {
            decodeResource.recycle();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(resources, 2131231782);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, this.segmentWidth, this.segmentHeight, false);
        if (bitmap != createScaledBitmap) {
            bitmap.recycle();
        }
        // Segments 4..15 blend gradually from the first image into the second
        for (int i = 4; i < 16; i++) {
            bitmapArr = this.segments;
            Bitmap base = bitmapArr[0];
            // For i = 4 alpha is 0 and the copy equals the base. For i = 15 alpha is 11 * 255 / 12
            // = 233, so the base is drawn at 139 and the second image at 233 over it.
            int alpha = (i - 4) * 255 / 12;
            Bitmap createBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
            Canvas canvas2 = new Canvas(createBitmap);
            Paint paint = new Paint();
            paint.setAlpha(255 - (alpha / 2));
            canvas2.drawBitmap(base, 0.0f, 0.0f, paint);
            paint.setAlpha(alpha);
            canvas2.drawBitmap(createScaledBitmap, 0.0f, 0.0f, paint);
            bitmapArr[i] = createBitmap;
        }
        this.overlayDrawable = BitmapRecycler.getThemeDrawable(this.context.getTheme(), 2130968811);
    }

    public final void drawBackground(Resources resources, Canvas canvas, int frameId) {
        Bitmap decodeResource = BitmapFactory.decodeResource(resources, 2131231823);
        canvas.drawBitmap(decodeResource, null, new Rect(0, 0, this.width, this.height), null);
        decodeResource.recycle();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, 2131231779);
        // Slots are 2 px wider than a segment and start 1 px left of startX, leaving a pixel of
        // slot on each side of every segment.
        Bitmap slot = Bitmap.createScaledBitmap(bitmap, this.segmentWidth + 2, this.segmentHeight, false);
        if (bitmap != slot) {
            bitmap.recycle();
        }
        int startX = this.startX;
        int x = startX - 1;
        // Same count as drawBar's width cap, so every lit segment lands on a drawn slot.
        int count = Math.min(63, (int) ((this.width - startX) * 0.95) / this.step);
        for (int i = 0; i < count; i++) {
            float left = x;
            canvas.drawBitmap(slot, left, this.firstRowY, null);
            canvas.drawBitmap(slot, left, this.secondRowY, null);
            x += this.step;
        }
        slot.recycle();
        Bitmap frame = BitmapFactory.decodeResource(resources, frameId);
        canvas.drawBitmap(frame, null, new Rect(0, 0, this.width, this.height), BitmapDecoder.getPaint());
        frame.recycle();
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

}
