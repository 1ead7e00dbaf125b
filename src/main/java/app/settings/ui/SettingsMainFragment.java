/*
 * Serves as the root settings screen, routing each entry to a dialog, an in-app settings activity
 * or a system settings page. It also detects which display and notification settings changed
 * between two calls. onCreate inflates the preference tree, bindPreferences wires this fragment as
 * click listener, and onPreferenceClick dispatches by key. saveSettingsSnapshot copies current
 * SettingsPrefs and ImagePrefs values into fields. applyChangedSettings later compares against
 * them and then restarts the presenter, restyles the status bar, resends the playback notification
 * or starts an album-art scan. Subclasses supply the theme dialog, the defaults reset and the ads
 * dialog.
 */
package app.settings.ui;

import app.cassette.seek.ServiceLocator;

import app.cast.CallbackAdapter;
import app.library.ui2.BaseFragment;
import app.services.ThemeService;
import app.language.LanguageItem;
import app.language.LanguageUtils;
import app.dialogs.ItemListFragment;
import app.settings.ImagePrefs;
import app.settings.PlaybackPrefs;
import app.settings.SettingsPrefs;
import app.ui2.StatusBarHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.core.AppCore;
import com.syterel.layouts.Preferences.SettingActivity;

import java.util.ArrayList;

import app.language.LanguageTags;
import types.NotificationImageType;
import logging.ErrorLogger;
import playback.PlaybackController;
import content.ContentSource;
import albumart.AlbumArtScanTask;

