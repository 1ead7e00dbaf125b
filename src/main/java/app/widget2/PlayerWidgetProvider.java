/*
 * Renders the player widget as RemoteViews and turns button taps into playback commands.
 * Theme-dependent resource ids are cached in instance fields and recomputed only when the theme
 * ordinal differs from the one last used. Each render points the buttons at broadcasts aimed back
 * at the concrete widget class and fills the text from the shared track. It then sets button
 * backgrounds from playback state and preferences, picks the art and pushes the views. onReceive
 * maps those broadcasts to WidgetCommandSender calls and redraws all widgets; subclasses supply
 * the widget class and the play/pause icon.
 */
package app.widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.R;

import settings.AppSettings;
import app.media3.DurationFormatter;
import app.music.mediastore.LibraryQuery;
import app.cassette.seek.ServiceLocator;
import logging.ErrorLogger;
import state.ServiceState;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;

public abstract class PlayerWidgetProvider extends CassetteWidgetProvider {
    /**
     * -1 matches no ordinal, so the first updateWidget always fills the resource fields below
     * before layoutId is used.
     */
    public int themeOrdinal = -1;
    /**
     * Set by the theme block in updateWidget and read on every render; these fields hold 0 until
     * the first render.
     */
    public int layoutId;
    public int placeholderIcon;
    public int playBackground;
    public int stoppedBackground;
    public int shuffleOnBackground;
    public int shuffleOffBackground;
    public int repeatOnBackground;
    public int repeatOffBackground;

    public abstract int getPlayPauseIcon(boolean play);

    // Layout resource per theme ordinal
    public void chooseLayout() {
        // Ordinals 1 to 4 each get their own layout; 0 and any other ordinal share the default
        // one.
        switch (AppSettings.getThemeStyle().ordinal()) {
            case 1:
                layoutId = 2131493156;
                break;
            case 2:
                layoutId = 2131493154;
                break;
            case 3:
                layoutId = 2131493152;
                break;
            case 4:
                layoutId = 2131493158;
                break;
            default:
                layoutId = 2131493150;
        }
    }

    // Placeholder art resource per theme ordinal
    public void chooseIconResource() {
        // Ordinals 2, 3 and 4 share one placeholder and 1 has its own; every other ordinal gets
        // the default.
        switch (AppSettings.getThemeStyle().ordinal()) {
            case 1:
                placeholderIcon = 2131232148;
                break;
            case 2:
            case 3:
            case 4:
                placeholderIcon = 2131232043;
                break;
            default:
                placeholderIcon = 2131231852;
        }
    }

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // The setting is read on each render. With a cached ordinal of 2 and a setting still at 2
        // the block is skipped; a change to 3 reloads the layout, the placeholder and all six
        // backgrounds.
        if (AppSettings.getThemeStyle().ordinal() != themeOrdinal) {
            chooseLayout();
            chooseIconResource();

            // Button background resources per theme ordinal
            switch (AppSettings.getThemeStyle().ordinal()) {
                case 1:
                    playBackground = 2131232176;
                    stoppedBackground = 2131232167;
                    shuffleOnBackground = 2131232214;
                    shuffleOffBackground = 2131232213;
                    repeatOnBackground = 2131232212;
                    repeatOffBackground = 2131232211;
                    break;
                case 2:
                    playBackground = 2131232071;
                    stoppedBackground = 2131232062;
                    shuffleOnBackground = 2131232107;
                    shuffleOffBackground = 2131232106;
                    repeatOnBackground = 2131232105;
                    repeatOffBackground = 2131232104;
                    break;
                case 3:
                    playBackground = 2131231974;
                    stoppedBackground = 2131231965;
                    shuffleOnBackground = 2131232007;
                    shuffleOffBackground = 2131232006;
                    repeatOnBackground = 2131232005;
                    repeatOffBackground = 2131232004;
                    break;
                // Ordinal 4 reuses ordinal 3's shuffle-off and repeat-off ids.
                case 4:
                    playBackground = 2131232254;
                    stoppedBackground = 2131232248;
                    shuffleOnBackground = 2131232276;
                    shuffleOffBackground = 2131232006;
                    repeatOnBackground = 2131232275;
                    repeatOffBackground = 2131232004;
                    break;
                default:
                    playBackground = 2131231879;
                    stoppedBackground = 2131231870;
                    shuffleOnBackground = 2131231914;
                    shuffleOffBackground = 2131231913;
                    repeatOnBackground = 2131231912;
                    repeatOffBackground = 2131231911;
                    break;
            }

            // Stored only after every field is set, so an exception above leaves the old ordinal
            // and the next render tries again.
            themeOrdinal = AppSettings.getThemeStyle().ordinal();
        }

