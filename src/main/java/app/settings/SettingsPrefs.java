package app.settings;

import model.Alignment;
import equalizer.EqualizerPresetType;
import enums.GroupByArtistMode;
import types.NotificationImageType;
import app.model.PlaylistSortingType;
import app.model.SleepTimerMode;
import display.TileMode;

import prefs.PrefsHelper;

import app.text.StringUtils;

import app.ads.ListenerHolder;
import app.compat.TaggedValue;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reads and writes the app settings preferences.
 */
public final class SettingsPrefs {

    /**
     * Must be assigned before any accessor runs. Every accessor reads or writes through it without
     * a null check. Each setting caches its value in a static field guarded by a matching Loaded
     * flag, so preferences are read at most once per process per setting.
     */
    public static SharedPreferences preferences;

    public static boolean shuffleLoaded = false;

    public static boolean shuffle;

    /**
     * Returns or sets whether the playback is shuffled or not.
     */
    public static boolean isShuffle() {
        if (!shuffleLoaded) {
            shuffle = preferences.getBoolean("Shuffle", false);
            shuffleLoaded = true;
        }

        return shuffle;
    }

    public static void setShuffle(boolean value) {
        // The cache is updated before persisting, so a following getter returns the new value
        // without touching preferences.
        shuffle = value;
        shuffleLoaded = true;

        // Boolean writes here go through PrefsHelper, while other setters call edit() and apply()
        // directly. Both store the value under the same key.
        PrefsHelper.putBoolean(preferences, "Shuffle", value);
    }

    public static boolean continuousLoaded = false;

    public static boolean continuous;

    /**
     * Returns or sets whether the player should keep playback when the current queue ends.
     */
    public static boolean isContinuous() {
        if (!continuousLoaded) {
            continuous = preferences.getBoolean("Continuous", true);
            continuousLoaded = true;
        }

        return continuous;
    }

    public static void setContinuous(boolean value) {
        continuous = value;
        continuousLoaded = true;

        PrefsHelper.putBoolean(preferences, "Continuous", value);
    }

    public static boolean highBackgroundQualityLoaded = false;

    public static boolean highBackgroundQuality;

    /**
     * Viene restituito o impostato un valore che indica se il sottofondo sarà in qualità elevata
     * o in qualità limitata.
     */
    public static boolean isHighBackgroundQuality() {
        if (!highBackgroundQualityLoaded) {
            highBackgroundQuality = preferences.getBoolean("HighBackgroundQuality", true);
            highBackgroundQualityLoaded = true;
        }

        return highBackgroundQuality;
    }

    public static void setHighBackgroundQuality(boolean value) {
        highBackgroundQuality = value;
        highBackgroundQualityLoaded = true;

        PrefsHelper.putBoolean(preferences, "HighBackgroundQuality", value);
    }

    public static boolean volumeBoostLoaded = false;

    public static boolean volumeBoost;

    /**
     * Sets whether the volume boost effect is active or not.
     */
    public static void setVolumeBoost(boolean value) {
        // Only the setter exists, so the cached field is the value other code sees after this
        // call.
        volumeBoost = value;
        volumeBoostLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VolumeBoost", value);
        editor.apply();
    }

    public static boolean volumeMuteLoaded = false;

    public static boolean volumeMute;

    /**
     * Returns or sets whether the sound should be muted or not.
     */
    public static boolean isVolumeMute() {
        if (!volumeMuteLoaded) {
            volumeMute = preferences.getBoolean("VolumeMute", false);
            volumeMuteLoaded = true;
        }

        return volumeMute;
    }

    public static void setVolumeMute(boolean value) {
        volumeMute = value;
        volumeMuteLoaded = true;

        PrefsHelper.putBoolean(preferences, "VolumeMute", value);
    }

    public static boolean useNotificationsLoaded = false;

    public static boolean useNotifications;

