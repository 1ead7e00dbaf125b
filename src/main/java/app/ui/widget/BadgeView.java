/*
 * Draws a single-item card with a tilted sprite: a base image and, when present, the item's
 * artwork with artist and album text on it. These are composed in an offscreen bitmap, rotated
 * onto the card, and a CassetteDrawable layer is drawn over everything. initPaints derives every
 * sprite size and position from the card size, onThemeChanged loads the bitmaps at those sizes,
 * drawArtwork composes them and dispose releases them. Each step reads what the earlier one stored
 * in config, so they need that order.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.Size;

import app.ui.card.SingleItemCard;
import app.ui.card.TextDrawer;

import app.cassette.render.CassetteDrawable;
import app.cassette.render.CassetteShadowSprite;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;

import app.cache.ImageSize;

import telvavio.ArtworkLoader;

import androidx.appcompat.view.ContextThemeWrapper;

public final class BadgeView extends SingleItemCard
{
    /**
     * Sprite state, used by position: scaledHeight and shadowX are the sprite's width and height,
     * centerY and scaledWidth its offset on the card, and centerX the text scale.
     */
    public CassetteShadowSprite config;
    /**
     * Drawn last in drawArtwork, above the sprite.
     */
    public CassetteDrawable layer;

    @Override
    public final void drawArtwork(Context context, Canvas canvas)
    {
        // A new offscreen bitmap is made on every draw and recycled at the end. Both sizes come
        // from initPaints and must be at least 1, or createBitmap throws.
        int width = (int) config.scaledHeight;
        int height = (int) config.shadowX;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        // Clears to fully transparent so the parts outside the base image stay see-through after
        // rotation.
        canvas2.drawColor(0, PorterDuff.Mode.CLEAR);

        CassetteShadowSprite cassetteShadowSprite = config;

        canvas2.drawBitmap(cassetteShadowSprite.bitmap, 0.0f, 0.0f, BitmapDecoder.getPaint());

        if (cassetteShadowSprite.labelBitmap != null)
        {
            Paint paint = new Paint();
            // Alpha 228 of 255 lets about a tenth of the base image show through the artwork.
            paint.setAlpha(228);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas2.drawBitmap(cassetteShadowSprite.labelBitmap, (int)cassetteShadowSprite.baseWidth, (int) cassetteShadowSprite.baseHeight, paint);
            // Text box: x and width are fractions of the sprite width, and the start y is a
            // fraction of its height, all set in initPaints.
            int textX = (int) cassetteShadowSprite.scale;
            int textWidth = (int) cassetteShadowSprite.rotation2;
            int textY = (int) cassetteShadowSprite.alpha;

            // Text is drawn only while its y lies above 80% of the sprite height. For a 600 px
            // high card the sprite is 490.5 px and the cut is 392.4 px; the artist starts at
            // 318.8, and the album line is skipped once the artist text ends past the cut.
            if (textY < cassetteShadowSprite.shadowX * 0.8)
            {
                String str1 = TextDrawer.ellipsize(cassetteShadowSprite.anchor.artist, 32);
                int yPos = TextDrawer.drawTextFull(canvas2, str1, cassetteShadowSprite.shadowPaint, Layout.Alignment.ALIGN_CENTER, textX, textY, textWidth, true, 1.0f);
                // drawTextFull returns the y below the drawn text, and a gap of 2% of the card
                // height is added, e.g. 600/100*2 = 12 px.
                yPos = yPos + (int)(((double) cassetteShadowSprite.originY / 100.0d) * 2.0d);
                textY = yPos;
            }

            if (textY < cassetteShadowSprite.shadowX * 0.8)
            {
                String str2 = TextDrawer.ellipsize(cassetteShadowSprite.anchor.album, 48);
                TextDrawer.drawText(canvas2, str2, cassetteShadowSprite.borderPaint, Layout.Alignment.ALIGN_CENTER, textX, textY, textWidth);
            }

        }


        // A rotation of exactly zero skips the matrix and draws the sprite unrotated at its card
        // offset.
        if (cassetteShadowSprite.rotation == 0.0f )
        {
            canvas.drawBitmap(bitmap, (int) cassetteShadowSprite.centerY, (int) cassetteShadowSprite.scaledWidth, BitmapDecoder.getPaint());
        }
        else
            {
                Matrix matrix = new Matrix();
                float rot = cassetteShadowSprite.rotation;
                float x = (float) (cassetteShadowSprite.scaledHeight/2.0d);
                float y = (float) (cassetteShadowSprite.shadowX/2.0d);

                // Rotates about the sprite's own center first and then moves it to its card
                // offset; in the other order the turn would pivot around the wrong point.
                matrix.postRotate(rot, x, y);
                matrix.postTranslate((float) cassetteShadowSprite.centerY, (float) cassetteShadowSprite.scaledWidth);
                canvas.drawBitmap(bitmap, matrix, BitmapDecoder.getPaint());
            }

        // Detaches the bitmap from the temporary canvas before recycling it, since the next draw
        // makes a new one.
        canvas2.setBitmap(null);
        bitmap.recycle();
        // Drawn after the sprite so the layer sits on top.
        layer.draw(canvas);
    }

    @Override
    public void dispose()
    {
        this.config.dispose();
        this.layer.dispose();
        super.dispose();
    }

    @Override
    public void onThemeChanged(Context context)
    {
        super.onThemeChanged(context);
        CassetteShadowSprite cassetteShadowSprite = config;
        // The old artwork is recycled before it is loaded again, so only the new bitmap is kept.
        // Artwork is loaded square at drawX, e.g. 205 px for a 293.5 px wide sprite.
        BitmapRecycler.recycle(cassetteShadowSprite.labelBitmap);
        int size = (int) cassetteShadowSprite.drawX;
        cassetteShadowSprite.labelBitmap = ArtworkLoader.loadArtwork(cassetteShadowSprite.anchor, new Size(size, size), ImageSize.Uncached);


        BitmapRecycler.recycle(cassetteShadowSprite.bitmap);
        // Which base image is used depends on the artwork, so it is decoded only after the artwork
        // has loaded.
        int resId = cassetteShadowSprite.labelBitmap != null ? 2131231581 : 2131231579;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // createScaledBitmap can return its source when the sizes already match, so the decoded
        // bitmap is recycled only when a new one was made; otherwise the kept bitmap would be
        // freed.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)cassetteShadowSprite.scaledHeight, (int)cassetteShadowSprite.shadowX, false);
        if ( createScaledBitmap != bitmap )
        {
            bitmap.recycle();
        }

        cassetteShadowSprite.bitmap = createScaledBitmap;
        // The layer reloads its own bitmaps for the new theme.
        layer.loadBitmap(context);
    }

    @Override
    public void initPaints(Context context)
    {
        super.initPaints(context);
        // The card-level layout fields are set from cardWidth and cardHeight before the sprite
        // values.
        double d = cardWidth;

        leftMargin = d * 0.7200000286102295d;
        columnGap = d * 0.4099999964237213d;
        rowGap = cardHeight * 0.16500000655651093d;
        CassetteShadowSprite cassetteShadowSprite = config;
        // Worked example for a 1000x600 card: offset (70, 48), sprite 293.5 x 490.5, label offset
        // (17.6, 45.8), artwork size 205.45, text x 119.75, text width 205.45 and text start y
        // 318.8.
        cassetteShadowSprite.centerY = cassetteShadowSprite.originX * 0.07d;
        cassetteShadowSprite.scaledWidth = cassetteShadowSprite.originY * 0.08d;
        cassetteShadowSprite.scaledHeight = cassetteShadowSprite.originX * 0.2935d;
        cassetteShadowSprite.shadowX = cassetteShadowSprite.originY * 0.8175d;
        // Fixed at -15 degrees, so after this call drawArtwork takes the rotated branch.
        cassetteShadowSprite.rotation = -15.0f;
        // Label offset and size are relative to the sprite, not the card, since they are drawn
        // into the offscreen bitmap.
        cassetteShadowSprite.baseWidth = cassetteShadowSprite.scaledHeight * 0.06d;
        cassetteShadowSprite.baseHeight = cassetteShadowSprite.shadowX * 0.0933d;
        cassetteShadowSprite.drawX = cassetteShadowSprite.scaledHeight * 0.7d;
        cassetteShadowSprite.scale = cassetteShadowSprite.scaledHeight * 0.40799999237060547d;
        cassetteShadowSprite.rotation2 = cassetteShadowSprite.scaledHeight * 0.699999988079071d;
        cassetteShadowSprite.alpha = cassetteShadowSprite.shadowX * 0.6499999761581421d;
        cassetteShadowSprite.shadowPaint = new Paint();

        // Artist text is 23 units times the text scale, bold and black; the album paint below is
        // 20 units and near-black.
        cassetteShadowSprite.shadowPaint.setTextSize((float) (23.0d * cassetteShadowSprite.centerX));
        cassetteShadowSprite.shadowPaint.setARGB(255, 0, 0, 0);
        cassetteShadowSprite.shadowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        cassetteShadowSprite.shadowPaint.setAntiAlias(true);
        cassetteShadowSprite.shadowPaint.setFilterBitmap(true);
        cassetteShadowSprite.shadowPaint.setDither(true);
        cassetteShadowSprite.borderPaint = new Paint();

        cassetteShadowSprite.borderPaint.setTextSize((float) (cassetteShadowSprite.centerX * 20.0d));
        cassetteShadowSprite.borderPaint.setARGB(255, 16, 16, 16);
        cassetteShadowSprite.borderPaint.setAntiAlias(true);
        cassetteShadowSprite.borderPaint.setFilterBitmap(true);
        cassetteShadowSprite.borderPaint.setDither(true);

        // The layer's placement is a fixed set of card fractions, given once here.
        layer.layout( 0.16d, 0.37d, 0.34676666666666667d, 0.4201746031746032d, -63.0f);
    }

    public BadgeView(ContextThemeWrapper cardHost, int width, int height)
    {
        super(cardHost, width, height);
        // config starts out holding only the card size; initPaints and onThemeChanged fill in the
        // rest.
        config = new CassetteShadowSprite();
        config.originX = width;
        config.originY = height;
        // The badge texts scale like the card texts.
        config.centerX = textScale;
        layer = new CassetteDrawable(width, height);
    }
}
