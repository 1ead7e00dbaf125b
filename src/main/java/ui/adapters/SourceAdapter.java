/*
 * Renders equalizer presets as rows with an icon, a name, a bass boost badge and a more button,
 * and highlights the selected preset. Rows are recycled through a SourceViewHolder kept in the
 * tag. Highlighting reads selectedIndex from clickListener, while taps on the more button go to
 * moreListener, so the two fields may point to the same fragment or to different ones.
 */
package ui.adapters;

import app.dialogs.ListPickerDialog;
import app.dialogs.UserPresetListFragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.views.Views.CustomImageButton;

import app.media.api.Disposable;
import equalizer.EqualizerPresetType;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import media.model.EqualizerPreset;

import java.util.List;

public final class SourceAdapter extends ArrayAdapter<EqualizerPreset> {
    public int selectedColor;
    public int normalColor;
    /**
     * bindView assigns this field to a ListPickerDialog variable, so UserPresetListFragment is a
     * ListPickerDialog type; its selectedIndex picks the highlighted row.
     */
    public UserPresetListFragment clickListener;
    public UserPresetListFragment moreListener;

    public SourceAdapter(Context context, int layoutId, List<EqualizerPreset> items) {

        super(context, layoutId, items);

    }

    @Override public final View getView(int position, View view, ViewGroup parent) {
        
        try {
            
            SourceViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(2131493014, parent, false);
                holder = new SourceViewHolder();
                holder.titleView = view.findViewById(2131296699);
                holder.iconView = view.findViewById(2131296662);
                holder.badgeView = view.findViewById(2131296670);
                holder.moreButton = (CustomImageButton)view.findViewById(2131296437);
                view.setTag(holder);
            } else {
                holder = (SourceViewHolder)view.getTag();
            }
            
            // The listener is set again on every bind, so the captured position always matches the
            // row now shown. moreListener is read when the click happens.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view1) {
                    UserPresetListFragment userPresetListFragment = SourceAdapter.this.moreListener;
                    if (userPresetListFragment != null)
                        userPresetListFragment.onPositionChanged(view1, position);
                }
            });
            bindView(position, holder);

            return view;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return null;
    }

    public final void bindView(int position, SourceViewHolder holder) {
        
        EqualizerPreset item = this.getItem(position);

        if (item != null) {

            holder.titleView.setText(item.name);

            boolean isCurrentPosition = false;

            ListPickerDialog listPickerDialog = this.clickListener;
            // Presets are highlighted by row position; for example, a selectedIndex of 2 marks the
            // third row.
            if (listPickerDialog != null && position == listPickerDialog.selectedIndex)
                isCurrentPosition = true;

            // System presets get one theme icon and a hidden more button, while any other payload
            // type gets the other icon and a visible button. Setting the visibility in both cases
            // keeps recycled rows correct.
            holder.iconView.setImageDrawable(BitmapRecycler.getThemeDrawable(this.getContext().getTheme(), item.payload == EqualizerPresetType.System ? 2130968689 : 2130968692));
            holder.moreButton.setVisibility(item.payload == EqualizerPresetType.System ? View.GONE : View.VISIBLE);
            holder.badgeView.setVisibility(item.usesBassBoost ? View.VISIBLE : View.GONE);

            if (isCurrentPosition) {
                holder.titleView.setTextColor(this.selectedColor);
                holder.iconView.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.titleView.setTextColor(this.normalColor);
                holder.iconView.setColorFilter(this.normalColor, PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setColorFilter(this.normalColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

    }
    
    public static final class SourceViewHolder implements Disposable {
        public ImageView iconView;
        public ImageView badgeView;
        public CustomImageButton moreButton;
        public TextView titleView;

        public SourceViewHolder() {
        }

        /**
         * Clears all four view references held for the row.
         */
        @Override public final void dispose() {
            this.titleView = null;
            this.iconView = null;
            this.badgeView = null;
            this.moreButton = null;
        }
    }
}
