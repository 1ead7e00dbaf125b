/*
 * Binds Album items into rows showing the album title, its artist and a song-count summary,
 * through a SummaryViewHolder. getView reuses or inflates the holder, choosing the layout,
 * fallback icon and cover size from the tile mode stored under prefKey. The menu button reports
 * the row position to clickListener, and bindSelection handles selection mode. When cover loading
 * is enabled, the thumbnail comes from an ImageLoadTask run on the shared thread pool.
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
import media.model.Album;
import ui.holder.SummaryViewHolder;
import app.loader.ImageLoadTask;

import java.util.ArrayList;

public final class TrackListAdapter extends SelectableAdapter<Album> {

    /**
     * Prefix for the tile-mode and selection-mode preferences; read on each getView call.
     */
    public String prefKey;
    /**
     * Gets the menu button view and the row position; when null, menu clicks have no effect.
     */
    public PositionListener clickListener;

    public TrackListAdapter(Context context, ArrayList<? extends Album> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder holder;
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);

        if (convertView == null) {
            // The layout depends on the tile mode only when a row is first inflated; recycled rows
            // keep their original layout.
            int layout = tileMode == TileMode.TileView ? R.layout.list_item_icon : R.layout.list_item_icon_small;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            holder = new SummaryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
            // A recycled holder may still carry the load task of its previous album, so cancelLoad
            // runs before rebinding.
            holder.cancelLoad();
        }
        // Replacing the listener on each bind keeps the captured position in step with the album
        // now in this row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(v, position);
                }
            }
        });
        if (position >= 0 && position <= items.size()) {
            Album item = (Album) items.get(position);

            if (item != null) {
                bindSelection(prefKey, item, holder.menuButton, holder.image, holder.thumbnail);

                holder.title.setText(item.title);
                holder.subtitle.setText(item.artist);
                holder.summary.setText(DurationFormatter.format(getContext(), item.songCount, true));

                // The bitmap is cleared and the theme icon shown first, so a recycled row shows no
                // stale cover; the icon is also passed to the task.
                holder.thumbnail.setImageBitmap(null);
                Drawable tileIcon = tileMode == TileMode.TileView ? ThemeDrawables.iconRewind : ThemeDrawables.iconPause;

                holder.thumbnail.setImageDrawable(tileIcon);

                if (SettingsPrefs.isAlbumCovers()) {
                    // Tile view asks for Medium covers and the compact layout for Small ones; the
                    // thread-pool executor lets several rows load in parallel.
                    ImageSize size = tileMode == TileMode.TileView ? ImageSize.Medium : ImageSize.Small;
                    holder.loadTask = new ImageLoadTask(getContext(), holder.thumbnail, tileIcon, size);
                    holder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Album[]{item});
                }
            }
        }
        return convertView;
    }
}
