/*
 * Shows the lyrics page of the track sheet. Once the inherited chain has loaded the song list and
 * then the track details, onDetailsLoaded starts LoadLyricsTask, which reads the lyrics frame of
 * the file at filePath and switches between the loading, error and text views. interceptEnabled is
 * shared state: the scroll listener sets it and ScrollTouchListener reads it to decide whether the
 * enclosing sheet may take over a drag. A hint pointing at the sheet header is scheduled after the
 * details arrive, until a stored preference marks it accepted.
 */
package app.swipe;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.ServiceLocator;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.settings.SettingsPrefs;
import app.settings.PlaybackPrefs;
import app.result.Result;
import app.tooltip.TooltipPopup;
import logging.ErrorLogger;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

public class LyricsFragment extends TrackDetailsFragment {

    /**
     * Starts true because a new scroll view sits at the top; only the scroll listener in onStart
     * changes it.
     */
    public boolean interceptEnabled = true;

    @Override
    public final void onStart() {
        // The inherited start begins the song list load, whose completion leads on to the details
        // load and then to onDetailsLoaded.
        super.onStart();
        try {
            NestedScrollView scrollView = (NestedScrollView) binding.lyrics.lyricsScroll;
            // Register scroll listener: the sheet may take over a drag only while the lyrics are
            // scrolled to the top.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // For example, scrollY 0 enables intercepting and scrollY 120 disables it
                    // until the text is scrolled back to 0.
                    interceptEnabled = scrollY <= 0;
                }
            });
            // Resolve conflict between higher level scroller
            scrollView.setOnTouchListener(new ScrollTouchListener(this));
            // Start a web search on click
            ((Button) binding.lyrics.searchButton).setOnClickListener(new WebSearchClickListener(this));
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    @Override
    public final void onDetailsLoaded() {
        try {
            // The hint is scheduled only while the preference is unset, and the default of false
            // means a first run shows it.
            boolean accepted = PlaybackPrefs.preferences.getBoolean("SwipeUpSecondNotificationAccepted", false);
            if (!accepted) {
                // This runs from LoadDetailsTask.onPostExecute on the main thread, so the Handler
                // posts the hint there about one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSwipeUpNotice();
                    }
                }, 1000L);
            }
            // Started only after the details task has finished, because that task fills in
            // filePath, which extractLyrics reads.
            LoadLyricsTask task = new LoadLyricsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    /**
     * Extract and show the lyrics tag of the current track
     */
    public final class LoadLyricsTask extends AsyncTask<Void, Void, Result<String>> {

        @Override
        public final void onPreExecute() {
            try {
                ((NestedScrollView) binding.lyrics.lyricsScroll).setVisibility(View.INVISIBLE);
                ((LinearLayout) binding.lyrics.loadingGroup).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.lyrics.errorGroup).setVisibility(View.INVISIBLE);
            } catch (Exception exc) {
                ErrorLogger.log(exc);
            }
        }

        @Override
        public final Result<String> doInBackground(Void... none) {
            try {
                // Below Android O nothing is extracted, and the null value falls through to the
                // error group in onPostExecute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String lyrics = extractLyrics();
                    return new Result<>(lyrics);
                }
            } catch (Exception exc) {
                return new Result<>(exc);
            }
            return new Result<>(null);
        }

        public final String extractLyrics() {
            // filePath is the path LoadDetailsTask resolved. A null Mp3File, or one without an
            // ID3v2 tag, gives null lyrics.
            Mp3File tags = ServiceLocator.loadId3Tag(filePath);
            if ((null != tags) && tags.hasId3v2Tag()) {
                ID3v2 tag = tags.getId3v2Tag();
                // The UNSYNCED LYRICS (USLT) frame; null when the file has none
                return tag.getLyrics();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Result<String> result) {
            // All three groups are hidden first, and then the branch taken makes one of them
            // visible.
            try {
                ((NestedScrollView) binding.lyrics.lyricsScroll).setVisibility(View.INVISIBLE);
                ((LinearLayout) binding.lyrics.loadingGroup).setVisibility(View.INVISIBLE);
                ((LinearLayout) binding.lyrics.errorGroup).setVisibility(View.INVISIBLE);
                // Check for errors
                if (null != result.error) {
                    ((LinearLayout) binding.lyrics.errorGroup).setVisibility(View.VISIBLE);
                    ErrorLogger.log(result.error);
                    return;
                }
                // Check for a successful extraction
                String lyrics = result.value;
                // TextUtils.isEmpty treats null and "" alike, so a track without a lyrics frame
                // shows the error group rather than an empty text.
                if (!TextUtils.isEmpty(lyrics)) {
                    // Display result
                    ((NestedScrollView) binding.lyrics.lyricsScroll).setVisibility(View.VISIBLE);
                    ((TextView) binding.lyrics.lyricsText).setText(lyrics);
                    return;
                }
                ((LinearLayout) binding.lyrics.errorGroup).setVisibility(View.VISIBLE);
            } catch (Exception exc) {
                ((LinearLayout) binding.lyrics.errorGroup).setVisibility(View.VISIBLE);
                ErrorLogger.log(exc);
            }
        }
    }

    /**
     * Points at the sheet's header to tell that the sheet can be pulled up once more; it stops
     * once the sheet has been fully expanded (see SwipeSheetCallback).
     */
    public final void showSwipeUpNotice() {
        try {
            // Context, binding and preference are checked again when the delayed post runs,
            // because the fragment may have been detached or the hint accepted during the wait.
            if ((null != getContext()) && (null != binding) && (null != binding.header)
                    && !PlaybackPrefs.preferences.getBoolean("SwipeUpSecondNotificationAccepted", false)) {
                new TooltipPopup(getContext(), R.string.swipe_up_second_notice, R.attr.theme_icon_help)
                        .show(binding.header, SettingsPrefs.isHideStatusBar());
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }
}