public abstract class SettingsMainFragment
        extends BaseFragment
        implements Preference.OnPreferenceClickListener {
    /**
     * Looked up in bindPreferences and may stay null, which applyChangedSettings tolerates.
     */
    public SettingsPresenter settingsController;
    public Preference disableAdsPreference;
    /**
     * saveSettingsSnapshot defines what these fields hold: savedLanguageFlag holds hide status
     * bar, savedNotificationFlag hide navigation bar, savedAutoPlayMode hide notch area and
     * savedAutoPauseMode high background quality.
     */
    public boolean savedLanguageFlag;
    public boolean savedNotificationFlag;
    public boolean savedAutoPlayMode;
    public boolean savedAutoPauseMode;
    /**
     * savedCoverFlag, savedUnlockFlag and savedImageFileAsAlbumArt hold the album covers,
     * lock-screen album art and image-file-as-album-art values from the same snapshot.
     */
    public boolean savedCoverFlag;
    public boolean savedUnlockFlag;
    public boolean savedImageFileAsAlbumArt;
    /**
     * Starts as AlbumCovers until the first snapshot replaces it with the stored notification
     * image type.
     */
    public NotificationImageType albumCoverMode;
    public final ActivityResultLauncher<String> permissionLauncher;

    public SettingsMainFragment() {
        // Registered in the constructor because activity-result launchers must be registered
        // before the fragment is created. The permission result goes to a CallbackAdapter built
        // with this fragment.
        ActivityResultLauncher<String> permLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new CallbackAdapter(4, this));

        this.permissionLauncher = permLauncher;
        this.albumCoverMode = NotificationImageType.AlbumCovers;
    }

    @Override
    public final int getLayoutResId() {
        return 2131493125;
    }

    /* -----------------------------------------------------------
       UI actions
       ---------------------------------------------------------- */
    public final void showLanguageDialog(Context context) {
        // 1) Current application locale, e.g. "en-US" / "zh-CN" / "tr"
        // Stays empty when no locale is set, so no item matches and the dialog preselects row 0.
        String selectedLangCode = LanguageTags.current(context);

        // 2) Build the dialog
        ItemListFragment languageDialog = new ItemListFragment();

        ThemeService themeService = ServiceLocator.get(ThemeService.class);
        if (themeService != null) languageDialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());

        // 3) Preselect the row whose language code matches
        ArrayList<LanguageItem> items = LanguageUtils.loadLanguages(context);

        int selectedIndex = 0;
        // A null code is replaced so the comparison below cannot throw.
        String targetCode = selectedLangCode != null ? selectedLangCode : "";

        // Exact code match (e.g., "en-US")
        for (int i = 0; i < items.size(); i++) {
            // Items without a code get a non-null one so equalsIgnoreCase can be called on it.
            String code = items.get(i).code != null ? items.get(i).code : "";
            if (code.equalsIgnoreCase(targetCode)) {
                selectedIndex = i;
                break;
            }
        }

        // The title and header icon are passed as resource ids, and the preselected row as an
        // index, in the dialog's arguments.
        Bundle args = new Bundle();
        args.putInt("title", 2131886649);
        args.putInt("value", selectedIndex);
        args.putInt("header_icon", 2130968734);
        languageDialog.setArguments(args);

        // 4) Set the callback
        languageDialog.listener = this;

        // Shown through the parent fragment manager, tagged with the dialog class's simple name.
        languageDialog.show(getParentFragmentManager(), ItemListFragment.class.getSimpleName());
    }

    /**
     * Supplied by subclasses and called for the theme entry.
     */
    public abstract void showThemeDialog();

    public final void bindPreferences() {
        try {
            final PreferenceScreen pref_screen = (PreferenceScreen) findPreference("pref_screen");

            // Fetched before any binding, so it is set even when a later lookup fails.
            settingsController = ServiceLocator.get(SettingsPresenter.class);

            findPreference("btn_theme").setOnPreferenceClickListener(this);

            // The language entry is the only one that is null-checked. Any other missing key
            // throws, is logged, and leaves the bindings after it unset.
            Preference btnLanguage = findPreference("btn_language");
            if (btnLanguage != null) {
                btnLanguage.setOnPreferenceClickListener(this);
            }

            findPreference("btn_playback").setOnPreferenceClickListener(this);
            findPreference("btn_rendering").setOnPreferenceClickListener(this);
            findPreference("btn_notifications").setOnPreferenceClickListener(this);
            findPreference("btn_appearance").setOnPreferenceClickListener(this);
            findPreference("btn_reset_to_defaults").setOnPreferenceClickListener(this);
            findPreference("pref_app_info").setOnPreferenceClickListener(this);
            findPreference("pref_legal_info").setOnPreferenceClickListener(this);
            disableAdsPreference = findPreference("btn_disable_ads");
            disableAdsPreference.setOnPreferenceClickListener(this);
            findPreference("btn_troubleshooting").setOnPreferenceClickListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    /**
     * Supplied by subclasses and called with the clicked preference's context for the reset entry.
     */
    public abstract void resetToDefaults(Context context);

    /**
     * Resolves the title resource to a string here and passes it, with the ContentSource, as
     * extras to the in-app settings activity.
     */
    public final void openSettingActivity(Context context, int titleResId, ContentSource type) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("Title", context.getResources().getString(titleResId));
        intent.putExtra("Type", type);
        startActivity(intent);
    }

    /**
     * Opens the system notification settings page for this app, naming the package in the standard
     * extra.
     */
    public final void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        startActivity(intent);
    }

    /**
     * Must follow saveSettingsSnapshot, since every check compares current values against the
     * snapshot fields.
     */
    public final void applyChangedSettings() {
        boolean changed = false;

        // restart controller, or only reapply the status bar style when just that pref changed
        if (SettingsPrefs.isHighBackgroundQuality() != savedAutoPauseMode
                || SettingsPrefs.isHideNotchArea() != savedAutoPlayMode
                || SettingsPrefs.isHideNavigationBar() != savedNotificationFlag
                || ((SettingsPrefs.isHideStatusBar() != savedLanguageFlag) && (changed = true))) {

            // changed becomes true only when hide status bar differs and the first three
            // comparisons are all equal, because || stops at the first difference. In that case
            // the current activity is only restyled; a difference in high background quality, hide
            // notch area or hide navigation bar restarts the presenter instead. For example,
            // toggling only hide status bar restyles, while toggling it together with hide notch
            // area restarts.
            if (changed) {
                Activity activity = (Activity) AppCore.currentActivity();
                StatusBarHelper.applyStatusBarStyle(activity, true);
            } else if (settingsController != null) {
                settingsController.restart(null);
            }
        }

        // notification update
        if (SettingsPrefs.getNotificationImageType() != albumCoverMode
                || SettingsPrefs.isAlbumCovers() != savedCoverFlag
                || SettingsPrefs.isShowAlbumArtOnLockScreen() != savedUnlockFlag) {
            // A change to notification image type, album covers or lock-screen album art sends
            // RESEND_NOTIFICATION to the playback controller, if one is registered.
            PlaybackController notiController = ServiceLocator.get(PlaybackController.class);
            if (notiController != null) notiController.sendCommand("RESEND_NOTIFICATION");
        }

        // ImageFileAsAlbumArt
        if (ImagePrefs.isImageFileAsAlbumArt() != savedImageFileAsAlbumArt) {
            boolean newValue = ImagePrefs.isImageFileAsAlbumArt();

            // Only a switch to on starts a scan on AsyncTask's shared thread pool; switching off
            // does nothing here.
            if (newValue) {
                new AlbumArtScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Copies the current values into the fields that applyChangedSettings compares against, so it
     * must run before the changes that should be detected.
     */
    public final void saveSettingsSnapshot() {
        savedLanguageFlag = SettingsPrefs.isHideStatusBar();
        savedNotificationFlag = SettingsPrefs.isHideNavigationBar();
        savedAutoPlayMode = SettingsPrefs.isHideNotchArea();
        savedAutoPauseMode = SettingsPrefs.isHighBackgroundQuality();
        albumCoverMode = SettingsPrefs.getNotificationImageType();
        savedCoverFlag = SettingsPrefs.isAlbumCovers();
        savedUnlockFlag = SettingsPrefs.isShowAlbumArtOnLockScreen();
        savedImageFileAsAlbumArt = ImagePrefs.isImageFileAsAlbumArt();
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            if (key.equals("btn_theme")) {
                showThemeDialog();
                return true;
            }

            if (key.equals("btn_language")) {
                showLanguageDialog(preference.getContext());
                return true;
            }

            if (key.equals("btn_playback")) {
                openSettingActivity(preference.getContext(), 2131886661, ContentSource.Playback);
                return true;
            }

            if (key.equals("btn_rendering")) {
                openSettingActivity(preference.getContext(), 2131886665, ContentSource.Rendering);
                return true;
            }

            if (key.equals("btn_notifications")) {
                Context context = preference.getContext();
                // From API 33, posting notifications needs a runtime permission. It is requested
                // only when the stored granted flag is false and checkSelfPermission does not
                // return 0, which means granted. Otherwise the system notification page opens.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!PlaybackPrefs.preferences.getBoolean("PostNotificationPermissionGranted", false)
                            && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0) {
                        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    } else {
                        openNotificationSettings(context);
                    }
                    return true;
                } else if (Build.VERSION.SDK_INT >= 26) {
                    openNotificationSettings(context);
                    return true;
                } else {
                    openSettingActivity(context, 2131886656, ContentSource.Notifications);
                    return true;
                }
            }

            if (key.equals("btn_appearance")) {
                openSettingActivity(preference.getContext(), 2131886609, ContentSource.Appearance);
                return true;
            }

            if (key.equals("btn_reset_to_defaults")) {
                resetToDefaults(preference.getContext());
                return true;
            }

            if (key.equals("pref_app_info")) {
                openSettingActivity(preference.getContext(), 2131886605, ContentSource.AppInfo);
                return true;
            }

            if (key.equals("pref_legal_info")) {
                openSettingActivity(preference.getContext(), 2131886652, ContentSource.LegalInfo);
                return true;
            }

            if (key.equals("btn_disable_ads")) {
                showDisableAdsDialog();
                return true;
            }

            if (key.equals("btn_troubleshooting")) {
                openSettingActivity(preference.getContext(), 2131886692, ContentSource.Troubleshooting);
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Unknown keys, and any exception logged above, leave the click unhandled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Inflation must come before bindPreferences, which looks up every entry in the
            // inflated tree.
            addPreferencesFromResource(2132082701);
            bindPreferences();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Supplied by subclasses and called for the ads entry.
     */
    public abstract void showDisableAdsDialog();
}
