package app.meter2;

import boombox.BoomboxStyle;
import boombox.ReelSide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer.R;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class CassetteRenderer implements VUMeterRenderer
{
    // Reference to context, for retrieving resources
    public Context context;

    // Level frame bitmaps and pre-rendered lit and dim backgrounds
    public Bitmap[] frames;
    public Bitmap fullBitmap, emptyBitmap;

    // Width and height of rendering surface
    public int width, height;

    // Overlay drawable for both meters
    public Drawable overlayDrawable;

    // Scaled start positions of the level frames, frame size and step
    public int leftSpoolX, rightSpoolX, counterY, innerRadius, outerRadius, stepSize;

    // Actual rendering pixel sizes and left/right coordinates
    public int reelWidth, reelHeight, leftX, tapeY, rightX, topY;

    @Override
    public void init(Context context, BoomboxStyle style)
    {
        this.context = context;
    } // end method init

    @Override
    public void reset()
    {
        // Resources instance for retrieving graphics & values
        var resources = context.getResources();

        // Disposing old bitmaps and drawable
        releaseBitmaps();

        // Obtaining indicator bitmaps using drawable references
        frames = new Bitmap[4];
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tro_frm_off);
        // The frames use innerRadius as width and outerRadius as height, so setLevels must run
        // before reset.
        frames[0] = Bitmap.createScaledBitmap(bitmap, innerRadius, outerRadius, false);

        // The scaled bitmap may be the same object when no resize was needed, and that one must
        // not be recycled.
        if (bitmap != frames[0])
        {
            bitmap.recycle();
        } // end if

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tro_frm_pl);
        frames[1] = Bitmap.createScaledBitmap(bitmap, innerRadius, outerRadius, false);

        if (bitmap != frames[1])
        {
            bitmap.recycle();
        } // end if

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tro_frm_rs);
        frames[2] = Bitmap.createScaledBitmap(bitmap, innerRadius, outerRadius, false);

        if (bitmap != frames[2])
        {
            bitmap.recycle();
        } // end if

        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_tro_db);
        frames[3] = Bitmap.createScaledBitmap(bitmap, innerRadius, outerRadius, false);

        if (bitmap != frames[3])
        {
            bitmap.recycle();
        } // end if

        // Creating full and dim bitmaps
        fullBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        var canvasOvlr = new Canvas(fullBitmap);
        renderBackground(resources, canvasOvlr, R.drawable.ic_tback_comput_and_one);
        // Detaching the canvas leaves the bitmap free for later drawing.
        canvasOvlr.setBitmap(null);
        emptyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvasOvlr = new Canvas(emptyBitmap);
        renderBackground(resources, canvasOvlr, R.drawable.ic_tback_comput_and_zero);
        canvasOvlr.setBitmap(null);

        // Getting overlay drawable
        overlayDrawable = BitmapRecycler.getThemeDrawable(context.getTheme(), R.attr.meter_overlay);
    } // end method reset

    @Override
    public void setLevels(int width, int height, double widthHeightRatio)
    {
        // Setting width and height of rendering surface
        this.width = width;
        this.height = height;

        // Fitting image height into surface, leaving a small border
        reelHeight = height - 8;

        // Scaling factor of the 162 x 658 source image
        double factor = reelHeight / 658d;
        reelWidth = (int) (factor * 162d);
        int padding = (int) (factor * 16d);

        // Checking if total width is larger than surface
        if (reelWidth * 2 + padding > width)
        {
            // Adjusting image size in case surface is very narrow
            reelWidth = (width - padding) / 2;
            factor = reelWidth / 162d;
            reelHeight = (int) (658d * factor);
        } // end if

        // Padding between both images, based on final scale
        padding = (int) (16d * factor);

        // Calculating "left" and "right" channel indicator image layout parameters
        leftX = (width - (reelWidth * 2 + padding)) / 2;
        rightX = reelWidth + leftX + padding;
        topY = (height - reelHeight) / 2;
        tapeY = topY;

        // Starting points of the level frames
        int offsetX = (int) (42d * factor);
        leftSpoolX = leftX + offsetX;
        rightSpoolX = offsetX + rightX;
        // The frame stack starts 94 source units above the image bottom and grows upward.
        counterY = reelHeight + tapeY - (int) (94d * factor);

        // Size of level frames and vertical step between them
        innerRadius = (int) (81d * factor);
        outerRadius = (int) (57d * factor);
        stepSize = (int) (factor * 35d);
    } // end method setLevels

    @Override
    public void draw(Canvas canvas, LevelProvider levels, boolean playing)
    {
        // Draw backgrounds
        var bmp = playing ? fullBitmap : emptyBitmap;
        canvas.drawBitmap(bmp, leftX, tapeY, null);
        // The left image uses tapeY and the right uses topY. They are equal, since tapeY = topY.
        canvas.drawBitmap(bmp, rightX, topY, null);

        // Draw level frames only when media is playing
        if (playing)
        {
            // Draw level frames based on current levels
            var snp = (LevelSnapshot) levels;
            drawReel(canvas, ReelSide.Left, true, snp.left);
            drawReel(canvas, ReelSide.Right, true, snp.right);
        }

        // Drawing overlay over both images
        overlayDrawable.setBounds(leftX, tapeY, leftX + reelWidth, tapeY + reelHeight);
        overlayDrawable.draw(canvas);
        overlayDrawable.setBounds(rightX, topY, rightX + reelWidth, topY + reelHeight);
        overlayDrawable.draw(canvas);
    } // end method draw

    /**
     * Draws a stack of level frames using provided level value.
     *
     * @param canvas  A instance of Canvas used for rendering.
     * @param side    Left or right channel.
     * @param playing {@code true} to draw lit frames at screen position,
     *                {@code false} to draw dim frames relative to the
     *                background image.
     * @param value   Current level value that needs to be represented.
     */
    public void drawReel(Canvas canvas, ReelSide side, boolean playing, int value)
    {
        // The level from 0 to 127 becomes a frame count from 0 to 15.
        value /= 8;

        int x = side == ReelSide.Left ? leftSpoolX : rightSpoolX;
        int y = counterY;

        // Adjusting drawing parameters if necessary
        if (!playing)
        {
            // In background mode, coordinates become relative to the bitmap origin.
            x -= leftX;
            y -= tapeY;
        }

        // Counter start Y-axis
        int start = y + stepSize;

        // Drawing same bitmap many times (below 10)
        int limit = Math.min(value, 10);

        for (int i = 0; i < limit; i++)
        {
            // Pre-decrement: the first frame lands at y itself.
            canvas.drawBitmap(frames[playing ? 0 : 3], x, start -= stepSize, null);
        }

        // Drawing same bitmap many times (above 10 and below 13)
        limit = Math.min(value, 13);

        // Frames 10 to 12 use the middle-tier bitmap.
        for (int i = 10; i < value && i < limit; i++)
        {
            canvas.drawBitmap(frames[playing ? 1 : 3], x, start -= stepSize, null);
        }

        // Drawing same bitmap many times (above 13)
        limit = Math.min(value, 16);

        // The conditions are exclusive, so this loop draws value minus 13 frames. For example,
        // value 15 draws two frames here, giving 15 in all.
        for (int i = 13; i < value && i < limit; i++)
        {
            canvas.drawBitmap(frames[playing ? 2 : 3], x, start -= stepSize, null);
        }
    } // end method drawReel

    /**
     * Releases all held bitmaps and drawables from memory.
     */
    public void releaseBitmaps()
    {
        if (frames != null)
        {
            for (int i = 0; i < frames.length; i++)
            {
                BitmapRecycler.recycle(frames[i]);
            }

            frames = null;
        }

        BitmapRecycler.recycle(fullBitmap);
        BitmapRecycler.recycle(emptyBitmap);
        overlayDrawable = null;
    } // end method releaseBitmaps

    /**
     * Renders a background bitmap onto given Canvas: the base image, the dim
     * level frames and the given foreground image on top.
     *
     * @param resources Access to application resources.
     * @param canvas    Canvas object used for rendering.
     * @param resId     ID of bitmap resource to load.
     */
    public void renderBackground(Resources resources, Canvas canvas, int resId)
    {
        // Drawing base bitmap
        var ovlr = BitmapFactory.decodeResource(resources, R.drawable.ic_tediate_comput_and_one);
        // The base image is stretched to the reel size at the origin.
        canvas.drawBitmap(ovlr, null, new Rect(0, 0, reelWidth, reelHeight), null);
        ovlr.recycle();

        // Drawing dim level frames
        drawReel(canvas, ReelSide.Left, false, 127);

        // Drawing foreground
        ovlr = BitmapFactory.decodeResource(resources, resId);
        canvas.drawBitmap(ovlr, null, new Rect(0, 0, reelWidth, reelHeight), BitmapDecoder.getPaint());
        ovlr.recycle();
    } // end method renderBackground

    @Override
    public void dispose()
    {
        releaseBitmaps();
    } // end method dispose
}
