package app.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import logging.ErrorLogger;

/**
 * Decodes the thumbnail drawable of a preset row off the main thread and shows it in the row's
 * image view. The caller sets imageViewRef before execute(resId); a view that is gone by then, or
 * resource id 0, leaves the row without a picture.
 */
public final class ThumbnailLoader extends AsyncTask<Integer, Void, Bitmap> {
    /**
     * Must be set before execute; left null, it is treated like a collected view and nothing is
     * shown.
     */
    public WeakReference<ImageView> imageViewRef;

    @Override
    protected Bitmap doInBackground(Integer... resIds) {
        try {
            ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
            if (imageView == null || resIds.length == 0 || resIds[0] == 0 || isCancelled()) {
                return null;
            }
            // Needs the view only for its resources, which is why a missing view ends the task
            // early.
            return BitmapFactory.decodeResource(imageView.getResources(), resIds[0]);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
        // Only the latest task started for a recycled row sets its picture.
        if (imageView != null && bitmap != null && imageView.getTag() == this) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
