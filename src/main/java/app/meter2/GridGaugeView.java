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
 * Level meter style drawn on the Y axis in blocks of cells.
 * The two indicators correspond to the left and right channels respectively.
 */
public final class GridGaugeView implements VUMeterRenderer {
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

    /** Drawing start X coordinate of LED (Left) */
    public int leftX;
    /** Drawing start X coordinate of LED (Right) */
    public int rightX2;
    /** Drawing start Y coordinate bottom of LED */
    public int bottomY;
    /** LED size (width) */
    public int cellWidth;
    /** LED size (height) */
    public int cellHeight;
    /** Spacing between cells */
    public int stepSize;

    @Override
    public final void init(Context context, BoomboxStyle style) {
        this.context = context;
    } 

    @Override
    public final void setLevels(int width, int height, double displayScale) {
        this.width = width;
        this.height = height;

        // Calculate information where to draw the indicator
        innerHeight = height - 8;
        // The layout is in units of a 162 x 658 reference frame; 8 pixels are kept free
        // vertically.
        double scale = innerHeight / 658.0;
        innerWidth = (int) (scale * 162);

        int horiMargin = (int) (scale * 16);
        // When the width limits the size, innerWidth is fitted to the space and the height is
        // scaled from it.
        if (innerWidth * 2 + horiMargin > width) {
            innerWidth = (width - horiMargin) / 2;
            scale = innerWidth / 162.0;
            innerHeight = (int) (658 * scale);
        }

        // The margin is recomputed so it follows the final scale.
        horiMargin = (int) (16 * scale);

        int horiPadding = (width - (innerWidth * 2 + horiMargin)) / 2;
        baseX = horiPadding;
        rightX = horiPadding + innerWidth + horiMargin;

        // Both frames are centred vertically and share the same top edge.
        baseY = offsetY = (height - innerHeight) / 2;

        leftX = horiPadding + (int) (50 * scale);
        rightX2 =  rightX + (int) (50 * scale);

        bottomY = offsetY + innerHeight - (int) (100 * scale);
        cellWidth = (int) (28 * scale);
        cellHeight = cellWidth;
        stepSize = (int) (13 * scale);
    }

    /**
     * The order matters: the frame image, then the live cells, then the theme frame on top.
     */
    @Override
    public final void draw(Canvas canvas, LevelProvider provider, boolean catched) {

        // ************ 
        // Draw up to the bottom of the frame
        // ************
 
        canvas.drawBitmap(
                catched ? onBitmap : offBitmap, baseX, baseY, null);
        canvas.drawBitmap(
                catched ? onBitmap : offBitmap, rightX, offsetY, null);

        // Draw LED in the entire frame
        if (catched) {
            // This assumes the provider is a LevelSnapshot whenever catched is true.
            final LevelSnapshot snapshot = (LevelSnapshot) provider;
            drawRows(canvas, ReelSide.Left, true, snapshot.left);
            drawRows(canvas, ReelSide.Right, true, snapshot.right);
        }

        // Draw a frame
        frameDrawable.setBounds(baseX, baseY, baseX + innerWidth, baseY + innerHeight);
        frameDrawable.draw(canvas);
        frameDrawable.setBounds(rightX, offsetY, rightX + innerWidth, offsetY + innerHeight);
        frameDrawable.draw(canvas);
    }

