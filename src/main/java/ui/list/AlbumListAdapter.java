/*
 * Binds Artist items into list rows whose layout, fallback icon and cover size follow the tile
 * mode stored under prefKey. getView reuses a recycled row's ItemViewHolder or inflates a new one,
 * wires the menu button to clickListener with the row's position, and hands selection-mode
 * visibility to the inherited bindSelection. It then fills the title and a subtitle built from the
 * album and song counts. When cover loading is enabled, it starts an ImageLoadTask for the
 * thumbnail on the shared thread pool.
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
import media.model.Artist;
import ui.holder.ItemViewHolder;
import app.loader.ImageLoadTask;

import java.util.ArrayList;

public final class AlbumListAdapter extends SelectableAdapter<Artist> {

    /**
     * Prefix for the tile-mode and selection-mode preferences; read on every getView call, so a
     * new value affects rows drawn afterwards.
     */
    public String prefKey;
    /**
     * Receives the menu button view and the row position; when null, menu clicks do nothing.
     */
    public PositionListener clickListener;

    public AlbumListAdapter(Context context, ArrayList<? extends Artist> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);
        if (convertView == null) {
            // The layout is chosen only when a new row is inflated; a recycled convertView keeps
            // the layout it was created with.
            int layout = tileMode == TileMode.TileView ? R.layout.list_item : R.layout.list_item_small;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            // cancelLoad is called before rebinding because the holder may still carry the load
            // task started for the item it showed before.
            holder.cancelLoad();
        }
        // A fresh listener is set on every bind so the captured position is the row's current one,
        // not the position the recycled view first showed.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(v, position);
                }
            }
        });
        if (position >= 0 && position <= items.size()) {
            Artist item = (Artist) items.get(position);

            if (item != null) {
                bindSelection(prefKey, item, holder.menuButton, holder.image, holder.thumbnail);
                holder.title.setText(item.title);

                String songCount = DurationFormatter.format(getContext(), item.songCount, true);
                String albumCount = DurationFormatter.formatCount(getContext(), item.albumCount,
                        R.string.count_single, R.string.count_both, R.string.count_all, true);
                // The album-count text comes first, then a spaced hyphen, then the song-count
                // text.
                holder.subtitle.setText(albumCount + " - " + songCount);
                // Clearing the bitmap and showing the theme icon at once keeps a recycled row from
                // showing another item's cover while the new one loads; the same icon is also
                // handed to the load task.
                holder.thumbnail.setImageBitmap(null);

                Drawable tileIcon = tileMode == TileMode.TileView ? ThemeDrawables.iconRewind : ThemeDrawables.iconStop;
                holder.thumbnail.setImageDrawable(tileIcon);

                if (SettingsPrefs.isAlbumCovers()) {
                    // Tile view asks for Medium covers and the compact layout for Small ones;
                    // THREAD_POOL_EXECUTOR lets several rows load at once instead of queuing on
                    // AsyncTask's serial executor.
                    ImageSize size = tileMode == TileMode.TileView ? ImageSize.Medium : ImageSize.Small;
                    holder.loadTask = new ImageLoadTask(getContext(), holder.thumbnail, tileIcon, size);
                    holder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Artist[]{item});
                }
            }
        }
        return convertView;
    }
}
