package pages;

/**
 * A library page inside a MenuPagerActivity that the pager's menus act on.
 */
public interface PageController {
    /**
     * Acts on the item at position; returns true if the page applied it.
     */
    boolean selectPosition(int position, boolean selected);

    /**
     * Called when the page becomes the current one.
     */
    void onCleared();

    /**
     * Runs the page's action on the selected items; returns true if items were selected.
     */
    boolean confirmAction(boolean actionDelete);

    /**
     * Whether the page is currently in selection mode.
     */
    boolean isSelectionMode();
}
