/*
 * Shows list items as rows with a title, a subtitle and an icon resolved from the current theme.
 * getView inflates a row once, keeps its views in an IconViewHolder in the tag, and rebinds that
 * holder when the row is recycled.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import packs.ListItem;
import app.graphics.BitmapRecycler;
import app.media.api.Disposable;
import logging.ErrorLogger;

public final class IconAdapter extends ArrayAdapter<ListItem> {

    public IconAdapter(Context context, int layoutId, List<ListItem> items) {
        super(context, layoutId, items);
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {

        try {

            IconViewHolder holder;
            View view = convertView;

            if (view == null) {

                view = LayoutInflater.from(getContext()).inflate(2131493020, parent, false);
                holder = new IconViewHolder();
                holder.titleView = view.findViewById(2131296876);
                holder.subtitleView = view.findViewById(2131296537);
                holder.iconView = view.findViewById(2131296662);

                view.setTag(holder);

            } else {

                holder = (IconViewHolder)view.getTag();

            }

            // A null item leaves the recycled row's previous title, subtitle and icon in place.
            ListItem listItem = getItem(position);
            if (listItem != null) {

                holder.titleView.setText(listItem.title);
                holder.subtitleView.setText(listItem.subtitle);
                holder.iconView.setImageDrawable(BitmapRecycler.getThemeDrawable(getContext().getTheme(), listItem.icon));

            }

            return view;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Null is returned only when building the row threw and the error was logged.
        return null;
    }

    public static final class IconViewHolder implements Disposable {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        public IconViewHolder() {
        }

        /**
         * Clears the three view references so the holder no longer holds on to the row's views.
         */
        @Override public final void dispose() {
            titleView = null;
            subtitleView = null;
            iconView = null;
        }
    }
}
