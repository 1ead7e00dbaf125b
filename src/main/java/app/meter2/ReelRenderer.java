/*
 * Draws a stereo level meter as two side-by-side cards, each with a vertical column of ticks and
 * marks that light up with the channel level. setLevels derives the card rectangles and all bitmap
 * sizes from the view size. reset then scales the four tick and mark bitmaps and pre-renders a
 * front and a back card image with drawFrame. draw blits the cached card into both slots and
 * lights ticks with drawReel. init, setLevels and reset must run in that order before draw, since
 * reset reads the context and sizes and draw needs the images reset creates.
 */
package app.meter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import boombox.BoomboxStyle;
import com.syterel.compactcassetteplayer.R;
import boombox.ReelSide;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import ui.vumeter.LevelProvider;
import ui.vumeter.LevelSnapshot;
import ui.vumeter.VUMeterRenderer;

public final class ReelRenderer implements VUMeterRenderer {
    public int viewWidth, viewHeight;
    public int reelTickWidth, reelTickHeight;
    public int reelMarkWidth, reelMarkHeight;
    /**
     * Vertical distance between successive ticks, 20 design units scaled.
     */
    public int reelStep;
    /**
     * Vertical distance between successive marks above the tick column, 30 design units scaled.
     */
    public int reelSpacing;
    /**
     * Screen y of the lowest tick, 82 design units above the card's bottom edge.
     */
    public int reelBottomY;
    public int leftReelX, rightReelX;
    public int cardWidth, cardHeight;
    public int leftCardX, leftCardY;
    public int rightCardX, rightCardY;
    /**
     * Filled by reset: index 0 lit tick, 1 empty tick, 2 lit mark, 3 empty mark; null after
     * releaseBitmaps.
     */
    public Bitmap[] reelBitmaps;
    public Paint paint = new Paint();
    public Context context;
    /**
     * Card-sized images pre-rendered by reset: the front one with the ash6 accent is shown while
     * playing, the back one with ash5 otherwise.
     */
    public Bitmap frontBitmap, backBitmap;
    public Drawable overlayDrawable;

    /**
     * The level is halved and narrowed to a byte, every four units of that make one full step, and
     * a leftover lights one more step partly. For level 90, b is 45, remainder 1 and drawCount 12,
     * so ten tick steps and two marks are drawn, the second mark at alpha (1+1)*64-1 = 127.
     */
    public void drawReel(Canvas canvas, ReelSide side, int level) {
        byte b = (byte) (level / 2);
        int remainder = b % 4;
        int drawCount = b / 4 + (remainder > 0 ? 1 : 0);
        int x = (side == ReelSide.Left) ? leftReelX : rightReelX;

        // Starts one step below the bottom so the first decrement puts the first tick at
        // reelBottomY; each step then draws two ticks reelStep apart, climbing upward.
        int currentY = reelBottomY + reelStep;
        int itemsToDrawTicks = Math.min(drawCount, 10);
        for (int j = 0; j < itemsToDrawTicks; j++) {
            // the last, partly filled step is drawn translucent
            if (j == drawCount - 1 && remainder > 0) {
                paint.setAlpha((byte) ((remainder + 1) * 64 - 1));
            } else {
                paint.setAlpha(255);
            }
            currentY -= reelStep;
            canvas.drawBitmap(reelBitmaps[0], x, currentY, paint);
            currentY -= reelStep;
            canvas.drawBitmap(reelBitmaps[0], x, currentY, paint);
        }
        {
            // Nudges the cursor down by an eighth of a step before the first mark; each mark then
            // moves up reelSpacing from the previous position.
            int MARK_OFFSET = reelStep / 8;
            currentY += MARK_OFFSET;
            // Steps 10 to 15 are drawn as marks, so the column shows at most sixteen steps however
            // high the level is.
            int itemsToDrawMarks = Math.min(drawCount, 16);
            // marks continue the column above the first ten steps
            for (int j = 10; j < itemsToDrawMarks; j++) {
                if (j == drawCount - 1 && remainder > 0) {
                    paint.setAlpha((byte) ((remainder + 1) * 64 - 1));
                } else {
                    paint.setAlpha(255);
                }
                currentY -= reelSpacing;
                canvas.drawBitmap(reelBitmaps[2], x, currentY, paint);
            }
        }
    }

