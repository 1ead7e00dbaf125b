package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.cassette.seek.ServiceLocator;
import app.data.VolumeCurve;
import app.media.service.PlaybackService;
import app.player2.PlayerFragment;
import app.settings.SettingsPrefs;
import host.MediaStoreStandIn;
import playback.PlaybackController;
import state.ServiceState;

/**
 * The player page of ShowcaseActivity as a user drives it, with three 40-second songs in the media
 * store and the commands the page sends handed to a real playback service: the transport buttons
 * and the cassette.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PlayerPageTest.HostApp.class, shadows = PlaybackServiceTest.AudioOutput.class)
public class PlayerPageTest {
    /**
     * The two arrays go together by index: song i is TITLES[i] by ARTISTS[i], track number i + 1.
     * The tests compare what is shown against these entries.
     */
    static final String[] TITLES = {"Night Drive", "Chrome Dioxide", "Auto Reverse"};
    static final String[] ARTISTS = {"Capstan", "Ferric", "The Tapes"};

    /** A device whose media store holds three 40-second songs, with the media permissions granted. */
    public static class HostApp extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // This runs before the application's onCreate, so the songs are already in the store
            // when the app and its first activity start.
            MediaStoreStandIn store = StartShowcase.registerMediaStore(base);
            for (int i = 0; i < TITLES.length; i++) {
                File file = new File(getCacheDir(), "song" + i + ".wav");
                // Each song is its own 40-second file, song0.wav to song2.wav. The cassette test's
                // positions of 20000 and 36000 ms rely on that length.
                store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        StartShowcase.wavSong(file, 40, i + 1, TITLES[i], ARTISTS[i], "Side A"));
            }
            shadowOf(this).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    ActivityController<ShowcaseActivity> activity;
    ServiceController<MediaPlayerService> service;
    PlayerFragment player;
    /**
     * Every delivered command gets the next start id, beginning at 1, as Android numbers the
     * starts of a service.
     */
    int startId = 1;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        // Page 1 of the pager is the player page. The cassette test later leaves it by switching
        // to page 2.
        player = (PlayerFragment) activity.get().pagerAdapter.fragments.get(1);
    }

    @After
    public void stop() {
        activity.pause().stop().destroy();
        // The service is built only when the first command is delivered, so it stays null in a
        // test that sent none.
        if (service != null) service.destroy();
        PlayerPageExtrasTest.endProcess();
    }

    /** Hands the commands the app sent to the playback service, as Android does. */
    void deliverCommands() {
        for (Intent intent; (intent = shadowOf(activity.get().getApplication()).getNextStartedService()) != null; ) {
            // The first queued intent creates the service. That intent and every later one then go
            // through startCommand, so onCreate runs only once.
            if (service == null) service = Robolectric.buildService(MediaPlayerService.class, intent).create();
            service.withIntent(intent).startCommand(0, startId++);
        }
    }

    /** Runs the app and the service along with the wall clock until done holds, for 20 s at most. */
    void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        PlaybackServiceTest.runUntil(what, done, this::deliverCommands, 20);
    }

    void runFor(int millis) throws InterruptedException {
        // The multiplication is done in long, because an int would overflow past 2147 ms. For
        // example, 700 ms becomes 700,000,000 ns.
        long end = System.nanoTime() + millis * 1_000_000L;
        // Waiting goes through runUntil, so commands keep reaching the service during the pause.
        runUntil("", () -> System.nanoTime() >= end);
    }

    static void press(View button, int action, long downTime) {
        // The UP event reuses the DOWN's downTime so that both count as one gesture. Position (1,
        // 1) lies inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    String shownTitle() {
        return ((TextView) player.getView().findViewById(R.id.autoScrollTextView)).getText().toString();
    }

    /** Draws the window once, as a frame on the screen does. */
    void drawFrame() {
        View window = activity.get().getWindow().getDecorView();
        // The bitmap takes the window's size, so the window must already be laid out.
        // Bitmap.createBitmap throws on a width or height of 0.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Lets the app's start settle (once its queue is loaded it may already start the first
     * song), then presses Play unless it plays, and waits for the first song to play.
     */
    void playFirstSong() throws InterruptedException {
        runFor(1000);
        // Stopped and Preparing are excluded so that the check below sees the state the start
        // settles in.
        runUntil("the app's start settles", () -> service != null
                && service.get().state != ServiceState.Stopped && service.get().state != ServiceState.Preparing);
        // Clicking while it plays would pause it, so Play is pressed only when it is not playing.
        if (service.get().state != ServiceState.Playing) {
            player.playPauseButton.performClick();
        }
        runUntil("plays the first song", () -> service.get().state == ServiceState.Playing && PlaybackService.player.isPlaying()
                && player.playbackState == ServiceState.Playing && TITLES[0].equals(shownTitle()));
    }

    @Test
    public void transportButtonsDriveTheServiceAndTheTapeBarFollowsIt() throws Exception {
        playFirstSong();
        MediaPlayerService svc = service.get();
        // Play and pause, while the tape bar runs on
        for (ServiceState state : new ServiceState[]{ServiceState.Paused, ServiceState.Playing, ServiceState.Paused}) {
            runFor(700);
            player.playPauseButton.performClick();
            // The service's state, the underlying player and the page must all agree before the
            // next click.
            runUntil(state.name(), () -> svc.state == state && PlaybackService.player.isPlaying() == (state == ServiceState.Playing)
                    && player.playbackState == state);
        }

        // Next and Previous: the tape bar starts where the service starts the song
        player.nextButton.performClick();
        runUntil("next song at the service's position", () -> TITLES[1].equals(shownTitle())
                && player.tapeView.getPosition() == PlaybackService.player.getPosition());
        player.previousButton.performClick();
        runUntil("previous song at the service's position", () -> TITLES[0].equals(shownTitle())
                && player.tapeView.getPosition() == PlaybackService.player.getPosition());

        // A hold on fast-forward winds the tape from the service's position and seeks there on release
        ServiceLocator.get(PlaybackController.class).seekTo(5000);
        runUntil("the bar reads the service's position", () -> player.tapeView.getPosition() == 5000);
        long down = SystemClock.uptimeMillis();
        press(player.rightButton, MotionEvent.ACTION_DOWN, down);
        // The page reports a hold on fast-forward as Rewinding.
        runUntil("winds", () -> player.playbackState == ServiceState.Rewinding);
        runFor(400);
        // The position is read before release, because the service is expected to seek to exactly
        // this value.
        long wound = player.tapeView.getPosition();
        press(player.rightButton, MotionEvent.ACTION_UP, down);
        runUntil("seeks to the wound position", () -> svc.state == ServiceState.Paused && PlaybackService.player.getPosition() == wound);
        // The wind stays inside the 40-second song.
        assertTrue("wound forward from 5000: " + wound, wound > 5000 && wound < 40000);
        assertEquals(TITLES[0], PlaybackService.currentTrack.title);

        // Shuffle and repeat reach the service and are saved
        player.shuffleToggle.performClick();
        player.continuousToggle.performClick();
        runUntil("shuffle reaches the service", () -> svc.keepHistory);
        // Clearing the loaded flags makes the next reads load the values again, so the asserts
        // check what was saved.
        SettingsPrefs.shuffleLoaded = SettingsPrefs.continuousLoaded = false;
        assertTrue(SettingsPrefs.isShuffle());
        assertFalse(SettingsPrefs.isContinuous());

        // The volume slider and the mute button reach the service
        player.seekBar.setProgress(player.seekBar.getMax() / 2);
        // This is the same integer halving of the max, so the float compares exactly. For example,
        // max 100 gives 50 / 100 = 0.5.
        float volume = VolumeCurve.toPlayerVolume((float) (player.seekBar.getMax() / 2) / player.seekBar.getMax());
        runUntil("volume reaches the service", () -> svc.volume == volume);
        player.mimicButton.performClick();
        // Mute shows as ducked with a volume of 0.
        runUntil("mute reaches the service", () -> svc.ducked && svc.volume == 0f);
    }

    @Test
    public void cassetteTurnsWithPlaybackShowsTheSongAndWindsTheTapeAcross() throws Exception {
        CassetteView cassette = player.cassetteView;
        playFirstSong();
        assertEquals(ARTISTS[0], cassette.cassetteLabel);

        // The reels turn while playing and stop on pause
        drawFrame();
        float angle = cassette.leftReelAngle;
        runFor(200);
        drawFrame();
        assertNotEquals(angle, cassette.leftReelAngle, 0f);
        player.playPauseButton.performClick();
        runUntil("pauses", () -> player.playbackState == ServiceState.Paused && !PlaybackService.player.isPlaying());
        drawFrame();
        angle = cassette.leftReelAngle;
        runFor(200);
        drawFrame();
        assertEquals(angle, cassette.leftReelAngle, 0f);

        // The label shows the next song; its tape starts full on the left reel
        player.nextButton.performClick();
        runUntil("next song", () -> TITLES[1].equals(shownTitle()) && cassette.getCurrentPosition() == 0);
        assertEquals(ARTISTS[1], cassette.cassetteLabel);
        drawFrame();
        // Halving and doubling rounds down to even, for example 75 to 74. A full reel spans
        // reelSpacing and an empty one reelGap.
        int full = cassette.reelSpacing / 2 * 2, empty = cassette.reelGap / 2 * 2;
        assertEquals(full, cassette.leftReelBounds.width());
        assertEquals(empty, cassette.rightReelBounds.width());

        // The tape amounts follow the service's position: even at half, most on the right later on
        PlaybackController commands = ServiceLocator.get(PlaybackController.class);
        commands.seekTo(20000);
        runUntil("the cassette at half", () -> cassette.getCurrentPosition() == 20000);
        // A delta of 2 allows for rounding to whole pixels on each reel.
        assertEquals(cassette.leftReelBounds.width(), cassette.rightReelBounds.width(), 2); // whole pixels
        commands.seekTo(36000);
        runUntil("the cassette near the end", () -> cassette.getCurrentPosition() == 36000);
        assertTrue(cassette.leftReelBounds.width() < cassette.rightReelBounds.width());
        // Tape only moves between the reels, so the two widths always add up to full plus empty.
        assertEquals(full + empty, cassette.leftReelBounds.width() + cassette.rightReelBounds.width());

        // Leaving the page a while later and coming back, still paused, keeps the cassette's position
        runFor(500);
        // The page is left while paused, so the position must survive without playback refreshing
        // it.
        activity.get().pager.setCurrentItem(2);
        runFor(300);
        activity.get().pager.setCurrentItem(1);
        runFor(100);
        assertEquals(36000, cassette.getCurrentPosition());
    }
}
