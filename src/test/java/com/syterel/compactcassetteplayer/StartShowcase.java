package com.syterel.compactcassetteplayer;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import app.playback.PlaybackHub;
import host.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app under Robolectric with a few songs of its own, saves a
 * screenshot of the main window to target/showcase.png and prints which page and song are shown.
 * Its name does not end in Test, so `mvn verify` leaves it out; run it with
 * `mvn -q test -Dtest=StartShowcase -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartShowcase.HostApp.class, qualifiers = "w480dp-h800dp-mdpi")
public class StartShowcase {
    static final String[][] SONGS = {
            {"Night Drive", "The Tapes", "Side A"},
            {"Chrome Dioxide", "The Tapes", "Side A"},
            {"Auto Reverse", "Capstan", "Pinch Roller"},
    };

    /** App as the device starts it, after the host has put songs in the MediaStore and granted the permissions. */
    public static class HostApp extends App {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Runs before the application's onCreate, so the provider and its rows exist before
            // the app first queries them.
            registerMediaStore(base);
            for (int i = 0; i < SONGS.length; i++) {
                File file = new File(getCacheDir(), "song" + (i + 1) + ".wav");
                ContentValues values = wavSong(file, 3, i + 1, SONGS[i][0], SONGS[i][1], SONGS[i][2]);
                // The file is written by wavSong just above, so its length is final here.
                values.put("_size", file.length());
                // The id is taken from the name's length, so songs by the same artist share one.
                // "The Tapes" gives 9 for the first two songs, "Capstan" gives 7.
                values.put("artist_id", SONGS[i][1].length());
                // Same for albums: "Side A" gives 6 for the first two songs, "Pinch Roller" gives
                // 12.
                values.put("album_id", SONGS[i][2].length());
                // MediaStore keeps this column in seconds, not milliseconds.
                values.put("date_added", System.currentTimeMillis() / 1000);
                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Granted here, so the first activity start already sees the permissions.
            shadowOf(this).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Registers the MediaStore stand-in as the media provider, by hand: Robolectric.buildContentProvider
     * would ask for the application, which is still being made.
     */
    static MediaStoreStandIn registerMediaStore(Context base) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreStandIn store = new MediaStoreStandIn();
        store.attachInfo(base, info);
        ShadowContentResolver.registerProviderInternal("media", store);
        return store;
    }

    /**
     * Writes a song of this length as a WAV file, its tone rising with the track, and gives its
     * MediaStore row: path, name, type, title, artist, album, duration and track.
     */
    static ContentValues wavSong(File file, int seconds, int track, String title, String artist, String album) {
        // Tracks 1, 2 and 3 get 440, 660 and 880 Hz.
        writeWav(file, seconds, 220 * (track + 1));
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", "audio/wav");
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        // The duration is in milliseconds: 3 s is stored as 3000.
        values.put("duration", seconds * 1000);
        values.put("track", track);
        return values;
    }

    /** A 16-bit mono PCM WAV file with a sine tone. */
    static void writeWav(File file, int seconds, int hertz) {
        // At 8000 samples per second, 1 s is 8000 samples, 16000 data bytes and a 16044-byte file.
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Header: the RIFF size counts everything after its own 8 bytes (36 + data). The format
        // chunk is 16 bytes: PCM, mono, the rate, and a byte rate of rate * 2. Block align is 2
        // and there are 16 bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays well inside the short range of ±32767, so the cast never
            // wraps.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        // Three seconds of the app's life: the queue load (a first start: nothing is saved, so the
        // library's three starter songs), the first-run prompt (a 1 s timer)
        // and the service, which gets the commands the app sends as Android would deliver them.
        ServiceController<MediaPlayerService> service = null;
        int startId = 1;
        // 30 rounds of 100 ms give the 3 s named above.
        for (int i = 0; i < 30; i++) {
            Intent command;
            while ((command = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    // The service is created once, from the first command; every later command
                    // goes to the same instance.
                    service = Robolectric.buildService(MediaPlayerService.class, command).create();
                }
                // Start ids rise from 1 with each command, as Android numbers them.
                service.withIntent(command).startCommand(0, startId++);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        // The window as the 480 x 800 screen lays it out
        View window = activity.getWindow().getDecorView();
        int width = 480, height = 800;
        // Exactly 480 x 800 px matches the w480dp-h800dp qualifier at mdpi, where one dp is one
        // pixel.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        window.draw(new Canvas(shot));
        File png = new File("target/showcase.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String[] pages = {"settings", "player", "playlist"};
        int page = activity.pager.getCurrentItem();
        TextView artist = activity.findViewById(R.id.headerTextView);
        TextView title = activity.findViewById(R.id.autoScrollTextView);
        TextView album = activity.findViewById(R.id.albumName);
        System.out.println("Page shown: " + page + " (" + pages[page] + ")");
        System.out.println("Song shown: " + title.getText() + " by " + artist.getText() + " (" + album.getText() + "), "
                + PlaybackHub.state);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog exists are reported as shown.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("Dialog shown over it: " + fragment.getTag());
            }
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