    /**
     * Renders one card image at the canvas origin: the header scaled to card size, the unlit
     * column of ten empty-tick steps and six empty marks at the offsets drawReel uses, then the
     * accent on top. Offsets are taken relative to the left card, and the right card has the same
     * offsets because both reel x values add the same scaled 42 units, so one image serves both
     * cards.
     */
    public void drawFrame(Resources resources, Canvas canvas, int accentResId) {
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.header);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, cardWidth, cardHeight), null);
            // The pixels are already on the canvas, so the decoded source can be freed at once.
            bitmap.recycle();
            int x = leftReelX - leftCardX;
            int reelTop = reelBottomY - leftCardY;
            int currentY = reelTop + reelStep;
            int itemsToDrawTicks = Math.min(15, 10);
            for (int j = 0; j < itemsToDrawTicks; j++) {
                currentY -= reelStep;
                canvas.drawBitmap(reelBitmaps[1], x, currentY, null);
                currentY -= reelStep;
                canvas.drawBitmap(reelBitmaps[1], x, currentY, null);
            }
            {
                int MARK_OFFSET = reelStep / 8;
                currentY += MARK_OFFSET;
                int itemsToDrawMarks = Math.min(15, 16);
                // Runs j1 from 10 to 15 inclusive, the same six mark slots that drawReel lights.
                for (int j1 = 10; j1 <= itemsToDrawMarks; j1++) {
                    currentY -= reelSpacing;
                    canvas.drawBitmap(reelBitmaps[3], x, currentY, null);
                }
            }
        }
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, accentResId);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, cardWidth, cardHeight), BitmapDecoder.getPaint());
            bitmap.recycle();
        }
    }

    /**
     * Frees the scaled tick and mark bitmaps and both card images through BitmapRecycler;
     * reelBitmaps and the overlay are set to null here.
     */
    public void releaseBitmaps() {
        if (reelBitmaps != null) {
            for (int i = 0; i < reelBitmaps.length; i++) {
                BitmapRecycler.recycle(reelBitmaps[i]);
            }
            reelBitmaps = null;
        }
        BitmapRecycler.recycle(frontBitmap);
        BitmapRecycler.recycle(backBitmap);
        overlayDrawable = null;
    }

    /**
     * Rebuilds every cached image for the current layout sizes, so it must run after setLevels and
     * again whenever those sizes change; viewWidth and viewHeight must be positive or createBitmap
     * throws.
     */
    @Override
    public void reset() {
        Resources resources = context.getResources();
        releaseBitmaps();
        reelBitmaps = new Bitmap[4];
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.reel_tick);
            reelBitmaps[0] = Bitmap.createScaledBitmap(bitmap, reelTickWidth, reelTickHeight, false);
            // createScaledBitmap can return the source itself when no scaling is needed, so the
            // source is recycled only when a new bitmap was made.
            if (bitmap != reelBitmaps[0])
                bitmap.recycle();
        }
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.reel_tick_empty);
            reelBitmaps[1] = Bitmap.createScaledBitmap(bitmap, reelTickWidth, reelTickHeight, false);
            if (bitmap != reelBitmaps[1])
                bitmap.recycle();
        }
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.reel_mark);
            reelBitmaps[2] = Bitmap.createScaledBitmap(bitmap, reelMarkWidth, reelMarkHeight, false);
            if (bitmap != reelBitmaps[2])
                bitmap.recycle();
        }
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.reel_mark_empty);
            reelBitmaps[3] = Bitmap.createScaledBitmap(bitmap, reelMarkWidth, reelMarkHeight, false);
            if (bitmap != reelBitmaps[3])
                bitmap.recycle();
        }
        {
            int accentResId = R.drawable.ash6;
            frontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            {
                Canvas canvas = new Canvas(frontBitmap);
                drawFrame(resources, canvas, accentResId);
                // Detaches the canvas so it no longer refers to the card bitmap.
                canvas.setBitmap(null);
            }
            backBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            {
                Canvas canvas = new Canvas(backBitmap);
                accentResId = R.drawable.ash5;
                drawFrame(resources, canvas, accentResId);
                canvas.setBitmap(null);
            }
        }
        // theme attribute holding the overlay drawn over both cards
        overlayDrawable = BitmapRecycler.getThemeDrawable(context.getTheme(), 2130968811);
    }

    @Override
    public void dispose() {
        releaseBitmaps();
    }

    /**
     * Only the context is kept; reset reads resources and the theme from it.
     */
    @Override
    public void init(Context ctx, BoomboxStyle style) {
        this.context = ctx;
    }

    /**
     * Fits two cards and a gap into the view: the height sets the scale first, the width sets it
     * instead if two cards plus the gap are too wide, and then both cards are centred. With w 400
     * and h 666, cardHeight is 658, scale 1, cardWidth 162, gap 16, leftCardX 30, rightCardX 208,
     * card y 4 and reelBottomY 580.
     */
    @Override
    public void setLevels(int w, int h, double factor) {
        viewWidth = w;
        viewHeight = h;
        // cards are laid out on a 162 x 658 design grid
        double scale = (cardHeight = h - 8) / 658.0d;
        cardWidth = (int) (scale * 162.0d);
        int marginBetweenCards = (int) (scale * 16.0d);
        if (marginBetweenCards + cardWidth * 2 > viewWidth) {
            // In the width-bound case each card gets half the width left after the first gap, and
            // the height follows from the new scale; w 300 and h 666 give cardWidth 142, scale
            // about 0.877 and cardHeight 576.
            scale = (cardWidth = (viewWidth - marginBetweenCards) / 2) / 162.0d;
            cardHeight = (int) (658.0d * scale);
        }
        // The gap is recomputed from the final scale so it shrinks along with the cards.
        marginBetweenCards = (int) (16.0d * scale);
        int leftLeft = (w - (marginBetweenCards + cardWidth * 2)) / 2;
        leftCardX = leftLeft;
        leftCardY = rightCardY = (h - cardHeight) / 2;
        rightCardX = leftLeft + cardWidth + marginBetweenCards;
        leftReelX = (int) (42.0d * scale) + leftCardX;
        rightReelX = (int) (42.0d * scale) + rightCardX;
        reelBottomY = leftCardY + cardHeight - ((int) (82.0d * scale));
        reelTickWidth = (int) (82.0d * scale);
        reelTickHeight = (int) (46.0d * scale);
        reelMarkWidth = (int) (82.0d * scale);
        reelMarkHeight = (int) (52.0d * scale);
        reelStep = (int) (20.0d * scale);
        reelSpacing = (int) (scale * 30.0d);
    }

    /**
     * Only while playing is the provider cast to LevelSnapshot and its left and right levels lit.
     * The overlay goes last on each card so it covers the lit ticks, and it comes from reset,
     * which must have run.
     */
    @Override
    public void draw(Canvas canvas, LevelProvider provider, boolean isPlaying) {
        canvas.drawBitmap(isPlaying ? frontBitmap : backBitmap, leftCardX, leftCardY, null);
        canvas.drawBitmap(isPlaying ? frontBitmap : backBitmap, rightCardX, rightCardY, null);
        if (isPlaying) {
            LevelSnapshot levels = (LevelSnapshot) provider;
            drawReel(canvas, ReelSide.Left, levels.left);
            drawReel(canvas, ReelSide.Right, levels.right);
        }
        {
            overlayDrawable.setBounds(leftCardX, leftCardY, leftCardX + cardWidth, leftCardY + cardHeight);
            overlayDrawable.draw(canvas);
            overlayDrawable.setBounds(rightCardX, rightCardY, rightCardX + cardWidth, rightCardY + cardHeight);
            overlayDrawable.draw(canvas);
        }
    }
}
