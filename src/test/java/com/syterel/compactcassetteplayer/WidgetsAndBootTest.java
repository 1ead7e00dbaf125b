/*
 * Drives both home-screen widget providers through Robolectric's widget host, wired to
 * MediaPlayerService, and sends the boot-completed broadcast to check what the app starts after a
 * restart. setUp wipes the widget and cover-art state that lives in static fields, registers
 * MediaStoreStandIn under the "media" authority, queues two one-minute WAV songs and creates the
 * service. Tests then place widgets, press their buttons or change their width. runUntil waits on
 * a condition while deliverCommands hands every start intent aimed at the service to its
 * ServiceController, so a press reaches the service and its answer reaches the widget within one
 * wait.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.compactcassetteplayer.Widgets.Widget41;
import com.syterel.compactcassetteplayer.Widgets.Widget52;

import java.io.File;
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
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import app.cassette.seek.ServiceLocator;
import app.media.service.PlaybackService;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;
import app.settings.SettingsPrefs;
import app.widget2.CassetteWidgetProvider;
import app.widget2.ResizableWidgetProvider;
import coverart.CacheEntry;
import coverart.CoverArtCache;
import events.Broadcaster;
import host.MediaStoreStandIn;
import playback.PlaybackController;
import settings.AppSettings;
import state.ServiceState;
import tracks.TrackList;

/**
 * The home-screen widgets as the launcher hosts them (Robolectric's widget host applies what the
 * real providers draw), with their buttons' broadcasts reaching the real playback service, and the
 * boot receiver as Android calls it after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackServiceTest.AudioOutput.class)
public class WidgetsAndBootTest {
    // The default theme's button backgrounds (PlayerWidgetProvider)
    static final int PLAYING = 2131231879, STOPPED = 2131231870, SHUFFLE_ON = 2131231914, REPEAT_OFF = 2131231911;

    Application app;
    /**
     * Hosts the placed widgets and inflates each provider's RemoteViews into real views, so tests
     * can read, measure and click them.
     */
    ShadowAppWidgetManager widgets;
    /**
     * Drives the service's lifecycle; start intents reach it only through this controller in
     * deliverCommands, not through Android.
     */
    ServiceController<MediaPlayerService> controller;
    MediaPlayerService service;
    /**
     * Incremented on each delivered command, so each onStartCommand call gets its own id, starting
     * at 1.
     */
    int startId = 1;
    /**
     * Kept for the repeat check, which reads the action and extra of the last intent the service
     * received.
     */
    Intent lastCommand;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        ProviderInfo info = new ProviderInfo();
        // "media" is the MediaStore authority, so MediaStore URIs the app queries resolve to
        // MediaStoreStandIn.
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        // The widgets' shared state and receivers belong to the process; each test is a new one.
        CassetteWidgetProvider.trackInfo = null;
        CassetteWidgetProvider.coverArt = null;
        CassetteWidgetProvider.playbackState = ServiceState.NotAssigned;
        ResizableWidgetProvider.widgetStates.clear();
        synchronized (CoverArtCache.lock) {
            for (int i = 0; i < CoverArtCache.entries.size(); i++) {
                CacheEntry entry = CoverArtCache.entries.valueAt(i);
                // Each cached entry's receiver is unregistered before the map is cleared; dropping
                // the entries alone would leave those receivers registered with the local
                // broadcast manager and answering the next test's broadcasts.
                LocalBroadcastManager.getInstance(app).unregisterReceiver(entry.receiver);
            }
            CoverArtCache.entries.clear();
        }
        // The widget tests toggle from these values: pressing shuffle must turn it on, and
        // pressing repeat must turn continuous play off.
        SettingsPrefs.setShuffle(false);
        SettingsPrefs.setContinuous(true);

        TrackList queue = new TrackList();
        // Minute-long songs: a step to the next is the button's, not the end of a song
        for (String title : new String[]{"One", "Two"}) {
            File file = new File(app.getCacheDir(), title + ".wav");
            StartShowcase.writeWav(file, 60, 440);
            queue.add(PlaybackServiceTest.song(title, file.getPath(), 60000));
        }
        // The queue is in place before the service is created and before PLAYLIST_LOADED is sent
        // below.
        PlaybackQueue.replaceQueue(queue, false);
        // create() runs onCreate only; the service receives no start command until deliverCommands
        // hands one over.
        controller = Robolectric.buildService(MediaPlayerService.class).create();
        service = controller.get();
        // The app tells the service once its queue is loaded.
        Broadcaster.send("PLAYLIST_LOADED");
    }

    @After
    public void tearDown() {
        controller.destroy();
        PlayerPageExtrasTest.endProcess();
    }

    /** Hands the start intents the app sent to the service, as Android does on the main thread. */
    void deliverCommands() {
        // Drains every queued started-service intent; an intent for another component is consumed
        // but not delivered, so a later call never sees it again.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (MediaPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                controller.withIntent(intent).startCommand(0, startId++);
                lastCommand = intent;
            }
        }
    }

    /** Runs the app and the service along with the wall clock until done holds, for 30 s at most. */
    void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Passing deliverCommands means the intents a widget button sends during the wait are
        // delivered during the same wait.
        PlaybackServiceTest.runUntil(what, done, this::deliverCommands, 30);
    }

    boolean playing(String title) {
        // A null currentTrack gives false instead of throwing, so the check can run before any
        // song is loaded.
        return service.state == ServiceState.Playing && PlaybackService.currentTrack != null
                && title.equals(PlaybackService.currentTrack.title);
    }

    /** Places a widget on the home screen at the given width; the host sends it its first update. */
    int place(Class<? extends AppWidgetProvider> provider, int widthDp) {
        // Widget41 gets the first layout id and every other provider the second.
        int id = widgets.createWidget(provider, provider == Widget41.class ? 2131493150 : 2131493151);
        Bundle size = new Bundle();
        // Only the minimum width is set; the providers get no height or maximum width in these
        // tests.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);
        return id;
    }

    String shownTitle(int id) {
        // Reads the view the host built from the provider's last RemoteViews, so it shows only
        // updates already applied.
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.cassette_widget_title)).getText().toString();
    }

    int background(int id, int view) {
        // Gives the drawable resource id the background was inflated from, to compare with the
        // theme constants above.
        return shadowOf(widgets.getViewFor(id).findViewById(view).getBackground()).getCreatedFromResId();
    }

    boolean visible(int id, int view) {
        return widgets.getViewFor(id).findViewById(view).getVisibility() == View.VISIBLE;
    }

    void press(int id, int button) {
        // The click runs what the provider bound to the button; any service intent it sends waits
        // for the next deliverCommands.
        widgets.getViewFor(id).findViewById(button).performClick();
    }

    @Test
    public void anUpdateShowsTheServicesSong() throws Exception {
        // Paused, the service sends nothing until asked
        ServiceLocator.get(PlaybackController.class).playItem(1, PlaybackQueue.queue.get(1).mediaId);
        runUntil("Two, paused", () -> service.state == ServiceState.Paused);

        for (Class<? extends AppWidgetProvider> provider : List.of(Widget41.class, Widget52.class)) {
            // 400 dp is wider than both providers' normal widths (250 and 320), so shuffle and
            // repeat are shown as well.
            int id = place(provider, 400);
            runUntil(provider.getSimpleName() + " shows Two", () -> "Two".equals(shownTitle(id)));
            // The service is paused, so the play button shows its stopped background.
            assertEquals(STOPPED, background(id, R.id.cassette_widget_play));
        }
    }

    @Test
    public void theButtonsReachTheServiceAndTheWidgetRedraws() throws Exception {
        // The song the app last played is loaded, paused
        ServiceLocator.get(PlaybackController.class).playItem(0, PlaybackQueue.queue.get(0).mediaId);
        runUntil("One, paused", () -> service.state == ServiceState.Paused);
        int id = place(Widget41.class, 400);
        runUntil("shows One", () -> "One".equals(shownTitle(id)));

        press(id, R.id.cassette_widget_play);
        // Both the service state and the widget's background must change: the first proves the
        // intent arrived, the second that the widget redrew from the service's reply.
        runUntil("plays One", () -> playing("One") && background(id, R.id.cassette_widget_play) == PLAYING);

        press(id, R.id.cassette_widget_fast_forward);
        // Two is queue index 1, the song after One.
        runUntil("plays Two", () -> playing("Two") && "Two".equals(shownTitle(id)));

        press(id, R.id.cassette_widget_shuffle);
        // keepHistory is the service-side sign that shuffle took effect; SHUFFLE_ON is the
        // widget-side sign.
        runUntil("shuffles", () -> service.keepHistory && background(id, R.id.cassette_widget_shuffle) == SHUFFLE_ON);
        assertTrue(SettingsPrefs.isShuffle());

        press(id, R.id.cassette_widget_repeat);
        runUntil("repeat off", () -> background(id, R.id.cassette_widget_repeat) == REPEAT_OFF
                && PlaybackUtils.addPrefix("SET_CONTINUOUS").equals(lastCommand.getAction()));
        assertFalse(SettingsPrefs.isContinuous());
        // The default of true means a missing extra fails the assertion just as a true one does.
        assertFalse(lastCommand.getBooleanExtra("KEY_CONTINUOUS", true));
    }

    @Test
    public void aNarrowWidgetHidesShuffleAndRepeat() {
        // Widget41 is normal at 4 cells (about 250 dp), Widget52 at 5 (about 320 dp)
        int[][] narrowAndNormal = {{180, 250}, {250, 320}};
        Class<?>[] providers = {Widget41.class, Widget52.class};
        for (int i = 0; i < providers.length; i++) {
            @SuppressWarnings("unchecked")
            int id = place((Class<? extends AppWidgetProvider>) providers[i], narrowAndNormal[i][0]);
            // Checked straight after placing, with no looper run, so the layout for a width must
            // already be applied when the options update returns.
            assertFalse(visible(id, R.id.cassette_widget_shuffle) || visible(id, R.id.cassette_widget_repeat));
            Bundle wider = new Bundle();
            wider.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, narrowAndNormal[i][1]);
            AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, wider);
            assertTrue(visible(id, R.id.cassette_widget_shuffle) && visible(id, R.id.cassette_widget_repeat));
        }
    }

    @Test
    public void bootStartsTheAppOnlyWhenAutoStartIsOnAndTheApiAllowsIt() {
        // {auto-start, API level, app started}
        Object[][] cases = {{true, Build.VERSION_CODES.O_MR1, true}, {false, Build.VERSION_CODES.O_MR1, false},
                {true, Build.VERSION_CODES.P, false}};
        // Saved so the finally block puts the real API level back; otherwise later tests would run
        // at a faked one.
        int sdk = Build.VERSION.SDK_INT;
        try {
            for (Object[] boot : cases) {
                // A new process after the restart: the setting is read from its store
                AppSettings.preferences.edit().putBoolean("AutoStart", (Boolean) boot[0]).commit();
                // Clearing the flag makes the receiver read AutoStart from the preferences again
                // rather than reuse the previous case's value.
                AppSettings.autoStartLoaded = false;
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", (int) boot[1]);
                // Without this, an activity started in the previous case would be taken as this
                // boot's.
                shadowOf(app).clearNextStartedActivities();

                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                // sendBroadcast only queues the delivery; idling the main looper runs the receiver
                // before the check.
                shadowOf(Looper.getMainLooper()).idle();
                // Gives null when nothing was started, which the negative cases assert.
                Intent started = shadowOf(app).getNextStartedActivity();
                if ((Boolean) boot[2]) {
                    assertEquals(ShowcaseActivity.class.getName(), started.getComponent().getClassName());
                } else {
                    assertNull(started);
                }
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
