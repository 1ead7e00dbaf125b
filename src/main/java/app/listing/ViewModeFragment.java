/*
 * Gives the grid a per-fragment tile or list layout, stored in the preferences under the
 * fragment's preference key. bindViews stores a default mode when none exists, builds the mode
 * popup and applies the column count. The mode button opens the popup. Its listener calls
 * setViewMode, which caches the choice, saves it, changes the columns and sets the adapter again
 * so the rows are rebuilt.
 */
package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import com.syterel.views.Views.CustomImageButton;

import app.library.ui2.ArtistListFragment;
import ui.list2.DelegatingClickListener;
import compat.ColorCompat;
import display.ScreenMetrics;
import logging.ErrorLogger;
import enums.GroupByArtistMode;
import display.TileMode;
import app.popup2.ListPopup;
import app.popup2.PopupMenuItem;
import app.popup2.PopupWrapper;
import app.settings.SettingsPrefs;
import app.graphics.BitmapRecycler;

/**
 * Allows switching between list and tile view of the grid
 * 
 */
public abstract class ViewModeFragment extends BaseListFragment {
    /**
     * Built in bindViews. updateViewModeUi and updateMenuChecks use it, so both only log an
     * exception if called before binding.
     */
    public ViewModeMenu modeMenu;
    public ImageButton modeButton;
    public TileMode viewMode;
    /**
     * Stays false until setViewMode runs, and until then getViewMode reads the preferences on
     * every call.
     */
    public boolean viewModeSet = false;

    public TileMode getDefaultViewMode() {
        return TileMode.TileView;
    }

    @Override
    public void bindViews(View rootView) {
        try {
            String viewModeKey = getPreferenceKey();
            TileMode defaultMode = getDefaultViewMode();
            // save default view mode if none is stored yet
            int mode = SettingsPrefs.preferences.getInt(viewModeKey.concat("TileMode"), -1);
            // -1 means nothing is stored under the key plus "TileMode", so the mode from
            // getDefaultViewMode is handed to SettingsPrefs before the first read.
            if (mode == -1) {
                SettingsPrefs.setTileMode(viewModeKey, defaultMode);
            }

            super.bindViews(rootView);
            // Subclasses must also be SelectableListFragments. Otherwise this cast throws, the
            // error is logged, and the mode button, menu button and column count stay unset.
            this.modeMenu = new ViewModeMenu((SelectableListFragment) this, rootView.getContext());
            this.modeButton = (ImageButton) rootView
                    .findViewById(R.id.mode_button);
            this.modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check marks in the popup are refreshed from the current settings each
                    // time before it opens.
                    updateViewModeUi();
                }
            });
            ((CustomImageButton) rootView
                    .findViewById(R.id.menu_button))
                    .setOnClickListener(new DelegatingClickListener(1, (SelectableListFragment) this));

            // The grid is cast to GridView here because columns are set on it, while the selection
            // code only needs an AbsListView.
            GridView gv = (GridView) rootView.findViewById(R.id.grid);
            if (gv != null)
                applyViewMode(gv, getViewMode());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Gets the mode to show tiles
     * 
     * @return tiled or list view
     */
    public final TileMode getViewMode() {
        if (!this.viewModeSet)
            this.viewMode = SettingsPrefs.getTileMode(
                    getPreferenceKey(), getDefaultViewMode());
        return this.viewMode;
    }

    /**
     * Sets the users local selected mode to show tiles
     * 
     * @param viewMode tiled or list view
     */
    public final void setViewMode(TileMode viewMode) {
        try {
            // The field is set before saving, so getViewMode returns the new mode at once.
            this.viewMode = viewMode;
            this.viewModeSet = true;
            SettingsPrefs.setTileMode(getPreferenceKey(),
                    viewMode);
            // getView() is null once the view is gone. The resulting exception is logged after the
            // mode has already been saved.
            GridView gridView = (GridView) getView()
                    .findViewById(R.id.grid);
            if (gridView != null) {
                applyViewMode(gridView, viewMode);
                // Setting the same adapter again makes the grid drop and recreate its item views
                // for the new layout.
                gridView.setAdapter((ArrayAdapter<?>) gridView.getAdapter());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Gets the preference key for the fragment
     * 
     * @return a preference key
     */
    public abstract String getPreferenceKey();

    /**
     * Updates UI
     */
    public void updateViewModeUi() {
        try {
            updateMenuChecks();
            this.modeMenu.show(this.modeButton, SettingsPrefs.isHideStatusBar());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Set view mode
     * 
     * @param grid view to apply mode to
     * @param viewMode view mode to be applied
     */
    public final void applyViewMode(GridView grid, TileMode viewMode) {
        try {
            // List mode uses one column, while any other mode asks ScreenMetrics for a column
            // count that fits the activity.
            if (viewMode == TileMode.ListView)
                grid.setNumColumns(1);
            else
                grid.setNumColumns(ScreenMetrics.getColumnCount(requireActivity()));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Updates the menu items to reflect current settings
     */
    public final void updateMenuChecks() {
        try {
            this.modeMenu.getItem(1).checked = getViewMode() == TileMode.ListView;
            this.modeMenu.getItem(2).checked = getViewMode() == TileMode.TileView;
            // Items 5 and 6 are added only for an ArtistListFragment, so only they are
            // null-checked. Items 3 and 4 get no checked state here.
            PopupMenuItem item = this.modeMenu.getItem(5);
            if (item != null)
                item.checked = SettingsPrefs
                        .getGroupByArtistMode() == GroupByArtistMode.BySongArtist;
            item = this.modeMenu.getItem(6);
            if (item != null)
                item.checked = SettingsPrefs
                        .getGroupByArtistMode() == GroupByArtistMode.ByAlbumArtist;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A menu to handle the selection of the view mode
     * 
     */
    public final class ViewModeMenu extends PopupWrapper {
        public final SelectableListFragment fragment;

        public ViewModeMenu(SelectableListFragment fragment, Context context) {
            // The entries carry the ids 1 to 6 that ViewModeMenuListener switches on, and the two
            // extra entries are added only for an ArtistListFragment.
            this.fragment = fragment;
            ListPopup menu = new ListPopup(context, 0, 1);
            // item ids are handled by ViewModeMenuListener
            menu.addItem(new PopupMenuItem(1, fragment.getResources().getString(0x7f120029), BitmapRecycler.getThemeDrawable(context.getTheme(), 0x7f040081)));
            menu.addItem(new PopupMenuItem(2, fragment.getResources().getString(0x7f120045), BitmapRecycler.getThemeDrawable(context.getTheme(), 0x7f0400ae)));
            menu.addItem(new PopupMenuItem(3, fragment.getResources().getString(0x7f12003d), BitmapRecycler.getThemeDrawable(context.getTheme(), 0x7f04009d)));
            menu.addItem(new PopupMenuItem(4, fragment.getResources().getString(0x7f120038), BitmapRecycler.getThemeDrawable(context.getTheme(), 0x7f040090)));
            if (fragment instanceof ArtistListFragment) {
                menu.addItem(new PopupMenuItem(5, fragment.getResources().getString(0x7f120025), ColorCompat.DrawableLoader.load(context, 0x7f080240)));
                menu.addItem(new PopupMenuItem(6, fragment.getResources().getString(0x7f120024), ColorCompat.DrawableLoader.load(context, 0x7f08023f)));
            }
            // Selections go to ViewModeMenuListener, and the popup itself receives its dismiss
            // events.
            menu.listener = new ViewModeMenuListener(this);
            menu.popup.setOnDismissListener(menu);
            this.delegate = menu;
        }
    }
}
