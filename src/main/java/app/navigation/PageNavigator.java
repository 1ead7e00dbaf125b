package app.navigation;

import app.swipe2.PagerView;

/**
 * Moves the main pager to one of its three pages.
 */
public final class PageNavigator {
    public PagerView pager;

    /**
     * Does nothing while no pager is attached, such as while the pager is being rebuilt.
     */
    public void selectPage(int page) {
        if (pager != null) {
            // The page is passed on unchecked; the pager decides what an out-of-range value does.
            pager.setCurrentItem(page);
        }
    }
}
