package app.swipe;

import core.ServiceLocator;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.passwordtoggle.ScrollListener;
import app.settings.PlaybackPrefs;
import app.result.Result;
import id3.Frame;
import id3.FrameList;
import id3.Id3Tag;
import id3.InvalidFrameException;
import id3.LyricsBody;
import id3.TaggedFile;
import logging.ErrorLogger;

/**
 * Last layer: after details load, reads and shows the unsynced lyrics frame of the file.
 */
public class LyricsFragment extends TrackDetailsFragment {

    public boolean interceptEnabled = true;

    private static final String LYRIC_KEY = "USLT";

    @Override
    public final void G0() {
        super.G0();
        try {
            NestedScrollView scrollView = (NestedScrollView) binding.lyrics.lyricsScroll;
            // Register scroll listener
            scrollView.setOnScrollChangeListener(new ScrollListener(this));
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
            // Until the notice is accepted, it is scheduled to show one second after each details
            // load.
            boolean accepted = PlaybackPrefs.preferences.getBoolean("SwipeUpSecondNotificationAccepted", false);
            if (!accepted) {
                new Handler().postDelayed(
                        new androidx.activity.j_2(1, this), 1000L);
            }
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
                // Below API 26 (O) no read is made, and a null Result shows the error view.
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
            TaggedFile tags = ServiceLocator.readTags(filePath);
            if (null != tags) {
                Id3Tag priorTag = tags.tag;
                if ((null != priorTag) && !priorTag.discarded) {
                    // Check for UNSYNCED LYRICS
                    FrameList frame = (FrameList) priorTag.frames.get(LYRIC_KEY);
                    LyricsBody body = null;
                    if (null != frame) {
                        // Takes the first frame that parses; frames that throw
                        // InvalidFrameException are skipped, and if none parse the result is null.
                        for (Frame it : frame.entries) {
                            try {
                                boolean bigEndian = priorTag.isBigEndian();
                                byte[] data = it.data;
                                body = new LyricsBody(bigEndian);
                                body.read(data);
                                break;
                            } catch (InvalidFrameException ignore) {
                                // Try next body
                                body = null;
                            }
                        }
                    }
                    if (null != body) {
                        return body.text.toString();
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Result<String> result) {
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
                // Empty and null lyrics both show the error view.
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
}
