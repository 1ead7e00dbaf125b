/*
 * Base list adapter for items that can be chosen in a selection mode, shared by the row adapters.
 * The constructor reads a 16dp padding and the checked and unchecked drawables from the theme.
 * bindSelection reads the selection-mode flag for a preference prefix. In selection mode it swaps
 * the row's menu button for a selection icon and adjusts padding; updateSelectionIcon picks the
 * icon from the item's isAvailable state.
 */
package ui.list;

import com.syterel.compactcassetteplayer.R;

import display.TileMode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import app.media.api.Repeatable;
import app.media.service.PlayerSettings;
import app.settings.SettingsPrefs;
import logging.ErrorLogger;

import com.syterel.views.Views.CustomImageButton;

import java.util.ArrayList;

public class SelectableAdapter<T extends Repeatable> extends BaseListAdapter<T> {

    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;
    public int padding;

    /**
     * The list is stored as items as it is, with no copy, so the adapter sees later changes to it.
     */
    public SelectableAdapter(Context context, ArrayList model) {
        super(context, 0, model);
        items = model;
        padding = 0;
        try {

            // Converts 16dp to pixels, truncated by the int cast: density 1.5 gives 24, and
            // density 2.0 gives 32.
            padding = (int) (getContext().getResources().getDisplayMetrics().density * 16);
            // Attribute order fixes the indexes below: 0 is unchecked and 1 is checked.
            int[] attrs = new int[]{R.attr.drawable_unchecked, R.attr.drawable_checked};
            TypedArray drawableAttributeResources = getContext().getTheme().obtainStyledAttributes(attrs);
            uncheckedDrawable = drawableAttributeResources.getDrawable(0);
            checkedDrawable = drawableAttributeResources.getDrawable(1);
            drawableAttributeResources.recycle();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void bindSelection(String prefKey, Repeatable item, CustomImageButton button, ImageView selectButton, ImageView thumbnail) {
        // The flag key is prefKey followed by SelectionMode, and it defaults to false when unset.
        boolean isSelectionMode = SettingsPrefs.preferences.getBoolean(prefKey + "SelectionMode", false);

        // In selection mode the menu button is hidden and the select icon shown; outside it, the
        // reverse.
        button.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
        if (selectButton != null) {
            selectButton.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
            if (isSelectionMode) {
                updateSelectionIcon(item, selectButton);
            }
            ViewParent parent = selectButton.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                // The select icon's parent gets 12dp of right padding only in selection mode, and
                // 0 otherwise.
                group.setPadding(0, 0, isSelectionMode ? PlayerSettings.dpToPx(getContext(), 12) : 0, 0);
            }
        }
        TileMode tileMode = SettingsPrefs.getTileMode(prefKey, TileMode.TileView);
        // The thumbnail is indented by the 16dp padding only in selection mode with tile view;
        // every other combination resets it to 0.
        thumbnail.setPadding(isSelectionMode && tileMode == TileMode.TileView ? padding : 0, 0, 0, 0);
    }

    /**
     * Shows the checked drawable when item.isAvailable() is true; views other than ImageView are
     * ignored.
     */
    public final void updateSelectionIcon(Repeatable item, View view) {
        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(item.isAvailable() ? checkedDrawable : uncheckedDrawable);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
