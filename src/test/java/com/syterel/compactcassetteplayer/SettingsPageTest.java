/*
 * Drives the settings page of ShowcaseActivity under Robolectric as a user reaches it. Each test
 * opens the hub through openHub, which starts the activity, picks the Settings menu item and
 * selects the hub tab. The test then clicks preferences, dialog buttons and list rows and checks
 * what they start, show or write. The helpers click, dialog and openScreen idle the main looper
 * after each action, so posted work and fragment transactions finish before the asserts run.
 * Results are read from SettingsPrefs.preferences, AppSettings.preferences, the shadow's queue of
 * started intents and the playlist database.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.Equalizer;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;
import com.syterel.layouts.Licenses.LicenseDetailActivity;
import com.syterel.layouts.Preferences.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.ItemListFragment;
import app.dialogs.UserPresetListFragment;
import app.jni.NativeHelper;
import app.playback.PlaybackUtils;
import app.language.LanguageDialog;
import app.playlist3.PlaylistDatabase;
import app.settings.AppInstancePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import app.settings2.CleanSettingsFragment;
import app.ui.BillingEventListener;
import app.ui.player.EqualizerFragment;
import billing.BillingClientWrapper;
import content.ContentSource;
import events.Broadcaster;
import settings.AppSettings;
import theme.ThemeStyle;
import ui.pager.PageSettingsFragment;

/**
 * The settings page of ShowcaseActivity as a user reaches it: the hub's rows, the theme and
 * language pickers, the reset prompt, the sub-screens, the equalizer tab and the Remove-ads row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    // InputDialogFragment's text field and OK button, and its message for a blank name, keep their numeric ids
    static final int PRESET_NAME_INPUT = 2131296565, INPUT_OK = 2131296957, EMPTY_NAME_MESSAGE = 2131886488;
    // The preset list row's delete button
    static final int PRESET_ROW_MORE = 2131296437;

    /**
     * Set again in setUp, so each test works on the application Robolectric gives it.
     */
    Application app;
    /**
     * Filled by openHub and handed to tearDown; after a theme change, controller.get() returns the
     * rebuilt activity, not the one stored in activity.
     */
    ActivityController<ShowcaseActivity> controller;
    /**
     * The instance openHub first started; it is not updated when the screen is recreated.
     */
    ShowcaseActivity activity;

    /**
     * Puts the app in the state of a returning user, so nothing from the first run opens over the
     * settings page.
     */
    @Before
    public void setUp() {
        // Sends android.util.Log output from the app to the test console.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // With both media permissions granted, the start does not go through the permission
        // rationale and system request that the first-run test in ShowcaseActivityTest walks
        // through.
        shadowOf(app).grantPermissions(ShowcaseActivityTest.MEDIA_PERMISSIONS);
        // The agreement counts as accepted, and the loaded flag on the next line keeps that cached
        // value from being read again from the empty store.
        AppInstancePrefs.userAgreementAccepted = true;
        AppInstancePrefs.userAgreementLoaded = true;
        // The launch count is read again from this test's fresh store.
        PlaybackPrefs.loadingCountLoaded = false;
    }

    /**
     * Ends the process with the controller built by openHub, so no activity, service or static
     * state carries into the next test.
     */
    @After
    public void tearDown() {
        PlayerPageExtrasTest.endProcess(controller);
    }

    /** Starts the app and opens the settings page's hub tab as a user does, through the menu. */
    CleanSettingsFragment openHub() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // the work it posted.
        controller = Robolectric.buildActivity(ShowcaseActivity.class).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        // clickMenuItem returns true only when the activity handled the item, so a Settings item
        // that does nothing fails here.
        assertTrue(shadowOf(activity).clickMenuItem(ShowcaseActivityTest.MENU_SETTINGS));
        // Position 0 of the main pager is the settings page.
        PageSettingsFragment settings = (PageSettingsFragment) ShowcaseActivityTest.page(activity, 0);
        // The settings pager opens on its last tab, the equalizer, so the hub tab at position 0
        // has to be selected before its fragment is built.
        settings.pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // Valid only after the idle above, once the adapter has made the tab's fragment.
        return (CleanSettingsFragment) settings.adapter.getFragment(0);
    }

    /**
     * Throws NullPointerException when the screen has no preference with this key, which fails the
     * test at the offending row.
     */
    static void click(PreferenceFragmentCompat screen, String key) {
        screen.findPreference(key).performClick();
        // Idling lets the dialog commit or the activity start that the click posted take effect
        // before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The hub's dialogs are looked up in its parent fragment manager; returns null when no
     * fragment has the tag, so a missing dialog fails at the following getDialog() call.
     */
    static DialogFragment dialog(CleanSettingsFragment hub, String tag) {
        return (DialogFragment) hub.getParentFragmentManager().findFragmentByTag(tag);
    }

    /**
     * keys and types are parallel arrays; row i must start SettingActivity with types[i] as its
     * Type extra.
     */
    @Test
    public void hubRowsOpenTheirScreens() {
        CleanSettingsFragment hub = openHub();
        String[] keys = {"btn_playback", "btn_rendering", "btn_appearance", "btn_troubleshooting", "pref_app_info", "pref_legal_info"};
        ContentSource[] types = {ContentSource.Playback, ContentSource.Rendering, ContentSource.Appearance,
                ContentSource.Troubleshooting, ContentSource.AppInfo, ContentSource.LegalInfo};
        for (int i = 0; i < keys.length; i++) {
            click(hub, keys[i]);
            // getNextStartedActivity takes the oldest intent not yet read, so one extra start from
            // any row would shift every later comparison.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The key is passed as the assert message to name the row that failed.
            assertEquals(keys[i], SettingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(keys[i], types[i], intent.getSerializableExtra("Type"));
        }
        // As wired, the theme row shows the dialog tagged LanguageDialog and the language row
        // shows the one tagged ItemListFragment.
        click(hub, "btn_theme");
        assertTrue(dialog(hub, "LanguageDialog").getDialog().isShowing());
        click(hub, "btn_language");
        assertTrue(dialog(hub, "ItemListFragment").getDialog().isShowing());
        click(hub, "btn_reset_to_defaults");
        assertTrue(dialog(hub, "cleanSettings").getDialog().isShowing());
    }

    @Test
    public void themePickerNamesTheThemesAndRecreatesTheScreenWithThePick() {
        // Reads each theme name by asking the grid's adapter to build the cell afresh, with no
        // view to reuse, and taking its title text.
        CleanSettingsFragment hub = openHub();
        click(hub, "btn_theme");
        LanguageDialog picker = (LanguageDialog) dialog(hub, "LanguageDialog");
        GridView grid = picker.languageGrid;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Beige Blue", "Gray Scarlet", "Dark Orange", "Carbon Neon", "Carbon Ultraviolet"), names);

        // The enum ordinal is passed as the grid position, so the grid must list the themes in
        // ThemeStyle's declaration order, as the names above show.
        grid.performItemClick(null, ThemeStyle.GrayScarlet.ordinal(), 0);
        ShadowLooper.idleMainLooper();
        // The pick is stored as the ordinal under Theme; the default -1 fails the assert when
        // nothing was written.
        assertEquals(ThemeStyle.GrayScarlet.ordinal(), AppSettings.preferences.getInt("Theme", -1));
        // The screen is built again in the picked theme
        ShowcaseActivity recreated = controller.get();
        // A different instance from the one openHub stored proves the activity was recreated, not
        // restyled in place.
        assertNotSame(activity, recreated);
        assertTrue(activity.isDestroyed());
        TypedValue accent = new TypedValue();
        // resolveAttribute with resolveRefs true follows any reference down to the final colour,
        // which is compared with the value the picked theme defines.
        recreated.getTheme().resolveAttribute(R.attr.theme_color_accent, accent, true);
        assertEquals(0xFFC62828, accent.data);
    }

    @Test
    public void languagePickSetsTheAppLocale() {
        CleanSettingsFragment hub = openHub();
        click(hub, "btn_language");
        ItemListFragment picker = (ItemListFragment) dialog(hub, "ItemListFragment");
        // Index of the row whose code is de; the list's order is not assumed.
        int german = -1;
        for (int i = 0; i < picker.items.size(); i++) {
            if ("de".equals(picker.items.get(i).code)) german = i;
        }
        picker.listView.performItemClick(null, german, 0);
        ShadowLooper.idleMainLooper();
        // Read back through the platform LocaleManager, which holds the per-app locale list; the
        // first entry must be the one picked.
        assertEquals("de", app.getSystemService(LocaleManager.class).getApplicationLocales().get(0).toLanguageTag());
    }

    @Test
    public void resetAsksFirstAndYesRestoresTheDefaults() {
        CleanSettingsFragment hub = openHub();
        // Non-default values are written first, so both a reset and a declined reset can be seen.
        SettingsPrefs.setVolume(0.3f);
        SettingsPrefs.setKeepScreenOn(true);

        click(hub, "btn_reset_to_defaults");
        // No must leave the settings as they were: the volume is still 0.3 (delta 0, an exact
        // match).
        dialog(hub, "cleanSettings").getDialog().findViewById(R.id.negative_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0.3f, SettingsPrefs.preferences.getFloat("Volume", -1), 0);

        // The prompt is opened again because the second answer is given in a new dialog.
        click(hub, "btn_reset_to_defaults");
        dialog(hub, "cleanSettings").getDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        // Yes brings the volume back to 0.7 and KeepScreenOn back to false; the defaults passed to
        // getFloat and getBoolean are chosen to fail if the keys were removed instead.
        assertEquals(0.7f, SettingsPrefs.preferences.getFloat("Volume", -1), 0);
        assertFalse(SettingsPrefs.preferences.getBoolean("KeepScreenOn", true));
    }

    /** Opens a sub-screen as the hub does and returns its preference screen. */
    PreferenceFragmentCompat openScreen(ContentSource type) {
        // The same two extras the hub's rows send: Title, the constant's name, and Type, the
        // constant itself.
        Intent intent = new Intent(app, SettingActivity.class).putExtra("Title", type.name()).putExtra("Type", type);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The activity's current preference fragment, ready after the idle above.
        return screen.currentFragment.get();
    }

    @Test
    public void subScreenControlsWriteTheirSettingsAndALicenceRowOpensItsText() {
        // Only starts the app; the sub-screens below are built directly from their intents.
        openHub();
        // Each row holds a ContentSource constant name, the checkbox key on that screen and the
        // SettingsPrefs key it writes.
        String[][] controls = {
                {"Playback", "chk_rewind", "Rewind"},
                {"Rendering", "chk_cassette_backlight", "CassetteBacklight"},
                {"Appearance", "chk_keep_screen_on", "KeepScreenOn"},
                {"Troubleshooting", "chk_troubleshooting_image_file_as_album_art", "ImageFileAsAlbumArt"}};
        for (String[] control : controls) {
            // valueOf throws IllegalArgumentException for a name that is not a ContentSource
            // constant.
            PreferenceFragmentCompat screen = openScreen(ContentSource.valueOf(control[0]));
            CheckBoxPreference box = screen.findPreference(control[1]);
            // The state before the click is read so the check holds whatever the default is.
            boolean before = box.isChecked();
            click(screen, control[1]);
            assertEquals(control[1], !before, box.isChecked());
            // The fallback is the old value, so a key that was never written returns before and
            // fails the assert.
            assertEquals(control[2], !before, SettingsPrefs.preferences.getBoolean(control[2], before));
        }

        PreferenceFragmentCompat legal = openScreen(ContentSource.LegalInfo);
        // The licences row on the legal screen starts another SettingActivity with Type Licenses.
        click(legal, "pref_third_party_licenses");
        Intent licences = shadowOf(legal.requireActivity()).getNextStartedActivity();
        assertEquals(ContentSource.Licenses, licences.getSerializableExtra("Type"));
        PreferenceFragmentCompat list = openScreen(ContentSource.Licenses);
        click(list, "pref_lic_ffmpeg");
        Intent detail = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(LicenseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The FFmpeg row carries license_index 1; the fallback -1 fails if the extra is missing.
        assertEquals(1, detail.getIntExtra("license_index", -1));
        LicenseDetailActivity text = Robolectric.buildActivity(LicenseDetailActivity.class, detail).setup().get();
        // The detail screen is started with that intent and stays open, so it accepts index 1.
        assertFalse(text.isFinishing());
    }

    @Test
    public void removeAdsRowRunsThePurchaseToTheStandInWhichCancels() {
        CleanSettingsFragment hub = openHub();
        // The owned purchases were loaded at start: none
        assertTrue(activity.purchaseRestored);
        List<String> billingEvents = new ArrayList<>();
        // The app's own listener is kept and every event is passed on to it, so the app reacts as
        // usual while the test records the order.
        BillingEventListener appListener = new BillingEventListener(activity);
        // Replaces the activity's billing client so that each callback is recorded by name before
        // it reaches the app.
        activity.billingClient = new BillingClientWrapper(activity, NativeHelper.getBillingLicenseKey(),
                new BillingClientWrapper.BillingClientListener() {
                    public void onPurchasesLoaded() {
                        billingEvents.add("loaded");
                        appListener.onPurchasesLoaded();
                    }

                    public void onPurchasesFailed() {
                        billingEvents.add("failed");
                        appListener.onPurchasesFailed();
                    }
                });
        activity.billingClient.initialize();
        ShadowLooper.idleMainLooper();
        // Initializing loads the owned purchases once; the list must be exactly loaded, with no
        // failure.
        assertEquals(List.of("loaded"), billingEvents);

        click(hub, "btn_disable_ads");
        // The purchase info dialog is shown from the activity's own fragment manager, not from the
        // hub's parent.
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showPurchaseInfoDialog");
        assertTrue(info.getDialog().isShowing());
        info.getDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        // The stand-in found the product, opened the flow and reported it cancelled
        assertEquals(List.of("loaded", "failed"), billingEvents);
        // After the cancelled flow, the app is still not ad-free, the Remove-ads row stays and the
        // banner row still holds its one view.
        assertFalse(Broadcaster.isAdFree());
        assertNotNull(hub.disableAdsPreference);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.lay_adview)).getChildCount());
    }

    @Test
    public void equalizerTabSwitchesTheEqMutesTheServiceAndSavesAndDeletesPresets() throws Exception {
        openHub();
        PageSettingsFragment settings = (PageSettingsFragment) ShowcaseActivityTest.page(activity, 0);
        // Tab 3 is the equalizer, the tab the settings pager opens on at start.
        settings.pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        EqualizerFragment tab = (EqualizerFragment) settings.adapter.getFragment(3);
        // The playback service takes commands once the start (here after the grant) has loaded the queue
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create();
        // The scan makes the app send start intents for the service; each one is taken from the
        // queue and delivered as Android would.
        App.instance.scanMediaLibrary();
        ShowcaseActivityTest.runUntil("playlist loaded", () -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                // Every command in this loop uses startId 1.
                service.withIntent(intent).startCommand(0, 1);
            }
            // Polled by runUntil between looper steps until the service reports its queue loaded.
            return service.get().playlistLoaded;
        });
        // The service's player opened an audio session: the effects attach to it and it is announced
        App.instance.playbackTracker.create(77);
        // Robolectric's equalizer has no presets of its own; this device's has two
        App.instance.playbackTracker.equalizer.setParameter(Equalizer.PARAM_GET_NUM_OF_PRESETS, (short) 2);
        // The announced id, 77, matches the session the effects were created on above.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(PlaybackUtils.addPrefix("broadcasting.SERVICE_SESSION_ID")).putExtra("KEY_SERVICE_SESSION_ID", 77));
        ShadowLooper.idleMainLooper();

        // The state before the click is read, so the test holds whether the equalizer starts on or
        // off.
        boolean eqOn = tab.eqToggle.isChecked();
        tab.eqToggle.performClick();
        assertEquals(!eqOn, SettingsPrefs.preferences.getBoolean("UseEQ", eqOn));
        assertEquals(!eqOn, tab.eqView.isEnabled());
        // When the toggle started on, the click above turned it off; a second click turns it back
        // on, so the preset steps below run with the equalizer view enabled.
        if (eqOn) {
            tab.eqToggle.performClick();
        }
        assertTrue(tab.eqView.isEnabled());

        // The mute toggle shows "sound on"; switching it off mutes the service's output
        assertTrue(tab.muteToggle.isChecked());
        tab.muteToggle.performClick();
        // The toggle's command waits in the queue of started services; it is delivered as start 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        // The service takes the command by ducking its output, and the choice is stored as
        // VolumeMute.
        assertTrue(service.get().ducked);
        assertTrue(SettingsPrefs.preferences.getBoolean("VolumeMute", false));

        tab.eqView.presetsButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("askEQPresetName");
        EditText name = ask.getDialog().findViewById(PRESET_NAME_INPUT);
        // The dialog proposes a default name.
        assertEquals("Preset1", name.getText().toString());
        // Blank names are refused: the dialog stays open, the blank-name message is shown as a
        // toast, and the list keeps the device's 2 presets.
        name.setText("  ");
        ask.getDialog().findViewById(INPUT_OK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ask.getDialog().isShowing());
        assertEquals(app.getString(EMPTY_NAME_MESSAGE), ShadowToast.getTextOfLatestToast());
        assertEquals(2, tab.eqView.presets.size());
        name.setText("Evening");
        ask.getDialog().findViewById(INPUT_OK).performClick();
        ShadowLooper.idleMainLooper();
        // A valid name adds a third preset, placed first and shown as the current preset's name.
        assertEquals(3, tab.eqView.presets.size());
        assertEquals("Evening", tab.eqView.presets.get(0).name);
        assertEquals("Evening", tab.eqView.presetNameView.getText().toString());

        // The preset list: the user's preset comes first, its row's button deletes it after a Yes
        tab.eqView.presetNameView.performClick();
        ShadowLooper.idleMainLooper();
        ListView list = ((UserPresetListFragment) activity.getSupportFragmentManager().findFragmentByTag("choosePreset")).listView;
        assertEquals(3, list.getAdapter().getCount());
        // The row is built afresh from the adapter; its button carries the delete listener set
        // when the row is built.
        list.getAdapter().getView(0, null, list).findViewById(PRESET_ROW_MORE).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deleteUserEQPreset");
        confirm.getDialog().findViewById(R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();
        // After Yes, the list is back to the device's 2 presets and the user preset table in the
        // playlist database is empty.
        assertEquals(2, list.getAdapter().getCount());
        // try-with-resources closes the database once the count is read.
        try (SQLiteDatabase db = new PlaylistDatabase(app).getReadableDatabase()) {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "user_eq_presets"));
        }
        // Destroys the service built by hand, which tearDown's controller does not cover.
        service.destroy();
    }
}
