/*
 * Binds a list of albums into rows showing title, artist and optional cover art. The owner sets
 * songs before attaching the adapter, while contextRef and listeners are static and so shared by
 * every instance. Each bind gives the row a SongClickListener, which looks the album up again by
 * position and passes it to every registered OnSongClickListener.
 */
package app.swipe;

import com.syterel.compactcassetteplayer.R;

import app.ads.ListenerHolder;
import ads.overlay.TapeCatalog;
import app.cache.ImageSize;
import app.settings.SettingsPrefs;
import app.theme.resources.ThemeDrawables;
import app.loader.ImageLoadTask;
import logging.ErrorLogger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.SoftReference;
import java.util.List;

import media.model.Album;

public final class SongAdapter extends RecyclerView.Adapter {

    /**
     * A soft reference, so the adapter does not keep the context reachable; once it is cleared,
     * rows keep only the placeholder.
     */
    public static SoftReference<Context> contextRef;
    public static final ListenerList listeners = new ListenerList();
    public List<Album> songs;

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so an adapter attached before songs is set shows no rows.
        return null != songs ? songs.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder viewHolder = (SongViewHolder) holder;
        try {
            Album item = songs.get(position);
            if (null == item) {
                return;
            }
            // A recycled holder may still own the cover load of the row it showed before. That
            // load is cancelled and dropped, so the holder tracks one load at a time.
            if ((null != viewHolder.coverTask) && !viewHolder.coverTask.isCancelled()) {
                viewHolder.coverTask.cancel(true);
            }
            viewHolder.coverTask = null;
            ImageView cover = viewHolder.artwork;
            viewHolder.title.setText(item.title);
            viewHolder.subtitle.setText(item.artist);
            cover.setImageBitmap(null);
            Drawable proxy = ThemeDrawables.iconRewind;
            // The theme placeholder is shown at once and is also handed to the loader.
            cover.setImageDrawable(proxy);
            Context context = (Context) TapeCatalog.unwrapSoft(contextRef);
            // Covers load only when the setting is on and a context can be obtained; otherwise the
            // placeholder stays.
            if ((SettingsPrefs.isAlbumCovers()) && (null != context)) {
                viewHolder.coverTask = new ImageLoadTask(context, cover, proxy, ImageSize.Small);
                viewHolder.coverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Album[]{item});
            }
            // Set item click listener
            viewHolder.container.setOnClickListener(new SongClickListener(this, position));
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(2131492954, parent, false);
        SongViewHolder holder = new SongViewHolder(view);
        holder.container = view.findViewById(R.id.row_container);
        holder.title = view.findViewById(R.id.row_1);
        holder.subtitle = view.findViewById(R.id.row_2);
        holder.artwork = view.findViewById(R.id.cover_art_icon);
        // Attach no click listener here
        return holder;
    }

    public interface OnSongClickListener {
        void onSongClick(Album track);
    }

    public static final class ListenerList extends ListenerHolder {
        public ListenerList() {
            super(0);
        }
    }

    public static final class SongViewHolder extends RecyclerView.ViewHolder {

        public ImageView artwork;
        public ImageLoadTask coverTask;
        public ViewGroup container;
        public TextView title;
        public TextView subtitle;

        public SongViewHolder(View itemView) {
            super(itemView);
        }
    }
}
