/*
 * Drives ShowcaseActivity under Robolectric through the user's playlist and import paths and
 * checks the outcome in three places: the static PlaybackQueue.queue, the rows the queue page
 * lists, and the PlaylistDatabase. Each test starts from the same state, built in setUp by
 * QueuePageTest.startWithTestSongs: three songs queued, Chrome, Auto Reverse and Bias. The helpers
 * click the page's buttons, tap popup items by their shown title, seed two stored playlists, and
 * answer the document picker with a local file URI. Most UI steps are followed by idling the main
 * looper so dialogs, toasts and list updates land before the asserts read them.
 */
package com.syterel.compactcassetteplayer;

import static com.syterel.compactcassetteplayer.QueuePageTest.confirm;
import static com.syterel.compactcassetteplayer.QueuePageTest.dialog;
import static com.syterel.compactcassetteplayer.QueuePageTest.idle;
import static com.syterel.compactcassetteplayer.QueuePageTest.playlistTitles;
import static com.syterel.compactcassetteplayer.QueuePageTest.rows;
import static com.syterel.compactcassetteplayer.QueuePageTest.runUntil;
import static com.syterel.compactcassetteplayer.QueuePageTest.songFile;
import static com.syterel.compactcassetteplayer.QueuePageTest.tapItem;
import static com.syterel.compactcassetteplayer.QueuePageTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.PlaylistDialog;
import app.dialogs.TextInputDialog;
import app.playlist3.PlaylistDatabase;
import app.services.PlaybackQueue;
import tracks.TrackList;
import ui.adapters.ListItemAdapter;
import ui.fragment.ContentFragment;

