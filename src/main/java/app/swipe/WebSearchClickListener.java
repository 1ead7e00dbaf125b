package app.swipe;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

import state.AppCache;
import logging.ErrorLogger;

/**
 * Opens a web search for lyrics of the track whose details were loaded last.
 */
public final class WebSearchClickListener implements View.OnClickListener {

    public final LyricsFragment owner;

    public WebSearchClickListener(LyricsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View iconView) {
        LyricsFragment parent = owner;
        try {
            // Does nothing until details have loaded and while the fragment has no context.
            if ((null == parent.pending) || (null == parent.g0())) {
                return;
            }

            Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
            String searchTerm = AppCache.searchTermFor(parent.g0(), parent.pending);
            search.putExtra(SearchManager.QUERY, searchTerm);
            parent.T0(search);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }
}