        // A fresh RemoteViews is built each time and replaces the widget's view state when pushed,
        // so every click target, text and image is set again below.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        Intent playbackIntent1 = new Intent(context, getWidgetClass());
        playbackIntent1.setAction(PlayerWidgetProvider.TOGGLE_PLAYBACK_ACTION);
        // Every button uses request code 0. The PendingIntents stay distinct only because each
        // intent carries its own action, since the action takes part in intent matching.
        PendingIntent pendingIntentP1 = PendingIntent.getBroadcast(context, 0, playbackIntent1, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_play, pendingIntentP1);

        Intent prevIntent1 = new Intent(context, getWidgetClass());
        prevIntent1.setAction(PlayerWidgetProvider.BACKWARD_ACTION);
        PendingIntent pendingIntentR1 = PendingIntent.getBroadcast(context, 0, prevIntent1, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_rewind, pendingIntentR1);

        Intent nextIntent1 = new Intent(context, getWidgetClass());
        nextIntent1.setAction(PlayerWidgetProvider.FORWARD_ACTION);
        PendingIntent pendingIntentF1 = PendingIntent.getBroadcast(context, 0, nextIntent1, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_fast_forward, pendingIntentF1);

        Intent shuffleIntent = new Intent(context, getWidgetClass());
        shuffleIntent.setAction(PlayerWidgetProvider.SHUFFLE_ACTION);
        PendingIntent pendingIntentS = PendingIntent.getBroadcast(context, 0, shuffleIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_shuffle, pendingIntentS);

        Intent repeatIntent = new Intent(context, getWidgetClass());
        repeatIntent.setAction(PlayerWidgetProvider.REPEAT_ACTION);
        PendingIntent pendingIntentRep = PendingIntent.getBroadcast(context, 0, repeatIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_repeat, pendingIntentRep);