/**
 * Playlists and imports as the user reaches them from the queue page of ShowcaseActivity: the
 * new-playlist name dialog, the stored playlists dialog (load, delete, export, share), the file
 * picker's result and files opened from other apps, over the test's own songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QueuePageTest.DeviceWithSongs.class)
public class PlaylistsTest {
    /**
     * Built anew in setUp for every test and handed to PlayerPageExtrasTest.endProcess in
     * tearDown.
     */
    ActivityController<ShowcaseActivity> controller;
    ShowcaseActivity activity;
    ContentFragment page;

    @Before
    public void setUp() throws Exception {
        // Leaves song0 to song2 in the queue in that order, so indexes 0, 1, 2 are Chrome, Auto
        // Reverse, Bias.
        controller = QueuePageTest.startWithTestSongs();
        activity = controller.get();
        // Page index 2 of the activity is the queue page, cast to ContentFragment.
        page = (ContentFragment) ShowcaseActivityTest.page(activity, 2);
    }

    @After
    public void tearDown() {
        PlayerPageExtrasTest.endProcess(controller);
    }

    /** Taps an item of the menu that the round button of the queue page opens. */
    void optionsMenu(int title) {
        // The round button opens the options menu; idling first lets the popup show before its
        // list is read.
        page.fabButton.performClick();
        idle();
        tapItem(((app.popup.PopupMenu) page.optionsMenu.delegate).getListView(), activity.getString(title));
    }

    /** Opens the stored playlists, after saving two lists of the queue's songs. */
    PlaylistDialog storedPlaylists() {
        // Queue indexes are 0 Chrome, 1 Auto Reverse, 2 Bias, so Single holds Bias and Pair holds
        // Auto Reverse then Chrome. That reversed order lets a load or export of Pair be told
        // apart from the queue.
        TrackList queue = PlaybackQueue.queue;
        PlaylistDatabase database = new PlaylistDatabase(activity);
        TrackList single = new TrackList();
        single.add(queue.get(2));
        TrackList pair = new TrackList();
        pair.add(queue.get(1));
        pair.add(queue.get(0));
        // Saved in this order, and the tests find Single at row 0 and Pair at row 1 of the dialog.
        database.saveUserPlaylist("Single", single);
        database.saveUserPlaylist("Pair", pair);
        optionsMenu(R.string.action_save);
        // The stored playlists dialog is looked up by its class's simple name as its fragment tag.
        return dialog(activity, PlaylistDialog.class.getSimpleName());
    }

    /** Taps the item with this id in the options menu of a stored playlist's row. */
    static void playlistOption(PlaylistDialog playlists, int row, int itemId) {
        ListView list = playlists.listView;
        // Without a measure and layout the ListView has no child views, so getChildAt would return
        // null. Width is exactly 480 and height at most 800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        ((ListItemAdapter.ListItemViewHolder) list.getChildAt(row).getTag()).moreButton.performClick();
        idle();
        // The item is found by id, then tapped through its title. The tests use 1 for share, 2 for
        // export and 3 for delete.
        tapItem(playlists.optionsMenu.getListView(), playlists.optionsMenu.getItem(itemId).title);
    }

    /** Answers the document picker the app started last with this file. */
    void pick(File file) {
        // Reading the request also asserts the app asked to create a document before the file URI
        // is handed back as a successful result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling lets the app write the returned file before the test reads it.
        idle();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static File write(File file, String text) throws Exception {
        // Makes any missing parent folders first, so files under a new subfolder such as lists can
        // be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Returns the file so callers can wrap it in a Uri within one expression.
        return file;
    }

    @Test
    public void theNameDialogMakesANewPlaylistOfTheQueueAndRefusesAnEmptyName() {
        page.actionButton.performClick();
        tapItem(((ui.popup.ListPopup) page.menu.delegate).getListView(), activity.getString(R.string.menu_create));
        TextInputDialog names = dialog(activity, "askPlaylistName");
        // The dialog opens with a name already filled in.
        assertFalse(names.inputField.getText().toString().isEmpty());

        // A name of only spaces counts as empty. The dialog stays open, a toast asks for input and
        // nothing is stored.
        names.inputField.setText("  ");
        names.okButton.performClick();
        idle();
        assertTrue(names.getDialog().isShowing());
        assertEquals(activity.getString(R.string.enter_info), ShadowToast.getTextOfLatestToast());
        assertTrue(new PlaylistDatabase(activity).getUserPlaylists().isEmpty());

        names.inputField.setText("Road Trip");
        names.okButton.performClick();
        idle();
        assertNull(dialog(activity, "askPlaylistName"));
        // The new playlist holds the queue in its current order.
        assertEquals(List.of("Chrome", "Auto Reverse", "Bias"), playlistTitles(activity, "Road Trip"));
    }

    @Test
    public void aStoredPlaylistLoadsIntoTheQueueAndOneIsDeletedOnceConfirmed() {
        PlaylistDialog playlists = storedPlaylists();
        // Position 1 is Pair, which replaces the queue: Auto Reverse, Chrome.
        playlists.listView.performItemClick(null, 1, 1);
        idle();
        assertEquals(List.of("Auto Reverse", "Chrome"), titles(PlaybackQueue.queue));
        assertEquals(List.of("Auto Reverse", "Chrome"), rows(page));

        optionsMenu(R.string.action_save);
        // The dialog is fetched again by its tag after the menu reopens it.
        playlists = dialog(activity, PlaylistDialog.class.getSimpleName());
        // Delete on row 0, Single, only asks for confirmation, so both lists are still stored
        // until confirm taps the positive button.
        playlistOption(playlists, 0, 3);
        assertEquals(2, new PlaylistDatabase(activity).getUserPlaylists().size());
        confirm(activity, "deletePlaylist");
        assertNull(playlistTitles(activity, "Single"));
        assertEquals(List.of("Auto Reverse", "Chrome"), playlistTitles(activity, "Pair"));
        // The open dialog's list drops to the one remaining playlist.
        assertEquals(1, playlists.listView.getAdapter().getCount());
    }

    @Test
    public void m3uExportWritesTheFileThePickerReturns() throws Exception {
        // A stored playlist, from its row's menu
        PlaylistDialog playlists = storedPlaylists();
        // Export on row 1, Pair.
        playlistOption(playlists, 1, 2);
        File pair = new File(activity.getCacheDir(), "Pair.m3u8");
        pick(pair);
        String text = read(pair);
        // song1 before song0 follows Pair's order, and song2, which only Single holds, is absent.
        assertTrue(text, text.startsWith("#EXTM3U") && text.indexOf("song1.wav") < text.indexOf("song0.wav") && !text.contains("song2"));
        assertEquals(activity.getString(R.string.playlist_export_success), ShadowToast.getTextOfLatestToast());
        // Dismissed so the next steps start from the queue page alone.
        playlists.dismiss();

        // The queue, from Apply in the name dialog
        page.actionButton.performClick();
        tapItem(((ui.popup.ListPopup) page.menu.delegate).getListView(), activity.getString(R.string.menu_create));
        TextInputDialog names = dialog(activity, "askPlaylistName");
        names.inputField.setText("Queue");
        // Apply exports the current queue to a file instead of storing it. The text carries an
        // artist-title line and the third song's file.
        names.rootView.findViewById(R.id.applyButton).performClick();
        File queue = new File(activity.getCacheDir(), "Queue.m3u8");
        pick(queue);
        text = read(queue);
        assertTrue(text, text.contains("The Tapes - Chrome") && text.contains("song2.wav"));
        assertEquals(activity.getString(R.string.kMessage_PlaylistExported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePlaylistAsM3u8() throws Exception {
        PlaylistDialog playlists = storedPlaylists();
        // Share on row 1 starts a chooser that wraps an ACTION_SEND intent under EXTRA_INTENT.
        playlistOption(playlists, 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI of the app's file provider, whose path ends in the
        // playlist's name with the m3u8 extension.
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.syterel.compactcassetteplayer.fileprovider/")
                && stream.getPath().endsWith("/Pair.m3u8"));
        // Reading through the content resolver checks the shared URI resolves to the exported
        // text.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("#EXTM3U") && text.contains("song1.wav") && text.contains("song0.wav"));
        }
    }

    @Test
    public void thePickedM3uPlsXspfAndAsxFilesAddTheirSongs() throws Exception {
        // Each of the four formats names one song: m3u song3 Dolby, pls song0 Chrome, xspf song1
        // Auto Reverse as a file URI, asx song2 Bias.
        File dir = new File(activity.getCacheDir(), "lists");
        Uri[] files = {
                Uri.fromFile(write(new File(dir, "a.m3u"), "#EXTM3U\n" + songFile(activity, 3) + "\n")),
                Uri.fromFile(write(new File(dir, "b.pls"), "[playlist]\nFile1=" + songFile(activity, 0) + "\nNumberOfEntries=1\n")),
                Uri.fromFile(write(new File(dir, "c.xspf"), "<?xml version=\"1.0\"?><playlist><trackList><track><location>"
                        + Uri.fromFile(songFile(activity, 1)) + "</location></track></trackList></playlist>")),
                Uri.fromFile(write(new File(dir, "d.asx"), "<asx version=\"3.0\"><entry><ref href=\"" + songFile(activity, 2) + "\"/></entry></asx>")),
        };
        optionsMenu(R.string.action_load);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The load item starts a picker for a result under request code 3897.
        assertEquals(3897, request.requestCode);
        // The first URI seeds the ClipData and the rest are added after it, as a picker returns a
        // multiple selection.
        ClipData picked = ClipData.newRawUri("", files[0]);
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(files[i]));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);

        // Three queued songs plus four added make seven. The songs are added off the main thread,
        // so the test polls.
        runUntil("the four songs added", () -> PlaybackQueue.queue.size() == 7);
        // The added songs come in the queue's sort order, Album and track: artist, year, album, track
        assertEquals(List.of("Chrome", "Auto Reverse", "Bias", "Bias", "Dolby", "Chrome", "Auto Reverse"), titles(PlaybackQueue.queue));
        assertEquals(titles(PlaybackQueue.queue), rows(page));
    }

    @Test
    public void aViewIntentQueuesAnAudioFileAndLoadsAPlaylistFile() throws Exception {
        // A VIEW intent for an audio type appends the song to the queue, making four.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(songFile(activity, 3)), "audio/wav"));
        runUntil("Dolby queued", () -> PlaybackQueue.queue.size() == 4);
        assertEquals(List.of("Chrome", "Auto Reverse", "Bias", "Dolby"), titles(PlaybackQueue.queue));

        File list = write(new File(activity.getCacheDir(), "opened.m3u"), songFile(activity, 2) + "\n" + songFile(activity, 3) + "\n");
        // A playlist type replaces the queue with the file's songs, so the four drop to Bias and
        // Dolby.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(list), "audio/x-mpegurl"));
        runUntil("the playlist loaded", () -> PlaybackQueue.queue.size() == 2);
        assertEquals(List.of("Bias", "Dolby"), titles(PlaybackQueue.queue));
        assertEquals(List.of("Bias", "Dolby"), rows(page));
    }
}
