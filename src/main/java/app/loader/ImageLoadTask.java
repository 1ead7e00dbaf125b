package app.loader;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Size;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.cache.ImageSize;
import app.media.api.MediaSource;
import logging.ErrorLogger;
import telvavio.ArtworkLoader;

/**
 * Loads the artwork of one library item (song, album, artist, genre or folder) off the main thread
 * and shows it in a list row's image view. A row that is recycled meanwhile cancels the task; when
 * no artwork is found the fallback drawable stays.
 */
public class ImageLoadTask extends AsyncTask<MediaSource, Void, Bitmap> {
    /**
     * Weak, so a pending load does not keep a closed screen's view alive.
     */
    public final WeakReference<ImageView> imageViewRef;
    public final Drawable fallback;
    public final ImageSize imageSize;
    /**
     * Edge of the square requested from the loader: the view's width, or the cover dimension when
     * the view is 0 wide.
     */
    public final int sizePx;

    public ImageLoadTask(Context context, ImageView imageView, Drawable fallback, ImageSize imageSize) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.fallback = fallback;
        this.imageSize = imageSize;
        // The view may not be measured yet in a freshly inflated row, so the cover size is the
        // fallback.
        int width = imageView != null ? imageView.getWidth() : 0;
        this.sizePx = width > 0 ? width : context.getResources().getDimensionPixelSize(R.dimen.album_cover_size);
    }

    @Override
    public Bitmap doInBackground(MediaSource... sources) {
        try {
            // With no source the result is null, so the fallback drawable is shown.
            if (sources.length > 0 && !isCancelled()) {
                return ArtworkLoader.loadArtwork(sources[0], new Size(sizePx, sizePx), imageSize);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        try {
            ImageView imageView = imageViewRef.get();
            // A collected view or a cancelled task leaves the row as it is.
            if (imageView == null || isCancelled()) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(fallback);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
