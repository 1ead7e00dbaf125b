/*
 * Binds ListItem entries into rows, each showing an icon and a title taken from resource ids.
 * getView inflates the row layout only when no recycled view is offered, and caches its child
 * views in an ImageTextViewHolder stored as the row's tag, so later calls reuse those lookups.
 */
package app.adapters;

import com.syterel.compactcassetteplayer.R;

import packs.ListItem;

import logging.ErrorLogger;

import app.media.api.Disposable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class ImageTextAdapter extends ArrayAdapter<ListItem>
{

    public ImageTextAdapter()
    {
        super(null, 0);
    }

    public ImageTextAdapter(Context context, int resourceId, List<ListItem> items)
    {
        super(context, resourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageTextViewHolder viewHolder;

        // A null convertView means no recycled row exists; otherwise the tag is cast to the holder
        // set here, so nothing else may overwrite that tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_image_text, parent, false);

            viewHolder = new ImageTextViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.imageView_icon);
            viewHolder.title = convertView.findViewById(R.id.textView_title);
            viewHolder.badge = convertView.findViewById(R.id.view_badge);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ImageTextViewHolder) convertView.getTag();

        try
        {
            final ListItem item = getItem(position);

            if (item != null)
            {
                String title = getContext().getString(item.titleResId).replaceAll("\\n", "\n");

                // The badge is hidden on every bind, so a recycled row never shows it.
                viewHolder.badge.setVisibility(View.GONE);
                viewHolder.title.setText(title);
                viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), item.iconResId));
            }
        }
        catch (Exception e)
        {
            // Failures are logged and the row is still returned, possibly with a recycled row's
            // old content.
            ErrorLogger.log(e);
        }

        return convertView;
    }

    public static final class ImageTextViewHolder implements Disposable
    {
        public ImageView icon;
        public TextView title;
        public View badge;

        @Override
        public void dispose()
        {
            // Drops the view references so a holder kept elsewhere no longer pins the row's views.
            icon = null;
            title = null;
            badge = null;
        }
    }
 }