        // Taps on the info area and on the art both open ShowcaseActivity through one shared
        // PendingIntent.
        Intent activityIntent = new Intent(context, ShowcaseActivity.class);
        PendingIntent pendingIntentA = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_info, pendingIntentA);
        remoteViews.setOnClickPendingIntent(R.id.cassette_widget_track_art, pendingIntentA);

        LibraryQuery database = ServiceLocator.get(LibraryQuery.class);

        // The shared track is filled only when none is known yet. A stored id other than -1 is
        // looked up by id, -1 falls back to the library default, and with no LibraryQuery
        // registered the track stays null.
        if (trackInfo == null && database != null) {
            long currentMusicId = PlaybackPrefs.getTrackMusicId();
            if (currentMusicId != -1L)
                trackInfo = database.findById(currentMusicId);
            else
                trackInfo = database.getDefault();
        }

        if (trackInfo != null) {
            remoteViews.setTextViewText(R.id.cassette_widget_artist, trackInfo.artist);
            remoteViews.setTextViewText(R.id.cassette_widget_title, trackInfo.title);

            // The bracketed text is the track's length.
            String duration = "[" + DurationFormatter.format(trackInfo.duration) + "]";
            remoteViews.setTextViewText(R.id.cassette_widget_duration, duration);

        } else {
            // The text views are set to empty strings when there is no track.
            remoteViews.setTextViewText(R.id.cassette_widget_artist, "");
            remoteViews.setTextViewText(R.id.cassette_widget_title, "");
            remoteViews.setTextViewText(R.id.cassette_widget_duration, "");
        }

        // Receives appWidgetId so ResizableWidgetProvider can add per-widget visibility on top of
        // the backgrounds.
        updateButtonBackgrounds(context, remoteViews, appWidgetId);

        // Art errors are logged here so the views are still pushed below with their text and
        // buttons.
        try {
            // With covers on and a bitmap cached, the bitmap is shown with
            // getPlayPauseIcon(false); otherwise the placeholder shows with
            // getPlayPauseIcon(true). A missing bitmap with a known track starts a load whose
            // listener redraws every widget, so the art shows on a later render.
            if (SettingsPrefs.isAlbumCovers()) {
                if (coverArt != null) {
                    remoteViews.setImageViewBitmap(R.id.cassette_widget_track_art, coverArt);

                    int playPause = getPlayPauseIcon(false);
                    remoteViews.setImageViewResource(R.id.cassette_widget_play_pause, playPause);

                } else {
                    remoteViews.setImageViewResource(R.id.cassette_widget_track_art, placeholderIcon);

                    int playPause = getPlayPauseIcon(true);
                    remoteViews.setImageViewResource(R.id.cassette_widget_play_pause, playPause);

                    if (trackInfo != null)
                        loadCoverArt(context);
                }
            } else {
                remoteViews.setImageViewResource(R.id.cassette_widget_track_art, placeholderIcon);

                int playPause = getPlayPauseIcon(true);
                remoteViews.setImageViewResource(R.id.cassette_widget_play_pause, playPause);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Runs even when the art step failed, so taps and text still reach the widget.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    public void updateButtonBackgrounds(Context context, RemoteViews remoteViews, int appWidgetId) {
        try {
            // Waiting counts as playing, so the play button keeps its playing background while the
            // service state is Waiting.
            boolean isPlaying = playbackState == ServiceState.Playing || playbackState == ServiceState.Waiting;
            int actionImage = isPlaying ? playBackground : stoppedBackground;
            remoteViews.setInt(R.id.cassette_widget_play, "setBackgroundResource", actionImage);

            // Shuffle and repeat backgrounds come from preferences rather than from the service,
            // so they follow the values onReceive writes when toggling.
            int shuffleBackground = SettingsPrefs.isShuffle() ? shuffleOnBackground : shuffleOffBackground;
            remoteViews.setInt(R.id.cassette_widget_shuffle, "setBackgroundResource", shuffleBackground);

            int repeatBackground = SettingsPrefs.isContinuous() ? repeatOnBackground : repeatOffBackground;
            remoteViews.setInt(R.id.cassette_widget_repeat, "setBackgroundResource", repeatBackground);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String TOGGLE_PLAYBACK_ACTION =
            "com.example.cassetteplayer.widget.TOGGLE_PLAYBACK";

    private static final String FORWARD_ACTION =
            "com.example.cassetteplayer.widget.FORWARD";

    private static final String BACKWARD_ACTION =
            "com.example.cassetteplayer.widget.BACKWARD";

    private static final String SHUFFLE_ACTION =
            "com.example.cassetteplayer.widget.TOGGLE_SHUFFLE";

    private static final String REPEAT_ACTION =
            "com.example.cassetteplayer.widget.TOGGLE_CONTINUOUS";

    /**
     * Widget taps arrive here with one of the private actions. The command is sent, then every
     * widget is redrawn at once from the state already cached, before any reply from the service.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            WidgetCommandSender sender = new WidgetCommandSender(context);
            boolean handled = false;

            if (action.equals(TOGGLE_PLAYBACK_ACTION)) {
                sender.togglePlayback("TOGGLE_PLAYBACK");
                updateAllWidgets(context);
                handled = true;

            } else if (action.equals(BACKWARD_ACTION)) {
                sender.sendCommand("PREV");
                updateAllWidgets(context);
                handled = true;

            } else if (action.equals(FORWARD_ACTION)) {
                sender.sendCommand("NEXT");
                updateAllWidgets(context);
                handled = true;

            } else if (action.equals(SHUFFLE_ACTION)) {
                // The new value negates the stored preference. It is sent to the service first,
                // then persisted, so the redraw that follows shows it.
                boolean newShuffle = !SettingsPrefs.isShuffle();
                sender.setShuffle(newShuffle);
                SettingsPrefs.setShuffle(newShuffle);

                updateAllWidgets(context);
                handled = true;

            } else if (action.equals(REPEAT_ACTION)) {
                boolean newContinuous = !SettingsPrefs.isContinuous();
                sender.setContinuous(newContinuous);
                SettingsPrefs.setContinuous(newContinuous);

                updateAllWidgets(context);
                handled = true;
            }

            // Only a system update that matched none of the taps asks the service for GET_STATE;
            // the redraw for it comes from onUpdate through super.onReceive.
            if (!handled) {
                if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                    sender.sendCommand("GET_STATE");
                }
            }

            // Called for every action, the private ones included, so AppWidgetProvider still
            // dispatches framework broadcasts to onUpdate and the other callbacks.
            super.onReceive(context, intent);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
