/*
 * Binds popup menu items to row or grid-cell views for a ListPopup, reusing inflated views through
 * a ViewHolder kept in each view's tag. The host sets columns, layoutMode, context and host before
 * the adapter is attached. getView reads them to pick the item layout and to show or hide
 * dividers. Enabled items get a click listener that reports their position back to the host.
 */
package app.popup2;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.api.Disposable;
import logging.ErrorLogger;
import app.graphics.BitmapRecycler;

import java.util.List;

public final class MenuItemAdapter extends ArrayAdapter<PopupMenuItem> {
    /**
     * Column count for divider placement; getView divides by it, so it must be at least 1, which
     * ListPopup.show ensures.
     */
    public int columns;
    public Context context;
    public ListPopup host;
    /**
     * 0 inflates the vertical item layout and any other value the horizontal one; 1 also selects
     * single-row divider handling.
     */
    public int layoutMode;

    /**
     * Holds the item's child views on its tag so recycled views skip findViewById; dispose drops
     * the references.
     */
    public static final class ViewHolder implements Disposable {
        public ViewGroup container;
        public View dividerBottom;
        public View dividerRight;
        public ImageView icon;
        public TextView label;

        @Override // app.media.api.Disposable
        public final void dispose() {
            this.container = null;
            this.icon = null;
            this.label = null;
            this.dividerRight = null;
            this.dividerBottom = null;
        }

        /**
         * Uses the normal text color only when the item is both enabled and checked, otherwise the
         * disabled color. It applies that color to the label and, via SRC_ATOP, tints the icon
         * with it.
         */
        public final void applyStyle(PopupMenuItem item, Context context) {
            int attr;
            if (item.enabled && item.checked) {
                attr = R.attr.popup_text_color;
            } else {
                attr = R.attr.popup_text_color_disabled;
            }
            int color = BitmapRecycler.getThemeColor(context.getTheme(), attr);
            this.label.setTextColor(color);
            this.icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View dialogItem = convertView;
        int columns = this.columns;
        int layoutMode = this.layoutMode;
        // New views are inflated against parent without being attached, and the holder is stored
        // as their tag; a recycled view must carry a ViewHolder tag set here.
        if (dialogItem == null) {
            if (layoutMode == 0) {
                dialogItem = LayoutInflater.from(getContext()).inflate(R.layout.popup_v_item, parent, false);
            } else {
                dialogItem = LayoutInflater.from(getContext()).inflate(R.layout.popup_h_item, parent, false);
            }
            holder = new ViewHolder();
            holder.container = (ViewGroup) dialogItem.findViewById(R.id.popup_menu_item_container);
            holder.icon = (ImageView) dialogItem.findViewById(R.id.popup_menu_item_icon);
            holder.label = (TextView) dialogItem.findViewById(R.id.popup_menu_item_text);
            holder.dividerRight = dialogItem.findViewById(R.id.divider_right);
            holder.dividerBottom = dialogItem.findViewById(R.id.divider_bottom);
            dialogItem.setTag(holder);
        } else {
            holder = (ViewHolder) dialogItem.getTag();
        }
        PopupMenuItem data = null;
        try {
            data = getItem(position);
            if (data != null) {
                if (data.enabled) {
                    // Each bind replaces the listener so a recycled view reports its current
                    // position; disabled items get none.
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            MenuItemAdapter.this.onItemClicked(position, view);
                        }
                    });
                } else {
                    holder.container.setOnClickListener(null);
                }
                holder.label.setText(data.title);
                holder.label.setEnabled(data.enabled);
                // Disabled items are drawn at one third opacity.
                holder.label.setAlpha(data.enabled ? 1.0f : 0.33f);
                holder.icon.setImageDrawable(data.icon);
                holder.icon.setAlpha(data.enabled ? 1.0f : 0.33f);
                holder.applyStyle(data, this.context);
                // In layout mode 1 only the last item hides its right divider. Otherwise the right
                // divider shows only before the last row: with 5 items and 3 columns there are
                // ceil(5/3) = 2 rows, so positions below (2 - 1) * 3 = 3 keep it.
                if (layoutMode == 1) {
                    boolean isLast = position >= getCount() - 1;
                    holder.dividerRight.setVisibility(isLast ? 8 : 0);
                } else {
                    // Hidden on the last row of the grid
                    holder.dividerRight.setVisibility(position < ((int) Math.ceil((double) getCount() / columns) - 1) * columns ? View.VISIBLE : View.GONE);
                    // The bottom divider is hidden on each position that ends a group of columns,
                    // e.g. with 3 columns at positions 2, 5 and 8.
                    if ((position + 1) % columns == 0) {
                        holder.dividerBottom.setVisibility(View.GONE);
                    } else {
                        holder.dividerBottom.setVisibility(0);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return dialogItem;
    }

    /**
     * Forwards the click to the host popup's onPositionChanged; nothing happens when host is null.
     */
    private void onItemClicked(int position, View view) {
        ListPopup listPopup = this.host;
        if (listPopup != null) {
            listPopup.onPositionChanged(view, position);
        }
    }

    public MenuItemAdapter() { super(null, 0); throw new NullPointerException(); }

    /**
     * ListPopup passes resource 0; getView inflates its own layouts and does not use it.
     */
    public MenuItemAdapter(Context context, int resource, List<PopupMenuItem> items) {
        super(context, resource, items);
    }
}
