/*
 * Runs audio playback as an abstract Android service built around one shared static AudioPlayer, a
 * MediaSession and a notifier, with subclasses supplying the session name and the track-changed,
 * player-released, track-failed and session-id hooks. Every play request goes through loadTrack,
 * which records the wanted state in pendingState, marks the service Preparing and starts loading.
 * The player then calls onReady, which applies that state and either resumes or pauses. State
 * changes go through setState2, which keeps previousState and broadcasts the new state unless
 * suppressStateBroadcast is set. Audio focus, ducking and the saved position in PlaybackPrefs
 * decide whether resume really starts sound and at what volume.
 */
package app.media.service;

import app.cassette.seek.ServiceLocator;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import app.core.AppCore;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;
import com.syterel.mediaservice.MediaPlayer.Engine.WmaTranscoder;

import java.io.File;
import java.util.AbstractCollection;
import java.util.LinkedList;

import app.data.VolumeCurve;
import app.files.FilePathUtils;
import app.player.AudioPlayer;
import app.player.PlaybackCallbacks;
import app.services.PlaybackQueue;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import media.model.Song;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.ListenerHolder;
import app.playback.PlaybackUtils;
import events.Broadcaster;
import playback.PlaybackController;
import logging.ErrorLogger;
import notification.MediaNotifier;
import app.media2.AudioFocusListener;
import app.media2.PlaybackStateInfo;
import app.media2.RecentLongQueue;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.AudioFocus;
import state.ServiceState;
import tracks.TrackList;

/**
 * Receives onReady from the player it creates in ensurePlayer, because it passes itself to
 * player.init.
 */
public abstract class PlaybackService extends Service implements PlaybackCallbacks.ReadyListener
{
	public MediaSession mediaSession;
	public MediaSession.Callback mediaCallback;

	public MediaNotifier notifier;
	
	public static Song currentTrack;

	/**
	 * Wanted end state for the load in progress: loadTrack writes it and onReady applies it
	 * through setState2.
	 */
	public static ServiceState pendingState;
	/**
	 * Static, so it is shared across service instances; releasePlayer(true) is the only method
	 * here that sets it back to null.
	 */
	public static AudioPlayer player;
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds only the delayed TrackPositionUpdater post; ensurePlayer and releasePlayer(true) clear
	 * it so a stale post does not run for a replaced or released player.
	 */
	public final Handler delayedHandler = new Handler(Looper.getMainLooper());
	/**
	 * True from the creation of a new player until the first resume that has a player, which then
	 * posts the session-id update once.
	 */
	public boolean pendingPlayback = false;
	public boolean hasQueue = false;

	public static LinkedList<Intent> pendingIntents;

	public ServiceState previousState;
	public ServiceState state;
	/**
	 * While true, setState2 changes state without broadcasting; pause sets it only around its own
	 * state change.
	 */
	public boolean suppressStateBroadcast;

	public AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
	public AudioFocusListener focusListener = null;

	/**
	 * Both counters are reset to zero each time a track becomes ready in onReady.
	 */
	public int retryCount = 0;
	public int errorCount = 0;

	/**
	 * Taken from the shuffle setting at creation; when it is true, onReady records each ready
	 * track's mediaId in recentTrackIds.
	 */
	public boolean keepHistory;
	public static RecentLongQueue recentTrackIds;

	public WiredHeadsetReceiver headsetReceiver;

	public float volume;
	public long lastMediaButtonTime = 0;

	public boolean ducked = false;
	/**
	 * Volume saved when ducking starts, restored when ducking ends.
	 */
	public float volumeBeforeDuck = 0.0f;

	/**
	 * Volatile so that a write from the transcoding thread is seen by the main thread; while it is
	 * true no second transcode starts.
	 */
	public volatile boolean transcoding = false;

	/**
	 * Set by the PLAYLIST_LOADED command. Until then, commands other than STOP and EXIT are
	 * queued.
	 */
	public boolean playlistLoaded = false;

	/**
	 * Listeners for playback positions reported while casting.
	 */
	public static final ListenerHolder<PositionListener> listenerHolder = new ListenerHolder<>(0);