    /**
     * Returns or sets whether the player should show notifications or not.
     */
    public static boolean isUseNotifications() {
        // On API 26 and above this always returns true and ignores the stored value. The setter
        // still persists it, so the value takes effect again below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //always enabled on API26+
            return true;
        } else {
            if (!useNotificationsLoaded) {
                useNotifications = preferences.getBoolean("UseNotifications", true);
                useNotificationsLoaded = true;
            }

            return useNotifications;
        }
    }

    public static void setUseNotifications(boolean value) {
        useNotifications = value;
        useNotificationsLoaded = true;

        PrefsHelper.putBoolean(preferences, "UseNotifications", value);
    }

    public static boolean notificationControlsLoaded = false;

    public static boolean notificationControls;

    /**
     * Returns or sets whether the player should show interactive buttons in notifications or not.
     */
    public static boolean isNotificationControls() {
        // Like isUseNotifications, this is forced on for API 26 and above. The stored preference
        // only matters on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //always enabled on API26+
            return true;
        } else {
            if (!notificationControlsLoaded) {
                notificationControls = preferences.getBoolean("NotificationControls", true);
                notificationControlsLoaded = true;
            }

            return notificationControls;
        }
    }

    public static void setNotificationControls(boolean value) {
        notificationControls = value;
        notificationControlsLoaded = true;

        PrefsHelper.putBoolean(preferences, "NotificationControls", value);
    }

    public static boolean autoPauseLoaded = false;

    public static boolean autoPause;

    /**
     * Returns or sets whether the player should automatically pause playback or not.
     */
    public static boolean isAutoPause() {
        if (!autoPauseLoaded) {
            autoPause = preferences.getBoolean("AutoPause", true);
            autoPauseLoaded = true;
        }

        return autoPause;
    }

    public static void setAutoPause(boolean value) {
        autoPause = value;
        autoPauseLoaded = true;

        PrefsHelper.putBoolean(preferences, "AutoPause", value);
    }

    public static boolean autoPlayLoaded = false;

    public static boolean autoPlay;

    /**
     * Returns or sets whether the player should automatically start playback or not.
     */
    public static boolean isAutoPlay() {
        if (!autoPlayLoaded) {
            autoPlay = preferences.getBoolean("AutoPlay", true);
            autoPlayLoaded = true;
        }

        return autoPlay;
    }

    public static void setAutoPlay(boolean value) {
        autoPlay = value;
        autoPlayLoaded = true;

        PrefsHelper.putBoolean(preferences, "AutoPlay", value);
    }

    public static boolean keepScreenOnLoaded = false;

    public static boolean keepScreenOn;

    /**
     * Returns or sets whether the player should keep screen on or not.
     */
    public static boolean isKeepScreenOn() {
        if (!keepScreenOnLoaded) {
            keepScreenOn = preferences.getBoolean("KeepScreenOn", false);
            keepScreenOnLoaded = true;
        }

        return keepScreenOn;
    }

    public static void setKeepScreenOn(boolean value) {
        keepScreenOn = value;
        keepScreenOnLoaded = true;

        PrefsHelper.putBoolean(preferences, "KeepScreenOn", value);
    }

    public static boolean albumCoversLoaded = false;

    public static boolean albumCovers;

    /**
     * Returns or sets whether interface should show album covers in tiles or not.
     */
    public static boolean isAlbumCovers() {
        if (!albumCoversLoaded) {
            albumCovers = preferences.getBoolean("AlbumCovers", true);
            albumCoversLoaded = true;
        }

        return albumCovers;
    }

    public static void setAlbumCovers(boolean value) {
        albumCovers = value;
        albumCoversLoaded = true;

        PrefsHelper.putBoolean(preferences, "AlbumCovers", value);
    }

    /**
     * The user playlist last chosen or created, stored under "UserPlaylistId"; -1 when there is
     * none. Callers read and write it together with the loaded flag.
     */
    public static boolean userPlaylistIdLoaded = false;

    public static int userPlaylistId;

    public static boolean playlistSortingTypeLoaded = false;

    public static PlaylistSortingType playlistSortingType;

    /**
     * Returns a value that indicates the sorting mode to be used to sort tunes in playlists.
     */
    public static PlaylistSortingType getPlaylistSortingType() {
        if (!playlistSortingTypeLoaded) {
            // The stored value is an ordinal into PlaylistSortingType, defaulting to index 1.
            // Reordering the enum changes which type a stored number maps to.
            int type = preferences.getInt("PlaylistSortingType", 1);

            if (type < 0 || type >= PlaylistSortingType.values().length)
                type = 1;

            playlistSortingType = PlaylistSortingType.values()[type];
            playlistSortingTypeLoaded = true;
        }

        return playlistSortingType;
    }

    public static boolean showNoticeLoaded = false;

    public static boolean showNotice;

    /**
     * Returns <c>true</c> if the notice for the given version code should be shown, that is
     * within 30 days since that version code was first seen, and <c>false</c> otherwise.
     */
    public static boolean shouldShowNotice(int noticeVersionCode) {
        // The result is computed once per process and then cached. Later calls return that same
        // answer even when given a different version code.
        if (!showNoticeLoaded) {
            showNotice = false;
            // -1 means no notice version has been recorded yet, which sends the code down the path
            // that records the current version.
            int oldVersionCode = preferences.getInt("naVersionCode", -1);

            if (oldVersionCode == noticeVersionCode) {
                //check in the same version
                Date date = new Date(preferences.getLong("naTime", 0));
                Date toDate = new Date(System.currentTimeMillis());

                //only show within 30 days
                int passedDays = (int) (toDate.getTime() / 86_400_000)
                        - (int) (date.getTime() / 86_400_000);
                if (passedDays <= 30)
                    showNotice = true;
            } else {
                //update the version code and time
                SharedPreferences.Editor editor = preferences.edit();
                // The first call for a new version code stores that code and the current time. The
                // notice is shown now, and the 30-day window counts from this moment.
                editor.putInt("naVersionCode", noticeVersionCode);
                editor.putLong("naTime", System.currentTimeMillis());
                editor.apply();

                showNotice = true;
            }

            showNoticeLoaded = true;
        }

        return showNotice;
    }

    public static boolean useEqLoaded = false;

    public static boolean useEq;

    /**
     * Returns or sets a value that indicates whether equalization has been enabled or not.
     */
    public static boolean isUseEq() {
        if (!useEqLoaded) {
            useEq = preferences.getBoolean("UseEQ", false);
            useEqLoaded = true;
        }

        return useEq;
    }

    public static void setUseEq(boolean value) {
        useEq = value;
        useEqLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("UseEQ", value);
        editor.apply();
    }

    public static boolean useBassBoostLoaded = false;

    public static boolean useBassBoost;

    public static boolean isUseBassBoost() {
        if (!useBassBoostLoaded) {
            useBassBoost = preferences.getBoolean("UseBassBoost", false);
            useBassBoostLoaded = true;
        }

        return useBassBoost;
    }

    public static void setUseBassBoost(boolean value) {
        useBassBoost = value;
        useBassBoostLoaded = true;

        PrefsHelper.putBoolean(preferences, "UseBassBoost", value);
    }

    public static boolean bassBoostLevelLoaded = false;

    public static short bassBoostLevel;

    public static short getBassBoostLevel() {
        if (!bassBoostLevelLoaded) {
            // The stored int is narrowed to short, keeping only the low 16 bits.
            bassBoostLevel = (short) preferences.getInt("BassBoostLevel", 0);

            bassBoostLevelLoaded = true;
        }

        return bassBoostLevel;
    }

    public static boolean eqPresetLoaded = false;

    public static TaggedValue eqPreset;

    /**
     * Returns and sets a preset of equalizer to use.
     */
    public static TaggedValue getEqPreset() {
        if (!eqPresetLoaded) {
            // The System preset type is the fallback when no type is stored or the stored ordinal
            // is out of range. The code defaults to 0.
            eqPreset = new TaggedValue(EqualizerPresetType.System);
            eqPreset.code = preferences.getInt("EQPreset", 0);

            int typeValue = preferences.getInt("EQPreset_type", 0);

            //keep the default type if the stored one is out of range
            if (typeValue >= 0 && typeValue < EqualizerPresetType.values().length)
                eqPreset.payload = EqualizerPresetType.values()[typeValue];

            eqPresetLoaded = true;
        }

        return eqPreset;
    }

    public static void setEqPreset(TaggedValue value) {
        // The cache holds the passed object itself, so later changes to that object are visible
        // through getEqPreset.
        eqPreset = value;
        eqPresetLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("EQPreset", value.code);
        // value.payload must be an EqualizerPresetType, or the cast throws ClassCastException before
        // anything is written.
        editor.putInt("EQPreset_type", ((EqualizerPresetType) value.payload).ordinal());
        editor.apply();
    }

    public static boolean unusedFlag = false;

    public static int unusedCount;

    public static boolean volumeLoaded = false;

    public static float volume;

    /**
     * Gets or sets a value that indicates the volume level, between 0 for silence and 1 for
     * maximum volume.
     */
    public static float getVolume() {
        if (!volumeLoaded) {
            // 0.7 is the default volume, the same value resetToDefaults writes.
            volume = preferences.getFloat("Volume", 0.7f);
            volumeLoaded = true;
        }

        return volume;
    }

    public static void setVolume(float value) {
        volume = value;
        volumeLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("Volume", value);
        editor.apply();
    }

    /**
     * Gets or sets the level of the given equalizer band.
     */
    public static short getEqBand(short band, short defaultValue) {
        // "%01d" sets a minimum width of 1 and does not cap the width. Band 3 maps to "EQBand3"
        // and band 12 to "EQBand12". Each band is stored under its own key, and defaultValue is
        // returned when that key is missing.
        return (short) preferences.getInt(String.format("EQBand%01d", band), defaultValue);
    }

    public static void setEqBand(short band, short value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(String.format("EQBand%01d", band), value);
        editor.apply();
    }

    public static boolean sleepTimingLoaded = false;

    public static SleepTimerMode sleepTiming;

    /**
     * Returns or sets a value that indicates how the app will end the sleep time.
     */
    public static SleepTimerMode getSleepTiming() {
        if (!sleepTimingLoaded) {
            int mode = preferences.getInt("SleepTiming", 0);
            // Any stored ordinal outside the enum range falls back to Disabled, so an older or
            // corrupted value never throws.
            if (mode >= 0 && mode < SleepTimerMode.values().length)
                sleepTiming = SleepTimerMode.values()[mode];
            else
                sleepTiming = SleepTimerMode.Disabled;

            sleepTimingLoaded = true;
        }

        return sleepTiming;
    }

    public static void setSleepTiming(SleepTimerMode value) {
        sleepTiming = value;
        sleepTimingLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // Stored as the enum ordinal, so the order of SleepTimerMode constants is part of the
        // stored format.
        editor.putInt("SleepTiming", value.ordinal());
        editor.apply();
    }

    public static boolean sleepTimerDecreasingLoaded = false;

    public static boolean sleepTimerDecreasing;

    /**
     * Sets a value indicating whether next song should be reduced from the remaining time to end
     * sleep timer.
     */
    public static void setSleepTimerDecreasing(boolean value) {
        sleepTimerDecreasing = value;
        sleepTimerDecreasingLoaded = true;

        PrefsHelper.putBoolean(preferences, "SleepTimerDecreasing", value);
    }

    public static boolean sleepTimerFadingOutLoaded = false;

    public static boolean sleepTimerFadingOut;

    /**
     * Sets a value indicating whether music fade out should be active or not when sleep timer
     * expires and playback stops.
     */
    public static void setSleepTimerFadingOut(boolean value) {
        sleepTimerFadingOut = value;
        sleepTimerFadingOutLoaded = true;

        PrefsHelper.putBoolean(preferences, "SleepTimerFadingOut", value);
    }

    public static boolean sleepTimerWaitTillEndLoaded = false;

    public static boolean sleepTimerWaitTillEnd;

    /**
     * Sets a value indicating whether current song should end before timer expires or not.
     */
    public static void setSleepTimerWaitTillEnd(boolean value) {
        sleepTimerWaitTillEnd = value;
        sleepTimerWaitTillEndLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SleepTimerWaitTillEnd", value);
        editor.apply();
    }

    public static boolean hideStatusBarLoaded = false;

    public static boolean hideStatusBar;

    /**
     * Returns or sets a value indicating whether status bar should be hidden.
     */
    public static boolean isHideStatusBar() {
        if (!hideStatusBarLoaded) {
            hideStatusBar = preferences.getBoolean("HideStatusBar", false);
            hideStatusBarLoaded = true;
        }

        return hideStatusBar;
    }

    public static void setHideStatusBar(boolean value) {
        hideStatusBar = value;
        hideStatusBarLoaded = true;

        PrefsHelper.putBoolean(preferences, "HideStatusBar", value);
    }

    public static boolean hideNotchAreaLoaded = false;

    public static boolean hideNotchArea;

    /**
     * Returns or sets a value indicating whether the notch area should be hidden or not.
     */
    public static boolean isHideNotchArea() {
        if (!hideNotchAreaLoaded) {
            hideNotchArea = preferences.getBoolean("HideNotchArea", false);
            hideNotchAreaLoaded = true;
        }

        return hideNotchArea;
    }

    public static void setHideNotchArea(boolean value) {
        hideNotchArea = value;
        hideNotchAreaLoaded = true;

        PrefsHelper.putBoolean(preferences, "HideNotchArea", value);
    }

    public static boolean hideNavigationBarLoaded = false;

    public static boolean hideNavigationBar;

    /**
     * Returns or sets a value indicating whether navigation bar should be hidden.
     */
    public static boolean isHideNavigationBar() {
        if (!hideNavigationBarLoaded) {
            hideNavigationBar = preferences.getBoolean("HideNavigationBar", false);
            hideNavigationBarLoaded = true;
        }

        return hideNavigationBar;
    }

    public static void setHideNavigationBar(boolean value) {
        hideNavigationBar = value;
        hideNavigationBarLoaded = true;

        PrefsHelper.putBoolean(preferences, "HideNavigationBar", value);
    }

    /* - visual customization - */

    public static boolean swipeUpGestureEnabledLoaded = false;

    public static boolean swipeUpGestureEnabled;

    /**
     * Returns or sets a value indicating whether swipe up gesture is enabled or not.
     */
    public static boolean isSwipeUpGestureEnabled() {
        if (!swipeUpGestureEnabledLoaded) {
            swipeUpGestureEnabled = preferences.getBoolean("SwipeUpGestureEnabled", true);
            swipeUpGestureEnabledLoaded = true;
        }

        return swipeUpGestureEnabled;
    }

    public static void setSwipeUpGestureEnabled(boolean value) {
        swipeUpGestureEnabled = value;
        swipeUpGestureEnabledLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SwipeUpGestureEnabled", value);
        editor.apply();
    }

    public static boolean expandStatusBarLoaded = false;

    public static boolean expandStatusBar;

    /**
     * Sets a value indicating whether the status bar should be expanded or not.
     */
    public static void setExpandStatusBar(boolean value) {
        expandStatusBar = value;
        expandStatusBarLoaded = true;

        PrefsHelper.putBoolean(preferences, "ExpandStatusBar", value);
    }

    public static boolean abcListingLoaded = false;

    public static boolean abcListing;

    /**
     * Returns or sets a value that indicates whether the interface should display headers
     * representing entries initials (A-B-C) in listings or not.
     */
    public static boolean isAbcListing() {
        if (!abcListingLoaded) {
            abcListing = preferences.getBoolean("ABCListing", true);
            abcListingLoaded = true;
        }

        return abcListing;
    }

    public static void setAbcListing(boolean value) {
        abcListing = value;
        abcListingLoaded = true;

        PrefsHelper.putBoolean(preferences, "ABCListing", value);
    }

    public static boolean ignoreArticlesLoaded = false;

    public static boolean ignoreArticles;

    /**
     * Sets a value that indicates whether some articles should be ignored when ordering entries
     * alphabetically by name in some listings.
     */
    public static void setIgnoreArticles(boolean value) {
        ignoreArticles = value;
        ignoreArticlesLoaded = true;

        PrefsHelper.putBoolean(preferences, "IgnoreArticles", value);
    }

    public static boolean notificationImageTypeLoaded = false;

    public static NotificationImageType notificationImageType;

    /**
     * Returns or sets a value that indicates the type of image to be displayed in notifications.
     */
    public static NotificationImageType getNotificationImageType() {
        // On API 26 and above the setting is read from its own key. Older platforms derive it from
        // the album covers setting instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationImageTypeLoaded) {
                int type = preferences.getInt("NotificationImageType", 0);
                if (type < 0 || type >= NotificationImageType.values().length)
                    type = 0;

                notificationImageType = NotificationImageType.values()[type];
                notificationImageTypeLoaded = true;
            }

            return notificationImageType;
        } else {
            //use an old preference type if possible
            return isAlbumCovers() ? NotificationImageType.AlbumCovers :
                    NotificationImageType.StylizedImages;
        }
    }

    public static void setNotificationImageType(NotificationImageType value) {
        notificationImageType = value;
        notificationImageTypeLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // Stored as the enum ordinal, so reordering NotificationImageType changes the meaning of
        // stored values.
        editor.putInt("NotificationImageType", value.ordinal());
        editor.apply();
    }

    public static boolean impressionThemeLoaded = false;

    public static int impressionTheme;

    public static void setImpressionTheme(int value) {
        impressionTheme = value;
        impressionThemeLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ImpressionTheme", value);
        editor.apply();
    }

    public static boolean showAlbumArtOnLockScreenLoaded = false;

    public static boolean showAlbumArtOnLockScreen;

    /**
     * Gets a value indicating if the album art should be shown on the lock screen while playing
     * music.
     */
    public static boolean isShowAlbumArtOnLockScreen() {
        if (!showAlbumArtOnLockScreenLoaded) {
            showAlbumArtOnLockScreen =
                    preferences.getBoolean("ShowAlbumArtOnLockScreen", true);

            showAlbumArtOnLockScreenLoaded = true;
        }

        return showAlbumArtOnLockScreen;
    }

    public static void setShowAlbumArtOnLockScreen(boolean value) {
        showAlbumArtOnLockScreen = value;
        showAlbumArtOnLockScreenLoaded = true;

        PrefsHelper.putBoolean(preferences, "ShowAlbumArtOnLockScreen", value);
    }

    public static boolean landscapeControlsAlignmentLoaded = false;

    public static Alignment landscapeControlsAlignment;

    /**
     * Gets a value indicating the alignment of the controls in landscape mode side by side to the
     * main one.
     */
    public static Alignment getLandscapeControlsAlignment() {
        if (!landscapeControlsAlignmentLoaded) {
            // The stored value indexes Alignment.values() and defaults to index 1.
            int index = preferences.getInt("LandscapeControlsAlignment", 1);
            if (index < 0 || index >= Alignment.values().length)
                index = 1;

            landscapeControlsAlignment = Alignment.values()[index];
            landscapeControlsAlignmentLoaded = true;
        }

        return landscapeControlsAlignment;
    }

    public static boolean landscapePlaylistAlignmentLoaded = false;

    public static Alignment landscapePlaylistAlignment;

    /**
     * Gets a value indicating the alignment of the playlist in landscape mode side by side to the
     * main one.
     */
    public static Alignment getLandscapePlaylistAlignment() {
        if (!landscapePlaylistAlignmentLoaded) {
            int index = preferences.getInt("LandscapePlaylistAlignment", 1);
            if (index < 0 || index >= Alignment.values().length)
                index = 1;

            landscapePlaylistAlignment = Alignment.values()[index];
            landscapePlaylistAlignmentLoaded = true;
        }

        return landscapePlaylistAlignment;
    }

    public static boolean isPlaylistOnRight() {
        // True only when the stored playlist alignment is exactly Right.
        return SettingsPrefs.getLandscapePlaylistAlignment() == Alignment.Right;
    }

    /* - tile mode - */

    /**
     * Returns the tile mode stored for the given key prefix, or the given default if none or an
     * invalid one is stored.
     */
    public static TileMode getTileMode(String prefix, TileMode defaultValue) {
        // The key is built from the caller's prefix plus "TileMode", so each screen keeps its own
        // mode. When the key is missing, the default's ordinal is read back and maps to the
        // default itself.
        int mode = preferences.getInt(StringUtils.concat(prefix, "TileMode"),
                defaultValue.ordinal());
        // An ordinal outside the enum range returns defaultValue rather than throwing.
        if (mode >= 0 && mode < TileMode.values().length)
            return TileMode.values()[mode];

        return defaultValue;
    }

    public static void setTileMode(String prefix, TileMode value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Must use the same key construction as getTileMode so the value can be read back.
        editor.putInt(StringUtils.concat(prefix, "TileMode"), value.ordinal());
        editor.apply();
    }

    /* - group by artist mode - */

    public static final ListenerList groupModeListeners = new ListenerList();

    public static void setGroupByArtistMode(GroupByArtistMode value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The new mode is persisted before listeners run, so a listener that calls
        // getGroupByArtistMode already sees the new value.
        editor.putInt("GroupByArtistMode", value.ordinal());
        editor.apply();

        // The list is null when no listener has been registered. Listeners are called
        // synchronously on the caller's thread, in list order.
        ArrayList listeners = (ArrayList) groupModeListeners.listeners;
        if (listeners != null) {
            for (GroupByArtistListener listener : (ArrayList<GroupByArtistListener>) listeners) {
                listener.onGroupByArtistModeChanged(value);
            }
        }
    }

    public static final class ListenerList extends ListenerHolder {

        public ListenerList() {
            // Passes 0 to the ListenerHolder constructor.
            super(0);
        }

    }

    public interface GroupByArtistListener {

        void onGroupByArtistModeChanged(GroupByArtistMode mode);

    }

    public static GroupByArtistMode getGroupByArtistMode() {
        // This value is never cached, so every call reads preferences. Defaults to ordinal 0.
        int mode = preferences.getInt("GroupByArtistMode", 0);
        if (mode < 0 || mode >= GroupByArtistMode.values().length)
            mode = 0;

        return GroupByArtistMode.values()[mode];
    }

    /**
     * Resets the preferences to their default values.
     */
    public static void resetToDefaults() {
        // Each setter updates its cache and persists its value, so getters return the defaults at
        // once. Settings without a setter call here, such as the EQ preset, bands, tile modes and
        // alignments, keep their current values.
        setVolume(0.7f);

        setVolumeBoost(false);
        setVolumeMute(false);
        setUseEq(false);
        setUseBassBoost(false);
        setShuffle(false);
        setContinuous(true);
        setUseNotifications(true);
        setNotificationControls(true);
        setHighBackgroundQuality(true);
        setAutoPause(true);
        setAutoPlay(true);
        setKeepScreenOn(false);
        setAlbumCovers(true);

        setSleepTiming(SleepTimerMode.Disabled);
        setSleepTimerDecreasing(true);
        setSleepTimerFadingOut(true);
        setSleepTimerWaitTillEnd(false);

        setHideStatusBar(false);
        setHideNotchArea(false);
        setHideNavigationBar(false);

        setAbcListing(true);
        setIgnoreArticles(true);
        setExpandStatusBar(true);
        setSwipeUpGestureEnabled(true);

        // On API 26 and above this value is what the getter returns. Below that, the getter
        // follows the album covers value written above.
        setNotificationImageType(NotificationImageType.AlbumCovers);

        setShowAlbumArtOnLockScreen(true);
    }

}
