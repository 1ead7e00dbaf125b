/*
 * Keeps a grid of Repeatable items in either normal or selection mode. Each item's selection is
 * stored in its available flag, and a running total is kept in selectedCount. bindViews finds the
 * grid and the toolbar buttons and hooks up the click, long-click and long-tap listeners. Long
 * presses, the cancel button and onLongTap flip the mode through setSelectionMode, which swaps the
 * two control bars, saves the mode in the preferences and refreshes the adapter and counters. In
 * selection mode an item click toggles that one item, the select and deselect buttons change every
 * item at once, and ok and delete hand off to confirmAction in subclasses.
 */
package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.views.Views.Containers.LongTapGridView;
import com.syterel.views.Views.CustomImageButton;

import ui.list.SelectableAdapter;
import ui.holder.ThumbnailProvider;
import logging.ErrorLogger;
import app.media.api.Repeatable;
import app.settings.SettingsPrefs;

/**
 * Allows selecting items in a grid view
 * 
 */
public abstract class SelectableListFragment extends ViewModeFragment
        implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        LongTapGridView.LongTapListener {
    /**
     * Shows selectedCount as a bare number, while summaryView shows the same count passed through
     * formatCount with forActions false.
     */
    public TextView selectedCountView;
    public TextView summaryView;
    /**
     * Looked up by R.id.grid after the parent bindViews has run. Every selection method reads its
     * adapter as an ArrayAdapter of Repeatable items and does nothing while the grid or its
     * adapter is null.
     */
    public AbsListView gridView;
    /**
     * The root view passed to bindViews. setSelectionMode looks up both control bars through it,
     * so calling that method before bindViews ends in a logged exception.
     */
    public View contentView;
    /**
     * Selection state is kept in each item's available flag. selectedCount mirrors it and is adjusted
     * by hand on every toggle.
     */
    public boolean selectionMode = false;
    public int selectedCount = 0;

    /**
     * Reports the flag only and does not derive it from the count, so selection mode can be on
     * with zero items selected.
     */
    public final boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public void bindViews(View rootView) {
        try {
            // Assigned first so that contentView is set even if a later step in this method
            // throws.
            this.contentView = rootView;

            super.bindViews(rootView);
            this.gridView = (AbsListView) this.contentView
                    .findViewById(R.id.grid);
            if (this.gridView != null) {
                this.gridView.setOnItemLongClickListener(this);
                this.gridView.setClickable(true);
                this.gridView.setLongClickable(true);
                // Long taps come through the LongTapGridView listener list when the grid is of
                // that type; onDestroyView removes the listener again.
                if (this.gridView instanceof LongTapGridView)
                    ((LongTapGridView) this.gridView).listeners.add(this);
            }
            // Applies the current flag, which is false on a fresh fragment, to the control bars
            // and writes it to the preferences.
            setSelectionMode(this.selectionMode);
            ((CustomImageButton) this.contentView
                    .findViewById(R.id.select_all_button))
                    .setOnClickListener(this);
            ((CustomImageButton) this.contentView
                    .findViewById(R.id.deselect_all_button))
                    .setOnClickListener(this);
            ((CustomImageButton) this.contentView
                    .findViewById(R.id.ok_button))
                    .setOnClickListener(this);
            ((CustomImageButton) this.contentView
                    .findViewById(R.id.delete_button))
                    .setOnClickListener(this);
            ((CustomImageButton) this.contentView
                    .findViewById(R.id.cancel_button))
                    .setOnClickListener(this);

            // If any of the five buttons above is missing, findViewById returns null and
            // setOnClickListener throws. These two counter views then stay unbound, and the error
            // is only logged.
            this.selectedCountView = (TextView) this.contentView
                    .findViewById(R.id.selected_items);
            this.summaryView = (TextView) this.contentView
                    .findViewById(R.id.items_summary);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onLongTap() {
        // The flip happens outside the try, so the flag changes even if applying it to the views
        // fails.
        this.selectionMode = !this.selectionMode;
        try {
            setSelectionMode(this.selectionMode);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The currently selected items
     * 
     * @return number of currently selected items
     */
    public int getSelectedCount() {
        // Returns the running counter without recounting. The counter is rebuilt from the flags
        // only when setSelectionMode enables the mode.
        return this.selectedCount;
    }

    /**
     * Sets selection state for all items
     * 
     * @param selected selection state
     */
    public final void selectAll(boolean selected) {
        if (this.gridView != null) {
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) this.gridView
                    .getAdapter();
            if (adapter != null) {
                // count stays 0 when deselecting and ends as the item total when selecting. For
                // example, five items give 5, and an empty adapter gives 0 either way.
                int count = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((Repeatable) adapter.getItem(i)).setAvailable(selected);
                    if (selected)
                        count = adapter.getCount();
                }
                // Only the flags and the counter change here. Callers use notifySelectionChanged
                // or setSelectionMode to redraw.
                this.selectedCount = count;
            }
        }
    }

    /**
     * Enables/Disables the selection mode
     * 
     * @param enabled true if selection should be done
     */
    public final void setSelectionMode(boolean enabled) {
        try {
            if (enabled) {
                // Entering the mode recounts the flags, so flags left set from before are counted;
                // two flagged items out of ten give 2. Leaving the mode keeps the counter as it
                // was.
                int selected = 0;
                if (this.gridView != null) {
                    ArrayAdapter<?> adapter = (ArrayAdapter<?>) this.gridView
                            .getAdapter();
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (((Repeatable) adapter.getItem(i))
                                    .isAvailable())
                                selected++;
                        }
                    }
                }
                this.selectedCount = selected;
            }
            // switch between the selection controls and the normal controls
            this.contentView.findViewById(R.id.menu_container)
                    .setVisibility(enabled ? View.VISIBLE : View.GONE);
            this.contentView.findViewById(R.id.selection_toolbar)
                    .setVisibility(enabled ? View.GONE : View.VISIBLE);
            String key = getPreferenceKey();
            SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
            // Saved under the preference key plus "SelectionMode", so a key "Songs" gives
            // "SongsSelectionMode". apply writes in the background.
            editor.putBoolean(key + "SelectionMode", enabled);
            editor.apply();
            // Redraws the items so their selection icons match the flags, and refreshes both
            // counters.
            notifySelectionChanged();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void notifySelectionChanged() {
        // Without a grid, neither the adapter nor the counters are refreshed.
        if (this.gridView != null) {
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) this.gridView
                    .getAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            updateCounters();
        }
    }

    public final void updateCounters() {
        if (this.selectedCountView != null)
            this.selectedCountView.setText(Integer.toString(this.selectedCount));
        if (this.summaryView != null)
            this.summaryView.setText(formatCount(this.selectedCount, false));
    }

    /**
     * Generic method to allow counter not to mind context
     * 
     * @param count number to deal with
     * @param forActions use for UI-actions like "{count} x selected"
     * @return fitting string representation
     */
    public abstract String formatCount(int count, boolean forActions);

    /**
     * Checks if the given action is available and depending on
     * that possible actions can be executed
     * 
     * @param actionDelete perform delete?
     * @return <code>true</code> if the action is allowed
     */
    public abstract boolean confirmAction(boolean actionDelete);

    @Override
    public final void onResume() {
        // Focus is requested from touch after super.onResume has run.
        super.onResume();
        try {
            if (this.gridView != null)
                this.gridView.requestFocusFromTouch();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        // ok and delete both go through confirmAction. Delete then clears every flag and sets the
        // counter to 0 without redrawing the adapter.
        try {
            if (view.getId() == R.id.select_all_button) {
                selectAll(true);
                notifySelectionChanged();
            } else if (view.getId() == R.id.deselect_all_button) {
                selectAll(false);
                notifySelectionChanged();
            } else if (view.getId() == R.id.cancel_button) {
                // Cancel clears every flag before setSelectionMode(false), which leaves the zero
                // count from selectAll as it is.
                this.selectionMode = false;
                selectAll(false);
                setSelectionMode(this.selectionMode);
            } else if (view.getId() == R.id.ok_button) {
                confirmAction(false);
            } else if (view.getId() == R.id.delete_button) {
                confirmAction(true);
                selectAll(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent handles the click first, calling onPositionClicked when the adapter is a
        // SectionLabelAdapter, before the selection toggle below runs.
        super.onItemClick(parent, view, position, id);
        try {
            if (this.selectionMode && this.gridView != null) {
                SelectableAdapter adapter = (SelectableAdapter) this.gridView
                        .getAdapter();
                if (adapter != null) {
                    Repeatable song = (Repeatable) adapter.getItem(position);
                    song.setAvailable(!song.isAvailable());
                    // The counter moves one step with the toggle. With three selected, tapping an
                    // unselected item gives four, and tapping it again returns to three.
                    this.selectedCount += song.isAvailable() ? 1 : -1;
                    // The row's tag is cast to ThumbnailProvider. Only when a tag is present is
                    // the selection icon redrawn in place, without notifying the adapter.
                    ThumbnailProvider holder = (ThumbnailProvider) view.getTag();
                    if (holder != null)
                        adapter.updateSelectionIcon(song,
                                holder.getImage());
                    updateCounters();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                         long id) {
        try {
            if (this.selectionMode) {
                // A long press in selection mode just leaves the mode and consumes the event; the
                // flags and the count are kept.
                this.selectionMode = false;
                setSelectionMode(this.selectionMode);
                return true;
            }

            this.selectionMode = true;
            // Enabling the mode recounts the flags first, so the item marked next is counted only
            // once.
            setSelectionMode(this.selectionMode);
            if (this.gridView != null) {
                ArrayAdapter<?> adapter = (ArrayAdapter<?>) this.gridView
                        .getAdapter();
                if (adapter != null) {
                    Repeatable song = (Repeatable) adapter.getItem(position);
                    // An item that is already selected is not counted again.
                    if (!song.isAvailable()) {
                        song.setAvailable(true);
                        this.selectedCount++;
                        updateCounters();
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // false is returned when the grid or its adapter is missing or a step threw, so the event
        // passes on.
        return false;
    }

    @Override
    public void onDestroyView() {
        try {
            // The long-tap listener added in bindViews is removed before the parent classes clean
            // up.
            if (this.gridView instanceof LongTapGridView)
                ((LongTapGridView) this.gridView).listeners.remove(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroyView();
    }
}
