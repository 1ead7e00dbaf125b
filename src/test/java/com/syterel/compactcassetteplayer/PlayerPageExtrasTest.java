package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.Views.VUMeters.VUMeterHorizontal;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.audio.HeadsetState;
import app.media.service.PlaybackService;
import app.playback.PlaybackHub;
import app.services.PlaybackQueue;
import app.audio.VolumeMonitor;
import app.cassette.seek.ServiceLocator;
import app.dialogs.SleepTimerModeDialog;
import app.dialogs.SleepTimerOptionsDialog;
import app.catalog.GroupView;
import app.catalog.ThemeFragment;
import app.catalog.ViewMode;
import app.model.SleepTimerMode;
import app.player.VolumeDispatcher;
import app.player2.PlayerFragment;
import app.playback.PlaybackUtils;
import app.playlist3.PlaylistDatabase;
import app.popup2.MenuItemAdapter;
import app.settings.AppInstancePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import app.sleeptimer.SleepTimer;
import app.swipe.SwipeSheetFragment;
import app.ui.player.PresetFragment;
import boombox.BoomboxStyle;
import cache.AppCache;
import cassettes.CassetteInfo;
import host.MediaStoreStandIn;
import media.model.Song;
import modes.CassetteImages;
import packs.ResourceLookup;
import settings.AppSettings;
import state.ServiceState;
import ui.pager.PageSettingsFragment;

