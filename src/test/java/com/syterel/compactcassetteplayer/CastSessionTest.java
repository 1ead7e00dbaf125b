package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.StandInCastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.cast.CastPlayer;
import app.media.service.PlaybackService;
import app.playback.PlaybackHub;
import app.playback.PlaybackUtils;
import app.services.PlaybackQueue;
import media.model.Song;
import state.ServiceState;

/**
 * Casting as a user meets it on the main screen: a Cast session (started through the Cast stand-in)
 * gets the queue as URLs of the app's own server, the player page's buttons control the receiver,
 * and the end of the session hands playback back to the local service where the receiver left off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartShowcase.HostApp.class, shadows = PlaybackServiceTest.AudioOutput.class)
public class CastSessionTest {
    ActivityController<ShowcaseActivity> activity;
    ServiceController<MediaPlayerService> service;
    final List<String> delivered = new ArrayList<>();
    int startId = 1;

    @After
    public void tearDown() {
        // A session left open would carry into the next test through the shared CastContext, so it
        // ends while the activity still exists.
        CastContext.getSharedInstance(activity.get()).getSessionManager().endCurrentSession(true);
        activity.pause().stop().destroy();
        // The service is built only when the first start intent arrives, so a test that sent none
        // leaves it null.
        if (service != null) {
            service.destroy();
        }
        PlayerPageExtrasTest.endProcess();
    }

    /** Hands the app's start intents to the playback service, as Android does on the main thread. */
    void deliverCommands() {
        for (Intent intent; (intent = shadowOf(activity.get().getApplication()).getNextStartedService()) != null; ) {
            // Built from the first intent, as Android creates a service on its first start
            // command; later intents reuse it.
            if (service == null) {
                service = Robolectric.buildService(MediaPlayerService.class, intent).create();
            }
            // Stored without the app's prefix, so checks can use bare names such as "PLAY".
            delivered.add(PlaybackUtils.stripPrefix(intent.getAction()));
            // Each command gets the next start id, as Android numbers them.
            service.withIntent(intent).startCommand(0, startId++);
        }
    }

    /** Runs the app and the service along with the wall clock until done holds, for 30 s at most. */
    void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        PlaybackServiceTest.runUntil(what, done, this::deliverCommands, 30);
    }

    boolean plays(Song song) {
        return PlaybackService.currentTrack != null && PlaybackService.currentTrack.mediaId == song.mediaId
                && PlaybackService.player != null && PlaybackService.player.isPlaying();
    }

    /** The WAV file the host app wrote for a song. */
    static File songFile(Context context, Song song) {
        int i = 0;
        // The song's title must be one of SONGS; any other title runs past the table's end.
        while (!StartShowcase.SONGS[i][0].equals(song.title)) {
            i++;
        }
        // Files are numbered from 1, so the first row of SONGS is song1.wav.
        return new File(context.getCacheDir(), "song" + (i + 1) + ".wav");
    }

    /** The HTTP status of a GET to the app's server on this machine, with the body in body[0]. */
    static int fetch(Uri url, byte[][] body) throws Exception {
        // Keeps the URL's port, path and still-encoded query, so the key and id reach the server
        // exactly as the receiver would send them.
        URL local = new URL("http://127.0.0.1:" + url.getPort() + url.getPath() + "?" + url.getEncodedQuery());
        HttpURLConnection connection = (HttpURLConnection) local.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            // The body is read only on 200; on any other status body[0] keeps what it held before.
            if (status == 200) {
                try (InputStream in = connection.getInputStream()) {
                    body[0] = in.readAllBytes();
                }
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }

    String shownTitle() {
        return ((TextView) activity.get().findViewById(R.id.autoScrollTextView)).getText().toString();
    }

    @Test
    public void aSessionPlaysTheQueueFromTheAppsServerAndHandsBackWhereTheReceiverLeftOff() throws Exception {
        activity = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        ShowcaseActivity screen = activity.get();
        // A first start queues the starter songs paused on the first one; Play starts it.
        runUntil("the first song is chosen", () -> PlaybackQueue.queue != null && PlaybackService.currentTrack != null);
        // Fragment 1 of the pager is the player page.
        View page = screen.pagerAdapter.fragments.get(1).getView();
        page.findViewById(R.id.playButton).performClick();
        runUntil("the first song plays", () -> plays(PlaybackQueue.queue.get(0)));

        RemoteMediaClient client = StandInCastDevice.startSession(screen).getRemoteMediaClient();
        // Starting a session is expected to pause the local service before the receiver takes
        // over.
        runUntil("the local service pauses", () -> !PlaybackService.player.isPlaying());

        // The receiver gets the queue from the first song, as URLs of the app's server.
        assertEquals("queueLoad", client.requests.get(0));
        List<MediaQueueItem> items = client.getMediaStatus().getQueueItems();
        assertEquals(PlaybackQueue.queue.size(), items.size());
        for (int i = 0; i < items.size(); i++) {
            Uri url = Uri.parse(items.get(i).getMedia().getContentId());
            assertEquals(CastPlayer.serverPort, url.getPort());
            assertEquals("/audio/track", url.getPath());
            assertEquals(String.valueOf(PlaybackQueue.queue.get(i).mediaId), url.getQueryParameter("id"));
        }
        assertTrue(client.isPlaying());
        // The receiver starts at the first queue item.
        assertEquals(items.get(0).getMedia(), client.getMediaInfo());

        // The server on this machine sends the song's file for its URL, and refuses another key.
        Uri first = Uri.parse(items.get(0).getMedia().getContentId());
        byte[][] body = new byte[1][];
        assertEquals(200, fetch(first, body));
        assertArrayEquals(Files.readAllBytes(songFile(screen, PlaybackQueue.queue.get(0)).toPath()), body[0]);
        // clearQuery drops the real key and the id is put back, so only the key differs from the
        // good URL.
        Uri wrongKey = first.buildUpon().clearQuery().appendQueryParameter("key", "guess")
                .appendQueryParameter("id", first.getQueryParameter("id")).build();
        assertEquals(406, fetch(wrongKey, body));

        // The player page's buttons reach the receiver, not the local service, and the page follows
        // what the receiver reports.
        delivered.clear();
        page.findViewById(R.id.playButton).performClick();
        runUntil("the receiver pauses", () -> !client.isPlaying() && PlaybackHub.state == ServiceState.Paused);
        page.findViewById(R.id.playButton).performClick();
        runUntil("the receiver plays", () -> client.isPlaying() && PlaybackHub.state == ServiceState.Playing);
        page.findViewById(R.id.btnNextTrack).performClick();
        runUntil("the page shows the second song", () -> PlaybackQueue.queue.get(1).title.equals(shownTitle()));
        // Only the last three requests are checked, the ones the three button clicks sent.
        assertEquals(List.of("pause", "play", "queueNext"), client.requests.subList(client.requests.size() - 3, client.requests.size()));
        assertEquals(items.get(1).getMedia(), client.getMediaInfo());
        // Actions in delivered are stripped of the prefix, so this proves none of the clicks
        // reached the local service as a command.
        assertFalse(delivered.contains("PLAY") || delivered.contains("PAUSE") || delivered.contains("NEXT"));

        // The receiver moves on to the third song at 1 s; when the session ends, the local service
        // plays that song from there.
        Song third = PlaybackQueue.queue.get(2);
        // Moves the receiver to queue index 2 at 1000 ms.
        client.moveTo(2, 1000);
        runUntil("the page shows the third song", () -> third.title.equals(shownTitle()));
        CastContext.getSharedInstance(screen).getSessionManager().endCurrentSession(true);
        runUntil("the third song plays", () -> plays(third));
        int position = PlaybackService.player.getPosition();
        // At least 1000 ms shows the hand-back kept the receiver's position rather than starting
        // at 0; under 3000 allows up to 2 s for the hand-back and playing since.
        assertTrue("position " + position, position >= 1000 && position < 3000);
    }
}
