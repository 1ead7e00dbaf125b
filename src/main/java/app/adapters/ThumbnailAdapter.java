/*
 * Binds ThumbnailItem entries into rows with a title, subtitle and a thumbnail loaded in the
 * background. Each getView call reuses or inflates a row with a cached ThumbnailViewHolder, sets
 * both texts from string resources, clears the image and starts a new ThumbnailLoader that gets
 * the item's image resource and a weak reference to the target ImageView.
 */
package app.adapters;

import com.syterel.compactcassetteplayer.R;

import model.ThumbnailItem;

import app.loaders.ThumbnailLoader;

import logging.ErrorLogger;

import app.media.api.Disposable;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ThumbnailAdapter extends ArrayAdapter<ThumbnailItem>
{
    public ThumbnailAdapter()
    {
        super(null, 0);
    }

    public ThumbnailAdapter(Context context, int resourceId, List<ThumbnailItem> items)
    {
        super(context, resourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ThumbnailViewHolder viewHolder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_thumbnail, parent, false);

            viewHolder = new ThumbnailViewHolder();
            viewHolder.thumbnail = convertView.findViewById(R.id.imageView_icon);
            viewHolder.title = convertView.findViewById(R.id.textView_title);
            viewHolder.subtitle = convertView.findViewById(R.id.textView_subtitle);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ThumbnailViewHolder) convertView.getTag();

        try
        {
            final ThumbnailItem item = getItem(position);

            if (item != null)
            {
                Resources resources = getContext().getResources();

                viewHolder.title.setText(resources.getString(item.titleResId));
                viewHolder.subtitle.setText(resources.getString(item.subtitleResId));

                // Clearing the bitmap first keeps a recycled row from showing the previous item's
                // thumbnail until the new load finishes.
                viewHolder.thumbnail.setImageBitmap(null);

                // Class that implements async tasks to enable live loading of thumbnails
                ThumbnailLoader asyncRequest = new ThumbnailLoader();

                // Make reference to the thumbnail view
                asyncRequest.imageViewRef = new WeakReference<>(viewHolder.thumbnail);
                // The weak reference lets the view be collected if the row goes away before
                // loading ends; the loader is stored as the image view's own tag, separate from
                // the row tag that holds the view holder.
                viewHolder.thumbnail.setTag(asyncRequest);

                // Launch a bitmap loading operation in the background
                asyncRequest.execute(item.imageRes);
            }
        }
        catch (Exception e)
        {
            // Failures, including unknown string resource ids, are logged and the row is still
            // returned.
            ErrorLogger.log(e);
        }

        return convertView;
    }

    public static final class ThumbnailViewHolder implements Disposable
    {
        public ImageView thumbnail;
        public TextView title, subtitle;

        @Override
        public void dispose()
        {
            thumbnail = null;
            title = null;
            subtitle = null;
        }
    }
 }
