package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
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
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import app.cassette.seek.ServiceLocator;
import app.media.service.PlaybackService;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import host.MediaStoreStandIn;
import media.model.Song;
import playback.PlaybackController;
import state.PlaybackState2;
import tracks.TrackList;
import types.MediaOrigin;

/**
 * The playback service as Android runs it: commands reach it as the start intents the app's own
 * senders make, the queue holds short WAV files written here, and ExoPlayer plays them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackServiceTest.AudioOutput.class)
public class PlaybackServiceTest {
    /**
     * The device's audio output. Robolectric's AudioTrack counts every byte as played the moment
     * it is written; a device plays them at the sample rate, holding no more than its buffer.
     */
    @Implements(AudioTrack.class)
    public static class AudioOutput extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        long written, base, since = -1;
        static AudioOutput last;
        { last = this; }

        long head() {
            return since < 0 ? base : Math.min(written, base + (SystemClock.uptimeMillis() - since) * track.getSampleRate() / 1000);
        }

        void rebase(boolean playing) {
            base = head();
            since = playing ? SystemClock.uptimeMillis() : -1;
        }

        @Implementation
        protected void native_start() {
            rebase(true);
        }

        @Implementation
        protected void native_pause() {
            rebase(false);
        }

        @Implementation
        protected void native_flush() {
            written = base = 0;
            rebase(since >= 0);
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            return (int) head();
        }

        @Implementation
        @Override
        protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
            // After an underrun the output waits for data instead of counting the gap as played.
            if (since >= 0 && head() >= written) {
                rebase(true);
            }
            // The app writes 16-bit PCM.
            int frameSize = track.getChannelCount() * 2;
            long room = track.getBufferSizeInFrames() - (written - head());
            int bytes = (int) Math.min(size, Math.max(0, room) * frameSize);
            int result = bytes == 0 ? 0 : super.native_write_native_bytes(data, position, bytes, format, blocking);
            written += result / frameSize;
            return result;
        }
    }

    Application app;
    ServiceController<MediaPlayerService> controller;
    MediaPlayerService service;
    PlaybackController commands;
    final List<Intent> broadcasts = new ArrayList<>();
    int startId = 1;

    /** A mono 16-bit PCM WAV file of a 440 Hz tone in the app's cache dir. */
    static String wav(String name, int rate, double seconds) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        int frames = (int) (rate * seconds);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 2));
            for (int i = 0; i < frames; i++) {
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
        song.mediaId = 100 + title.length();
        song.dateModified = durationMs;
        return song;
    }

    @Before
    public void startService() throws IOException {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
        SettingsPrefs.setShuffle(false);
        SettingsPrefs.setContinuous(true);

        TrackList queue = new TrackList();
        queue.add(song("One", wav("one.wav", 44100, 1), 1000));
        queue.add(song("Two", wav("two.wav", 44100, 1), 1000));
        queue.add(song("Three", wav("three.wav", 44100, 1), 1000));
        PlaybackQueue.replaceQueue(queue, false);

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"SERVICE_STATE", "TRACK_INFO", "TRACK_POSITION", "SERVICE_SESSION_ID", "TRACK_COMPLETED", "FORCE_EXIT"}) {
            filter.addAction(PlaybackUtils.addPrefix("broadcasting." + action));
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);

        commands = ServiceLocator.get(PlaybackController.class);
        controller = Robolectric.buildService(MediaPlayerService.class, commands.createIntent("PLAYLIST_LOADED")).create().startCommand(0, startId++);
        service = controller.get();
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    /** Hands the start intents the app sent to the service, as Android does on the main thread. */
    void deliverCommands() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, startId++);
        }
    }

    /** Runs the main looper in 10 ms steps until done holds, for at most 10 s of looper time. */
    void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            deliverCommands();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        assertTrue(what, done.getAsBoolean());
    }

    void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            deliverCommands();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    boolean playing(String title) {
        return service.state == PlaybackState2.Playing && PlaybackService.currentTrack != null
                && title.equals(PlaybackService.currentTrack.title) && PlaybackService.player != null
                && PlaybackService.player.isPlaying();
    }

    PlaybackState2 lastBroadcastState() {
        PlaybackState2 state = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("SERVICE_STATE")) {
                state = (PlaybackState2) intent.getSerializableExtra("KEY_SERVICE_STATE");
            }
        }
        return state;
    }

    @Test
    public void playCommandPlaysTheFirstQueuedSong() throws Exception {
        commands.startPlayback(PlaybackQueue.queue.get(0));
        runUntil("plays One", () -> playing("One"));
        int position = PlaybackService.player.getPosition();
        for (int k = 0; k < 30; k++) { runFor(10); System.out.println("DBG " + android.os.SystemClock.uptimeMillis() + " nano=" + System.nanoTime()/1000000 + " head=" + AudioOutput.last.head() + "/" + AudioOutput.last.written + " " + PlaybackService.player.getPosition() + " " + PlaybackService.player.player.getPlaybackState()+ " " + PlaybackService.player.player.isPlaying()); }
        runFor(300);
        assertTrue(PlaybackService.player.getPosition() > position);
        assertEquals(PlaybackState2.Playing, lastBroadcastState());
        assertTrue(service.wifiLock.isHeld());

        // The player's session goes to the equalizer and the UI; the start is counted in the statistics.
        runUntil("equalizer on the session", () -> App.instance.playbackTracker.created);
        assertEquals(PlaybackService.player.getAudioSessionId(), lastBroadcast("SERVICE_SESSION_ID").getIntExtra("KEY_SERVICE_SESSION_ID", -1));
        assertEquals("One", ((Song) lastBroadcast("TRACK_INFO").getParcelableExtra("KEY_TRACK_INFO")).title);
        runUntil("start logged", () -> playStarts(PlaybackService.currentTrack.mediaId) == 1);
    }

    @Test
    public void pauseSeekNextPreviousAndStopDoWhatTheySay() throws Exception {
        commands.startPlayback(PlaybackQueue.queue.get(0));
        runUntil("plays One", () -> playing("One"));

        commands.pause("PAUSE");
        runUntil("paused", () -> service.state == PlaybackState2.Paused && !PlaybackService.player.isPlaying());
        assertEquals(PlaybackState2.Paused, lastBroadcastState());

        commands.seekTo(600);
        runFor(50);
        assertEquals(600, PlaybackService.player.getPosition());
        assertEquals(600, lastBroadcast("TRACK_POSITION").getIntExtra("KEY_TRACK_POSITION", -1));

        commands.sendCommand("NEXT");
        runUntil("Two, paused", () -> service.state == PlaybackState2.Paused && "Two".equals(PlaybackService.currentTrack.title));
        commands.sendCommand("PREV");
        runUntil("One, paused", () -> service.state == PlaybackState2.Paused && "One".equals(PlaybackService.currentTrack.title));

        commands.sendCommand("STOP");
        runFor(50);
        assertEquals(PlaybackState2.Stopped, lastBroadcastState());
        assertEquals(null, PlaybackService.player);
        assertFalse(service.wifiLock.isHeld());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void theEndOfATrackStartsTheNext() throws Exception {
        commands.startPlayback(PlaybackQueue.queue.get(0));
        runUntil("plays One", () -> playing("One"));
        runUntil("plays Two", () -> playing("Two"));
        assertNotNull(lastBroadcast("TRACK_COMPLETED"));
    }

    @Test
    public void theNotificationCarriesTheSongAndItsActions() throws Exception {
        commands.startPlayback(PlaybackQueue.queue.get(0));
        runUntil("plays One", () -> playing("One"));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("One", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Band - Tapes", notification.extras.getString(Notification.EXTRA_TEXT));
        String[] actions = {"PREV", "TOGGLE_PLAYBACK", "NEXT", "EXIT"};
        assertEquals(actions.length, notification.actions.length);
        for (int i = 0; i < actions.length; i++) {
            Intent intent = shadowOf(notification.actions[i].actionIntent).getSavedIntent();
            assertEquals(PlaybackUtils.addPrefix(actions[i]), intent.getAction());
            assertEquals(MediaPlayerService.class.getName(), intent.getComponent().getClassName());
        }
        // The lock screen reads the session.
        assertEquals("One", service.mediaSession.getController().getMetadata().getString(android.media.MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(android.media.session.PlaybackState.STATE_PLAYING, service.mediaSession.getController().getPlaybackState().getState());

        notification.actions[2].actionIntent.send();
        runUntil("plays Two", () -> playing("Two"));
        assertEquals("Two", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        runUntil("paused", () -> service.state == PlaybackState2.Paused);
        Notification paused = shadowOf(notificationManager()).getNotification(1);
        assertFalse((paused.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("." + action)) {
                last = intent;
            }
        }
        return last;
    }

    int playStarts(long mediaId) {
        try (android.database.Cursor cursor = new app.playlist3.PlaylistDatabase(app).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM playback_statistic WHERE _song_music_id = ?", new String[]{String.valueOf(mediaId)})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
