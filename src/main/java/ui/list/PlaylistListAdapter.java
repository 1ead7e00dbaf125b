/*
 * Binds MusicFolder items into rows showing the folder title, its path and a song-count summary,
 * using a SummaryViewHolder. getView reuses or inflates the holder, wires the menu button to
 * clickListener with the row position, and passes selection-mode display to the inherited
 * bindSelection. If cover loading is enabled, it also starts an ImageLoadTask on the thread pool
 * to fill the thumbnail, with the tile-mode icon shown until then.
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
import media.model.MusicFolder;
import ui.holder.SummaryViewHolder;
import app.loader.ImageLoadTask;

import java.util.ArrayList;

/**
 * Rows for MusicFolder items; layout, fallback icon and cover size follow the tile mode stored under
 * prefKey.
 */
public final class PlaylistListAdapter extends SelectableAdapter<MusicFolder> {

    /**
     * Prefix for the tile-mode and selection-mode preferences; read again on each getView call.
     */
    public String prefKey;
    /**
     * Gets the menu button view and row position; null means menu clicks do nothing.
     */
    public PositionListener clickListener;

    public PlaylistListAdapter(Context context, ArrayList<? extends MusicFolder> model) {
        super(context, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder holder;
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);

        if (convertView == null) {
            // The current tile mode chooses the layout only at inflation; recycled rows keep
            // theirs.
            int layout = tileMode == TileMode.TileView ? R.layout.list_item_icon : R.layout.list_item_icon_small;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layout, parent, false);
            holder = new SummaryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
            // cancelLoad is called first because the holder may still carry the load task for the
            // folder it showed before.
            holder.cancelLoad();
        }

        // A new listener is set on every bind so the captured position belongs to the folder now
        // shown in this row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionChanged(v, position);
                }
            }
        });
        if (position >= 0 && position <= items.size()) {
            MusicFolder item = (MusicFolder) items.get(position);

            if (item != null) {
                bindSelection(prefKey, item, holder.menuButton, holder.image, holder.thumbnail);

                holder.title.setText(item.title);
                holder.subtitle.setText(item.path);
                holder.summary.setText(DurationFormatter.format(getContext(), item.songCount, true));
            }
            // Clearing the bitmap and showing the theme icon keeps another folder's cover out of
            // view while loading; the icon is also given to the task.
            holder.thumbnail.setImageBitmap(null);

            Drawable tileIcon = tileMode == TileMode.TileView ? ThemeDrawables.iconRewind : ThemeDrawables.iconNext;
            holder.thumbnail.setImageDrawable(tileIcon);
            if (SettingsPrefs.isAlbumCovers()) {
                // Medium covers go with tile view and Small ones with the compact layout;
                // THREAD_POOL_EXECUTOR lets rows load concurrently rather than one after another.
                ImageSize size = tileMode == TileMode.TileView ? ImageSize.Medium : ImageSize.Small;
                holder.loadTask = new ImageLoadTask(getContext(), holder.thumbnail, tileIcon, size);
                holder.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new MusicFolder[]{item});
            }
        }
        return convertView;
    }
}
