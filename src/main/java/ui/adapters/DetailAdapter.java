/*
 * Renders language rows for a picker and marks the row whose index equals the picker's
 * selectedIndex. The constructor reads the theme colours and trailing icons once, and every row
 * reuses them. getView recycles rows through a view holder stored in the view's tag, and bindView
 * fills that holder. A row shows either the flag text or a tinted fallback icon, then the name, an
 * optional native name and a trailing icon in the normal or selected style.
 */
package ui.adapters;

import app.dialogs.ItemListFragment;
import app.language.LanguageItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.media.api.Disposable;
import logging.ErrorLogger;

public final class DetailAdapter extends ArrayAdapter<LanguageItem> {
    public final ItemListFragment listener;
    public final Drawable normalIcon;
    public final Drawable selectedIcon;
    public final int normalColor;
    public final int selectedColor;

    public DetailAdapter(Context context, ArrayList<LanguageItem> items, ItemListFragment languagePickerDialog) {

        super(context, 0, items);

        this.listener = languagePickerDialog;

        int[] attrs = new int[] { 2130968777, 2130968778, 2130968676, 2130968677 };
        // The four attributes are read in array order: indexes 0 and 1 fill the normal and
        // selected icons, and indexes 2 and 3 the two colours. A colour missing from the theme
        // falls back to 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
        this.normalIcon = a.getDrawable(0);
        this.selectedIcon = a.getDrawable(1);
        this.normalColor = a.getColor(2, 0);
        this.selectedColor = a.getColor(3, 0);
        // The typed array must be recycled once reading is done; by then the icons and colours are
        // already stored in fields.
        a.recycle();

    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {

        DetailViewHolder holder;

        View view = convertView;
        // Only a freshly inflated row gets a new holder. A recycled row reuses the holder from its
        // tag, so that tag must always be a DetailViewHolder.
        if (convertView == null) {
            view = LayoutInflater.from(this.getContext()).inflate(2131493015, parent, false);
            holder = new DetailViewHolder();
            holder.titleView = view.findViewById(2131296605);
            holder.leftIconView = view.findViewById(2131296606);
            holder.descriptionView = view.findViewById(2131296960);
            holder.valueView = view.findViewById(2131297015);
            holder.trailingIconView = view.findViewById(2131296662);
            view.setTag(holder);
        } else {
            holder = (DetailViewHolder)view.getTag();
        }

        bindView(position, holder);
        return view;
    }

    public final void bindView(int pisition, DetailViewHolder holder)
    {
        try {

            LanguageItem languageItem = this.getItem(pisition);
            // With a null listener, no row is highlighted.
            boolean isCurrentPosition = this.listener != null && pisition == this.listener.selectedIndex;

            if (languageItem != null) {

                boolean isFlagUnavailable =
                        languageItem.code == null ||
                        languageItem.code.isEmpty();

                // An item with a null or empty code gets the tinted fallback icon instead of the
                // flag text. Each branch sets both visibilities, so a recycled row never shows
                // both views or neither.
                if (isFlagUnavailable) {

                    holder.titleView.setVisibility(View.GONE);

                    holder.leftIconView.setVisibility(View.VISIBLE);
                    holder.leftIconView.setColorFilter(isCurrentPosition ? this.selectedColor : this.normalColor);

                } else {

                    holder.leftIconView.setVisibility(View.GONE);

                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(languageItem.flag);
                }

                holder.descriptionView.setText(languageItem.name);

                // The native name view is hidden when the native name is null or empty, so a
                // recycled row never keeps an earlier row's native name.
                if (languageItem.nativeName != null &&
                    !languageItem.nativeName.isEmpty()) {

                    holder.valueView.setVisibility(View.VISIBLE);
                    holder.valueView.setText(languageItem.nativeName);

                } else {

                    holder.valueView.setVisibility(View.GONE);

                }
            }

            // Colours are applied even when the item is null. When the icon for the current state
            // is null, the trailing icon keeps whatever the recycled row last showed.
            if (isCurrentPosition) {
                holder.descriptionView.setTextColor(this.selectedColor);
                holder.valueView.setTextColor(this.selectedColor);
                if (this.selectedIcon != null)
                    holder.trailingIconView.setImageDrawable(this.selectedIcon);
            } else {
                holder.descriptionView.setTextColor(this.normalColor);
                holder.valueView.setTextColor(this.normalColor);
                if (this.normalIcon != null)
                    holder.trailingIconView.setImageDrawable(this.normalIcon);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public static final class DetailViewHolder implements Disposable {
        public TextView titleView;
        public TextView descriptionView;
        public TextView valueView;
        public ImageView trailingIconView;
        public ImageView leftIconView;

        public DetailViewHolder() {
        }

        /**
         * Drops all five view references. Binding the holder after this makes bindView hit null
         * views, and the exception is then caught and logged.
         */
        @Override public final void dispose()
        {
            this.titleView = null;
            this.leftIconView = null;
            this.descriptionView = null;
            this.valueView = null;
            this.trailingIconView = null;
        }
    }
}
