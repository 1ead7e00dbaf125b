/*
 * Finds the views of the swipe sheet once, from a root the caller has inflated, and groups them so
 * later code reads fields instead of searching the tree. The constructor looks up the header and
 * the two panels anywhere under root, then hands each section's view to Details, Songs and Lyrics,
 * whose constructors search only inside that view. Every field is final and set once; an id that
 * is not found leaves its field null, since findViewById returns null for it.
 */
package app.swipe;

import com.syterel.compactcassetteplayer.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the swipe sheet layout, looked up once after inflation. The first panel is the
 * collapsed content (header and songs), the second panel the overlay shown when the sheet is
 * expanded (details and lyrics). The three sections reuse the ids sheet_content, sheet_loading,
 * sheet_error and sheet_divider, so each section looks them up inside its own root.
 */
public final class SwipeSheetBinding {
    public final View root;
    public final View header;
    /** collapsed content; its height is the sheet's peek height */
    public final View contentView;
    /** expanded content, cross-faded with contentView while the sheet is dragged */
    public final View overlayView;
    public final Details details;
    public final Songs songs;
    public final Lyrics lyrics;

    /**
     * root must already hold the inflated sheet layout; the shared section ids are never looked up
     * here, since a search from root would stop at whichever section holds the first match.
     */
    public SwipeSheetBinding(View root) {
        this.root = root;
        header = root.findViewById(R.id.swipe_sheet_header);
        contentView = root.findViewById(R.id.swipe_sheet_first_panel);
        overlayView = root.findViewById(R.id.swipe_sheet_second_panel);
        // A section id that is not found passes null to the holder's constructor, which then
        // throws a NullPointerException on its first lookup; the same holds for songs and lyrics.
        details = new Details(root.findViewById(R.id.swipe_sheet_details));
        songs = new Songs(root.findViewById(R.id.swipe_sheet_songs));
        lyrics = new Lyrics(root.findViewById(R.id.swipe_sheet_lyrics));
    }

    /** Tag details of the current track: one row (label and value) per tag. */
    public static final class Details {
        public final View contentView;
        public final View loadingView;
        public final View errorView;
        public final View titleGroup;
        public final TextView titleView;
        public final ViewGroup aliasGroup;
        public final TextView aliasView;
        public final ViewGroup albumGroup;
        public final TextView albumView;
        public final ViewGroup artistGroup;
        public final TextView artistView;
        public final ViewGroup genreGroup;
        public final TextView genreView;
        public final ViewGroup yearGroup;
        public final TextView yearView;
        public final ViewGroup copyrightGroup;
        public final TextView copyrightView;
        public final ViewGroup encoderGroup;
        public final TextView encoderView;
        public final ViewGroup composerGroup;
        public final TextView composerView;
        public final ViewGroup lyricistGroup;
        public final TextView lyricistView;
        public final ViewGroup conductorGroup;
        public final TextView conductorView;
        public final ViewGroup publisherGroup;
        public final TextView publisherView;
        public final ViewGroup trackGroup;
        public final TextView trackView;
        public final ViewGroup discGroup;
        public final TextView discView;
        public final View discDivider;
        public final View trackDivider;
        public final View extrasDivider;

        /**
         * Each tag is looked up twice, its row and its value text; titleGroup is held as a plain
         * View and every other row as a ViewGroup, so only those rows have to be ViewGroups in the
         * layout.
         */
        public Details(View section) {
            // Searched within section, so these three resolve to the details copies of the shared
            // ids, not those of songs or lyrics.
            contentView = section.findViewById(R.id.sheet_content);
            loadingView = section.findViewById(R.id.sheet_loading);
            errorView = section.findViewById(R.id.sheet_error);
            titleGroup = section.findViewById(R.id.title_row);
            // findViewById is generic, so each assignment casts the found view; a view of the
            // wrong type in the layout throws ClassCastException while the binding is built.
            titleView = section.findViewById(R.id.title_value);
            aliasGroup = section.findViewById(R.id.alias_row);
            aliasView = section.findViewById(R.id.alias_value);
            albumGroup = section.findViewById(R.id.album_row);
            albumView = section.findViewById(R.id.album_value);
            artistGroup = section.findViewById(R.id.artist_row);
            artistView = section.findViewById(R.id.artist_value);
            genreGroup = section.findViewById(R.id.genre_row);
            genreView = section.findViewById(R.id.genre_value);
            yearGroup = section.findViewById(R.id.year_row);
            yearView = section.findViewById(R.id.year_value);
            copyrightGroup = section.findViewById(R.id.copyright_row);
            copyrightView = section.findViewById(R.id.copyright_value);
            encoderGroup = section.findViewById(R.id.encoder_row);
            encoderView = section.findViewById(R.id.encoder_value);
            composerGroup = section.findViewById(R.id.composer_row);
            composerView = section.findViewById(R.id.composer_value);
            lyricistGroup = section.findViewById(R.id.lyricist_row);
            lyricistView = section.findViewById(R.id.lyricist_value);
            conductorGroup = section.findViewById(R.id.conductor_row);
            conductorView = section.findViewById(R.id.conductor_value);
            publisherGroup = section.findViewById(R.id.publisher_row);
            publisherView = section.findViewById(R.id.publisher_value);
            trackGroup = section.findViewById(R.id.track_row);
            trackView = section.findViewById(R.id.track_value);
            discGroup = section.findViewById(R.id.disc_row);
            discView = section.findViewById(R.id.disc_value);
            discDivider = section.findViewById(R.id.disc_divider);
            trackDivider = section.findViewById(R.id.track_divider);
            extrasDivider = section.findViewById(R.id.extras_divider);
        }
    }

    /** Horizontal list of the most played albums. */
    public static final class Songs {
        public final RecyclerView list;
        public final View listContainer;
        public final View progressView;
        public final View errorView;

        public Songs(View section) {
            // songs_list must be a RecyclerView, or this assignment throws ClassCastException; the
            // other three fields accept any view.
            list = section.findViewById(R.id.songs_list);
            // In this section the shared content id is the list's container and the loading id its
            // progress view.
            listContainer = section.findViewById(R.id.sheet_content);
            progressView = section.findViewById(R.id.sheet_loading);
            errorView = section.findViewById(R.id.sheet_error);
        }
    }

    /** Unsynced lyrics of the current track and the web search button. */
    public static final class Lyrics {
        public final View lyricsScroll;
        public final View loadingGroup;
        public final View errorGroup;
        public final TextView lyricsText;
        public final Button searchButton;

        public Lyrics(View section) {
            // Here the shared content, loading and error ids name the lyrics scroll and the
            // loading and error groups.
            lyricsScroll = section.findViewById(R.id.sheet_content);
            loadingGroup = section.findViewById(R.id.sheet_loading);
            errorGroup = section.findViewById(R.id.sheet_error);
            lyricsText = section.findViewById(R.id.lyrics_text);
            // lyrics_search_button must be a Button or one of its subclasses for this assignment
            // to succeed.
            searchButton = section.findViewById(R.id.lyrics_search_button);
        }
    }
}
