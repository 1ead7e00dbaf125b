/*
 * Abstract preference screen for display, listing and notification options. onCreate inflates the
 * rows, and initPreferences binds each checkbox field and registers this fragment as their change
 * listener; it drops the notch row below API 28 and the notification images button below API 26.
 * updatePreferences then checks each box from SettingsPrefs. onPreferenceChange writes each new
 * value to the SettingsPrefs cache and SharedPreferences, then applies its side effects. These are
 * resending the notification, recreating or restarting activities, switching keep-screen-on, and
 * keeping the status bar, navigation bar and notch options consistent.
 */
package app.settings.ui;

import app.cassette.seek.ServiceLocator;

import app.dialogs.ChoiceDialog;
import app.settings.SettingsPrefs;
import app.ui2.StatusBarHelper;
import app.widget.BasePreferenceFragment;

import playback.PlaybackController;

import logging.ErrorLogger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.AppCore;

public abstract class NotificationSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * The checkbox fields are filled by initPreferences and stay null until then;
     * updatePreferences and onPreferenceChange use them without null checks.
     */
    public CheckBoxPreference abcListingPref;
    public CheckBoxPreference albumCoversPref;
    public CheckBoxPreference backgroundQualityPref;
    public CheckBoxPreference expandStatusBarPref;
    public CheckBoxPreference hideNavBarPref;
    public CheckBoxPreference hideNotchPref;
    public CheckBoxPreference hideStatusBarPref;
    public CheckBoxPreference ignoreArticlesPref;
    public CheckBoxPreference keepScreenOnPref;
    public CheckBoxPreference lockScreenArtPref;
    /**
     * Null when no SettingsPresenter is registered; every use below checks it first.
     */
    public SettingsPresenter presenter;
    public CheckBoxPreference swipeUpPref;

    @Override
    public final int getLayoutResId() {
        return 2131493124;
    }

    public final void initPreferences() {
        try {
            // Looked up again on every onCreate, so a newly registered presenter is picked up when
            // the screen is rebuilt.
            this.presenter = ServiceLocator.get(SettingsPresenter.class);

            // The screen is kept so that rows the running API level does not support can be
            // removed.
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("pref_screen");
            // A missing key gives null and the call below throws; the catch then leaves this and
            // every later field null.
            Preference preference = findPreference("chk_background_quality");
            this.backgroundQualityPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_album_covers");
            this.albumCoversPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_abc_listing");
            this.abcListingPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_ignore_articles");
            this.ignoreArticlesPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_hide_status_bar");
            this.hideStatusBarPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_hide_navigation_bar");
            this.hideNavBarPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_keep_screen_on");
            this.keepScreenOnPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_expand_status_bar");
            this.expandStatusBarPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_show_album_art_on_lock_screen");
            this.lockScreenArtPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_swipe_up");
            this.swipeUpPref = (CheckBoxPreference) preference;
            preference.setOnPreferenceChangeListener(this);

            preference = findPreference("chk_hide_notch_area");
            // The field is assigned before the version check, so below API 28 it points at a
            // removed row and is touched only behind the same check.
            this.hideNotchPref = (CheckBoxPreference) preference;
            // API 28 is Android 9; below it the notch row is removed rather than wired.
            if (Build.VERSION.SDK_INT >= 28) {
                preference.setOnPreferenceChangeListener(this);
            } else {
                preferenceScreen.removePreference(preference);
            }
            preference = findPreference("btn_notifications_images");
            // Below API 26 the images button is removed; onPreferenceClick repeats this check
            // before opening the picker.
            if (Build.VERSION.SDK_INT >= 26) {
                preference.setOnPreferenceClickListener(this);
            } else {
                preferenceScreen.removePreference(preference);
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final void updatePreferences() {
        // presetAdded holds only the API 28 check, which decides whether the notch box is set.
        boolean presetAdded = false;

        try {
            this.backgroundQualityPref.setChecked(SettingsPrefs.isHighBackgroundQuality());
            this.albumCoversPref.setChecked(SettingsPrefs.isAlbumCovers());
            this.abcListingPref.setChecked(SettingsPrefs.isAbcListing());

            // Read the stored value once and cache it.
            if (!SettingsPrefs.ignoreArticlesLoaded) {
                SettingsPrefs.ignoreArticles = SettingsPrefs.preferences.getBoolean("IgnoreArticles", true);
                SettingsPrefs.ignoreArticlesLoaded = true;
            }
            this.ignoreArticlesPref.setChecked(SettingsPrefs.ignoreArticles);
            this.hideStatusBarPref.setChecked(SettingsPrefs.isHideStatusBar());
            this.hideNavBarPref.setChecked(SettingsPrefs.isHideNavigationBar());
            this.keepScreenOnPref.setChecked(SettingsPrefs.isKeepScreenOn());

            if (!SettingsPrefs.expandStatusBarLoaded) {
                // Expand status bar also defaults to true until the user changes it.
                SettingsPrefs.expandStatusBar = SettingsPrefs.preferences.getBoolean("ExpandStatusBar", true);
                SettingsPrefs.expandStatusBarLoaded = true;
            }
            this.expandStatusBarPref.setChecked(SettingsPrefs.expandStatusBar);
            this.lockScreenArtPref.setChecked(SettingsPrefs.isShowAlbumArtOnLockScreen());
            this.swipeUpPref.setChecked(SettingsPrefs.isSwipeUpGestureEnabled());

            presetAdded = Build.VERSION.SDK_INT >= 28;

            if (presetAdded) {
                this.hideNotchPref.setChecked(SettingsPrefs.isHideNotchArea());
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Recreates the current activity, then restarts this screen's activity.
     */
    public final void reloadNotifications() {
        SettingsPresenter presenter = this.presenter;

        // Without a registered presenter, a change that needs a reload is saved but nothing is
        // rebuilt.
        if (presenter != null) {
            presenter.recreate(null);
            this.presenter.restart(requireActivity());
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // Every handled key is a checkbox, so newValue is a Boolean; any other type throws,
            // the catch logs it and the change is rejected.
            boolean booleanValue = (Boolean) newValue;
            String key = preference.getKey();

            // Set only in the status bar branch, where it marks that the screen must be rebuilt
            // rather than just restyled.
            boolean areNotificationsReloaded = false;

            if (key.equals("chk_album_covers")) {
                // Each simple branch follows the same steps: update the cached field, set its
                // loaded flag so getters skip the stored read, then write through apply(), which
                // saves in the background.
                SettingsPrefs.albumCovers = booleanValue;
                SettingsPrefs.albumCoversLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("AlbumCovers", booleanValue);
                editor.apply();

                SettingsPresenter presenter = this.presenter;

                if (presenter != null) {
                    presenter.refreshAlbumArt();
                }

                PlaybackController notificationController = ServiceLocator.get(PlaybackController.class);
                // With no controller this branch still ends at the shared return true after the
                // chain.
                if (notificationController != null) {
                    notificationController.sendCommand("RESEND_NOTIFICATION");

                    return true;
                }
            } else if (key.equals("chk_abc_listing")) {
                SettingsPrefs.abcListing = booleanValue;
                SettingsPrefs.abcListingLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("ABCListing", booleanValue);
                editor.apply();

                return true;
            } else if (key.equals("chk_ignore_articles")) {
                SettingsPrefs.ignoreArticles = booleanValue;
                SettingsPrefs.ignoreArticlesLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("IgnoreArticles", booleanValue);
                editor.apply();

                return true;
            } else if (key.equals("chk_hide_status_bar")) {
                SettingsPrefs.setHideStatusBar(booleanValue);

                // Worked case: unchecking the status bar box (false) while the navigation bar is
                // hidden gives !false && true = true, so the navigation bar and notch are cleared
                // and the screen reloads. Checking it (true) gives false, and only the bar style
                // is reapplied.
                areNotificationsReloaded = !booleanValue && (SettingsPrefs.isHideNavigationBar() || SettingsPrefs.isHideNotchArea());

                if (areNotificationsReloaded) {
                    SettingsPrefs.setHideNavigationBar(false);
                    this.hideNavBarPref.setChecked(false);

                    // The notch option exists only from API 28, matching the row removed in
                    // initPreferences.
                    if (Build.VERSION.SDK_INT >= 28) {
                        SettingsPrefs.setHideNotchArea(false);
                        this.hideNotchPref.setChecked(false);
                    }
                }
                if (areNotificationsReloaded) {
                    reloadNotifications();
                } else {
                    // Applied both to the app's current activity and to this fragment's activity,
                    // since the two can differ.
                    StatusBarHelper.applyStatusBarStyle((Activity) AppCore.currentActivity(), true);
                    StatusBarHelper.applyStatusBarStyle(requireActivity(), true);
                }
                return true;
            } else if (key.equals("chk_hide_notch_area") && Build.VERSION.SDK_INT >= 28) {
                SettingsPrefs.setHideNotchArea(booleanValue);
                // Hiding the notch or the navigation bar forces the status bar hidden. Together
                // with the status bar branch, this keeps the rule that either one hidden means the
                // status bar is hidden too.
                if (booleanValue) {
                    SettingsPrefs.setHideStatusBar(true);
                    this.hideStatusBarPref.setChecked(true);
                }
                reloadNotifications();

                return true;
            } else if (key.equals("chk_hide_navigation_bar")) {
                SettingsPrefs.setHideNavigationBar(booleanValue);
                if (booleanValue) {
                    SettingsPrefs.setHideStatusBar(true);
                    this.hideStatusBarPref.setChecked(true);
                }
                reloadNotifications();

                return true;
            } else if (key.equals("chk_keep_screen_on")) {
                SettingsPrefs.keepScreenOn = booleanValue;
                SettingsPrefs.keepScreenOnLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("KeepScreenOn", booleanValue);
                editor.apply();

                SettingsPresenter presenter = this.presenter;

                // With no presenter, the value is still saved and the shared return true is
                // reached.
                if (presenter != null) {
                    // Switching on calls addKeepScreenOn; switching off calls clearKeepScreenOn.
                    if (booleanValue) {
                        presenter.addKeepScreenOn(null);

                        return true;
                    } else {
                        presenter.clearKeepScreenOn();

                        return true;
                    }
                }
            } else if (key.equals("chk_background_quality")) {
                SettingsPrefs.highBackgroundQuality = booleanValue;
                SettingsPrefs.highBackgroundQualityLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("HighBackgroundQuality", booleanValue);
                editor.apply();

                SettingsPrefs.setImpressionTheme(-1);

                SettingsPresenter presenter = this.presenter;

                if (presenter != null) {
                    // The null call recreates the current activity and the second recreates this
                    // fragment's activity, so both pick up the new background quality.
                    presenter.recreate(null);
                    this.presenter.recreate(requireActivity());

                    return true;
                }
            } else if (key.equals("chk_expand_status_bar")) {
                SettingsPrefs.expandStatusBar = booleanValue;
                SettingsPrefs.expandStatusBarLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("ExpandStatusBar", booleanValue);
                editor.apply();

                return true;
            } else if (key.equals("chk_show_album_art_on_lock_screen")) {
                SettingsPrefs.showAlbumArtOnLockScreen = booleanValue;
                SettingsPrefs.showAlbumArtOnLockScreenLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("ShowAlbumArtOnLockScreen", booleanValue);
                editor.apply();

                // This branch has no return of its own and ends at the shared return true, whether
                // or not a controller is registered.
                PlaybackController notificationController = ServiceLocator.get(PlaybackController.class);
                if (notificationController != null) {
                    notificationController.sendCommand("RESEND_NOTIFICATION");
                }
            } else if (key.equals("chk_swipe_up")) {
                SettingsPrefs.swipeUpGestureEnabled = booleanValue;
                SettingsPrefs.swipeUpGestureEnabledLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("SwipeUpGestureEnabled", booleanValue);
                editor.apply();

                return true;
            } else {
                // Unknown keys are rejected, so the framework keeps the old checkbox state.
                return false;
            }
            return true;
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Returning false after an error leaves the checkbox unchanged.
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // The API check repeats the one in initPreferences, so the picker opens only where its
            // row is kept.
            if (preference.getKey().equals("btn_notifications_images") && Build.VERSION.SDK_INT >= 26) {
                preference.getContext();

                ChoiceDialog choiceDialog = ChoiceDialog.newInstance(requireContext(), 2131886658, 2130903045, SettingsPrefs.getNotificationImageType(), 2130968734);

                // The listener saves and applies the picked index once the user chooses an item.
                choiceDialog.itemListener = new NotificationImageListener(this);
                choiceDialog.show(getParentFragmentManager(), "chooseNotificationImageType");

                return true;
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Rows are inflated first because initPreferences finds them by key; updatePreferences
            // must follow it, since it uses the fields that initPreferences sets.
            addPreferencesFromResource(2132082700);

            initPreferences();

            updatePreferences();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }
}
