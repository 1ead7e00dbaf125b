package app.listing;

import com.syterel.compactcassetteplayer.R;

import android.view.View;

import app.core.AppCore;

import java.util.ArrayList;

import app.listener.PositionListener;
import logging.ErrorLogger;
import app.library.ui.MenuPagerActivity;
import app.media.api.Repeatable;
import pages.PageController;
import app.ui2.ToastGravity;
import app.settings.SettingsPrefs;
import toast.Toaster;

/**
 * Base for list fragments that act on the selected items
 * 
 */
public abstract class ItemSelectionFragment extends PlayerStatusFragment implements
        PageController, PositionListener {

    /**
     * Handles selection of a tile position
     * 
     * @param position
     *            selected position
     * @param selected
     *            selection value
     * @return <code>true</code> if the selection has been applied
     */
    @Override
    public final boolean selectPosition(int position, boolean selected) {
        try {
            // The follow-up call is made only when the subclass accepted the change and the item
            // became selected.
            if (applySelection(position, selected)) {
                if (selected)
                    AppCore.refreshPlaylists();
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // This is reached when the selection was rejected or an exception was logged.
        return false;
    }

    /**
     * Applies the selection change
     * 
     * @param position
     *            selected position
     * @param selected
     *            selection value
     * @return <code>true</code> if the selection has been applied
     */
    public abstract boolean applySelection(int position, boolean selected);

    /**
     * Checks if the given action is available and depending on
     * that possible actions can be executed
     * 
     * @param actionDelete
     *            perform delete?
     * @return <code>true</code> if the action is allowed
     */
    public abstract boolean isActionAllowed(boolean actionDelete);

    @Override
    public void onCleared() {
    }

    /**
     * Confirms the action
     * 
     * @param actionDelete
     *            perform delete?
     * @return <code>true</code> if the action is allowed
     */
    @Override
    public final boolean confirmAction(boolean actionDelete) {
        try {
            // With nothing selected, the no-items toast is shown and false is returned.
            if (getSelectedCount() > 0) {
                if (isActionAllowed(actionDelete)) {
                    // On delete, the selection is cleared but selection mode stays on, and the
                    // method returns before the count toast.
                    if (actionDelete) {
                        if (this.selectionMode)
                            this.selectAll(false);
                        AppCore.refreshPlaylists();
                        return true;
                    }
                    // The count is read before the selection is cleared below, so the toast shows
                    // the number that was acted on.
                    Toaster.show(requireContext(), formatCount(getSelectedCount(), true) + " " + getString(R.string.msg_deleted),
                            ToastGravity.TopAtList);
                    if (this.selectionMode) {
                        this.selectAll(false);
                        this.selectionMode = false;
                        setSelectionMode(this.selectionMode);
                    }
                }
                // True is returned even when isActionAllowed refused, because items were selected.
                return true;

            }
            Toaster.show(requireContext(),
                    getString(R.string.err_no_items_selected),
                    ToastGravity.TopAtList);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    /**
     * Get all selected items
     * 
     * @param songs
     *            selection of items
     * @return <code>songs</code> if not in selection mode, else only the
     *         selected items, whose selection is cleared
     */
    public final <T extends Repeatable> ArrayList<T> getSelectedItems(ArrayList<T> songs) {
        // Outside selection mode every item is returned. Inside it, only the flagged items are
        // returned, and their flags are reset as they are collected.
        if (this.selectionMode) {
            ArrayList<T> result = new ArrayList<>();
            for (T song : songs) {
                // The available flag serves as the selection marker for these items.
                if (song.isAvailable()) {
                    song.setAvailable(false);
                    result.add(song);
                }
            }
            return result;
        } else
            return songs;
    }

    @Override
    public final void onPositionChanged(View view, int position) {
        try {
            // The menu is shown only when the parent is a MenuPagerActivity; any other parent is
            // ignored.
            if (requireActivity() instanceof MenuPagerActivity) {
                MenuPagerActivity pager = (MenuPagerActivity) requireActivity();
                try {
                    // The pager position is stored before the current page is queried.
                    pager.selectedPosition = position;
                    PageController page = pager.currentPageController();
                    // the menu is only offered outside of the selection mode
                    if (page != null && !page.isSelectionMode())
                        pager.dialogMenu.show(view, SettingsPrefs.isHideStatusBar());
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