/**
 * The player page's extras as a user reaches them from ShowcaseActivity: the VU meter and its
 * presets, the cassette catalogue with an installed cassette pack, the player menu, the swipe-up
 * sheet over an ID3-tagged MP3 and the headset toast off the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageExtrasTest {
    /**
     * Serves as both the provider authority and the package name of the fake pack, and
     * PackProvider returns it in its package row, so all three agree.
     */
    static final String PACK = "com.syterel.casseoplayer.pack.test";

    /** An installed cassette pack: its package row and two cassettes. */
    public static class PackProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers only the three paths the catalogue reads, matched on the exact path string: the
         * package row, a string resource, and the cassette rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().equals("/package")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"id", "package_name", "app_name"});
                cursor.addRow(new Object[]{41, PACK, "Test Tapes"});
                return cursor;
            }
            // The string with id 7 is what the cassette rows' country column points at; the theme
            // test expects "Japan, 1984" for the second cassette, which is this text joined with
            // its year.
            if (uri.getPath().equals("/strings/7")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
                cursor.addRow(new Object[]{"Japan"});
                return cursor;
            }
            // Every other path, including unknown subpaths, returns null rather than an empty
            // cursor.
            if (!uri.getPath().equals("/cassettes")) {
                return null;
            }
            // Two cassettes with different tape_type values, so the pack's grid holds exactly two
            // cells.
            MatrixCursor cursor = new MatrixCursor(new String[]{"id", "name", "year", "country", "tape_type"});
            cursor.addRow(new Object[]{1, "Ferro One", 1979, 7, 0});
            cursor.addRow(new Object[]{2, "Chrome Two", 1984, 7, 1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The pack is read-only: insert returns no URI, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;
    /**
     * Stays null until start() runs; endProcess skips null screens, so a test that never calls
     * start() still tears down.
     */
    ActivityController<ShowcaseActivity> controller;
    ShowcaseActivity activity;
    PlayerFragment player;
    /**
     * The default night mode is process-wide, so it is saved in setUp and restored in tearDown
     * after the style button may have changed it.
     */
    int nightMode;

    /** The settings caches and app-wide lists outlive a test's preferences, as a new process would not. */
    static void forgetProcessState() {
        // Clears every static boolean whose name ends in "Loaded" in these six classes, so each
        // getter reads its preferences again instead of returning a value cached by an earlier
        // test; AppSettings.themeLoaded is one of these.
        try {
            for (Class<?> prefs : new Class<?>[]{AppInstancePrefs.class, PlaybackPrefs.class, SettingsPrefs.class,
                    app.settings.ImagePrefs.class, AppSettings.class, CassetteImages.class}) {
                for (java.lang.reflect.Field field : prefs.getDeclaredFields()) {
                    if (field.getType() == boolean.class && field.getName().endsWith("Loaded")
                            && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.setBoolean(null, false);
                    }
                }
            }
            // FileProvider keeps each authority's roots for the process; each test has another data folder
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field or a refused access fails the test outright instead of leaving stale
            // state behind.
            throw new AssertionError(e);
        }
        // Resets the view mode to Standard, which is why the theme tab opens with the standard
        // toggle checked on the built-in tapes.
        CassetteImages.mode = ViewMode.Standard;
        ResourceLookup.packs = new ArrayList<>();
        AppCache.songs = null;
        AppCache.albums = AppCache.cachedSongs = null;
        AppCache.artists = AppCache.albumArtists = null;
        AppCache.folders = null;
        AppCache.genres = null;
        // Sets the headset fields and the playback statics back to the values a newly started
        // process holds, so the headset test and the queue checks see no earlier route or queue.
        HeadsetState.lastRouteType = -1;
        HeadsetState.lastChangeTime = 0;
        PlaybackQueue.queue = null;
        PlaybackService.currentTrack = null;
        PlaybackService.player = null;
        PlaybackHub.song = null;
        PlaybackHub.state = null;
    }

    /**
     * Each test of every class ends here, so the next one's App starts as a fresh install in a new
     * process: with the settings read again, no app-wide lists, and a local-broadcast manager of its
     * own (the first test's would carry every later test's receivers with it). The screens given
     * that are still open are closed first.
     */
    static void endProcess(ActivityController<?>... screens) {
        // Only screens that are non-null and not yet destroyed are taken through pause, stop and
        // destroy in lifecycle order; with no arguments, as PlayerPageTest passes, nothing is
        // closed.
        for (ActivityController<?> screen : screens) {
            if (screen != null && !((android.app.Activity) screen.get()).isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        forgetProcessState();
        // Nulling the singleton makes the next getInstance build a new manager, dropping receivers
        // that earlier activities registered.
        org.robolectric.util.ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // Read before the activity starts, so tearDown can put it back.
        nightMode = AppCompatDelegate.getDefaultNightMode();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
        shadowOf(app).grantPermissions(ShowcaseActivityTest.MEDIA_PERMISSIONS);
    }

    @After
    public void tearDown() {
        // The screen is destroyed and the statics cleared before the night mode is restored.
        endProcess(controller);
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    void start() {
        // setup() takes the activity to resumed and visible, and the 50 ms idle runs the work it
        // posted, so page 1 already holds the player fragment when it is read.
        controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        idle(50);
        activity = controller.get();
        player = (PlayerFragment) ShowcaseActivityTest.page(activity, 1);
    }

    static void idle(int millis) {
        // Advances the paused main looper's clock by millis and runs every task that comes due in
        // that span, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background tasks finish, until done holds or 10 s have passed. */
    static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        ShowcaseActivityTest.runUntil(what, done, 1000, 10);
    }

    void send(Intent intent) {
        // Local broadcasts are delivered on the main looper, so the idle afterwards is what lets
        // the page's receivers run before the caller asserts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle(50);
    }

    void state(ServiceState state) {
        // The action name gets the app's prefix through PlaybackUtils, so it matches what the page
        // registered for.
        send(new Intent(PlaybackUtils.addPrefix("broadcasting.SERVICE_STATE")).putExtra("KEY_SERVICE_STATE", state));
    }

    void show(Song song) {
        send(new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_INFO")).putExtra("KEY_TRACK_INFO", song));
    }

    static Song song(String title, String path) {
        // Artist and album are set to the values used by taggedMp3 and track(), so the song shown
        // matches the tagged file and its store row.
        Song song = PlaybackServiceTest.song(title, path, 40_000);
        song.artist = "The Tapes";
        song.album = "Side A";
        return song;
    }

    PageSettingsFragment settings() {
        return (PageSettingsFragment) ShowcaseActivityTest.page(activity, 0);
    }

    /** Lays out a view as a frame would, so that a grid makes its cells. */
    static void frame(View view) {
        // An exact width of 480 and a height of at most 800, so the grid can work out its columns
        // and create child views, which an unmeasured grid lacks.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Clicks a grid's cell at position as a finger would. */
    static void clickCell(GridView grid, int position) {
        frame(grid);
        // Child indexes count from the first visible position, so position 1 in a grid scrolled to
        // 0 is child 1.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // performItemClick returns true only when an item-click listener is set, so this also
        // checks that the grid reacts to taps.
        assertTrue(grid.performItemClick(cell, position, grid.getItemIdAtPosition(position)));
    }

    /** Opens the player menu and taps its item with this title. */
    void menu(int title) {
        // The popup is built when the menu button is clicked, so its ListPopup delegate and list
        // adapter can only be read after the idle.
        player.menuButton.performClick();
        idle(50);
        app.popup2.ListPopup popup = (app.popup2.ListPopup) player.optionsMenu.delegate;
        MenuItemAdapter items = (MenuItemAdapter) popup.listView.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (app.getString(title).equals(items.getItem(i).title)) {
                // Binds a fresh view for the matching item and clicks its container, the part of
                // the row that carries the click handling.
                items.getView(i, null, popup.listView).findViewById(R.id.popup_menu_item_container).performClick();
                idle(50);
                return;
            }
        }
        // Reached when no item's title equals the requested string, for example when the menu
        // omits that item in the current state.
        throw new AssertionError("no menu item " + app.getString(title));
    }

    static View button(DialogFragment dialog, int id) {
        // Looks the id up in the dialog's window, so the dialog must already be shown and
        // getDialog() non-null.
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void vuMeterShowsLevelsWhilePlayingAndAPresetPickChangesItsRenderer() {
        start();
        VUMeterHorizontal meter = (VUMeterHorizontal) player.vuMeter;
        // A fresh install starts on the LED boombox meter.
        assertEquals(BoomboxStyle.LedBoombox, meter.getType());
        state(ServiceState.Playing);
        assertTrue(VolumeMonitor.enabled);
        // A reading of the audio on its way out, as the service's meter processor hands it on
        new android.os.Handler(Looper.getMainLooper()).post(new VolumeDispatcher(0.5f, 0.125f));
        // The 300 ms idle lets the posted reading run and the meter animate before its peak holds
        // are compared.
        idle(300);
        // The left input of 0.5 is higher than the right input of 0.125, so the left hold counter
        // ends higher while both stay above zero.
        assertTrue(meter.leftPeakHoldCounter > meter.rightPeakHoldCounter && meter.rightPeakHoldCounter > 0);
        // Pausing turns the monitor off and clears the meter's peak hold.
        state(ServiceState.Paused);
        assertFalse(VolumeMonitor.enabled);
        assertEquals(0, meter.leftPeakHoldCounter);

        // A click on the meter opens the Presets tab of the settings page
        ((View) meter).performClick();
        idle(50);
        // The click moves the main pager to page 0, the settings page, and its inner pager to tab
        // 1.
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(1, settings().pager.getCurrentItem());
        // instantiateItem on a tab that already exists returns the fragment the pager holds, not a
        // new one.
        PresetFragment presets = (PresetFragment) settings().adapter.instantiateItem(settings().pager, 1);
        // The first analog preset, a needle meter
        clickCell(presets.analogGrid, 0);
        BoomboxStyle picked = ((model.ThumbnailItem) presets.analogGrid.getItemAtPosition(0)).style;
        // The picked cell's title turns to colour -1, the int value of opaque white.
        assertEquals(-1, ((TextView) presets.selectedView.findViewById(R.id.textView_title)).getCurrentTextColor());
        assertEquals(picked, meter.getType());
        // The choice is stored as the style's ordinal under ActiveVUMeter.
        assertEquals(picked.ordinal(), AppSettings.preferences.getInt("ActiveVUMeter", -1));
        assertEquals(1, activity.pager.getCurrentItem());
        ((View) meter).draw(new Canvas(Bitmap.createBitmap(480, 120, Bitmap.Config.ARGB_8888)));
        assertTrue(meter.renderer instanceof app.meter.AnalogMeterRenderer);
    }

    @Test
    public void cassetteClickOpensTheCatalogueWhereTapesAndInstalledPacksArePicked() throws Exception {
        // An installed cassette pack: its package names its provider
        ProviderInfo provider = new ProviderInfo();
        provider.authority = PACK;
        provider.packageName = PACK;
        Robolectric.buildContentProvider(PackProvider.class).create(provider);
        PackageInfo pack = new PackageInfo();
        pack.packageName = PACK;
        pack.providers = new ProviderInfo[]{provider};
        shadowOf(app.getPackageManager()).installPackage(pack);
        // The pack is installed before start(), so it is present when the page reads packs on
        // resume.
        start();
        // The first song brings a cassette to the deck
        show(song("Night Drive", null));
        assertNotNull(player.cassetteView.getCassetteInfo());

        // A click on the cassette opens the Theme tab of the settings page on the built-in tapes
        player.cassetteView.performClick();
        idle(200);
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(2, settings().pager.getCurrentItem());
        ThemeFragment theme = (ThemeFragment) settings().adapter.instantiateItem(settings().pager, 2);
        assertTrue(theme.standardToggle.isChecked());
        // Cell 1 is picked because its cassette differs from the one on the deck, so the click
        // visibly changes it.
        CassetteInfo tape = (CassetteInfo) theme.gridVintage.getItemAtPosition(1);
        assertTrue(tape.id != player.cassetteView.getCassetteInfo().id);
        clickCell(theme.gridVintage, 1);
        // Picking a tape returns to the player page, loads that cassette and saves its id under
        // LastCassetteId.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(tape.id, player.cassetteView.getCassetteInfo().id);
        assertEquals(tape.id, CassetteImages.preferences.getInt("LastCassetteId", -1));

        // The External tab lists the installed pack, read in the background on resume, with its cassettes
        theme.externalToggle.performClick();
        // The pack is read in the background, so the looper runs until its single card appears.
        runUntil("the pack's card", () -> theme.views.size() == 1);
        GroupView card = theme.views.get(0);
        assertEquals("Test Tapes", card.title.getText().toString());
        assertEquals(2, card.grid.getCount());
        View cell = card.grid.getAdapter().getView(1, null, card.grid);
        assertEquals("Chrome Two", ((TextView) cell.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Japan, 1984", ((TextView) cell.findViewById(R.id.textView_subtitle)).getText().toString());
    }

    @Test
    public void playerMenuSetsTheSleepTimerSharesTheSongCardTheStyleButtonTogglesTheThemeAndHelpExplainsThePage() throws Exception {
        start();
        show(song("Night Drive", null));
        androidx.fragment.app.FragmentManager fragments = player.getParentFragmentManager();

        // Sleep timer: the length, then the options; confirming both starts the timer
        menu(R.string.sleep_timer);
        SleepTimerModeDialog length = (SleepTimerModeDialog) fragments.findFragmentByTag("SleepTimerModeDialog");
        // The picker's value is the ordinal of the chosen length.
        length.numberPicker.setValue(SleepTimerMode.Minutes30.ordinal());
        button(length, R.id.positive_button).performClick();
        idle(50);
        SleepTimerOptionsDialog options = (SleepTimerOptionsDialog) fragments.findFragmentByTag("SleepTimerOptionsDialog");
        // The decreasing option starts on, since the check reads false against a default of true,
        // so one tap turns it off.
        options.decreasingRow.performClick();
        button(options, R.id.positive_button).performClick();
        idle(50);
        assertEquals(SleepTimerMode.Minutes30.ordinal(), SettingsPrefs.preferences.getInt("SleepTiming", -1));
        assertFalse(SettingsPrefs.preferences.getBoolean("SleepTimerDecreasing", true));
        SleepTimer timer = ServiceLocator.get(SleepTimer.class);
        assertNotNull(timer.timer);
        // The timer is disposed once its existence is checked, so it does not outlive the test.
        timer.dispose();
        String shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_view)).getText().toString();
        // The time in the toast varies, so only the format string's literal text before its first
        // % placeholder is compared.
        assertTrue(shown, shown.startsWith(app.getString(R.string.sleep_timer_ends_at).split("%")[0]));

        // Help: the page's help button (the menu lists Help only while it is hidden) shows the help text
        player.helpButton.performClick();
        idle(50);
        DialogFragment help = (DialogFragment) fragments.findFragmentByTag("Help");
        // button() finds any view by id, here the help message's text view.
        assertEquals(app.getString(R.string.help_message), ((TextView) button(help, R.id.txt_message)).getText().toString());

        // Share: the card of the song is written as a PNG and offered to other apps
        menu(R.string.share_song);
        DialogFragment share = (DialogFragment) fragments.findFragmentByTag("share");
        button(share, R.id.confirm).performClick();
        idle(50);
        // The share card is written into the cache's images folder and must decode to a bitmap
        // with a non-zero width.
        File card = new File(app.getCacheDir(), "images/impression.png");
        assertTrue(android.graphics.BitmapFactory.decodeFile(card.getPath()).getWidth() > 0);
        // The share goes out as a chooser wrapping an ACTION_SEND of a PNG, whose stream URI comes
        // from the app's FileProvider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("com.syterel.compactcassetteplayer.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The style button switches between the light and the dark look, and it is saved
        boolean dark = AppSettings.isDarkTheme();
        player.styleButton.performClick();
        idle(50);
        assertEquals(!dark, AppSettings.isDarkTheme());
        // Clearing themeLoaded makes isDarkTheme read the preference again, so the second check
        // proves the new look was saved, not only cached.
        AppSettings.themeLoaded = false;
        assertEquals(!dark, AppSettings.isDarkTheme());
    }

    /** An MPEG-1 Layer III file of silent frames with an ID3v2 tag holding title, artist, album and lyrics. */
    static File taggedMp3(File dir) throws Exception {
        File plain = new File(dir, "plain.mp3");
        // Each frame is the same three-byte header followed by zeros; 40 copies give Mp3File an
        // audio stream it can parse before the tag is added.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(plain)) {
            for (int i = 0; i < 40; i++) {
                out.write(frame);
            }
        }
        Mp3File mp3 = new Mp3File(plain.getPath());
        ID3v24Tag tag = new ID3v24Tag();
        tag.setTitle("Night Drive");
        tag.setArtist("The Tapes");
        tag.setAlbum("Side A");
        tag.setComposer("C. Capstan");
        // The track field holds "3/12"; the sheet shows only "3".
        tag.setTrack("3/12");
        tag.setLyrics("Press play on tape");
        mp3.setId3v2Tag(tag);
        // The tagged copy is saved as night.mp3 and returned, while plain.mp3 stays without a tag.
        File tagged = new File(dir, "night.mp3");
        mp3.save(tagged.getPath());
        return tagged;
    }

    static ContentValues track(String title, String path, String album, long albumId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", "The Tapes");
        values.put("artist_id", 1);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("duration", 1000);
        values.put("_data", path);
        values.put("is_music", 1);
        return values;
    }

    @Test
    public void swipeUpShowsTheMostPlayedAlbumsAndTheTagsAndLyricsOfTheSong() throws Exception {
        File mp3 = taggedMp3(app.getCacheDir());
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track("Night Drive", mp3.getPath(), "Side A", 10));
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track("Auto Reverse", "/sdcard/Music/reverse.mp3", "Pinch Roller", 20));
        // The statistics: album 20 started twice, album 10 once
        try (PlaylistDatabase database = new PlaylistDatabase(app)) {
            long[] albums = {20, 10, 20};
            long time = System.currentTimeMillis();
            for (int i = 0; i < albums.length; i++) {
                ContentValues row = new ContentValues();
                // Timestamps step back one millisecond per row, so the rows are ordered newest
                // first and no two are equal.
                row.put("_timestamp", time - i);
                row.put("_event_type", 0);
                row.put("_song_music_id", i);
                row.put("_album_music_id", albums[i]);
                // The database is closed by try-with-resources before the activity starts and
                // reads these statistics.
                database.getWritableDatabase().insert("playback_statistic", null, row);
            }
        }
        start();
        show(song("Night Drive", mp3.getPath()));

        // A finger put on the cassette and drawn up opens the sheet
        int[] page = new int[2], cassette = new int[2];
        player.gestureLayout.getLocationInWindow(page);
        player.cassetteView.getLocationInWindow(cassette);
        // The cassette's centre, converted into gestureLayout coordinates by subtracting the two
        // window positions.
        float x = cassette[0] - page[0] + player.cassetteView.getWidth() / 2f, y = cassette[1] - page[1] + player.cassetteView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A touch at the centre, then moves 60 and 120 px up over 100 ms, makes an upward swipe
        // starting on the cassette.
        player.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        player.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        player.gestureLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - 120, 0));
        idle(50);
        SwipeSheetFragment sheet = (SwipeSheetFragment) player.getParentFragmentManager().findFragmentByTag("SwipeSheetFragment");
        assertNotNull(sheet);
        // The lyrics only show once the file's tags are read in the background, so that is the
        // signal that the sheet is filled in.
        runUntil("lyrics shown", () -> sheet.binding.lyrics.lyricsScroll.getVisibility() == View.VISIBLE);

        // Most played first
        app.swipe.SongAdapter albums = (app.swipe.SongAdapter) sheet.binding.songs.list.getAdapter();
        // Album 20 has two starts against album 10's one, so Pinch Roller comes first.
        assertEquals("Pinch Roller", albums.songs.get(0).title);
        assertEquals("Side A", albums.songs.get(1).title);
        // The tags of the file
        assertTrue(sheet.binding.details.titleView.getText().toString().startsWith("Night Drive  ["));
        assertEquals("The Tapes", sheet.binding.details.artistView.getText().toString());
        assertEquals("C. Capstan", sheet.binding.details.composerView.getText().toString());
        assertEquals("3", sheet.binding.details.trackView.getText().toString());
        // The tag sets no genre, so the genre row is hidden.
        assertEquals(View.GONE, sheet.binding.details.genreGroup.getVisibility());
        assertEquals("Press play on tape", sheet.binding.lyrics.lyricsText.getText().toString());

        // Back on the page after another app, a pick of the first album queues its one track and starts it once
        controller.pause().stop().restart().start().resume();
        runUntil("the albums shown again", () -> sheet.binding.songs.list.getAdapter() != albums
                && sheet.binding.songs.list.findViewHolderForAdapterPosition(0) != null);
        // Clears service starts recorded so far, so only the ones caused by the click are counted
        // below.
        shadowOf(app).clearStartedServices();
        ((app.swipe.SongAdapter.SongViewHolder) sheet.binding.songs.list.findViewHolderForAdapterPosition(0)).container.performClick();
        // Waits until the sheet is removed and the AsyncTask pool has no active task, so the queue
        // is complete before it is read.
        runUntil("the sheet closed", () -> !sheet.isAdded() && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        assertEquals(1, PlaybackQueue.queue.size());
        // Album 20's only track in the store is Auto Reverse, so the queue holds exactly that one
        // song.
        assertEquals("Auto Reverse", PlaybackQueue.queue.get(0).title);
        int starts = 0;
        // Drains every recorded service start but counts only PLAYLIST_UPDATED, which must appear
        // exactly once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            starts += PlaybackUtils.addPrefix("PLAYLIST_UPDATED").equals(intent.getAction()) ? 1 : 0;
        }
        assertEquals(1, starts);
    }

    @Test
    public void aHeadsetPlugOffThePlayerPageShowsItsIconInAToast() {
        start();
        // Page 2 is off the player page.
        activity.pager.setCurrentItem(2);
        idle(50);
        // A system broadcast, not a local one, with state 1 meaning a headset was plugged in.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(50);
        // The toast must carry a drawable in its icon view.
        android.widget.ImageView icon = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon_image);
        assertNotNull(icon.getDrawable());
    }
}
