/*
 * Binds Song items into rows that show title, album, artist and, where the layout has it, a
 * bracketed duration. getView reuses or inflates a DetailedViewHolder, with the layout, fallback
 * icon and cover size depending on the tile mode stored under prefKey. The menu button reports the
 * row position to clickListener, and the inherited bindSelection switches between the menu button
 * and the selection icon. When cover loading is enabled, the thumbnail is filled by an
 * ImageLoadTask run on the shared thread pool.
 */
package ui.list;

import com.syterel.compactcassetteplayer.R;

import display.TileMode;

import app.media3.DurationFormatter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.ImageSize;
import app.listener.PositionListener;
import app.settings.SettingsPrefs;
import app.theme.resources.ThemeDrawables;
import media.model.Song;
import ui.holder.DetailedViewHolder;
import app.loader.ImageLoadTask;

import java.util.ArrayList;

public final class EpisodeListAdapter extends SelectableAdapter<Song> {

    /**
     * Prefix for the tile-mode and selection-mode preferences; read on each getView call.
     */
    public String prefKey;
    /**
     * Gets the menu button view and the row position; when null, menu clicks are ignored.
     */
    public PositionListener clickListener;

    public EpisodeListAdapter(Context context, ArrayList<? extends Song> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailedViewHolder holder;
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);

        if (convertView == null) {
            // The layout is picked only when a new row is inflated; recycled rows keep the layout
            // they were built with.
            int layout = tileMode == TileMode.TileView ? R.layout.list_item_icon : R.layout.list_item_sub;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            holder = new DetailedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailedViewHolder) convertView.getTag();
            // A recycled holder may still hold the load task of its previous song, so cancelLoad
            // runs before rebinding.
            holder.cancelLoad();
        }
        // The listener is reset on every bind so the captured position matches the song now in
        // this row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(v, position);
                }
            }
        });
        if (position >= 0 && position <= items.size()) {
            Song item = (Song) items.get(position);

            if (item != null) {
                bindSelection(prefKey, item, holder.menuButton, holder.image, holder.thumbnail);
                holder.title.setText(item.title);
                holder.subtitle.setText(item.album);
                holder.summary.setText(item.artist);
                // detail may be null, in which case no duration is shown; otherwise a formatted
                // duration is wrapped in square brackets.
                if (holder.detail != null) {
                    holder.detail.setText("[" + DurationFormatter.format(item.duration) + "]");
                }
                // Clearing the bitmap and showing the theme icon first hides any cover left from
                // the row's previous song; the same icon goes to the load task.
                holder.thumbnail.setImageBitmap(null);
                Drawable tileIcon = tileMode == TileMode.TileView ? ThemeDrawables.iconRewind : ThemeDrawables.iconPlay;
                holder.thumbnail.setImageDrawable(tileIcon);

                if (SettingsPrefs.isAlbumCovers()) {
                    // Tile view loads Medium covers and the compact layout Small ones; the
                    // thread-pool executor allows parallel loads.
                    ImageSize size = tileMode == TileMode.TileView ? ImageSize.Medium : ImageSize.Small;
                    holder.loadTask = new ImageLoadTask(getContext(), holder.thumbnail, tileIcon, size);
                    holder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Song[]{item});
                }
            }
        }
        return convertView;
    }
}
