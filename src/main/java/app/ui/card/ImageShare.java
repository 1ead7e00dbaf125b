package app.ui.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syterel.compactcassetteplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.impressions.ImpressionItem;
import base.BaseCard;
import media.model.Song;

/**
 * Shares an impression card as a PNG image.
 */
public final class ImageShare {

    /**
     * Draws the card of item for subject with caption as its heading, writes it to
     * cache/images/impression.png and offers it to other apps in a chooser. The authority has to
     * match the FileProvider declared in the manifest.
     */
    public static void share(Context context, String authority, Song subject, ImpressionItem item,
                             String caption) throws IOException {
        CardLoader loader = new CardLoader(subject);
        BaseCard card = loader.createCard(context, item, CardLoader.WIDTH, CardLoader.HEIGHT);
        card.caption = caption;
        Bitmap bitmap;
        try {
            // Drawn with the loader's cached host, the context the card was made with; the card is
            // disposed even if rendering throws.
            bitmap = card.render(loader.getHost(context));
        } finally {
            card.dispose();
        }

        File imageDir = new File(context.getCacheDir(), "images");
        // The return value is ignored; if the directory is missing, the FileOutputStream below
        // throws.
        imageDir.mkdirs();
        // A fixed name, so each share overwrites the previous image.
        File imageFile = new File(imageDir, "impression.png");
        try (FileOutputStream stream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            // Recycled after the write, failed or not; the file, not the bitmap, is what gets
            // shared.
            bitmap.recycle();
        }

        // FileProvider throws IllegalArgumentException when the images folder isn't among the
        // provider's declared paths.
        Uri uri = FileProvider.getUriForFile(context, authority, imageFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");
        // The receiving app needs this grant to read the cache file through the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_song)));
    }
}
