package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.cassette.seek.StringResolver;
import app.graphics.BitmapDecoder;
import cassettes.CassetteInfo;
import cassettes.MaterialSource;
import logging.ErrorLogger;
import packs.ResourceLookup;
import packs.ResourcePack;

/**
 * Loads the small picture of a cassette for a catalogue row off the main thread: the side A face
 * of a built-in cassette, the preview image of a pack cassette. The task is listed in
 * PendingTasks while it runs, so leaving the catalogue can cancel it.
 */
public final class IconTask extends AsyncTask<CassetteInfo, Void, Bitmap> {
    public final Context context;
    public final WeakReference<ImageView> imageViewRef;
    public final int sizePx;
    // The latest task started for each row's image view; only that task may set its picture.
    private static final WeakHashMap<ImageView, IconTask> latestTasks = new WeakHashMap<>();

    public IconTask(Context context, ImageView imageView) {
        // The application context is held, so a slow decode does not hold on to the activity.
        this.context = context.getApplicationContext();
        this.imageViewRef = new WeakReference<>(imageView);
        // Registering replaces any earlier task for the same view, and onPostExecute then drops
        // that older task's picture.
        latestTasks.put(imageView, this);
        // Icons are decoded at 48 dp.
        this.sizePx = (int) (context.getResources().getDisplayMetrics().density * 48);
        // The pending list is shared across threads, so it is only touched under
        // PendingTasks.lock.
        synchronized (PendingTasks.lock) {
            PendingTasks.pendingTasks.add(this);
        }
    }

    @Override
    public Bitmap doInBackground(CassetteInfo... cassettes) {
        try {
            CassetteInfo cassette = cassettes[0];
            // A task cancelled before it starts decoding returns at once.
            if (cassette == null || isCancelled()) {
                return null;
            }
            if (cassette.source == MaterialSource.Internal) {
                // A frontKey of 0 counts as no image, so the row keeps what it already shows.
                return cassette.frontKey != 0 ? BitmapDecoder.loadResourceBitmap(context.getResources(), cassette.frontKey, sizePx, sizePx) : null;
            }
            ResourcePack pack = ResourceLookup.find(cassette.packId, ResourceLookup.packs);
            // The pack's preview image is preferred over the front image; 0 in both, or a pack not
            // found, gives no picture.
            int imageId = cassette.imagePreview != 0 ? cassette.imagePreview : cassette.frontKey;
            return (pack != null && imageId != 0) ? StringResolver.loadImage(context, pack, imageId) : null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // Leaves the pending list first, so the task is removed even when its view is gone or
        // superseded.
        done();
        ImageView imageView = imageViewRef.get();
        // A row recycled meanwhile keeps its placeholder rather than another cassette's picture.
        if (imageView != null && latestTasks.get(imageView) == this) {
            latestTasks.remove(imageView);
        } else {
            imageView = null;
        }
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCancelled(Bitmap bitmap) {
        // A cancelled task never reaches onPostExecute, so it leaves the pending list here.
        done();
    }

    private void done() {
        synchronized (PendingTasks.lock) {
            PendingTasks.pendingTasks.remove(this);
        }
    }
}
