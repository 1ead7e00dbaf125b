/*
 * Adds the track details panel to the song list sheet. loadDetails, called once the songs have
 * loaded, runs LoadDetailsTask to resolve the file path, parse its tags off the main thread and
 * fill the panel, and then calls the subclass hook onDetailsLoaded on every outcome. The resolved
 * path is written back to filePath, and the parsed details are kept in pending, which the lyrics
 * load and the web search read later. bindDetails shows a field's row only when it has a value,
 * and hides a divider when both rows of its pair are hidden.
 */
package app.swipe;

import app.player.events.PostRunnable;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.files.FilePathUtils;
import app.result.Result;
import app.media3.DurationFormatter;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;

public abstract class TrackDetailsFragment extends SongListFragment {

    public abstract void onDetailsLoaded();

    @Override
    public final void loadDetails() {
        try {
            LoadDetailsTask task = new LoadDetailsTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
    }

    /**
     * Extract and show details of the current track
     */
    public final class LoadDetailsTask extends AsyncTask<Void, Void, Result<TrackDetails>> {
        @Override
        public final void onPreExecute() {
            try {
                // The loading view is shown, with content and error hidden, until onPostExecute
                // picks one.
                binding.details.contentView.setVisibility(View.INVISIBLE);
                binding.details.loadingView.setVisibility(View.VISIBLE);
                binding.details.errorView.setVisibility(View.INVISIBLE);
            } catch (Exception exc) {
                ErrorLogger.log(exc);
            }
        }

        @Override
        public final Result<TrackDetails> doInBackground(Void... none) {
            try {
                // An empty or null filePath falls back to resolving the content uri. The path is
                // stored back so later loads, such as the lyrics task, reuse it.
                String path = !TextUtils.isEmpty(filePath) ? filePath
                              : FilePathUtils.getPathFromUri(requireContext(), Uri.parse(uri), false, null);
                filePath = path;
                // Parsing runs here on a worker thread, and any exception becomes an error result
                // that is shown as the error view.
                TrackDetails extracted = DetailsParser.parse(path);
                return new Result<>(extracted);
            } catch (Exception exc) {
                return new Result<>(exc);
            }
        }

        @Override
        public final void onPostExecute(Result<TrackDetails> result) {
            try {
                // All three views are hidden first, so the branches below decide which one shows.
                binding.details.contentView.setVisibility(View.INVISIBLE);
                binding.details.loadingView.setVisibility(View.INVISIBLE);
                binding.details.errorView.setVisibility(View.INVISIBLE);
                // Check for errors
                if (null != result.error) {
                    binding.details.errorView.setVisibility(View.VISIBLE);
                    ErrorLogger.log(result.error);
                    return;
                }
                // Check for a successful extraction
                TrackDetails extracted = result.value;
                if (null == extracted) {
                    binding.details.errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // Display result
                binding.details.contentView.setVisibility(View.VISIBLE);
                try {
                    // pending is set before binding, so it holds the details even if bindDetails
                    // throws; the web search reads it.
                    pending = extracted;
                    bindDetails(pending);
                } catch (Exception exc) {
                    ErrorLogger.log(exc);
                }
                try {
                    // getView is null once the fragment view is gone, so nothing is posted then.
                    final View contentView = getView();
                    if (null != contentView) {
                        // View.post queues the runnable on the main thread, so it runs after this
                        // callback returns.
                        Runnable runIt = new PostRunnable(TrackDetailsFragment.this, 3, contentView);
                        contentView.post(runIt);
                    }
                } catch (Exception exc) {
                    ErrorLogger.log(exc);
                }
            } catch (Exception exc) {
                binding.details.errorView.setVisibility(View.VISIBLE);
                ErrorLogger.log(exc);
            } finally {
                // Called on success and on every failure path, so the subclass, such as the lyrics
                // load, always gets its turn.
                onDetailsLoaded();
            }
        }
    }

    public final void bindDetails(TrackDetails details) {
        // Show title and total duration
        TextView result = binding.details.titleView;
        {
            View container = binding.details.titleGroup;
            String title = details.title;
            long duration = details.duration;
            try {
                // The title row is hidden first and shown again only when there is a title.
                container.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(title)) {
                    // getDialog may be null once the dialog is gone; the call then throws, and the
                    // catch falls back to the plain title.
                    int primary = BitmapRecycler.getThemeColor(getDialog().getContext().getTheme(), 2130968646);
                    // If the formatter gives 3:45, the suffix is "  [3:45]", which is 8
                    // characters. For the title "Song", the primary colour and style spans cover 0
                    // to 4, and the dimmed spans cover 4 to 12.
                    String suffix = "  [" + DurationFormatter.format(duration) + "]";
                    SpannableStringBuilder span = new SpannableStringBuilder();
                    span.append(title);
                    span.append(suffix);
                    span.setSpan(new ForegroundColorSpan(primary), 0, title.length(),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(1), 0, title.length(),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The same colour with alpha 128 of 255, so the duration appears about half
                    // transparent.
                    int dim = Color.argb(128, Color.red(primary), Color.green(primary),
                                         Color.blue(primary));
                    span.setSpan(new ForegroundColorSpan(dim), title.length(),
                                 title.length() + suffix.length(),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(0), title.length(),
                                 title.length() + suffix.length(),
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    result.setText(span, TextView.BufferType.SPANNABLE);
                    container.setVisibility(View.VISIBLE);
                }
            } catch (Exception exc) {
                // Any failure while building the spans still shows the title, only without colour
                // and duration.
                ErrorLogger.log(exc);
                if (!TextUtils.isEmpty(title)) {
                    result.setText(title);
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
        // Show or hide tag fields
        String album = details.album;
        // Each tag row is set independently, and every bind hides or shows it again, so nothing
        // from an earlier track remains.
        setOptionalText(binding.details.albumGroup, binding.details.albumView, album);
        String artist = details.artist;
        setOptionalText(binding.details.artistGroup, binding.details.artistView, artist);
        String genre = details.genre;
        setOptionalText(binding.details.genreGroup, binding.details.genreView, genre);
        String date = details.year;
        setOptionalText(binding.details.yearGroup, binding.details.yearView, date);
        String copyright = details.copyright;
        setOptionalText(binding.details.copyrightGroup, binding.details.copyrightView, copyright);
        String builtBy = details.encoder;
        setOptionalText(binding.details.encoderGroup, binding.details.encoderView, builtBy);
        String composer = details.composer;
        setOptionalText(binding.details.composerGroup, binding.details.composerView, composer);
        String lyricist = details.lyricist;
        setOptionalText(binding.details.lyricistGroup, binding.details.lyricistView, lyricist);
        String conductor = details.conductor;
        setOptionalText(binding.details.conductorGroup, binding.details.conductorView, conductor);
        String publisher = details.publisher;
        setOptionalText(binding.details.publisherGroup, binding.details.publisherView, publisher);
        // Set track and disc numbers.
        setOptionalNumber(binding.details.trackGroup, binding.details.trackView,
                          details.trackNumber);
        setOptionalNumber(binding.details.discGroup, binding.details.discView,
                          details.discNumber);
        // Show or hide divider based on next group's state
        {
            View group1 = binding.details.discGroup;
            View group2 = binding.details.lyricistGroup;
            // A divider stays when either row of its pair is visible. These checks must run after
            // the calls above, which set the visibilities they read.
            boolean visible = (group1.getVisibility() == View.VISIBLE)
                              || (group2.getVisibility() == View.VISIBLE);
            binding.details.discDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        {
            View group1 = binding.details.trackGroup;
            View group2 = binding.details.conductorGroup;
            boolean visible = (group1.getVisibility() == View.VISIBLE)
                              || (group2.getVisibility() == View.VISIBLE);
            binding.details.trackDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        {
            View group1 = binding.details.genreGroup;
            View group2 = binding.details.publisherGroup;
            boolean visible = (group1.getVisibility() == View.VISIBLE)
                              || (group2.getVisibility() == View.VISIBLE);
            binding.details.extrasDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        {
            ViewGroup container = binding.details.aliasGroup;
            container.setVisibility(View.GONE);
            // An alias equal to the album name is not shown again. equals is case-sensitive, so
            // the alias "best of" still shows next to the album "Best Of".
            if (!TextUtils.isEmpty(details.alias) && !details.alias.equals(details.album)) {
                String alias = details.alias;
                result = binding.details.aliasView;
                setOptionalText(container, result, alias);
            }
        }
    }

    private static void setOptionalNumber(View container, TextView text, int number) {
        container.setVisibility(View.GONE);
        // Only positive numbers are shown: 0 or -1 hides the row, and 7 shows "7".
        if (number > 0) {
            text.setText(String.valueOf(number));
            container.setVisibility(View.VISIBLE);
        }
    }

    public static void setOptionalText(ViewGroup container, TextView text, String content) {
        container.setVisibility(View.GONE);
        // TextUtils.isEmpty only checks for null and length 0, so a value made of spaces still
        // shows its row.
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
            container.setVisibility(View.VISIBLE);
        }
    }
}
