/*
 * Renders playlist rows with a name, a track count with a plural word, an icon and a more button,
 * and highlights the current playlist. getView reuses rows through a ListItemViewHolder kept in
 * the tag and rebinds them. The colours, the context and both dialog fields are public and are set
 * from outside the adapter.
 */
package ui.adapters;

import app.dialogs.PlaylistDialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.views.Views.CustomImageButton;

import java.util.List;

import media.model.PlaylistInfo;
import app.media.api.Disposable;
import logging.ErrorLogger;

/**
 * PlaylistInfo list adapter showing a count with a plural label and highlighting the current entry.
 */
public final class ListItemAdapter extends ArrayAdapter<PlaylistInfo> {
    public int normalColor;
    public int selectedColor;
    public Context context;
    public PlaylistDialog clickListener;
    public PlaylistDialog current;

    public ListItemAdapter(Context context, int layoutId, List<PlaylistInfo> items) {
        
        super(context, layoutId, items);
    }

    @Override public final View getView(int position, View view, ViewGroup parent) {

        try
        {
            ListItemViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(2131493019, parent, false);
                holder = new ListItemViewHolder();
                holder.iconView = view.findViewById(2131296662);
                holder.titleView = view.findViewById(2131296699);
                holder.subtitleView = view.findViewById(2131296717);
                holder.moreButton = (CustomImageButton)view.findViewById(2131296445);
                view.setTag(holder);
            } else {
                holder = (ListItemViewHolder)view.getTag();
            }

            // A new listener replaces the old one on each bind, so a recycled button always
            // reports the row's current position. The dialog is read when the click happens, so a
            // null clickListener simply ignores the tap.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    PlaylistDialog clickListener = ListItemAdapter.this.clickListener;
                    if (clickListener != null)
                        clickListener.onPositionChanged(view, position);
                }
            });

            bindView(position, holder);

            return view;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Null is returned only after an exception while building the row has been logged.
        return null;
    }

    public final void bindView(int position, ListItemViewHolder holder) {

        PlaylistInfo playlist = getItem(position);

        if (playlist != null) {

            holder.titleView.setText(playlist.name);

            int flags = playlist.trackCount;
            String str;

            // The count picks one of three plural strings. A count of 1 takes the first, 2 to 4
            // take the second, and 0, 5 and above or a negative count take the third. For example,
            // 3 yields the digit 3, a space and the second string, while 11 yields the number, a
            // space and the third string.
            if (flags == 1) {
                str = context.getString(2131886748);
            } else if (flags > 1 && flags < 5) {
                str = context.getString(2131886750);
            } else {
                str = context.getString(2131886751);
            }

            str = Integer.toString(playlist.trackCount) + " " + str;
            holder.subtitleView.setText(str);

            boolean isCurrentPosition = false;

            // The playlist's order field, not the row position, is compared with the selected
            // index.
            if (current != null && playlist.id == current.selectedIndex)
                isCurrentPosition = true;

            // The icon and the more button are tinted with SRC_ATOP, which recolours their opaque
            // pixels and keeps their shape.
            if (isCurrentPosition) {

                holder.titleView.setTextColor(selectedColor);
                holder.subtitleView.setTextColor(selectedColor);
                holder.iconView.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

            } else {

                holder.titleView.setTextColor(normalColor);
                holder.subtitleView.setTextColor(normalColor);
                holder.iconView.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);

            }
        }
    }

    public static final class ListItemViewHolder implements Disposable {
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public CustomImageButton moreButton;

        public ListItemViewHolder() {
        }

        /**
         * Clears all four view references held for the row.
         */
        @Override public final void dispose() {
            this.iconView = null;
            this.titleView = null;
            this.subtitleView = null;
            this.moreButton = null;
        }
    }
}
