/*
 * Starts ShowcaseActivity through Robolectric's real lifecycle and checks the main pager and its
 * pages, the options menu and Back, the first-run privacy and permission flow, the prompts tied to
 * the launch count, a file opened with ACTION_VIEW and the ad banner. setUp clears the loaded
 * flags of AppInstancePrefs and PlaybackPrefs, so each test reads them from a fresh store.
 * tearDown ends the process with the controller that start or the test built. runUntil alternates
 * looper time with real sleeps for work that arrives from timers or other threads.
 * MEDIA_PERMISSIONS, the menu ids, page and runUntil are shared with SettingsPageTest.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.playback.PlaybackUtils;
import app.player2.PlayerFragment;
import app.services.PlaybackQueue;
import app.settings.AppInstancePrefs;
import app.settings.PlaybackPrefs;
import events.Broadcaster;
import media.model.Song;
import types.MediaOrigin;
import ui.fragment.ContentFragment;
import ui.pager.PageSettingsFragment;

/**
 * The main screen as Android starts it: ShowcaseActivity through its real lifecycle, its pager with
 * the settings, player and playlist pages, its options menu, Back, the first-run permission flow,
 * the prompts by launch count, a file opened from another app and the banner.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseActivityTest {
    /**
     * Both permissions go out in one request; the first-run test checks that the request names two
     * permissions.
     */
    static final String[] MEDIA_PERMISSIONS = {"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES"};
    // ShowcaseActivity's options menu items keep their numeric ids
    static final int MENU_SETTINGS = 0x7f090053, MENU_PLAYLIST = 0x7f090052, MENU_EXIT = 0x7f09004b;

    /**
     * Set again for each test from Robolectric's application.
     */
    Application app;
    /**
     * Kept for tearDown; start overwrites it, so when a test starts several activities, the last
     * one is the one ended.
     */
    ActivityController<ShowcaseActivity> controller;

    @Before
    public void setUp() {
        // Sends android.util.Log output from the app to the test console.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh install: the preference caches are read again from its empty store
        AppInstancePrefs.userAgreementLoaded = false;
        // With this flag cleared, the launch count is read again from this test's store before
        // start increments it.
        PlaybackPrefs.loadingCountLoaded = false;
    }

    @After
    public void tearDown() {
        PlayerPageExtrasTest.endProcess(controller);
    }

    /**
     * Builds the activity through create, start, resume and visible, then idles once so posted
     * work runs; the controller is kept for tearDown.
     */
    ShowcaseActivity start() {
        controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the main looper until done holds; the first-run prompts come from a 1 s java.util.Timer. */
    static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 10 ms give up to 3 s of looper time and about as much real time, enough
        // for the 1 s timer.
        runUntil(what, done, 300, 10);
    }

    /** Runs the main looper stepMs at a time, as long again in real time, until done holds or after rounds steps. */
    static void runUntil(String what, BooleanSupplier done, int rounds, int stepMs) throws InterruptedException {
        // done is checked before each step, so a condition that already holds returns at once.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(stepMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The real sleep lets threads outside the main looper, such as the Timer, run and post
            // their work; looper time alone would not advance them.
            Thread.sleep(stepMs);
        }
        // The final check fails with the label when the condition never held within the rounds.
        assertTrue(what, done.getAsBoolean());
    }

    static Fragment page(ShowcaseActivity activity, int position) {
        // Reads the adapter's fragment list directly, so the fragment at a position can be reached
        // before that page is selected.
        return activity.pagerAdapter.fragments.get(position);
    }

    static boolean shown(Fragment fragment) {
        View view = fragment.getView();
        // Requiring an attached view with a nonzero width counts only fragments that were laid
        // out, not ones that were merely created or resumed.
        return fragment.isResumed() && view != null && view.isAttachedToWindow() && view.getWidth() > 0;
    }

    @Test
    public void startsOnThePlayerPageWithSettingsAndPlaylistBesideIt() {
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        ShowcaseActivity activity = start();

        // Three pages, with the player at position 1 selected at start.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(1, activity.pager.getCurrentItem());
        // The playlist sits on the right by default: settings | player | playlist
        PageSettingsFragment settings = (PageSettingsFragment) page(activity, 0);
        PlayerFragment player = (PlayerFragment) page(activity, 1);
        ContentFragment playlist = (ContentFragment) page(activity, 2);
        assertTrue(shown(settings) && shown(player) && shown(playlist));
        assertNotNull(player.getView().findViewById(R.id.playButton));
        assertNotNull(playlist.getView().findViewById(R.id.trackList));
        // The settings pager has its four tabs and opens on the last one, the equalizer
        assertEquals(4, settings.adapter.getCount());
        // The title strip's first child holds one view per tab, four in all.
        assertEquals(4, ((ViewGroup) ((ViewGroup) settings.getView().findViewById(R.id.pagerTitleStrip)).getChildAt(0)).getChildCount());
        assertEquals(3, settings.pager.getCurrentItem());

        // The player page shows the track the playback service reports
        Song song = new Song(MediaOrigin.DirectFilePath);
        song.title = "Night Drive";
        song.artist = "The Tapes";
        song.mediaId = 7;
        // The track is sent as the playback service announces it, through a local broadcast with
        // the prefixed action.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(PlaybackUtils.addPrefix("broadcasting.TRACK_INFO")).putExtra("KEY_TRACK_INFO", song));
        ShadowLooper.idleMainLooper();
        // The title goes to the scrolling text view and the artist to the header.
        assertEquals("Night Drive", ((TextView) player.getView().findViewById(R.id.autoScrollTextView)).getText().toString());
        assertEquals("The Tapes", ((TextView) player.getView().findViewById(R.id.headerTextView)).getText().toString());
    }

    @Test
    public void menuMovesThePagerAndBackReturnsToThePlayer() {
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        ShowcaseActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(shadow.clickMenuItem(MENU_PLAYLIST));
        // Playlist selects page 2; Back from there returns to page 1.
        assertEquals(2, activity.pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(1, activity.pager.getCurrentItem());

        assertTrue(shadow.clickMenuItem(MENU_SETTINGS));
        // Settings selects page 0; Back again returns to the player, and the activity does not
        // finish.
        assertEquals(0, activity.pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(1, activity.pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        // Exit stops the playback service and closes the screen
        while (shadowOf(app).getNextStartedService() != null) {
            // the commands sent while starting
        }
        assertTrue(shadow.clickMenuItem(MENU_EXIT));
        Intent stop = shadowOf(app).getNextStartedService();
        // Exit sends the STOP action to the service and finishes the activity.
        assertEquals("com.syterel.compactcassetteplayer.STOP", stop.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunAsksForThePermissionsAndExplainsADenial() throws Exception {
        // With no permission granted and the agreement flag not loaded, the first-run flow runs.
        ShowcaseActivity activity = start();

        // The privacy policy comes first; accepting it leads to the rationale dialog
        runUntil("privacy policy shown", () -> activity.getSupportFragmentManager().findFragmentByTag("Privacy Policy Agreement") != null);
        DialogFragment policy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Privacy Policy Agreement");
        policy.getDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment rationale = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PlaceholderFragment");
        assertTrue(rationale.getDialog().isShowing());
        // The rationale's message must not be empty.
        assertTrue(((TextView) rationale.getDialog().findViewById(R.id.txt_message)).getText().length() > 0);

        // Only its OK button makes the system request
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getDialog().findViewById(R.id.positive_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code checked here is the one passed back to onRequestPermissionsResult
        // below.
        assertEquals(71001, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // Denied once: the general explanation; denied for good: where to allow it
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A rationale flag of true stands for a first denial; the same denied result then gets the
        // general explanation as a toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA_PERMISSIONS[0], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA_PERMISSIONS[1], true);
        activity.onRequestPermissionsResult(71001, request.requestedPermissions, denied);
        assertEquals(app.getString(R.string.PermissionsPostNotificationsMessage), ShadowToast.getTextOfLatestToast());
        // With the flags false, the same denial is treated as final, and the toast names the app
        // and where to allow it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA_PERMISSIONS[0], false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA_PERMISSIONS[1], false);
        activity.onRequestPermissionsResult(71001, request.requestedPermissions, denied);
        assertEquals(app.getString(R.string.PermissionsPostNotificationsMessage2, app.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
        // The denials leave the pager on the player.
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void launchCountBringsTheRatingAndOtherAppsPrompts() {
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        AppInstancePrefs.userAgreementAccepted = true;
        AppInstancePrefs.userAgreementLoaded = true;
        // Launch 37 asks for a rating, launch 52 (twice 26) shows the other apps, launch 38 neither
        long[] launches = {37, 52, 38};
        // Each row holds the expected states for one launch: the rating dialog, then the
        // other-apps fragment.
        boolean[][] shown = {{true, false}, {false, true}, {false, false}};
        for (int i = 0; i < launches.length; i++) {
            // The count is seeded one below the launch and marked loaded, so start increments it
            // to the launch number and writes it to the store.
            PlaybackPrefs.loadingCount = launches[i] - 1;
            PlaybackPrefs.loadingCountLoaded = true;
            ShowcaseActivity activity = start();
            assertEquals(launches[i], PlaybackPrefs.preferences.getLong("LoadingCount", 0));
            assertEquals(shown[i][0], activity.getSupportFragmentManager().findFragmentByTag("SimpleDialog") != null);
            assertEquals(shown[i][1], activity.getSupportFragmentManager().findFragmentByTag("OtherAppsFragment") != null);
            // The activity is torn down so the next round's start builds a new one with the next
            // count.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aViewIntentQueuesTheFileItOpensBeforeTheLibraryIsLoaded() throws Exception {
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        // A one-second 440 Hz WAV in the cache directory.
        File file = new File(app.getCacheDir(), "picked.wav");
        StartShowcase.writeWav(file, 1, 440);
        // No queue yet, as before the start has loaded it
        PlaybackQueue.queue = null;
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/wav");
        controller = Robolectric.buildActivity(ShowcaseActivity.class, view).setup();

        // Waits until the queue exists and holds exactly the opened file.
        runUntil("the file is queued", () -> PlaybackQueue.queue != null && PlaybackQueue.queue.size() == 1);
        // The file name becomes the queued track's title.
        assertEquals("picked.wav", PlaybackQueue.queue.get(0).title);
    }

    @Test
    public void bannerShowsWhileAdsAreNotPaidFor() {
        shadowOf(app).grantPermissions(MEDIA_PERMISSIONS);
        ShowcaseActivity activity = start();
        // No purchase has been made, so ads are shown.
        assertFalse(Broadcaster.isAdFree());

        ViewGroup adRow = activity.findViewById(R.id.lay_adview);
        assertEquals(1, adRow.getChildCount());
        AdView banner = (AdView) adRow.getChildAt(0);
        // The single child of the ad row must be the activity's own bannerView, holding one view
        // of its own, and laid out with a nonzero height.
        assertTrue(banner == activity.bannerView && banner.getChildCount() == 1 && banner.getHeight() > 0);
    }
}
