package com.syterel.compactcassetteplayer;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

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
@Config(application = StartShowcase.HostApp.class)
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
            ProviderInfo info = new ProviderInfo();
            info.authority = "media";
            Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info).get();
            for (int i = 0; i < SONGS.length; i++) {
                File file = new File(getCacheDir(), "song" + (i + 1) + ".wav");
                writeWav(file, 3, 220 * (i + 2));
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", file.getName());
                values.put("_size", file.length());
                values.put("mime_type", "audio/wav");
                values.put("title", SONGS[i][0]);
                values.put("artist", SONGS[i][1]);
                values.put("artist_id", SONGS[i][1].length());
                values.put("album", SONGS[i][2]);
                values.put("album_id", SONGS[i][2].length());
                values.put("duration", 3000);
                values.put("track", i + 1);
                values.put("date_added", System.currentTimeMillis() / 1000);
                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }
            android.database.Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            System.out.println("DIAG attach rows=" + (c == null ? -1 : c.getCount()) + " " + this);
            shadowOf(this).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /** A 16-bit mono PCM WAV file with a sine tone. */
    static void writeWav(File file, int seconds, int hertz) {
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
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
        android.database.Cursor c0 = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        System.out.println("DIAG test start rows=" + (c0 == null ? -1 : c0.getCount()) + " " + org.robolectric.RuntimeEnvironment.getApplication() + " " + App.instance);
        ShowcaseActivity activity = Robolectric.buildActivity(ShowcaseActivity.class).setup().get();
        // Let the library scan, the service and the splash screen's deferred action finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        System.out.println("DIAG scan=" + App.instance.libraryScan + " queue=" + app.services.PlaybackQueue.queue.size() + " state=" + app.playback.PlaybackHub.state + " missing=" + app.media5.PermissionUtils.getMissingPermissions(activity).length);
        android.database.Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        System.out.println("DIAG rows=" + (c == null ? -1 : c.getCount()));
        System.out.println("DIAG lib=" + app.cassette.seek.ServiceLocator.get(app.music.mediastore.LibraryQuery.class).queryTracks(com.syterel.compactcassetteplayer.Enums.PageMode.FullContent, 0).toTrackList().size());
        View window = activity.getWindow().getDecorView();
        int width = 480, height = 800;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/showcase.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] pages = {"settings", "player", "playlist"};
        int page = activity.pager.getCurrentItem();
        TextView title = activity.findViewById(R.id.headerTextView);
        System.out.println("Page shown: " + page + " (" + pages[page] + ")");
        System.out.println("Song shown: " + (title == null ? "none" : title.getText()));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
