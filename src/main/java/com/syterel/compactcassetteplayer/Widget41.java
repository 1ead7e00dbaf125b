/*
 * Drives a home-screen music widget. Button presses arrive as broadcasts to this provider, which
 * turns them into service commands through ServiceController and then redraws every instance of
 * the widget. Drawing builds RemoteViews from a layout and drawable ids chosen by the current
 * theme, binds a pending broadcast to each button and an activity launch to the text and cover
 * areas, and fills in artist, title and duration. State lives in static fields because the system
 * makes a new provider object for each broadcast, so theme ids, song, cover and the local state
 * receiver persist between calls.
 */
package com.syterel.compactcassetteplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer.MediaPlayer.states.PlayerState;
import com.syterel.compactcassetteplayer.helpers.TimeFormatter;
import com.syterel.compactcassetteplayer.settings.PlaybackPrefs;
import com.syterel.compactcassetteplayer.settings.PlaybackStatus;
import com.syterel.compactcassetteplayer.managers.SongQuery;
import com.syterel.compactcassetteplayer.managers.ServiceController;

public class Widget41 extends AppWidgetProvider {
	/**
	 * Статическая переменная должна хранить название тега логгирования
	 * информации только в нашем приложении.
	 */
	public static String logTag = "com.syterel.compactcassetteplayer.widget";
	/**
	 * These three are package-private and read when drawing; within this class only currentSong is
	 * ever assigned, lazily in updateWidget.
	 */
	static PlayerState  playbackState = PlayerState.NotAssigned;
	static SongInfo     currentSong = null;
	static Bitmap       currentCover = null;
	/**
	 * Ordinal of the theme whose ids are cached; -1 matches no theme, so the first
	 * applyThemeResources call always loads ids.
	 */
	private static int  themeOrdinal = -1;

	private static int  layoutRes;

	private static int  stopButtonBg;
	private static int  playButtonBg;

	private static int  shuffleOnBg;
	private static int  shuffleOffBg;

	private static int  repeatOnBg;
	private static int  repeatOffBg;

	private static int  coverDefaultRes;

	private static BroadcastReceiver stateReceiver;


	/**
	 * Reloads the cached ids only when the theme has changed. For example, with themeOrdinal at -1
	 * and the Gunmetal theme active, the switch fills the xg_ ids and stores Gunmetal's ordinal,
	 * so later calls under Gunmetal skip the switch. Any theme not listed falls to the default
	 * branch.
	 */
	private static void applyThemeResources() {
		if(PlaybackStatus.getTheme().ordinal() != themeOrdinal) {
			switch (PlaybackStatus.getTheme()) {
			case Dark:
				layoutRes           = R.layout.xd_widget_41;

				stopButtonBg        = R.drawable.xd_key_stop_fired_selector;
				playButtonBg        = R.drawable.xd_key_play_selector;

				shuffleOnBg         = R.drawable.xd_tgl_shuffle_on;
				shuffleOffBg        = R.drawable.xd_tgl_shuffle_off;

				repeatOnBg          = R.drawable.xd_tgl_repeat_on;
				repeatOffBg         = R.drawable.xd_tgl_repeat_off;

				coverDefaultRes     = R.drawable.xd_cover_song;
				break;

			case Gunmetal:
				layoutRes           = R.layout.xg_widget_41;

				stopButtonBg        = R.drawable.xg_key_stop_fired_selector;
				playButtonBg        = R.drawable.xg_key_play_selector;

				shuffleOnBg         = R.drawable.xg_tgl_shuffle_on;
				shuffleOffBg        = R.drawable.xg_tgl_shuffle_off;

				repeatOnBg          = R.drawable.xg_tgl_repeat_on;
				repeatOffBg         = R.drawable.xg_tgl_repeat_off;

				coverDefaultRes     = R.drawable.xg_cover_song;
				break;

			case Carbon:
				layoutRes           = R.layout.xc_widget_41;

				stopButtonBg        = R.drawable.xc_key_stop_fired_selector;
				playButtonBg        = R.drawable.xc_key_play_selector;

				shuffleOnBg         = R.drawable.xc_tgl_shuffle_on;
				shuffleOffBg        = R.drawable.xc_tgl_shuffle_off;

				repeatOnBg          = R.drawable.xc_tgl_repeat_on;
				repeatOffBg         = R.drawable.xc_tgl_repeat_off;

				coverDefaultRes     = R.drawable.xd_cover_song;
				break;

			default:
				layoutRes           = R.layout.xb_widget_41;

				stopButtonBg        = R.drawable.xb_key_stop_fired_selector;
				playButtonBg        = R.drawable.xb_key_play_selector;

				shuffleOnBg         = R.drawable.xb_tgl_shuffle_on;
				shuffleOffBg        = R.drawable.xb_tgl_shuffle_off;

				repeatOnBg          = R.drawable.xb_tgl_repeat_on;
				repeatOffBg         = R.drawable.xb_tgl_repeat_off;

				coverDefaultRes     = R.drawable.xb_cover_song;
				break;
			}

			themeOrdinal = PlaybackStatus.getTheme().ordinal();
		}
	}

