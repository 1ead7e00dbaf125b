package coverart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Size;

import java.lang.ref.WeakReference;

import app.cache.ImageSize;
import logging.ErrorLogger;
import media.model.Song;
import telvavio.ArtworkLoader;

/**
 * Loads the cover art of one song off the UI thread and hands it to the listener.
 */
public final class CoverArtLoader extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The media id of a song that is not in the media library, which has no cover to load.
     */
    public static final long NO_MEDIA_ID = -1;

    /**
     * Weak, so a pending load does not hold the context; once the context is collected the
     * callback is skipped.
     */
    public WeakReference<Context> contextRef;
    public Song song;
    /**
     * The holder's listener may be changed or cleared while loading; the listener set when the
     * load finishes gets the result.
     */
    public ListenerHolder listenerHolder;

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // Drawn at the size of the notification's artwork.
            return ArtworkLoader.loadArtwork(song, new Size(192, 192), ImageSize.Notification);
        } catch (Exception e) {
            // Any failure gives a null bitmap, which still reaches the listener.
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread; nothing is delivered when the context is gone or no listener is
        // set.
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null && listenerHolder != null && listenerHolder.listener != null) {
            listenerHolder.listener.onLoaded(context, bitmap);
        }
    }

    public interface CoverArtListener {
        void onLoaded(Context context, Bitmap bitmap);
    }

    public static final class ListenerHolder {
        public CoverArtListener listener;

        public void setListener(CoverArtListener listener) {
            this.listener = listener;
        }
    }
}
