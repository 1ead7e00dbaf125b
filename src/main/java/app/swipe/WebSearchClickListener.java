/*
 * Opens a web search for the current track's lyrics when the search button is tapped, building the
 * query from the artist and title in the owner's pending details.
 */
package app.swipe;

import com.syterel.compactcassetteplayer.R;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import logging.ErrorLogger;

public final class WebSearchClickListener implements View.OnClickListener {

    public final LyricsFragment owner;

    public WebSearchClickListener(LyricsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View iconView) {
        LyricsFragment parent = owner;
        try {
            // Before the details task has set pending, or after the fragment detaches, a tap does
            // nothing.
            if ((null == parent.pending) || (null == parent.getContext())) {
                return;
            }

            Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
            String searchTerm = searchTermFor(parent.getContext(), parent.pending);
            search.putExtra(SearchManager.QUERY, searchTerm);
            // If no app handles ACTION_WEB_SEARCH, startActivity throws and the tap is only
            // logged.
            parent.startActivity(search);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    /**
     * Artist and title of the track followed by the word for lyrics, for example
     * "Artist Title lyrics"; a missing artist or title is left out.
     */
    public static String searchTermFor(Context context, TrackDetails details) {
        StringBuilder term = new StringBuilder();
        if (!TextUtils.isEmpty(details.artist)) {
            term.append(details.artist).append(' ');
        }
        if (!TextUtils.isEmpty(details.title)) {
            // Each part carries its own trailing space; with neither artist nor title, the term is
            // the lyrics word alone.
            term.append(details.title).append(' ');
        }
        term.append(context.getString(R.string.lyrics_search_term));
        return term.toString();
    }
}