	private BroadcastReceiver createReceiver() {
		return new com.syterel.compactcassetteplayer.WidgetReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			boolean updatesNeeded = false;
			final String action = intent.getAction();


			// These custom actions come from the PendingIntents made in bindClickIntents; each
			// maps to one service command followed by a redraw.
			if(action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK"))
			{
				ServiceController.sendCommand("com.syterel.compactcassetteplayer.TOGGLE_PLAYBACK");
				updatesNeeded = true;
			}
			else if(action.equals("com.syterel.compactcassetteplayer.widget.FORWARD"))
			{
				ServiceController.sendCommand("com.syterel.compactcassetteplayer.NEXT");
				updatesNeeded = true;
			}
			else if(action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE"))
			{
				// Flips the stored flag, so true becomes false, pushes it to the service and saves
				// it in PlaybackStatus; the redraw below then picks shuffleOffBg.
				boolean shuffle = !PlaybackStatus.isShuffle();
				ServiceController.setShuffle(shuffle);
				PlaybackStatus.setShuffle(shuffle);
				updatesNeeded = true;
			}
			else if(action.equals("com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS"))
			{
				boolean loop = !PlaybackStatus.isRepeat();
				ServiceController.setRepeat(loop);
				PlaybackStatus.setRepeat(loop);
				updatesNeeded = true;
			}
			else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
			{
				// Only requests state from the service; super.onReceive below passes this action
				// on to onUpdate, which does the redraw.
				ServiceController.sendCommand("com.syterel.compactcassetteplayer.GET_STATE");
			}


			if(updatesNeeded) {
				refreshWidgets(context);
			}


			// AppWidgetProvider dispatches the standard widget actions to callbacks such as
			// onUpdate and ignores the custom actions handled above.
			super.onReceive(context, intent);
		}
		catch (Exception ex) {
			AppLog.error(logTag, ex);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Runs for system update requests; refreshWidgets takes the same path for all of this
		// provider's widget ids.
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}


	/**
	 * Re-registers the state receiver on each call, so repeated updates keep a single registration
	 * across all instances.
	 */
	private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array still registers the receiver; an exception on one widget stops the
		// rest, and the error is logged.
		try {
			registerStateReceiver(context);
			for (int appWidgetId : appWidgetIds) {
				updateWidget(context, appWidgetManager, appWidgetId);
			}
		}
		catch (Exception ex) {
			AppLog.error(logTag, ex);
		}
	}

	private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Must come first, because it sets the layoutRes that the RemoteViews below uses.
		applyThemeResources();

		final RemoteViews views = new RemoteViews(context.getPackageName(), layoutRes);

		bindClickIntents(context, views);
		bindContentIntent(context, views);
		updateButtonsUI(context, views);

		// The song is loaded once and kept in the static field: the last played track from
		// PlaybackPrefs, or the query's default song when that id is -1.
		if(currentSong == null) {
			final long songId = PlaybackPrefs.getLastTrackId();

			if(songId != -1) {
				currentSong = SongQuery.getSongById(App.getContext().getContentResolver(), songId);
			} else {
				currentSong = SongQuery.getDefaultSong(App.getContext().getContentResolver());
			}
		}

		// If the query found nothing, the three text views are blanked. Duration is wrapped in
		// brackets, as "[" + formatted + "]".
		if(currentSong != null) {
			views.setTextViewText(R.id.wgt_artist, currentSong.getArtist());
			views.setTextViewText(R.id.wgt_track, currentSong.getTitle());

			String duration = TimeFormatter.format(currentSong.getDuration());
			views.setTextViewText(R.id.wgt_duration, "["+duration+"]");
		} else {
			views.setTextViewText(R.id.wgt_artist, "");
			views.setTextViewText(R.id.wgt_track, "");
			views.setTextViewText(R.id.wgt_duration, "");
		}

		// Pushes the fully built views for this id, replacing whatever the widget showed.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * All four use request code 0 and flags 0, yet they stay distinct PendingIntents because their
	 * intents differ by action. Each targets Widget41 explicitly, so presses come back to
	 * onReceive.
	 */
	private static void bindClickIntents(Context context, RemoteViews views) {
		Intent toggleIntent = new Intent(context, Widget41.class);
		toggleIntent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK");
		PendingIntent toggle = PendingIntent.getBroadcast(context, 0, toggleIntent, 0);
		views.setOnClickPendingIntent(R.id.wgt_play, toggle);

		Intent forwardIntent = new Intent(context, Widget41.class);
		forwardIntent.setAction("com.syterel.compactcassetteplayer.widget.FORWARD");
		PendingIntent forward = PendingIntent.getBroadcast(context, 0, forwardIntent, 0);
		views.setOnClickPendingIntent(R.id.wgt_fwd, forward);

		Intent shuffleIntent = new Intent(context, Widget41.class);
		shuffleIntent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE");
		PendingIntent shuffle = PendingIntent.getBroadcast(context, 0, shuffleIntent, 0);
		views.setOnClickPendingIntent(R.id.wgt_shuffle, shuffle);

		Intent repeatIntent = new Intent(context, Widget41.class);
		repeatIntent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS");
		PendingIntent repeat = PendingIntent.getBroadcast(context, 0, repeatIntent, 0);
		views.setOnClickPendingIntent(R.id.wgt_respeat, repeat);
	}

	private static void bindContentIntent(Context context, RemoteViews views) {
		// Both the text block and the cover open ShowcaseActivity.
		Intent showcaseIntent = new Intent(context, ShowcaseActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showcaseIntent, 0);

		views.setOnClickPendingIntent(R.id.wgt_text_layout, contentIntent);
		views.setOnClickPendingIntent(R.id.wgt_album_cover, contentIntent);
	}

	final void refreshWidgets(Context context) {
		// Collects every placed instance of this provider so all of them are redrawn, not just one
		// id.
		ComponentName cn = new ComponentName(context.getPackageName(), Widget41.class.getName());
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] widgetIds = manager.getAppWidgetIds(cn);

		updateWidgets(context, manager, widgetIds);
	}

