package app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.graphics.BitmapRecycler;
import app.impressions.CaptionMode;
import app.impressions.ImpressionItem;
import app.ui.card.CardLoader;
import base.BaseCard;
import logging.ErrorLogger;

/**
 * One page of the impression pager: shows the card of its item drawn at the size of the shared
 * image, scaled to the page.
 */
public final class ImpressionView extends ImageView {

    public final CardLoader loader;
    public final ImpressionItem item;
    public CaptionMode captionMode = CaptionMode.Automatic;
    /**
     * The heading shown in manual mode; automatic mode shows the card's title.
     */
    public String caption = "";

    public BaseCard card;
    public Bitmap image;

    public ImpressionView(Context context, CardLoader loader, ImpressionItem item) {
        super(context);
        this.loader = loader;
        this.item = item;
        // The pager may be lower than its pages, so the image keeps to the top.
        setScaleType(ScaleType.FIT_START);
    }

    /**
     * Bit 1 makes the card anew (after a theme change), bit 2 draws it again (also after a caption
     * change) and bit 4 fades the new image in.
     */
    public final void update(byte changes) {
        try {
            // A missing card is always made, whatever the bits, so the first call needs no bit 1.
            if ((changes & 1) != 0 || card == null) {
                if (card != null) {
                    card.dispose();
                }
                card = loader.createCard(getContext(), item, CardLoader.WIDTH, CardLoader.HEIGHT);
            }
            // A card made without bit 2 is not drawn; the view keeps its previous image until a
            // call with bit 2.
            if ((changes & 2) != 0) {
                // null makes getHeading() fall back to the card's own title.
                card.caption = captionMode == CaptionMode.Manual ? caption : null;
                Bitmap old = image;
                image = card.render(loader.getHost(getContext()));
                setImageBitmap(image);
                // Recycled only once the view no longer shows it.
                BitmapRecycler.recycle(old);
            }
            if ((changes & 4) != 0) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(300);
            }
        } catch (Exception e) {
            // Failures are logged, not thrown; the view then keeps whatever image it had.
            ErrorLogger.log(e);
        }
    }

    public final void dispose() {
        if (card != null) {
            card.dispose();
        }
        // Taken out of the view before recycling, so the view never draws a recycled bitmap.
        setImageBitmap(null);
        BitmapRecycler.recycle(image);
        image = null;
    }
}
