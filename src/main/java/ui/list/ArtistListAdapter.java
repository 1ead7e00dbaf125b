/*
 * Binds Genre items into list rows, choosing the layout, fallback icon and cover size from the
 * tile mode saved under prefKey. For each row, getView reuses or inflates an ItemViewHolder and
 * routes menu clicks with the row position to clickListener. It applies the inherited
 * selection-mode binding, then sets the genre name and a track-count subtitle. If cover loading is
 * switched on, it starts an ImageLoadTask for the thumbnail on the thread pool.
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
import media.model.Genre;
import ui.holder.ItemViewHolder;
import app.loader.ImageLoadTask;

import java.util.ArrayList;

public final class ArtistListAdapter extends SelectableAdapter<Genre> {

    /**
     * Prefix for the tile-mode and selection-mode preferences, read again on each getView call.
     */
    public String prefKey;
    /**
     * Receives the menu button view and row position; null disables menu clicks.
     */
    public PositionListener clickListener;

    public ArtistListAdapter(Context context, ArrayList<? extends Genre> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);

        if (convertView == null) {
            // Only newly inflated rows pick up the current tile mode's layout; recycled rows keep
            // theirs.
            int layout = tileMode == TileMode.TileView ? R.layout.list_item : R.layout.list_item_small;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            // Before the row is rebound, the holder's earlier load task is cancelled, since it may
            // belong to the item previously shown there.
            holder.cancelLoad();
        }

        // The listener is replaced on every bind so clicks report the position this row now shows.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(v, position);
                }
            }
        });
        if (position >= 0 && position <= items.size()) {
            Genre item = (Genre) items.get(position);

            if (item != null) {
                bindSelection(prefKey, item, holder.menuButton, holder.image, holder.thumbnail);
                holder.title.setText(item.name);
                holder.subtitle.setText(DurationFormatter.format(getContext(), item.trackCount, true));
                // The old bitmap is cleared and the theme icon shown first, so no stale cover
                // appears; the icon is also passed to the load task.
                holder.thumbnail.setImageBitmap(null);
                Drawable tileIcon = tileMode == TileMode.TileView ? ThemeDrawables.iconRewind : ThemeDrawables.iconPrevious;
                holder.thumbnail.setImageDrawable(tileIcon);
                if (SettingsPrefs.isAlbumCovers()) {
                    // Medium covers go with tile view and Small ones with the compact layout; the
                    // thread-pool executor runs row loads in parallel.
                    ImageSize size = tileMode == TileMode.TileView ? ImageSize.Medium : ImageSize.Small;
                    holder.loadTask = new ImageLoadTask(getContext(), holder.thumbnail, tileIcon, size);
                    holder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Genre[]{item});
                }
            }
        }
        return convertView;
    }
}