	private static void updateButtonsUI(Context context, RemoteViews views) {
		try {
			// The play key shows the stop drawable while playbackState is Playing or Rewinding,
			// and the play drawable in every other state.
			views.setInt(R.id.wgt_play, "setBackgroundResource", playbackState == PlayerState.Playing || playbackState == PlayerState.Rewinding
					? stopButtonBg : playButtonBg);

			views.setInt(R.id.wgt_shuffle, "setBackgroundResource",
					PlaybackStatus.isShuffle() ? shuffleOnBg : shuffleOffBg);

			views.setInt(R.id.wgt_respeat, "setBackgroundResource",
					PlaybackStatus.isRepeat() ? repeatOnBg : repeatOffBg);

			// The cover is cleared, then set to currentCover or, when that is null, to the theme's
			// default cover resource.
			views.setImageViewBitmap(R.id.wgt_album_cover, null);
			if(currentCover != null) {
				views.setImageViewBitmap(R.id.wgt_album_cover, currentCover);
			}
			else {
				views.setImageViewResource(R.id.wgt_album_cover, coverDefaultRes);
			}
		}
		catch (Exception ex) {
			AppLog.error(logTag, "Exception was thrown on updateButtonsUI", ex);
		}
	}

	/**
	 * Вызов данного метода обеспечивает прослушку широковещательных
	 * сообщений о каждом изменении в состоянии сервиса.
	 * @param context Контекст.
	 */
	public void registerStateReceiver(Context context) {
		// Drops any receiver already held, by this or an earlier instance, before making a new
		// one, avoiding duplicate registrations.
		unregisterStateReceiver(context);

		// Listens for four service broadcasts through LocalBroadcastManager, which delivers only
		// within this app's process.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.syterel.compactcassetteplayer.broadcasting.SERVICE_STATE");
		filter.addAction("com.syterel.compactcassetteplayer.broadcasting.SERVICE_SESSION_ID");
		filter.addAction("com.syterel.compactcassetteplayer.broadcasting.TRACK_INFO");
		filter.addAction("com.syterel.compactcassetteplayer.broadcasting.TRACK_POSITION");

		// Stored in a static field so a later provider instance can unregister it.
		stateReceiver = createReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, filter);
	}

	/**
	 * Отключает прослушку широковещательных сообщений сервиса.
	 */
	public void unregisterStateReceiver(Context context) {
		// stateReceiver is set to null in every case, so the next registration starts fresh.
		if(context != null && stateReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
		}
		stateReceiver = null;
	}
}