	public interface PositionListener {
		void onPosition(int position);
	}

	/**
	 * Path of the transcoded WAV and the track it belongs to; the two are set and cleared as a
	 * pair, and loadTrack plays the path instead of the track when they match.
	 */
	public static String transcodedPath = null;
	public static Song transcodedTrack = null;



	public abstract String getSessionName();

	public abstract void onTrackChanged();

	public abstract void onPlayerReleased();

	public abstract void onTrackFailed(ServiceState desiredState, Song track);

	/**
	 * Called once per new player, shortly after its first start, with its audio session id.
	 */
	public abstract void onPositionChanged(int sessionId);

	public void seekTo(int position) {
		setPosition(position, false);
	}

	/**
	 * Without check, returns false outside Playing, Paused and Waiting; with check it proceeds in
	 * any state, and it returns true even when no seek was needed. The broadcast position is read
	 * back after seeking, so it reports where the player actually landed.
	 */
	public boolean setPosition(int position, boolean check)
	{
		ServiceState currentState = state;
		if (currentState != ServiceState.Playing && currentState != ServiceState.Paused &&
			currentState != ServiceState.Waiting && !check)
		{
			return false;
		}

		int currentPosition = player.getPosition();

		if (currentPosition != position)
		{
			player.seekTo(position);
			PlayerSettings.broadcastTrackPosition(this, player.getPosition());

			notifier.updateState(this, buildPlaybackInfo());
		}

		return true;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Any exception inside the try is logged, and the fields assigned after the failing step stay
	 * unset; for example, a failure in setupMediaSession leaves notifier null.
	 */
	public void onCreate()
	{
		super.onCreate();

		try
		{
			previousState = ServiceState.NotAssigned;
			state = ServiceState.NotAssigned;

			this.keepHistory = SettingsPrefs.isShuffle();

			SettingsPrefs.isContinuous();
			// Converts the stored volume setting to a player volume through VolumeCurve before any
			// player exists.
			this.volume = VolumeCurve.toPlayerVolume(SettingsPrefs.getVolume());

			this.setupMediaSession();

			notifier = new MediaNotifier();

			PlaybackStateInfo playbackInfo = this.buildPlaybackInfo();
			notifier.refresh(this, playbackInfo);

			pendingIntents = new LinkedList<>();
			recentTrackIds = new RecentLongQueue();

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// A stored mute setting reuses ducking, so the saved volume comes back when
			// setDucked(false) is called.
			if (SettingsPrefs.isVolumeMute())
			{
				this.setDucked(true);
			}

			this.focusListener = new AudioFocusListener();
			this.focusListener.assign(getApplicationContext());
			this.focusListener.assignService(this);

			this.headsetReceiver = new WiredHeadsetReceiver();
			// Records only whether a queue already existed at creation time; the field is not
			// updated later.
			this.hasQueue = PlaybackQueue.queue != null;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Reports the player position only when both a current track and a player exist; otherwise it
	 * reports no track and position 0.
	 */
	public PlaybackStateInfo buildPlaybackInfo()
	{
		Song track = currentTrack;
		if (track != null)
		{
			AudioPlayer localPlayer = player;
			if (localPlayer != null)
			{
				return new PlaybackStateInfo(mediaSession, state, track, localPlayer.getPosition());
			}
		}

		return new PlaybackStateInfo(mediaSession, state, null, 0L);
	}

	/**
	 * Marks the service Stopped first, so listeners hear Stopped, then frees the player, focus and
	 * session, and clears the shared static state. A leftover transcoded WAV file is deleted on a
	 * best-effort basis.
	 */
	public void onDestroy()
	{
		try
		{
			this.setState2(ServiceState.Stopped);
			releasePlayer(true);
			releaseFocus();
			releaseMediaSession();

			AbstractCollection<?> collectionAbstractQueue = recentTrackIds;
			if (collectionAbstractQueue != null)
			{
				collectionAbstractQueue.clear();
				recentTrackIds = null;
			}

			LinkedList<Intent> pendingIntents = PlaybackService.pendingIntents;
			if (pendingIntents != null)
			{
				pendingIntents.clear();
				PlaybackService.pendingIntents = null;
			}

			currentTrack = null;

			if (transcodedPath != null)
			{
				try
				{
					new File(transcodedPath).delete();
				}
				catch (Exception ignored)
				{
				}
			}

			transcodedTrack = null;
			transcodedPath = null;

			headsetReceiver = null;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void setState2(ServiceState newState)
	{
		previousState = state;
		state = newState;

		if (!suppressStateBroadcast)
		{
			PlayerSettings.broadcastServiceState(this, newState);
		}
	}

	/**
	 * A Playing or Waiting service is paused first so that the state check below passes. The
	 * queue's first entry then becomes the current track and is loaded to play; a null or empty
	 * queue leaves things as they are.
	 */
	public void playQueueStart()
	{
		ServiceState currentState = state;

		if (currentState == ServiceState.Playing || currentState == ServiceState.Waiting)
		{
			pause(false);
		}

		currentState = state;

		if (currentState == ServiceState.Paused || currentState == ServiceState.Stopped || currentState == ServiceState.NotAssigned)
		{
			TrackList queue = PlaybackQueue.queue;

			if (queue != null)
			{
				if (queue.size() > 0)
				{
					Song track = queue.get(0);

					if (track != null)
					{
						currentTrack = track;

						requestFocus();

						loadTrack(ServiceState.Playing, track);
					}
				}
			}
		}
	}

	/**
	 * Asks for focus only when not already Focused, and changes the field only on a granted
	 * result. The 3 and 1 are the values of AudioManager.STREAM_MUSIC and AUDIOFOCUS_GAIN.
	 */
	public void requestFocus() {
		if (AudioFocus.Focused != this.audioFocus) {
			AudioFocusListener audioFocusListener = this.focusListener;
			if (audioFocusListener != null) {
				AudioManager audioManager = audioFocusListener.getAudioManager();
				if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, 3, 1)) {
					this.audioFocus = AudioFocus.Focused;
				}
			}
		}
	}

	/**
	 * The field is reset only when the system reports the abandon as granted; otherwise it stays
	 * Focused.
	 */
	public void releaseFocus() {
		if (this.audioFocus == AudioFocus.Focused) {
			AudioFocusListener audioFocusListener = this.focusListener;
			if (audioFocusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioFocusListener.getAudioManager().abandonAudioFocus(audioFocusListener)) {
				this.audioFocus = AudioFocus.NoFocusNoDuck;
			}
		}
	}

	public void skipToPrevious() {
		if (state == ServiceState.Waiting) pause(false);

		if (state != ServiceState.Playing && state != ServiceState.Paused) return;

		// If the position is more than 10000, for example 12000, the track restarts at 0 and the
		// current state is re-broadcast instead of moving back. At 8000 the previous track is
		// loaded.
		if (player.getPosition() > 10000) {
			player.seekTo(0);
			PlayerSettings.broadcastTrackPosition(this, player.getPosition());
			PlayerSettings.broadcastServiceState(this, state);
			return;
		}

		if (state == ServiceState.Waiting) pause(false);

		if (state != ServiceState.Playing && state != ServiceState.Paused) return;

		// listPosition serves as the order key of the track in the queue. -1 means no current track.
		int order = currentTrack != null ? currentTrack.listPosition : -1;

		// Asks AppCore for the track before the given order key; a null result ends here and
		// leaves currentTrack null.
		currentTrack = AppCore.previousTrack(order, 0);
		if (currentTrack == null) return;

		requestFocus();
		// Keeps the current state, so a paused service loads the previous track in Paused.
		loadTrack(state, currentTrack);
	}

	public void skipToNext() {
		// On a cold start this restores the saved track first, so Next moves on from the track
		// that was last played rather than from order -1.
		restoreLastTrack();

		if (state == ServiceState.Waiting) pause(false);

		// Unlike skipToPrevious, NotAssigned is allowed here, so Next works before anything has
		// played.
		if (state != ServiceState.Playing && state != ServiceState.Paused && state != ServiceState.NotAssigned) return;

		int order = currentTrack != null ? currentTrack.listPosition : -1;

		currentTrack = AppCore.nextTrack(order, 0);
		if (currentTrack == null) return;

		requestFocus();
		loadTrack(state, currentTrack);
	}

	/**
	 * Without force, this runs only from Playing, Waiting or Paused. The position is saved only
	 * from Playing or Paused, the two states where the track has a meaningful position.
	 */
	public void stop(boolean force)
	{
		ServiceState currentState = state;
		if (currentState == ServiceState.Playing || currentState == ServiceState.Waiting || currentState == ServiceState.Paused || force)
		{
			if (currentState == ServiceState.Playing || currentState == ServiceState.Paused)
			{
				PlaybackPrefs.setTrackPosition(player.getPosition());
			}

			setState2(ServiceState.Stopped);
			releasePlayer(true);
			releaseFocus();
			releaseMediaSession();

			notifier.dismiss(this);

			try
			{
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}

			stopSelf();
			// Set directly after stopSelf, without a broadcast, so listeners last heard Stopped.
			state = ServiceState.NotAssigned;
		}
	}

	/**
	 * Runs only when a queue exists and nothing is current. Both saved ids must differ from -1 and
	 * the order id must resolve to a track.
	 */
	public void restoreLastTrack()
	{
		if (PlaybackQueue.queue != null && currentTrack == null)
		{
			int orderId = PlaybackPrefs.getTrackOrderId();
			long musicId = PlaybackPrefs.getTrackMusicId();

			if (orderId != -1 && musicId != -1L && (currentTrack = AppCore.trackAt(orderId)) != null)
			{
				int position = PlaybackPrefs.getTrackPosition();
				if (position > 0)
				{
					// seekTo goes through setPosition, which in NotAssigned or Stopped returns
					// without seeking.
					seekTo(position);
				}
			}
		}
	}

	/**
	 * Repeated calls with the same argument do nothing, so a second duck cannot overwrite the
	 * saved volume. Example: at volume 0.8, duck saves 0.8 and sets 0; un-duck restores 0.8.
	 */
	public void setDucked(boolean duck)
	{
		if (duck)
		{
			if (!ducked)
			{
				ducked = true;
				volumeBeforeDuck = volume;
				setVolume(0.0f);
			}
		}
		else if (ducked)
		{
			setVolume(volumeBeforeDuck);
			ducked = false;
		}
	}



	/**
	 * A null track returns false without touching any state. On a load failure or an exception,
	 * the track's starred flag is set and onTrackFailed receives the wanted state so a subclass
	 * can react.
	 */
	public boolean loadTrack(ServiceState desiredState, Song track)
	{
		if (track != null)
		{
			try
			{
				pendingState = desiredState;
				// Stopped is assigned directly, without a broadcast, while the old player is
				// replaced.
				state = ServiceState.Stopped;

				// Clean stale transcode
				if (transcodedTrack != null && transcodedTrack != track)
				{
					if (transcodedPath != null)
					{
						try { new File(transcodedPath).delete(); } catch (Exception ignored) {}
					}
					transcodedTrack = null;
					transcodedPath = null;
				}

				releasePlayer(false);
				ensurePlayer();

				// Audio attributes are set on every load, whether the player is new or reused.
				player.setAudioAttributes();

				if (transcodedPath != null && track == transcodedTrack)
				{
					if (!player.load(getApplicationContext(), transcodedPath))
					{
						track.starred = true;
						onTrackFailed(desiredState, track);
						return false;
					}
				}
				else
				{
					if (!player.load(getApplicationContext(), track))
					{
						track.starred = true;
						onTrackFailed(desiredState, track);
						return false;
					}
				}

				// Preparing lasts until the player calls onReady.
				state = ServiceState.Preparing;
				notifier.refresh(this, buildPlaybackInfo());
				player.play();
				return true;
			}
			catch (Exception ex)
			{
				if (track.getContentUri() != null)
				{
					ErrorLogger.log(ex, "Exception caused playing song %s, musicId = %s, uri = %s", track.title, track.mediaId, track.getContentUri().toString());
				}
				else
				{
					ErrorLogger.log(ex);
				}

				track.starred = true;
				onTrackFailed(desiredState, track);
			}
		}
		return false;
	}

	/**
	 * Returns true only when a transcode was started. A null track, a transcode already running,
	 * transcoder libraries not loaded, or a track already transcoded all return false. A source is
	 * needed, taken from track.uri or else resolved from the content URI, and it must exist as a
	 * file.
	 */
	public boolean startTranscodeIfNeeded(ServiceState desiredState, Song track)
	{
		if (track == null) return false;
		if (transcoding) return false;
		if (!WmaTranscoder.librariesLoaded) return false;
		if (track == transcodedTrack) return false;

		String src = track.uri;
		if (TextUtils.isEmpty(src))
		{
			// resolve a file path from the content URI
			src = FilePathUtils.getPathFromUri(getApplicationContext(), track.getContentUri(), true, null);
		}

		if (TextUtils.isEmpty(src))
			return false;

		File srcFile = new File(src);
		if (!srcFile.exists())
			return false;

		// WAV output goes to the app cache
		File outFile = new File(getCacheDir(), "wma_fallback.wav");

		transcoding = true;
		ErrorLogger.logger.warn("Transcoding unsupported track to WAV: %s", track.title);

		// The work is handed to TranscodeStarter on a new thread together with the wanted state,
		// and this method returns at once.
		new Thread(new TranscodeStarter(this, src, outFile.getAbsolutePath(), track, desiredState)).start();
		return true;
	}

	/**
	 * A new player starts at volume 0, and resume later sets its real volume and fades in. An
	 * existing player is only stopped and then reused.
	 */
	public void ensurePlayer()
	{
		if (player == null)
		{
			player = new AudioPlayer(getApplicationContext());
			player.init(getApplicationContext(), this);
			player.setVolume(0, 0);

			delayedHandler.removeCallbacksAndMessages(null);
			pendingPlayback = true;

			broadcastSessionId();
		}
		else
		{
			player.stop();
		}
	}

	@Override
	public void onReady(PlaybackCallbacks callbacks)
	{
		if (state == ServiceState.Waiting)
		{
			pause(false);
		}

		Song track = currentTrack;
		if (track != null && keepHistory)
		{
			// Pushed at the head, so the newest id comes first and the oldest is trimmed past
			// eight; AppCore.previousTrack pops it for shuffled Previous.
			recentTrackIds.push(track.mediaId);
		}

		Intent intent = new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_INFO"));
		intent.putExtra("KEY_TRACK_INFO", track);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		PlayerSettings.broadcastTrackPosition(this, 0);

		PlaybackPrefs.setTrackMusicId(track.mediaId);
		PlaybackPrefs.setTrackOrderId(track.listPosition);

		this.retryCount = 0;
		this.errorCount = 0;

		this.setState2(pendingState);

		ServiceState currentState = state;
		if (currentState == ServiceState.Playing)
		{
			// Playback resumes only when the notifier refresh returns true; otherwise the service
			// is moved to Paused.
			if (notifier.refresh(this, buildPlaybackInfo()))
			{
				resume();
			}
			else
			{
				pausePlayback();
			}
		}
		else if (currentState == ServiceState.Paused)
		{
			notifier.updateState(this, buildPlaybackInfo());
			releasePlayer(false);
		}

		onTrackChanged();
	}

	/**
	 * Sets Paused before touching the player, so the notifier update below shows the paused state.
	 */
	public void pausePlayback()
	{
		setState2(ServiceState.Paused);
		AudioPlayer player = PlaybackService.player;
		if (player != null)
		{
			if (player.isPlaying())
			{
				PlaybackService.player.togglePlayPause();
			}
		}

		notifier.updateState(this, buildPlaybackInfo());
		releasePlayer(false);
	}

	/**
	 * Only stop == true frees anything; with false the player is kept, so a later resume can use
	 * it. Pending delayed posts are cleared first, so none of them can run against the released
	 * player.
	 */
	public void releasePlayer(boolean stop) {
		if (stop && player != null) {
			delayedHandler.removeCallbacksAndMessages(null);
			pendingPlayback = false;

			player.stop();
			player.release();
			player = null;

			onPlayerReleased();
		}
	}

	public void pauseIfPlaying() {
		ServiceState state = this.state;
		if (state != ServiceState.Playing && state != ServiceState.Waiting) return;
		pause(false);
	}

	/**
	 * Passing true suppresses the Paused broadcast. From Waiting, the service returns to Paused if
	 * it was paused before waiting, and otherwise becomes Stopped.
	 */
	public void pause(boolean broadcast) {
		if (state == ServiceState.Waiting) {
			if (previousState == ServiceState.Paused) { // Keep state
				setState2(ServiceState.Paused);
			} else {
				setState2(ServiceState.Stopped);
			}

			notifier.updateState(this, buildPlaybackInfo());
		} else if (state == ServiceState.Playing) {
			int position = player.getPosition();
			// The position is saved so that resume and restoreLastTrack can continue from it.
			PlaybackPrefs.setTrackPosition(position);

			suppressStateBroadcast = broadcast;
			setState2(ServiceState.Paused);
			suppressStateBroadcast = false;

			player.togglePlayPause();
			notifier.updateState(this, buildPlaybackInfo());

			releasePlayer(false);
		}
	}

	/**
	 * Without focus and without ducking, this only pauses a playing player. With ducking allowed,
	 * volume is 0.1; with full focus, it is the stored volume.
	 */
	public void resume()
	{
		if (audioFocus == AudioFocus.NoFocusNoDuck)
		{
			if (player.isPlaying()) player.togglePlayPause();
		}
		else
		{
			if (audioFocus == AudioFocus.NoFocusCanDuck)
			{
				player.setVolume(0.1f, 0.1f);
			}
			else
			{
				player.setVolume(volume, volume);
			}

			int position = PlaybackPrefs.getTrackPosition();
			Song track = currentTrack;
			// If the saved position is within 10 of duration, the track restarts from 0. For
			// example, with duration 200000, a saved position of 199995 or more seeks to 0.
			if (track != null && position >= track.duration - 10L)
			{
				seekTo(0);
			}

			if (!player.isPlaying())
			{
				player.start();
				// The fade goes to player.targetVolume over 250, after start.
				player.fadeTo(player.targetVolume, 250, null);
			}

			if (pendingPlayback)
			{
				AudioPlayer localPlayer = player;
				if (localPlayer != null)
				{
					pendingPlayback = false;
					// Posted 600 after the first start of a new player, carrying its audio session
					// id.
					delayedHandler.postDelayed(new TrackPositionUpdater(this, localPlayer.getAudioSessionId()), 600L);
				}
			}
		}
	}

	public void setupMediaSession()
	{
		// Media buttons go to the headset receiver and their time is recorded, so that transport
		// callbacks arriving right after can be skipped in debounceCommand.
		mediaCallback = new MediaSession.Callback()
		{
			@Override
			public boolean onMediaButtonEvent(Intent mediaButtonEvent)
			{
				try
				{
					if (headsetReceiver != null)
					{
						lastMediaButtonTime = System.currentTimeMillis();
						headsetReceiver.onReceive(getApplicationContext(), mediaButtonEvent);
					}
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}

				return super.onMediaButtonEvent(mediaButtonEvent);
			}

			@Override
			public void onCustomAction(String action, Bundle extras)
			{
				try
				{
					if (action.equals("com.syterel.mediaservice.custom.action.close"))
					{
						Broadcaster.send("EXIT");
					}
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}

				super.onCustomAction(action, extras);
			}

			// Skips commands that follow a media button event already passed to the headset receiver
			private void debounceCommand(String command) {
				try {
					// Below API 33 nothing is sent from here, so the headset receiver path alone
					// handles those controls. Example: a button at time 1000 followed by onPlay at
					// 1400 gives 400, which is at most 650, so the command is skipped.
					if (Build.VERSION.SDK_INT < 33) return;
					long now = System.currentTimeMillis();
					if (now - lastMediaButtonTime <= 650) return;

					Broadcaster.send(command);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}

			@Override
			public void onPause() {
				debounceCommand("TOGGLE_PLAYBACK");
				super.onPause();
			}

			@Override
			public void onPlay() {
				debounceCommand("TOGGLE_PLAYBACK");
				super.onPlay();
			}

			@Override
			public void onSkipToNext() {
				debounceCommand("NEXT");
				super.onSkipToNext();
			}

			@Override
			public void onSkipToPrevious() {
				debounceCommand("PREV");
				super.onSkipToPrevious();
			}

			@Override
			public void onSeekTo(long position) {
				// Seeks are not debounced; they go straight to the PlaybackController found
				// through ServiceLocator, and are skipped when none is registered.
				super.onSeekTo(position);

				try {
					PlaybackController playbackController = ServiceLocator.get(PlaybackController.class);
					if (playbackController != null) playbackController.seekTo((int) position);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}

			@Override
			public void onStop()
			{
				debounceCommand("STOP");
				super.onStop();
			}
		};

		// The session name comes from the subclass. The session starts Stopped, with media button
		// and transport control handling turned on.
		mediaSession = new MediaSession(this, getSessionName() + " session");
		mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

		mediaSession.setPlaybackState(PlaybackStateInfo.buildPlaybackState(PlaybackState.STATE_STOPPED, -1L));
		mediaSession.setCallback(mediaCallback);
		mediaSession.setActive(true);
	}

	public void releaseMediaSession()
	{
		if (mediaSession != null)
		{
			try
			{
				// The state is set to NONE and the metadata cleared before deactivating, so
				// controllers show nothing. The reference is nulled even if release throws, which
				// makes repeated calls do nothing.
				PlaybackState noneState = new PlaybackState.Builder()
						.setState(PlaybackState.STATE_NONE, 0, 0.0f)
						.build();

				mediaSession.setPlaybackState(noneState);
				mediaSession.setMetadata(null);
				mediaSession.setActive(false);
				mediaSession.release();
			}
			catch (Exception ex)
			{
				ErrorLogger.log(ex);
			}

			mediaSession = null;
		}
	}


	/**
	 * Unlike stop, this keeps the media session, the notifications and the running service.
	 */
	public void stopQuietly()
	{
		try
		{
			setState2(ServiceState.Stopped);

			releasePlayer(true);
			releaseFocus();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Records the loss of focus as duck or no-duck, then calls resume on a playing player: with
	 * no-duck it pauses, with duck it lowers the volume to 0.1.
	 */
	public void updateFocus(boolean allowFocusDuck)
	{
		try
		{
			audioFocus = allowFocusDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

			AudioPlayer localPlayer = player;
			if (localPlayer != null)
			{
				if (localPlayer.isPlaying())
				{
					resume();
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void togglePlayback()
	{
		// Waiting goes back to the previous state directly, without a broadcast, so the branches
		// below act on it.
		if (state == ServiceState.Waiting)
		{
			state = previousState;
		}

		ServiceState currentState = state;
		if (currentState == ServiceState.Stopped || currentState == ServiceState.NotAssigned)
		{
			requestFocus();
			// A null currentTrack makes loadTrack return false, and nothing happens.
			loadTrack(ServiceState.Playing, currentTrack);
		}
		else if (currentState == ServiceState.Paused)
		{
			requestFocus();

			setState2(ServiceState.Playing);

			if (notifier.refresh(this, buildPlaybackInfo()))
			{
				resume();
			}
			else
			{
				pausePlayback();
			}
		}
	}

	/**
	 * The stored volume always changes, but it reaches the player only while Focused. Otherwise
	 * resume applies it later.
	 */
	public void setVolume(float newVolume)
	{
		volume = newVolume;

		if (audioFocus == AudioFocus.Focused)
		{
			AudioPlayer player = PlaybackService.player;
			if (player != null)
			{
				player.setVolume(newVolume, newVolume);
			}
		}
	}

	/**
	 * Sent as a local broadcast, so it stays inside this app's process; nothing is sent when no
	 * player exists.
	 */
	public void broadcastSessionId()
	{
		AudioPlayer player = PlaybackService.player;
		if (player != null)
		{
			Intent intent = new Intent(PlaybackUtils.addPrefix("broadcasting.SERVICE_SESSION_ID"));
			intent.putExtra("KEY_SERVICE_SESSION_ID", player.getAudioSessionId());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

}
