/*
 * Builds the rows of a PopupMenu from its items, reusing row views through a holder stored in each
 * view's tag. Each row shows the item's title and icon, using a left or right layout chosen by
 * alignment. Taps on the row or on its icon go back to the popup's onPositionChanged with the row
 * index. Disabled items are dimmed and their taps are ignored.
 */
package app.popup;

import com.syterel.compactcassetteplayer.R;

import model.Alignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.views.Views.CircleButton.CircleButton;

import app.media.api.Disposable;

import app.popup2.PopupMenuItem;

import logging.ErrorLogger;

import java.util.List;

public final class PopupMenuAdapter extends ArrayAdapter<PopupMenuItem> {
    /**
     * Read only when a row is first inflated; recycled views keep the layout they were made with.
     */
    public Alignment alignment;
    /**
     * Back-reference set by PopupMenu.show; taps are dropped while it is null.
     */
    public PopupMenu popup;

    /**
     * Holds a row's subviews; dispose releases the icon button and clears the references.
     */
    public static final class ItemViewHolder implements Disposable {
        public ViewGroup container;
        public CircleButton iconButton;
        public TextView labelView;

        @Override // app.media.api.Disposable
        public final void dispose() {
            this.container = null;
            CircleButton circleButton = this.iconButton;
            if (circleButton != null) {
                circleButton.dispose();
                this.iconButton = null;
            }
            this.labelView = null;
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        View view2 = view;
        ItemViewHolder holder = null;
        // A new view is inflated and tagged with a fresh holder, while a recycled view supplies
        // its holder from the tag.
        if (view == null) {
            Context context = getContext();
            LayoutInflater from = LayoutInflater.from(context);
            holder = new ItemViewHolder();

            Alignment alignment2 = this.alignment;
            Alignment alignment3 = Alignment.Right;
            int layoutResId = (alignment2 == alignment3) ? R.layout.popup_menu_item_align_right : R.layout.popup_menu_item_align_left;

            view2 = from.inflate(layoutResId, viewGroup, false);
            holder.container = view2.findViewById(R.id.content);
            holder.iconButton = view2.findViewById(R.id.icon);
            holder.labelView = view2.findViewById(R.id.label);
            view2.setTag(holder);
        } else {
            holder = (PopupMenuAdapter.ItemViewHolder) view.getTag();
        }
        try {
            final PopupMenuItem item2 = getItem(position);
            if ((item2 != null)) {
                // The row listener is cleared for disabled items because views are reused.
                // Otherwise a view that last showed an enabled item would keep reacting to taps.
                if ((item2.enabled)) {
                    // The listener captures the row index, which is what getItem2 expects inside
                    // onPositionChanged.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PopupMenu p = popup;
                            if ((p != null)) {
                                p.onPositionChanged(view, position);
                            }
                        }
                    });
                } else {
                    holder.container.setOnClickListener(null);
                }
                holder.labelView.setText(item2.title);
                holder.labelView.setEnabled(item2.enabled);
                // Disabled rows are drawn at 40% opacity.
                holder.labelView.setAlpha(item2.enabled ? 1.0f : 0.4f);
                holder.iconButton.setIconFromDrawable(item2.icon);
                // The icon listener is set regardless of enabled, but only acts for enabled
                // items.
                holder.iconButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view222) {
                        PopupMenu p = popup;
                        if ((p != null) && item2.enabled) {
                            p.onPositionChanged(view222, position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return view2;
    }

    public PopupMenuAdapter(Context context, int i, List<PopupMenuItem> list) {
        super(context, i, list);
    }
}
