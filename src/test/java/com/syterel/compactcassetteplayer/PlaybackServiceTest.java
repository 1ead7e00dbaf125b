/*
 * Robolectric tests that run the cassette player's playback service much as Android would and
 * check what it does in response. Commands go through PlaybackController and reach the service as
 * start intents. The queue holds three short WAV tones written to disk, and ExoPlayer plays them
 * through an AudioTrack shadow that advances with the wall clock. runUntil moves the main looper
 * forward in step with real time and hands over pending start intents each round, until a
 * condition holds. Outcomes are read from the service, from shared static state such as
 * PlaybackService.player, PlaybackQueue.queue and SettingsPrefs, from recorded local broadcasts,
 * and from the published session shadow.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowToast;

import com.google.android.exoplayer2.util.Clock;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import app.audio.HeadsetReceiver;
import app.audio.VolumeMonitor;
import app.cassette.seek.ServiceLocator;
import app.core.AppCore;
import app.data.VolumeCurve;
import app.media.service.PlaybackService;
import app.model.SleepTimerMode;
import app.playback.PlaybackHub;
import app.playback.PlaybackUtils;
import app.playlist3.PlaylistDatabase;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import app.sleeptimer.SleepTimer;
import events.Broadcaster;
import host.MediaStoreStandIn;
import media.model.Song;
import notification.MediaNotifier;
import playback.PlaybackController;
import state.ServiceState;
import tracks.TrackList;
import types.MediaOrigin;

/**
 * The playback service as Android runs it: commands reach it as the start intents that the app's
 * own senders make, the queue holds short WAV files written here, and ExoPlayer plays them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaybackServiceTest.AudioOutput.class, PlaybackServiceTest.PublishedSession.class})
public class PlaybackServiceTest {
    /**
     * The device's audio output. Robolectric's AudioTrack counts every byte as played the moment
     * it is written; a device plays them at the sample rate, by the clock ExoPlayer reads its
     * audio position against, holding no more than its buffer.
     */
    @Implements(AudioTrack.class)
    public static class AudioOutput extends ShadowAudioTrack {
        /**
         * The real track, read for its sample rate, channel count and buffer size, all of which
         * the pacing below depends on.
         */
        @RealObject AudioTrack track;
        /**
         * All counts are in frames, not bytes: written is what has been accepted since the last
         * flush, base is the position counted at the last rebase, and since is the nanoTime at
         * which playing began, or -1 while stopped.
         */
        long written, base, since = -1;

        long head() {
            // While stopped the head stays at base. While playing it adds the elapsed time times
            // the sample rate, but never passes what was written. Example: at 22050 Hz, with base
            // 0 and 0.5 s elapsed, the head is 11025, or 8000 if only 8000 frames were written.
            return since < 0 ? base : Math.min(written, base + (Clock.DEFAULT.nanoTime() - since) * track.getSampleRate() / 1_000_000_000L);
        }

        void rebase(boolean playing) {
            // Folds the time played so far into base before since changes, so no time is lost or
            // counted twice across a start or pause.
            base = head();
            since = playing ? Clock.DEFAULT.nanoTime() : -1;
        }

        @Implementation
        protected void native_start() {
            // Starting counts from now on, from the current position.
            rebase(true);
        }

        @Implementation
        protected void native_pause() {
            // Pausing freezes the head where it is.
            rebase(false);
        }

        @Implementation
        protected void native_flush() {
            // Clearing written first makes head() return 0, so base becomes 0. The rebase then
            // keeps the track playing or stopped as it was, restarting the clock if it was
            // playing.
            written = base = 0;
            rebase(since >= 0);
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // The played position in frames, as the shadow's clock reports it.
            return (int) head();
        }

        @Implementation
        @Override
        protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
            // After an underrun the output waits for data instead of counting the gap as played.
            if (since >= 0 && head() >= written) {
                // The head has caught up with written, so base becomes written and the clock
                // restarts from now.
                rebase(true);
            }
            // The app writes 16-bit PCM.
            int frameSize = track.getChannelCount() * 2;
            // Free room is the buffer capacity minus the frames written but not yet played.
            // Example: a 4096-frame buffer with 5000 written and a head of 2000 has 1096 frames
            // free.
            long room = track.getBufferSizeInFrames() - (written - head());
            // The write is clipped to the free room, and clamped to zero if the room is negative.
            // Example: mono has 2-byte frames, so 1096 free frames allow at most 2192 bytes.
            int bytes = (int) Math.min(size, Math.max(0, room) * frameSize);
            // With no room, nothing is handed to the base shadow and 0 bytes are reported written,
            // as a full device buffer would.
            int result = bytes == 0 ? 0 : super.native_write_native_bytes(data, position, bytes, format, blocking);
            // The base shadow returns the bytes it accepted, which are turned into frames here.
            written += result / frameSize;
            return result;
        }
    }

    /** The system's session service, as far as the lock screen reads it. */
    @Implements(MediaSession.class)
    public static class PublishedSession extends ShadowMediaSession {
        /**
         * The last metadata the service published, kept here in place of the base shadow's
         * handling; null until the first call.
         */
        MediaMetadata metadata;
        PlaybackState state;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
        }
    }

    Application app;
    ServiceController<MediaPlayerService> controller;
    MediaPlayerService service;
    PlaybackController commands;
    // Every local broadcast received, in arrival order; lastBroadcast scans this list.
    final List<Intent> broadcasts = new ArrayList<>();
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    // Incremented with each delivered intent, so each start gets its own id, as Android gives
    // them.
    int startId = 1;

    /** A mono 16-bit PCM WAV file of a 440 Hz tone, written to the app's cache dir. */
    static String wav(String name, int rate, int seconds) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Example: 22050 Hz for 3 s gives 66150 frames, which is 132300 data bytes at 2 bytes per
        // mono frame.
        int frames = rate * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence
            // reverseBytes. The RIFF size is the 36 header bytes after this field plus the data
            // bytes.
            out.writeInt(Integer.reverseBytes(36 + frames * 2));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes long for PCM.
            out.writeInt(Integer.reverseBytes(16));
            // Two packed 16-bit fields, format 1 (PCM) and 1 channel, which come out in the file
            // as bytes 01 00 01 00.
            out.writeInt(Integer.reverseBytes(0x10001));
            out.writeInt(Integer.reverseBytes(rate));
            // Byte rate is the sample rate times 2 bytes per mono 16-bit frame.
            out.writeInt(Integer.reverseBytes(rate * 2));
            // Two packed 16-bit fields, block align 2 and 16 bits per sample.
            out.writeInt(Integer.reverseBytes(0x100002));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 2));
            for (int i = 0; i < frames; i++) {
                // A peak of 8000 out of 32768 is the level the meter check expects, about 0.244.
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate))));
            }
        }
        return file.getAbsolutePath();
    }

    static Song song(String title, String path, long durationMs) {
        Song song = new Song(MediaOrigin.DirectFilePath);
        song.title = title;
        song.artist = "Band";
        song.album = "Tapes";
        song.uri = path;
        // The id is derived from the title, so equal titles share an id; playStarts looks up the
        // statistics by this id.
        song.mediaId = title.hashCode();
        song.duration = durationMs;
        return song;
    }

    @Before
    public void createService() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreStandIn under the "media" authority, so the app's queries to that
        // provider resolve during the test.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
        // Fixed settings, so every test starts from the same playback order and mode.
        SettingsPrefs.setShuffle(false);
        SettingsPrefs.setContinuous(true);

        TrackList queue = new TrackList();
        for (String title : new String[]{"One", "Two", "Three"}) {
            // Three songs, each a 3 s tone at 22050 Hz, with a listed duration of 3000 ms to
            // match.
            queue.add(song(title, wav(title + ".wav", 22050, 3), 3000));
        }
        PlaybackQueue.replaceQueue(queue, false);

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"SERVICE_STATE", "TRACK_INFO", "TRACK_POSITION", "SERVICE_SESSION_ID", "TRACK_COMPLETED", "FORCE_EXIT"}) {
            // Actions are built with addPrefix, the same way lastBroadcast matches them.
            filter.addAction(PlaybackUtils.addPrefix("broadcasting." + action));
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        // Commands issued through this become start intents held by the shadow application until
        // deliverCommands hands them to the service.
        commands = ServiceLocator.get(PlaybackController.class);
        // Only onCreate runs here; start commands come later, through deliverCommands.
        controller = Robolectric.buildService(MediaPlayerService.class).create();
        service = controller.get();
    }

    @After
    public void destroyService() {
        // Destroying runs the service's onDestroy while the receiver is still registered.
        controller.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // The settings caches outlive the test's preferences.
        PlayerPageExtrasTest.endProcess();
    }

    /** Hands the start intents the app sent to the service, as Android does on the main thread. */
    void deliverCommands() {
        // getNextStartedService removes each intent as it returns it, so every intent is delivered
        // once, in the order sent.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            controller.withIntent(intent).startCommand(0, startId++);
        }
    }

    /**
     * Runs the main looper along with the wall clock, by which the audio plays, handing on the
     * commands the app sent each round, until done holds or the given seconds have passed.
     */
    static void runUntil(String what, BooleanSupplier done, Runnable deliverCommands, int seconds) throws InterruptedException {
        // The product is computed as a long, so a 30 s timeout (30e9 ns) does not overflow an int.
        long start = System.nanoTime();
        for (long last = start, now; !done.getAsBoolean() && last - start < seconds * 1_000_000_000L; last = now) {
            // Each round delivers the commands sent so far, sleeps 5 ms of real time, then
            // advances the looper by exactly the real time that passed. This keeps looper time and
            // the AudioOutput clock moving together.
            deliverCommands.run();
            Thread.sleep(5);
            now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
        }
        // A timeout fails here with the given description.
        assertTrue(what, done.getAsBoolean());
    }

    void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        runUntil(what, done, this::deliverCommands, 30);
    }

    void runFor(int millis) throws InterruptedException {
        // Computed as a long. millis has to stay under the 30 s cap of runUntil, or the final
        // assertion fails.
        long end = System.nanoTime() + millis * 1_000_000L;
        runUntil("", () -> System.nanoTime() >= end);
    }

    /** Starts a queued song the way App does once the saved queue is loaded. */
    void play(int index) throws InterruptedException {
        String title = PlaybackQueue.queue.get(index).title;
        // The command waits in the service until PLAYLIST_LOADED releases it, as the first test
        // shows.
        commands.startPlayback(PlaybackQueue.queue.get(index));
        Broadcaster.send("PLAYLIST_LOADED");
        runUntil("plays " + title, () -> playing(title));
    }

    boolean playing(String title) {
        // Requires both the service state and the player itself to be playing.
        return is(ServiceState.Playing, title) && PlaybackService.player.isPlaying();
    }

    boolean is(ServiceState state, String title) {
        // Returns false while no track is current.
        return service.state == state && PlaybackService.currentTrack != null && title.equals(PlaybackService.currentTrack.title);
    }

    Intent lastBroadcast(String action) {
        // A later match replaces an earlier one, so the latest broadcast wins; the result is null
        // if none matched.
        Intent last = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals(PlaybackUtils.addPrefix("broadcasting." + action))) {
                last = intent;
            }
        }
        return last;
    }

    ServiceState lastBroadcastState() {
        // Expects at least one SERVICE_STATE broadcast; with none, lastBroadcast returns null and
        // this call throws.
        return (ServiceState) lastBroadcast("SERVICE_STATE").getSerializableExtra("KEY_SERVICE_STATE");
    }

    @Test
    public void playCommandPlaysTheFirstQueuedSong() throws Exception {
        // Commands wait until the playlist is loaded.
        commands.startPlayback(PlaybackQueue.queue.get(0));
        // After 200 ms there is still no player, which shows nothing started before the playlist
        // loaded.
        runFor(200);
        assertNull(PlaybackService.player);
        Broadcaster.send("PLAYLIST_LOADED");
        runUntil("plays One", () -> playing("One"));
        // The position grows only because AudioOutput advances with the wall clock.
        int position = PlaybackService.player.getPosition();
        runFor(300);
        assertTrue(PlaybackService.player.getPosition() > position);
        assertEquals(ServiceState.Playing, PlaybackHub.state);
        assertEquals("One", PlaybackHub.song.title);
        assertTrue(service.wifiLock.isHeld());

        // The session goes to the effects and the UI, and the start to the statistics.
        runUntil("effects on the session", () -> App.instance.playbackTracker.created && App.instance.sessionTracker.active);
        // The session id broadcast to the UI and effects has to be the player's own.
        assertEquals(PlaybackService.player.getAudioSessionId(), lastBroadcast("SERVICE_SESSION_ID").getIntExtra("KEY_SERVICE_SESSION_ID", -1));
        // playStarts counts this song's rows in the statistics table; exactly one start is
        // expected.
        runUntil("start counted", () -> playStarts(PlaybackService.currentTrack.mediaId) == 1);

        // The VU meter reads the tone's level (8000 of 32768) from the audio on its way out.
        float[] level = {0};
        VolumeMonitor.Listener meter = (left, right) -> level[0] = left;
        VolumeMonitor.listeners.add(meter);
        VolumeMonitor.enabled = true;
        // 8000 / 32768 is about 0.244, checked with a tolerance of 0.01.
        runUntil("meter reads the tone", () -> Math.abs(level[0] - 0.244f) < 0.01f);
        // The meter's listener list and enabled flag are static, so they are reset before later
        // tests run.
        VolumeMonitor.enabled = false;
        VolumeMonitor.listeners.remove(meter);

        // A screen that opens asks for the state.
        broadcasts.clear();
        commands.sendCommand("GET_STATE");
        runFor(50);
        assertEquals(ServiceState.Playing, lastBroadcastState());
        assertEquals("One", ((Song) lastBroadcast("TRACK_INFO").getParcelableExtra("KEY_TRACK_INFO")).title);
        assertTrue(lastBroadcast("TRACK_POSITION").getIntExtra("KEY_TRACK_POSITION", 0) > position);
    }

    int playStarts(long mediaId) {
        // try-with-resources closes the cursor first, then the database.
        try (PlaylistDatabase database = new PlaylistDatabase(app); Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM playback_statistic WHERE _song_music_id = ?", new String[]{String.valueOf(mediaId)})) {
            // COUNT(*) always returns one row, even when it counts zero.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void pauseSeekNextPreviousAndStopDoWhatTheySay() throws Exception {
        play(0);
        commands.pause("PAUSE");
        // The wait covers the fade, until the player has stopped as well as the state.
        runUntil("paused", () -> service.state == ServiceState.Paused && !PlaybackService.player.isPlaying());
        assertEquals(ServiceState.Paused, lastBroadcastState());

        // A held transport key winds the tape on the pages, then seeks on release.
        commands.sendCommand("REWIND");
        runFor(50);
        assertEquals(ServiceState.Rewinding, lastBroadcastState());
        // Releasing the key seeks to 600 ms; both the player and the position broadcast report it.
        commands.seekTo(600);
        runFor(50);
        assertEquals(600, PlaybackService.player.getPosition());
        assertEquals(600, lastBroadcast("TRACK_POSITION").getIntExtra("KEY_TRACK_POSITION", -1));

        commands.sendCommand("NEXT");
        runUntil("Two, paused", () -> is(ServiceState.Paused, "Two"));
        commands.sendCommand("PREV");
        runUntil("One, paused", () -> is(ServiceState.Paused, "One"));

        // Stopping releases the player and the wifi lock, stops the service itself and removes
        // every notification.
        commands.sendCommand("STOP");
        runFor(50);
        assertEquals(ServiceState.Stopped, lastBroadcastState());
        assertNull(PlaybackService.player);
        assertFalse(service.wifiLock.isHeld());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void aVolumeSetWhileThePauseFadesOutStillPauses() throws Exception {
        play(0);
        // The sleep timer's expiry sends its volume right after the pause, as a moved slider may.
        commands.pause("PAUSE");
        // The volume arrives while the pause is still fading; 600 ms lets the fade finish.
        commands.setVolume(0.5f);
        runFor(600);
        assertEquals(ServiceState.Paused, service.state);
        assertFalse(PlaybackService.player.isPlaying());
        commands.sendCommand("TOGGLE_PLAYBACK");
        // The volume set during the fade is the one the player resumes at.
        runUntil("plays at the new volume", () -> playing("One") && PlaybackService.player.volume == 0.5f);
    }

    NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theEndOfATrackStartsTheNext() throws Exception {
        play(0);
        // The 3 s tone for One runs out, well within the 30 s limit, and Two starts.
        runUntil("plays Two", () -> playing("Two"));
        assertNotNull(lastBroadcast("TRACK_COMPLETED"));
    }

    @Test
    public void theNotificationCarriesTheSongAndItsActions() throws Exception {
        play(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("One", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Band - Tapes", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        // The order matches the notification's action indices: 1 toggles, 2 skips, 3 exits.
        String[] actions = {"PREV", "TOGGLE_PLAYBACK", "NEXT", "EXIT"};
        assertEquals(actions.length, notification.actions.length);
        for (int i = 0; i < actions.length; i++) {
            Intent intent = shadowOf(notification.actions[i].actionIntent).getSavedIntent();
            assertEquals(PlaybackUtils.addPrefix(actions[i]), intent.getAction());
            assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
        }
        // The lock screen shows what the session publishes.
        PublishedSession session = Shadow.extract(service.mediaSession);
        assertEquals("One", session.metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(PlaybackState.STATE_PLAYING, session.state.getState());

        // Sending the PendingIntent queues a start intent, which runUntil delivers.
        notification.actions[2].actionIntent.send();
        runUntil("plays Two", () -> playing("Two"));
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Two", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.actions[1].actionIntent.send();
        runUntil("paused", () -> service.state == ServiceState.Paused);
        notification = shadowOf(notificationManager()).getNotification(MediaNotifier.NOTIFICATION_ID);
        // When paused, the notification is no longer ongoing and the service has left the
        // foreground.
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(PlaybackState.STATE_PAUSED, session.state.getState());

        notification.actions[3].actionIntent.send();
        runFor(50);
        assertNotNull(lastBroadcast("FORCE_EXIT"));
        assertEquals(ServiceState.Stopped, lastBroadcastState());
    }

    @Test
    public void theSleepTimerFadesOutThenPauses() throws Exception {
        SettingsPrefs.setVolume(0.8f);
        play(0);
        // The timer's linear fade, as its Timer runs it in the second half of the time set.
        SleepTimer.LinearFade fade = ServiceLocator.get(SleepTimer.class).new LinearFade();
        // 49 ticks. One tick takes 0.8 to 0.792, so each tick takes off 0.008, and 49 ticks leave
        // 0.8 − 0.392 = 0.408.
        for (int tick = 1; tick < 50; tick++) {
            fade.run();
        }
        runFor(50);
        // service.volume is the player volume, so the expected value goes through the same curve.
        assertEquals(VolumeCurve.toPlayerVolume(0.408f), service.volume, 1e-4f);
        assertEquals(ServiceState.Playing, service.state);

        // The last tick hands over to the curved fade, which ends in a pause.
        fade.run();
        // Once paused, the volume returns to the 0.8 that was set, and the timer is switched off.
        runUntil("paused at the volume set", () -> service.state == ServiceState.Paused && service.volume == VolumeCurve.toPlayerVolume(0.8f));
        assertEquals(0.8f, SettingsPrefs.getVolume(), 0f);
        assertEquals(SleepTimerMode.Disabled, SettingsPrefs.getSleepTiming());
    }

    @Test
    public void theSleepFadesFollowTheirCurves() {
        SettingsPrefs.setVolume(0.8f);
        SleepTimer timer = ServiceLocator.get(SleepTimer.class);
        // One linear tick takes 0.8 to 0.792.
        timer.new LinearFade().run();
        assertEquals(0.792f, SettingsPrefs.getVolume(), 1e-6f);

        // Each step of the curve scales the volume it started from.
        SleepTimer.CurveFade curve = timer.new CurveFade(0.8f);
        // After every 5 ticks the volume is 0.792 times a factor of the curve, down to 0 after 20
        // ticks.
        float[] expected = {0.792f * 0.936f, 0.792f * 0.797f, 0.792f * 0.5405f, 0f};
        for (float volume : expected) {
            for (int tick = 0; tick < 5; tick++) {
                curve.run();
            }
            assertEquals(volume, SettingsPrefs.getVolume(), 1e-5f);
        }
        // Cleared, so the next started service can only be the one the final tick sends.
        shadowOf(app).clearStartedServices();
        // The 21st tick sends PAUSE and restores the volume that was set.
        curve.run();
        assertEquals(PlaybackUtils.addPrefix("PAUSE"), shadowOf(app).getNextStartedService().getAction());
        assertEquals(0.8f, SettingsPrefs.getVolume(), 0f);
    }

    @Test
    public void unpluggingTheHeadsetPausesWhenAutoPauseIsOn() throws Exception {
        // ShowcaseActivity registers both receivers.
        app.registerReceiver(new WiredHeadsetReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        HeadsetReceiver bluetooth = new HeadsetReceiver();
        // The receiver's controller is set by hand here, so its commands go through the test's own
        // controller.
        bluetooth.controller = commands;
        // Index 1 is the action the Bluetooth broadcast below sends.
        app.registerReceiver(bluetooth, new IntentFilter(HeadsetReceiver.headsetActions[1]));
        play(0);

        SettingsPrefs.setAutoPause(false);
        // With auto-pause off, a plug followed by an unplug leaves playback running.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        runFor(100);
        assertEquals(ServiceState.Playing, service.state);

        SettingsPrefs.setAutoPause(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        runUntil("paused on unplug", () -> service.state == ServiceState.Paused);

        // Media keys reach the session, which hands them to the service's headset receiver.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The callback is called directly, as the session would be on a media key.
        service.mediaCallback.onMediaButtonEvent(key);
        runUntil("Two, paused", () -> is(ServiceState.Paused, "Two"));
        commands.sendCommand("TOGGLE_PLAYBACK");
        runUntil("plays Two", () -> playing("Two"));
        // A disconnect pauses playback when auto-pause is on.
        app.sendBroadcast(new Intent(HeadsetReceiver.headsetActions[1]).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        runUntil("paused on Bluetooth loss", () -> service.state == ServiceState.Paused);
    }

    @Test
    public void previousRestartsAfterTenSecondsElseGoesBack() throws Exception {
        // 11 s at 8000 Hz, so that positions past 10 s exist.
        PlaybackQueue.queue.set(1, song("Long", wav("Long.wav", 8000, 11), 11000));
        PlaybackQueue.reindex();
        commands.playItem(1, PlaybackQueue.queue.get(1).mediaId);
        Broadcaster.send("PLAYLIST_LOADED");
        // 10.5 s is past 10 s, so Previous restarts the same song. No play was ever sent, so it
        // stays paused.
        commands.seekTo(10500);
        commands.sendCommand("PREV");
        runUntil("Long restarted", () -> is(ServiceState.Paused, "Long") && PlaybackService.player.getPosition() == 0);

        // 9.5 s is under 10 s, so Previous goes back to One.
        commands.seekTo(9500);
        commands.sendCommand("PREV");
        runUntil("back to One", () -> is(ServiceState.Paused, "One"));

        // Shuffled, Previous goes back through the songs played.
        SettingsPrefs.setShuffle(true);
        commands.setShuffle(true);
        commands.sendCommand("PLAY");
        runUntil("plays One", () -> playing("One"));
        // A fixed seed makes the shuffled choice repeatable; the test only requires that it is not
        // One.
        AppCore.random.setSeed(1);
        commands.sendCommand("NEXT");
        runUntil("plays another", () -> service.state == ServiceState.Playing && !"One".equals(PlaybackService.currentTrack.title));
        commands.sendCommand("PREV");
        runUntil("plays One again", () -> playing("One"));
    }

    @Test
    public void aTrackThatFailsIsSkippedAndAQueueThatAllFailsStops() throws Exception {
        File broken = new File(app.getCacheDir(), "broken.wma");
        // 4096 zero bytes, which cannot be decoded.
        Files.write(broken.toPath(), new byte[4096]);
        PlaybackQueue.queue.set(1, song("Broken", broken.getPath(), 1000));
        PlaybackQueue.reindex();
        commands.startPlayback(PlaybackQueue.queue.get(1));
        Broadcaster.send("PLAYLIST_LOADED");
        // Broken fails and is skipped, and Three plays.
        runUntil("plays Three", () -> playing("Three"));
        assertEquals("Unable to play " + broken.getPath(), ShadowToast.getTextOfLatestToast());
        // A song that fails to play is marked starred.
        assertTrue(PlaybackQueue.queue.get(1).starred);

        TrackList allBroken = new TrackList();
        allBroken.add(song("Bad", broken.getPath(), 1000));
        allBroken.add(song("Worse", broken.getPath(), 1000));
        // With every song failing, the service stops and releases its player.
        PlaybackQueue.replaceQueue(allBroken, false);
        commands.startPlayback(PlaybackQueue.queue.get(0));
        runUntil("stopped", () -> service.state == ServiceState.Stopped && PlaybackService.player == null);
        assertTrue(PlaybackQueue.queue.get(0).starred && PlaybackQueue.queue.get(1).starred);
    }

    @Test
    public void lostAudioFocusSilencesAndRegainedFocusResumes() throws Exception {
        play(0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the service's most recent audio focus request.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;

        // Ducking lowers the player volume to 0.1.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        runFor(300);
        assertEquals(0.1f, PlaybackService.player.volume, 1e-6f);
        // A full loss silences the player but leaves the service state at Playing, so regaining
        // focus resumes playback.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        runUntil("silent", () -> !PlaybackService.player.isPlaying());
        assertEquals(ServiceState.Playing, service.state);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Playback resumes at the service's own volume, not the ducked one.
        runUntil("sounds again", () -> playing("One") && PlaybackService.player.volume == service.volume);
    }
}