    /**
     * Draw all the LEDs that are in each row in the entire frame
     * @param canvas target to draw
     * @param side Left or right
     * @param catched true to draw on the screen, false to draw into the frame image
     * @param level Signal level (0 to 127)
     */
    public final void drawRows(Canvas canvas, ReelSide side, boolean catched, int level) {
        // Each row is worth 8 level units, so 127 lights 15 rows.
        final int max = level / 8;
 
        int rowX = (side == ReelSide.Left) ?
                leftX : rightX2;
        int drawY = bottomY;
        // Frame images use both frames' shared origin. drawFrame only renders the left side, and
        // the right side reuses the same image.
        if (!catched) {
            rowX -= baseX;
            drawY -= baseY;
        }
        // This is pre-added so the first loop pass brings it back to bottomY.
        drawY += stepSize * 3;

        // Lower rows
        for (int row = 0; row < 9; ++row) {
            drawY -= stepSize * 3;
            if (!catched) {
                drawTiles(canvas, levelBitmaps[1], rowX, drawY);
            } else if (row < max) {
                drawTiles(canvas, levelBitmaps[0], rowX, drawY);
            } else {
                // An unlit row still shows a single lit cell on the channel's outer side; on the
                // left side it is moved over by 3 columns.
                canvas.drawBitmap(levelBitmaps[0],
                        rowX + ((side == ReelSide.Left) ? stepSize * 3 : 0),
                        drawY, null);
            }
        }

        // Upper rows
        for (int row = 9, n = Math.min(15, (int) (bottomY * 0.97) / (stepSize * 3));
                row < n; ++row) {
            drawY -= stepSize * 3;
            if (!catched) {
                drawTiles(canvas, levelBitmaps[1], rowX, drawY);
            } else if (row < max) {
                drawTiles(canvas, levelBitmaps[2], rowX, drawY);
            } else {
                canvas.drawBitmap(levelBitmaps[2],
                        rowX + ((side == ReelSide.Left) ? stepSize * 3 : 0),
                        drawY, null);
            }
        }
    }

   /**
     * Release all bitmaps held
     */
    public final void releaseBitmaps() {
        if (levelBitmaps != null) {
            for (int i = 0; i < levelBitmaps.length; ++i) {
                BitmapRecycler.recycle(levelBitmaps[i]);
            }
            levelBitmaps = null;
        }
        BitmapRecycler.recycle(onBitmap);
        BitmapRecycler.recycle(offBitmap);

        frameDrawable = null;
    }

    /**
     * Draw LED in block units (4 columns x 3 rows)
     * @param canvas Canvas on which to draw
     * @param bitmap Image of one cell
     * @param positionX Left end X coordinate of the block
     * @param positionY Upper end Y coordinate of the block
     */
    public final void drawTiles(Canvas canvas, Bitmap bitmap, int positionX, int positionY) {
        // Column by column
        for (int i = 0; i < 4; ++i) {
            int drawX = positionX + i * stepSize;
            for (int j = 0; j < 3; ++j) {
                canvas.drawBitmap(bitmap, drawX, positionY + j * stepSize, null);
            }
        }
    }

    @Override
    public final void dispose() {
        releaseBitmaps();
    }

    /**
     * Draw frame (background, standard bar, frame)
     * @param res Resources applied
     * @param canvas Canvas on which to draw
     * @param resId Resource ID for image of frame
     */
    public final void drawFrame(Resources res, Canvas canvas, int resId) {
        // Background
        Bitmap bitmap = BitmapFactory.decodeResource(res, 2131231824);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), null);
        bitmap.recycle();
        // Draw standard bar LED
        drawRows(canvas, ReelSide.Left, false, 127);

        // Border (screen)
        bitmap = BitmapFactory.decodeResource(res, resId);
        final Paint paint = BitmapDecoder.getPaint();
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, innerWidth, innerHeight), paint);
        bitmap.recycle();
    }

    @Override
    public final void reset() {
        // This needs init() and setLevels() first; every image is rebuilt from the current sizes.
        final Resources res = context.getResources();

        // Release all bitmaps once
        releaseBitmaps();

        // Draw LED
        levelBitmaps = new Bitmap[3];
        levelBitmaps[0] = BitmapDecoder.loadResourceBitmap(res, 2131231804,
                cellWidth, cellHeight);
        levelBitmaps[1] = BitmapDecoder.loadResourceBitmap(res, 2131231803,
                cellWidth, cellHeight);
        levelBitmaps[2] = BitmapDecoder.loadResourceBitmap(res, 2131231805,
                cellWidth, cellHeight);

        // Frame drawing
        onBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onBitmap);
        drawFrame(res, canvas, 2131231808);
        canvas.setBitmap(null);

        offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(offBitmap);
        drawFrame(res, canvas, 2131231807);
        canvas.setBitmap(null);

        // frameDrawable is resolved again here; releaseBitmaps cleared it.
        frameDrawable = BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }
}
