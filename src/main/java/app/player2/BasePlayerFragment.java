/*
 * Shared base of the player screens. It inflates the layout, wires the transport controls and
 * keeps them in step with playback. onCreateView gets the PlaybackController, resets the song and
 * state, then calls bindViews, which sets click handlers and adds the fragment to the static
 * PlaybackHub, gesture-layout and cast listener lists. onDestroyView takes it off those same
 * lists. Playback callbacks fill songInfo and playbackState, which click handling, artwork loading
 * and the swipe-up sheet then read. Subclasses supply applyPlaybackState and may extend bindViews
 * after calling super.
 */
package app.player2;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import app.ui.card.CardLoader;
import app.ui.widget.SlotPicker;
import app.impressions.ImpressionItem;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;
import com.syterel.layouts.Layouts.GestureDetectionFrameLayout;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.MusicBar;

import swipe.SwipeHint;
import app.swipe.SwipeSheetFragment;
import app.swipe.SwipeSheetHost;
import app.cassette.seek.ServiceLocator;
import app.dialogs.AlignmentFragment;
import app.dialogs.ImpressionShareDialog;
import app.dialog2.ButtonDialogFragment;
import app.listener.MarkerInterface;
import app.listener.ToggleListener;
import app.cast.CastSessionHolder;
import app.playback.PlaybackHub;
import playback.PlaybackController;
import state.ServiceState;
import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;
import app.library.ui2.CachedFragment;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import settings.AppSettings;
import app.services.ThemeService;
import logging.ErrorLogger;
import app.tracking.ActivityTracker;
import events.Broadcaster;
import app.ui.BannerActivity;
import app.ui.widgets.TapePlayerView;
import app.graphics.BitmapRecycler;
import app.theme.resources.ThemeDrawables;
import app.cache.ImageSize;
import artwork.CachedArtwork;
import app.loader.ImageLoadTask;
import telvavio.ArtworkLoader;
import media.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePlayerFragment extends CachedFragment
        implements PlayerEventListener, ToggleListener,
                   View.OnClickListener, MarkerInterface, PlaybackHub.SongListener,
                   PlaybackHub.ArtListener, PlaybackHub.StateListener, PlaybackHub.PositionListener,
                   TapePlayerView.PlaybackListener,
                   CastSessionHolder.ConnectionListener, GestureDetectionFrameLayout.OnSwipeUpListener {
    public TextView headerText;
    public TextView artistText;
    public TextView albumText;
    public MusicBar tapeView;
    public ToggleButton shuffleToggle;
    public ToggleButton continuousToggle;
    public CustomImageButton styleButton;
    public CustomImageButton helpButton;
    public ViewGroup swipeHintContainer;
    public ImageView artworkView;
    public Button playPauseButton;
    public Button nextButton;
    public Button previousButton;
    public Button playlistSideButton;
    public GestureDetectionFrameLayout gestureLayout;
    public PlaybackController playbackController;
    public ServiceState playbackState;
    public View rootView;
    /**
     * Trimmed album name last applied to artworkView. It is empty when there was no album or album
     * covers are off. loadAlbumArt uses it to skip reloading the same album.
     */
    public String lastAlbum     = "";
    /**
     * Song currently shown. It is null before the first song and after a null song arrives.
     * bindSong compares its mediaId to decide whether anything changed.
     */
    public Song songInfo = null;
    /**
     * Sheet opened by onSwipeUp, or null. While it is non-null, further swipes are ignored.
     */
    public SwipeSheetHost swipeSheet = null;
    /**
     * Subclasses may override this to inflate another layout; the base returns a fixed layout
     * resource id.
     */
    public int getLayoutResId() {
        return 2131492957;
    }
    public void onBindExtras() {/*NO-OP*/}
    public void onPrepareUi() {/*NO-OP*/}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        try {
            playbackController = ServiceLocator.get(PlaybackController.class);
            songInfo        = null;
            // Until the first state callback arrives the state is NotAssigned, so a play-button
            // tap sends PLAY.
            playbackState   = ServiceState.NotAssigned;
            // Failures are logged and the root view is still returned. Fields not yet bound stay
            // null, so later guards must handle that.
            bindViews();
        } catch (Exception e) { ErrorLogger.log(e); }
        return rootView;
    }

    /**
     * Looks up views and makes this fragment their click listener. The seek bar, artwork,
     * transport buttons and toggles are used without null checks, so if any is missing the
     * exception is logged and every later step is skipped, including listener registration. The
     * style menu, help menu, info card and hint container may be absent.
     */
    public void bindViews() {
        try {
            gestureLayout        = rootView.findViewById(R.id.gestureLayout);
            tapeView              = rootView.findViewById(R.id.musicSeekBar);
            // The seek bar reports position changes back here; onDestroyView removes this fragment
            // from its listenerSet.
            tapeView.setPositionChangeListener(this);
            artworkView        = rootView.findViewById(R.id.coverArtImageView);
            artworkView.setOnClickListener(this);
            playPauseButton    = rootView.findViewById(R.id.playButton);
            playPauseButton.setOnClickListener(this);
            nextButton         = rootView.findViewById(R.id.btnNextTrack);
            nextButton.setOnClickListener(this);
            previousButton     = rootView.findViewById(R.id.btnPrevTrack);
            previousButton.setOnClickListener(this);
            ((Button) rootView.findViewById(R.id.btnAlignment2)).setOnClickListener(this);
            playlistSideButton = rootView.findViewById(R.id.btnAlignment);
            playlistSideButton.setOnClickListener(this);
            shuffleToggle      = rootView.findViewById(R.id.shuffleToggle);
            shuffleToggle.setOnClickListener(this);
            continuousToggle   = rootView.findViewById(R.id.repeatToggle);
            continuousToggle.setOnClickListener(this);
            headerText            = rootView.findViewById(R.id.headerTextView);
            artistText         = rootView.findViewById(R.id.autoScrollTextView);
            albumText          = rootView.findViewById(R.id.albumName);
            styleButton        = rootView.findViewById(R.id.styleMenu);
            if (styleButton != null) {
                styleButton.setOnClickListener(this);
                // The options icon is taken from the dark or light theme attribute to match the
                // current theme.
                styleButton.setImageDrawable(BitmapRecycler.getThemeDrawable(requireContext().getTheme(),
                    AppSettings.isDarkTheme()
                    ? R.attr.ic_options_dark
                    : R.attr.ic_options_light));
            }
            helpButton = rootView.findViewById(R.id.helpMenu);
            if (helpButton != null)
                helpButton.setOnClickListener(this);
            // Keeps the play button drawn above views that overlap it.
            playPauseButton.bringToFront();
            ViewGroup infoCard = rootView.findViewById(R.id.infoCard);
            if (infoCard != null) infoCard.setOnClickListener(this);
            swipeHintContainer = rootView.findViewById(R.id.swipeHintContainer);
            // Each of these static registrations is undone in onDestroyView. Without that, the
            // lists would keep calling a fragment whose views are gone.
            PlaybackHub.songListeners.add(this);
            PlaybackHub.stateListeners.add(this);
            PlaybackHub.artListeners.add(this);
            PlaybackHub.positionListeners.add(this);
            GestureDetectionFrameLayout.panelListeners.add(this);
            CopyOnWriteArrayList<CastSessionHolder.ConnectionListener> listeners
                    = CastSessionHolder.listeners;
            // Only the cast list is checked for an existing entry before adding.
            if (!listeners.contains(this)) listeners.add(this);
            // Applies the cast state that exists now, so the navigation matches a session already
            // connected when the view is built.
            boolean castConnected = CastSessionHolder.hasSession();
            applyNavigationState(castConnected);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void invalidate() {/*NO-OP*/}

    /**
     * Shows the album art for a song. The key is the trimmed album name, or empty when album
     * covers are off, the song is null, or it has no album. If the same non-empty album is already
     * shown, nothing is reloaded. For a new album, the theme's overlay bitmap is reused when its
     * hash matches the album. Otherwise any cached small bitmap is shown at once and a full load
     * is started. An empty key clears the art to the fallback icon.
     */
    public final void loadAlbumArt(Song song) {
        long hash;
        String album = SettingsPrefs.isAlbumCovers() && song != null
                       && song.album != null
                       ? song.album.trim()
                       : "";
        if (album.equals(lastAlbum) && !lastAlbum.isEmpty()) return;
        if (!album.isEmpty()) {
            // The hash comes from the album string as stored on the song, not the trimmed one. So
            // " Blue " is compared with lastAlbum as "Blue" but hashed with its spaces.
            hash = song.album.hashCode();
            CachedArtwork overlay = ThemeDrawables.currentOverlay;
            Bitmap bitmap;
            // The overlay is reused only while its bitmap exists and has not been recycled. The
            // field is read again before its hash is compared.
            if (overlay != null
                    && (bitmap = overlay.bitmap) != null
                    && !bitmap.isRecycled()
                    && (overlay = ThemeDrawables.currentOverlay).hash == hash) {
                bitmap = overlay.bitmap;
                artworkView.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap2 = ArtworkLoader.getCachedBitmap(
                    ArtworkLoader.smallBitmapCache, song, 0);
                // The cached small bitmap is only a placeholder. The full load always runs, on the
                // shared thread pool, so loads for several songs can run at once instead of
                // queuing on the serial executor.
                if (bitmap2 != null) artworkView.setImageBitmap(bitmap2);
                // Without artwork the loader shows the theme's fallback icon.
                ImageLoadTask loader = new ImageLoadTask(
                    getContext(), artworkView,
                    ThemeDrawables.iconRewind, ImageSize.Large);
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song);
            }
        } else {
            artworkView.setImageBitmap(null);
            // The bitmap is cleared before the fallback icon is set, and the theme overlay is
            // dropped so a later album cannot match a stale hash.
            artworkView.setImageDrawable(ThemeDrawables.iconRewind);
            ThemeDrawables.replaceOverlay(null);
        }
        // This is reached on every path that does not return early, so the next call for the same
        // album is skipped.
        lastAlbum = album;
    }

    @Override
    public final void onPlaybackStateChanged(ServiceState playbackState) {
        // Holds Playing, the state compared against below.
        ServiceState current = ServiceState.Playing;
        this.playbackState = playbackState;
        // The state is stored before the subclass draws it, so getPlaybackState already returns
        // the new value during applyPlaybackState.
        applyPlaybackState(playbackState);
        if (playbackState == current) {
            try {
                BannerActivity a = ActivityTracker.current();
                if (a != null) {
                    try {
                        // The banner is requested only on Playing, only when an activity is
                        // tracked, and only without ad-free status. Its failure is logged on its
                        // own, so the swipe hint below is still evaluated.
                        if (!Broadcaster.isAdFree()) a.addBanner();
                    } catch (Exception e) { ErrorLogger.log(e); }
                }
            } catch (Exception e) { ErrorLogger.log(e); }
        }
        ViewGroup hint = swipeHintContainer;
        try {
            // The hint is shown only if every condition holds: the gesture is enabled, playback is
            // Playing, more than 30 000 ms have passed since it was last shown, the first-time
            // notice was never accepted, and at least 5 loads were counted. For example, a count
            // of 4, or a Paused state, gives false, and the hint is hidden.
            boolean showHint = SettingsPrefs.isSwipeUpGestureEnabled()
                    && playbackState == current
                    && System.currentTimeMillis() - SwipeHint.lastShown > 30_000L
                    && !PlaybackPrefs.preferences.getBoolean(
                            "SwipeUpFirstNotificationAccepted", false)
                    && PlaybackPrefs.getLoadingCount() >= 5L;
            SwipeHint.show(hint, showHint);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Shows the given playback state on the player's views.
     */
    public abstract void applyPlaybackState(ServiceState playbackState);

    /**
     * Not playing gives the transparent background. Playing gives one of two themed backgrounds,
     * chosen by statusBarTap.
     */
    public final void updatePlayButtonBackground(boolean playing, boolean statusBarTap) {
        Drawable bg = !playing
            ? BitmapRecycler.getThemeDrawable(requireContext().getTheme(), R.attr.bg_button_transparent)
            : BitmapRecycler.getThemeDrawable(requireContext().getTheme(),
                statusBarTap
                    ? R.attr.bg_clock_disc
                    : R.attr.bg_camera_ring);
        // The replaced drawable's callback is cleared so it no longer refers to this button.
        if (playPauseButton.getBackground() != null)
            playPauseButton.getBackground().setCallback(null);
        playPauseButton.setBackground(bg);
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        try {
            applyNavigationState(connected);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * With a cast session, the navigation container is shown and the controls overlay is dimmed to
     * 35% alpha. Without one, the navigation is gone and the overlay is fully opaque. Both views
     * are optional.
     */
    public void applyNavigationState(boolean castConnected) {
        try {
            View navContainer = rootView.findViewById(R.id.navContainer);
            if (navContainer != null)
                navContainer.setVisibility(castConnected ? View.VISIBLE : View.GONE);
            View controlsOverlay = rootView.findViewById(R.id.controlsOverlay);
            if (controlsOverlay != null) {
                controlsOverlay.setAlpha(castConnected ? 0.35f : 1f);
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Direction of the last track skip. It is set just before NEXT or PREV is sent and starts as
     * Forward.
     */
    public RewindDirection seekDirection = RewindDirection.Forward;

    @Override
    public void onResumeTracking() {
        try {
            // Touches reach the player's views only while its page is shown; they are cut off
            // again on pause.
            if (gestureLayout != null) gestureLayout.interceptTouches = false;
            // Only while playing: the reels are put back into Play and the current position is
            // requested, so the seek bar catches up after being stopped by onPauseTracking.
            if (playbackState == ServiceState.Playing) {
                if (tapeView != null) {
                    try {
                        tapeView.playState = ReelState.Play;
                    } catch (Exception e) { ErrorLogger.log(e); }
                }
                playbackController.sendCommand("GET_POSITION");
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void onPauseTracking() {
        try {
            if (gestureLayout != null) gestureLayout.interceptTouches = true;
            if (tapeView != null) {
                try {
                    // The tape animation stops while the page is not tracked. onResumeTracking
                    // restarts it only if playback is Playing.
                    tapeView.stop();
                } catch (Exception e) { ErrorLogger.log(e); }
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Dispatches on the id of the clicked view. Ids not listed are ignored, and any failure is
     * logged.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.styleMenu) {
                try {
                    if (ActivityTracker.current() != null)
                        ActivityTracker.current().toggleTheme();
                } catch (Exception e) { ErrorLogger.log(e); }
            } else if (viewId == R.id.helpMenu)
                showHelpDialog();
            else if (viewId == R.id.playButton) {
                // Only Playing leads to PAUSE. Paused, NotAssigned and every other state send
                // PLAY.
                if (playbackState == ServiceState.Playing)
                    playbackController.sendCommand("PAUSE");
                else
                    playbackController.sendCommand("PLAY");
            } else if (viewId == R.id.btnNextTrack) {
                // When navigation is locked, both skip buttons do nothing, and seekDirection keeps
                // its previous value.
                if (!AppSettings.isNavigationLocked()) {
                    seekDirection = RewindDirection.Forward;
                    playbackController.sendCommand("NEXT");
                }
            } else if (viewId == R.id.btnPrevTrack) {
                if (!AppSettings.isNavigationLocked()) {
                    seekDirection = RewindDirection.Backward;
                    playbackController.sendCommand("PREV");
                }
            } else if (viewId == R.id.btnAlignment) {
                // When the permission request returns true, the page is chosen by the playlist
                // side: page 0 when the playlist is not on the right, page 2 when it is.
                // btnAlignment2 picks the opposite page without any permission check. For example,
                // with the playlist on the right, btnAlignment goes to 2 and btnAlignment2 goes to
                // 0.
                if (ActivityTracker.current() != null
                        && ActivityTracker.current()
                        .requestPermissions2(71002, true))
                    ActivityTracker.current().pageHelper
                        .selectPage(!SettingsPrefs.isPlaylistOnRight()
                             ? 0 : 2);
            } else if (viewId == R.id.btnAlignment2) {
                if (ActivityTracker.current() != null)
                    ActivityTracker.current().pageHelper
                        .selectPage(SettingsPrefs.isPlaylistOnRight()
                             ? 0 : 2);
            } else if (viewId == R.id.shuffleToggle) {
                // A ToggleButton toggles itself before its click listener runs, so isChecked is
                // already the new value. That value goes to the controller and is saved to
                // settings.
                boolean shuffle = shuffleToggle.isChecked();
                playbackController.setShuffle(shuffle);
                SettingsPrefs.setShuffle(shuffle);
                shuffleToggle.setChecked(shuffle);
            } else if (viewId == R.id.repeatToggle) {
                // Same flow as shuffle, for continuous play.
                boolean repeat = continuousToggle.isChecked();
                playbackController.setContinuous(repeat);
                SettingsPrefs.setContinuous(repeat);
                continuousToggle.setChecked(repeat);
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Shows the help dialog in the configured dialog theme. Its positive button is given a
     * listener that does nothing.
     */
    public final void showHelpDialog() {
        try {
            App.instance.getResources();
            ButtonDialogFragment dialog
                    = new ButtonDialogFragment();
            int style = AppSettings.getDialogTheme();
            dialog.setStyle(DialogFragment.STYLE_NORMAL, style);
            dialog.positiveListener = new DismissListener();
            dialog.show(getParentFragmentManager(), "Help");
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public final void refreshAlbumArt() {
        try {
            loadAlbumArt(songInfo);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public final Song getSongInfo() {
        return songInfo;
    }

    @Override
    public final ServiceState getPlaybackState() {
        return playbackState;
    }

    @Override
    public final void setStartPosition(int seekPosition) {
        setSeekPosition(seekPosition);
    }

    /**
     * Moves the seek bar, if it is bound. setStartPosition goes through here, so subclasses can
     * override this single point.
     */
    public void setSeekPosition(final int seekPosition) {
        try {
            if (tapeView != null) tapeView.setPosition(seekPosition);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Removes this fragment from every list bindViews added it to, drops the artwork bitmap and
     * disposes the seek bar, all before the superclass tears down the view.
     */
    @Override
    public void onDestroyView() {
        try {
            GestureDetectionFrameLayout.panelListeners.remove(this);
            PlaybackHub.songListeners.remove(this);
            PlaybackHub.stateListeners.remove(this);
            PlaybackHub.artListeners.remove(this);
            PlaybackHub.positionListeners.remove(this);
            CastSessionHolder.listeners.remove(this);
            if (artworkView != null) artworkView.setImageBitmap(null);
            if (tapeView != null) {
                tapeView.listenerSet.remove(this);
                tapeView.dispose();
            }
        } catch (Exception e) { ErrorLogger.log(e); }
        super.onDestroyView();
    }

    @Override
    public final void onSwipeUp() {
        try {
            // Opens the sheet only when the gesture is enabled, no sheet is already open, and a
            // song is known.
            if (!SettingsPrefs.isSwipeUpGestureEnabled()) return;
            // Only one sheet at a time; CassetteDismissListener resets swipeSheet when the sheet
            // is dismissed.
            if (swipeSheet != null) return;
            Song song = songInfo;
            if (song == null) return;
            swipeSheet = new SwipeSheetHost();
            swipeSheet.setStyle(DialogFragment.STYLE_NORMAL, R.style.TipForeground);
            Bundle args = new Bundle();
            // The sheet is given both the song's file path and its content URI.
            args.putString("file_path", song.uri);
            args.putString("uri", song.getContentUri().toString());
            swipeSheet.setArguments(args);
            // Adds a listener per opened sheet to a static list; it removes itself on dismiss.
            SwipeSheetFragment.defaults.add(new CassetteDismissListener(this));
            swipeSheet.show(getParentFragmentManager(), SwipeSheetFragment.class.getSimpleName());
            boolean seen = PlaybackPrefs.preferences.getBoolean(
                "SwipeUpFirstNotificationAccepted", false);
            // The first opening marks the notice as accepted. After that, onPlaybackStateChanged
            // never shows the hint again.
            if (!seen) {
                SharedPreferences.Editor editor = PlaybackPrefs.preferences.edit();
                editor.putBoolean("SwipeUpFirstNotificationAccepted", true);
                editor.apply();
                // The hint is taken away 500 ms later, only on the first ever opening.
                final ViewGroup hint = swipeHintContainer;
                // The Handler is created on the calling thread's looper. The hint container is
                // captured now, so the delayed call still hides this fragment's hint.
                new Handler().postDelayed(() -> SwipeHint.show(hint, false), 500);
                return;
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public final void onSongChanged(Song song) {
            bindSong(song);
    }

    /**
     * A null song clears songInfo but leaves the texts and artwork as they were. A song with the
     * same mediaId as the current one changes nothing, so repeated callbacks do not reload the
     * art.
     */
    public void bindSong(Song song) {
        try {
            if (song == null) { songInfo = null; return; }
            if (songInfo == null || songInfo.mediaId != song.mediaId) {
                songInfo = song;
                if (headerText != null)
                    headerText.setText(song.artist);
                if (artistText != null)
                    artistText.setText(song.title);
                if (albumText != null)
                    albumText.setText(song.album);
                // The seek bar's range is set to the song's duration before the art is loaded.
                if (tapeView != null)
                    tapeView.setDuration(song.duration);
                loadAlbumArt(song);
            }
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * The restored view has not received earlier playback callbacks. So the toggles are synced
     * from settings, and when the hub reports Playing or Paused, its current song and state are
     * applied.
     */
    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The force flag is not read by this implementation.
        onToggled(false);
        ServiceState pb = PlaybackHub.state;
        if (pb == ServiceState.Playing
                || pb == ServiceState.Paused) {
            Song song = PlaybackHub.song;
            // A null song in the hub is skipped, but the state is still applied.
            if (song != null) bindSong(song);
            applyPlaybackState(pb);
        }
    }

    @Override
    public void onToggled(boolean force) {
        try {
            shuffleToggle.setChecked(SettingsPrefs.isShuffle());
            continuousToggle.setChecked(SettingsPrefs.isContinuous());
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs only while an alignment save is pending. The tip is posted 300 ms later, and
            // TaskRunnable checks the flag again and clears it.
            if (!AlignmentFragment.pendingSave) return;
            new Handler().postDelayed(new TaskRunnable(0, this), 300);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the share dialog for the current song. It offers three impression types, uses the
     * theme from ThemeService when that service is available, and uses a ShareCallback holding
     * this fragment and the card loader.
     */
    public final void shareSong() {
        try {
            SlotPicker.pickRandomIndices();
            CardLoader loader = new CardLoader(getSongInfo());
            ImpressionItem[] types = {ImpressionItem.TypeA, ImpressionItem.TypeB, ImpressionItem.TypeC};
            ImpressionShareDialog dialog = new ImpressionShareDialog();
            dialog.imageLoader = loader;
            dialog.items = new ArrayList<>(Arrays.asList(types));
            ThemeService qs = ServiceLocator.get(ThemeService.class);
            if (qs != null) dialog.setStyle(DialogFragment.STYLE_NORMAL, qs.getCurrentTheme());
            dialog.shareRequest
                = new ShareCallback((PlayerMenuFragment) this, loader);
            dialog.show(getParentFragmentManager(), "share");
        } catch (Exception e) { ErrorLogger.log(e); }
    }

}
