/*
 * Keeps the player's persistent user preferences and playback position as static state backed by
 * an Android SharedPreferences file. Each setter updates an in-memory field, marks it as loaded
 * and commits the value to storage. Most getters read storage only on first use and serve the
 * cached field afterwards. init must run before any setter or first getter call, because those go
 * through the preferences handle it creates. Animation-quality changes are also broadcast to
 * registered listeners, and ResetToDefaults restores the user-facing options in one pass.
 */
package com.syterel.compactcassetteplayer;

import android.content.SharedPreferences;

import com.syterel.compactcassetteplayer.Enums.AnimationQuality;
import com.syterel.compactcassetteplayer.Enums.CassetteSide;
import com.syterel.compactcassetteplayer.Enums.VUMeterType;

import java.util.ArrayList;

public class UserSettings {
    /**
     * Declared as byte but widened to int when passed to setPage and its siblings and when used as
     * a getInt default.
     */
    private static final byte DEFAULT_PAGE = 1, DEFAULT_PAGE_PLAYLIST = 0,
            DEFAULT_PAGE_SETTINGS = 3;
    private static final float DEFAULT_VOLUME = 0.5f;
    private static final boolean DEFAULT_SHUFFLE = false, DEFAULT_CONTINUOUS = true,
            DEFAULT_USE_NOTIFICATIONS = true, DEFAULT_RANDOM_SELECTION = true,
            DEFAULT_VOLUME_BOOST = false, DEFAULT_VOLUME_MUTE = false,
            DEFAULT_SWITCH_SIDES = true, DEFAULT_REWIND = true,
            DEFAULT_REWIND_SOUND_FX = true, DEFAULT_AUTO_PAUSE = true;
    private static final AnimationQuality DEFAULT_ANIMATION_QUALITY = AnimationQuality.Mid;
    private static final VUMeterType DEFAULT_VUMETER_TYPE = VUMeterType.LEDGreen;
    /**
     * Written by setActiveSide and getActiveSide; the getter assigns it rather than reading it
     * back.
     */
    private static CassetteSide mActiveSide;
    private static VUMeterType mActiveVUMeter;
    private static AnimationQuality mAnimationQuality;
    /**
     * Unlike the user options, these hold playback position and library state, and most fall back
     * to 0 or -1 rather than a named default when absent.
     */
    private static int mPage, mPageSettings, mPagePlaylist, mLastCassetteId,
            mTrackOrderId, mTrackPosition;
    private static long mTrackMusicId, mLoadingCount;
    private static float mVolume;
    private static boolean mVolumeBoost, mVolumeMute, mShuffle, mContinuous, mUseNotifications,
            mRandomSelection, mSwitchSides, mRated, mRewind, mRewindSoundFX,
            mAutoPause;
    /**
     * Each flag records whether its matching field holds a current value. Once a flag is true, the
     * getter never consults storage again, so entries changed in the preferences file by other
     * means are not seen until the process restarts.
     */
    private static boolean mLoadingCountFilled = false, mRatedFilled = false, mTOrderFilled = false,
            mTMusicFilled = false, mTPFilled = false, mVolumeFilled = false, mPageFilled = false,
            mPSFilled = false, mPPFilled = false, mLastCassetteIdFilled = false,
            mActiveSideFilled = false, mActiveVUMeterFilled = false, mShuffleFilled = false,
            mContinuousFilled = false, mAnimationQualityFilled = false,
            mVolumeBoostFilled = false, mVolumeMuteFilled = false, mRandomSelectionFilled = false,
            mSwitchSidesFilled = false, mUseNotificationsFilled = false, mRewindFilled = false,
            mRewindSoundFXFilled = false, mAutoPauseFilled = false;
    /**
     * Null until init runs; any setter or first getter call before then throws
     * NullPointerException on edit or get.
     */
    private static SharedPreferences settings;
    /**
     * Created lazily on the first registration; while it stays null, change notifications are
     * simply skipped.
     */
    private static ArrayList<OnAnimationQualityChangedListener> aqListeners;

    public static void init() {
        // Opens the preferences file named UserSettings; mode 0 is Context.MODE_PRIVATE.
        settings = App.getContext().getSharedPreferences("UserSettings", 0);
    }

    /**
     * Rewrites sixteen options to their defaults, each through its own setter, so each one commits
     * separately and every matching cache flag ends up true. The loading count, rated flag, track
     * ids and position, last cassette and active side are left as they are.
     */
    public static void ResetToDefaults() {
        setPage(DEFAULT_PAGE);
        setPagePlaylist(DEFAULT_PAGE_PLAYLIST);
        setPageSettings(DEFAULT_PAGE_SETTINGS);
        setVolume(DEFAULT_VOLUME);
        setVolumeBoost(DEFAULT_VOLUME_BOOST);
        setVolumeMute(DEFAULT_VOLUME_MUTE);
        setShuffle(DEFAULT_SHUFFLE);
        setContinuous(DEFAULT_CONTINUOUS);
        setUseNotifications(DEFAULT_USE_NOTIFICATIONS);
        setRewind(DEFAULT_REWIND);
        setRewindSoundFX(DEFAULT_REWIND_SOUND_FX);
        setRandomSelection(DEFAULT_RANDOM_SELECTION);
        setSwitchSides(DEFAULT_SWITCH_SIDES);
        // Goes through setAnimationQuality, so registered listeners are notified here whenever the
        // cached quality differed or had not been set yet in this process.
        setAnimationQuality(DEFAULT_ANIMATION_QUALITY);
        setActiveVUMeter(DEFAULT_VUMETER_TYPE);
        setAutoPause(DEFAULT_AUTO_PAUSE);
    }

    public static void setLoadingCount(long value) {
        mLoadingCount = value;
        mLoadingCountFilled = true;

        // Every setter below follows this order: the cache and flag are updated before the write,
        // so the getter returns the new value even if the commit does not reach disk.
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LoadingCount", value);
        // commit writes on the calling thread and blocks until the file is written, so each setter
        // call costs a disk write.
        editor.commit();
    }

    public static long getLoadingCount() {
        if (!mLoadingCountFilled) {
            // Falls back to 0 when the key has never been written.
            mLoadingCount = settings.getLong("LoadingCount", 0);
            mLoadingCountFilled = true;
        }
        return mLoadingCount;
    }

    public static void setRated(boolean value) {
        mRated = value;
        mRatedFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Rated", value);
        editor.commit();
    }

    public static boolean getRated() {
        if (!mRatedFilled) {
            // A missing entry counts as not rated.
            mRated = settings.getBoolean("Rated", false);
            mRatedFilled = true;
        }
        return mRated;
    }

    public static void setTrackOrderId(int value) {
        mTrackOrderId = value;
        mTOrderFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("TrackOrderId", value);
        editor.commit();
    }

    public static int getTrackOrderId() {
        if (!mTOrderFilled) {
            // Returns -1 when no track order has been saved, which lets callers tell an absent
            // value apart from order 0.
            mTrackOrderId = settings.getInt("TrackOrderId", -1);
            mTOrderFilled = true;
        }
        return mTrackOrderId;
    }

    public static void setTrackMusicId(long value) {
        mTrackMusicId = value;
        mTMusicFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("TrackMusicId", value);
        editor.commit();
    }

    public static long getTrackMusicId() {
        if (!mTMusicFilled) {
            // Like the order id, a missing music id reads as -1.
            mTrackMusicId = settings.getLong("TrackMusicId", -1);
            mTMusicFilled = true;
        }
        return mTrackMusicId;
    }

    public static void setTrackPosition(int value) {
        mTrackPosition = value;
        mTPFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("TrackPosition", value);
        editor.commit();
    }

    public static int getTrackPosition() {
        if (!mTPFilled) {
            // A missing position reads as 0, the start of the track.
            mTrackPosition = settings.getInt("TrackPosition", 0);
            mTPFilled = true;
        }
        return mTrackPosition;
    }

    public static void setVolume(float value) {
        mVolume = value;
        mVolumeFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("Volume", value);
        editor.commit();
    }

    public static float getVolume() {
        if (!mVolumeFilled) {
            // Missing page and volume entries fall back to the class defaults rather than 0; for
            // example, a fresh install reads volume 0.5.
            mVolume = settings.getFloat("Volume", DEFAULT_VOLUME);
            mVolumeFilled = true;
        }
        return mVolume;
    }

    public static void setPage(int value) {
        mPage = value;
        mPageFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Page", value);
        editor.commit();
    }

    public static int getPage() {
        if (!mPageFilled) {
            mPage = settings.getInt("Page", DEFAULT_PAGE);
            mPageFilled = true;
        }
        return mPage;
    }

    public static void setPageSettings(int value) {
        mPageSettings = value;
        mPSFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PageSettings", value);
        editor.commit();
    }

    public static int getPageSettings() {
        if (!mPSFilled) {
            mPageSettings = settings.getInt("PageSettings", DEFAULT_PAGE_SETTINGS);
            mPSFilled = true;
        }
        return mPageSettings;
    }

    public static void setPagePlaylist(int value) {
        mPagePlaylist = value;
        mPPFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PagePlaylist", value);
        editor.commit();
    }

    public static int getPagePlaylist() {
        if (!mPPFilled) {
            mPagePlaylist = settings.getInt("PagePlaylist", DEFAULT_PAGE_PLAYLIST);
            mPPFilled = true;
        }
        return mPagePlaylist;
    }

    public static void setLastCassetteId(int value) {
        mLastCassetteId = value;
        mLastCassetteIdFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LastCassetteId", value);
        editor.commit();
    }

    public static int getLastCassetteId() {
        if (!mLastCassetteIdFilled) {
            // A missing entry reads as 0.
            mLastCassetteId = settings.getInt("LastCassetteId", 0);
            mLastCassetteIdFilled = true;
        }
        return mLastCassetteId;
    }

    public static void setActiveSide(CassetteSide value) {
        // A null value throws at ordinal() below after the cache and flag have already been
        // updated.
        mActiveSide = value;
        mActiveSideFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        // Stored as the enum's ordinal, so reordering the CassetteSide constants would change
        // which side an existing saved value maps to.
        editor.putInt("ActiveSide", value.ordinal());
        editor.commit();
    }

    // The stored side is ignored; side A is always reported.
    public static CassetteSide getActiveSide() {
        mActiveSide = CassetteSide.A;
        return mActiveSide;
    }

    public static void setActiveVUMeter(VUMeterType value) {
        mActiveVUMeter = value;
        mActiveVUMeterFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        // Saved by ordinal too; getActiveVUMeter maps the number back to a constant.
        editor.putInt("ActiveVUMeter", value.ordinal());
        editor.commit();
    }

    public static VUMeterType getActiveVUMeter() {
        if (!mActiveVUMeterFilled) {
            final int defValue = DEFAULT_VUMETER_TYPE.ordinal();
            int ordinal = settings.getInt("ActiveVUMeter", defValue);
            // Guards the array index against an out-of-range stored number; for example, a stored
            // -1 fails the check and the LEDGreen default is used instead.
            if (ordinal >= 0 && ordinal < VUMeterType.values().length) {
                mActiveVUMeter = VUMeterType.values()[ordinal];
            } else {
                mActiveVUMeter = DEFAULT_VUMETER_TYPE;
            }
            mActiveVUMeterFilled = true;
        }
        return mActiveVUMeter;
    }

    public static void setShuffle(boolean value) {
        mShuffle = value;
        mShuffleFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Shuffle", value);
        editor.commit();
    }

    public static boolean getShuffle() {
        if (!mShuffleFilled) {
            mShuffle = settings.getBoolean("Shuffle", DEFAULT_SHUFFLE);
            mShuffleFilled = true;
        }
        return mShuffle;
    }

    public static void setContinuous(boolean value) {
        mContinuous = value;
        mContinuousFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Continuous", value);
        editor.commit();
    }

    public static boolean getContinuous() {
        if (!mContinuousFilled) {
            mContinuous = settings.getBoolean("Continuous", DEFAULT_CONTINUOUS);
            mContinuousFilled = true;
        }
        return mContinuous;
    }

    /**
     * Reads and validates only once, like getActiveVUMeter, but replaces a bad ordinal with the
     * default's ordinal before indexing.
     */
    public static AnimationQuality getAnimationQuality() {
        final int defValue = DEFAULT_ANIMATION_QUALITY.ordinal();
        if (!mAnimationQualityFilled) {
            int ordinal = settings.getInt("AnimationQuality", defValue);
            // For example, a stored -1 becomes the ordinal of Mid before the lookup.
            if (ordinal < 0 || ordinal >= AnimationQuality.values().length)
                ordinal = defValue;
            mAnimationQuality = AnimationQuality.values()[ordinal];
            mAnimationQualityFilled = true;
        }

        return mAnimationQuality;
    }

    public static void setAnimationQuality(AnimationQuality value) {
        // Captured before the overwrite so the change check can compare; it is null if neither the
        // getter nor this setter has run yet in this process.
        final AnimationQuality prevValue = mAnimationQuality;
        mAnimationQuality = value;
        mAnimationQualityFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("AnimationQuality", value.ordinal());
        editor.commit();

        // equals with a null previous value is false, so the first set in a process always
        // notifies, even when the saved quality was already the same. Setting the same value again
        // later notifies nobody. Listeners run after the commit, on the caller's thread.
        if (!mAnimationQuality.equals(prevValue))
            generateAnimationQualityChanged();
    }

    /**
     * Callback that receives the new quality after it has been stored.
     */
    public interface OnAnimationQualityChangedListener {
        void OnAnimationQualityChanged(AnimationQuality value);
    }

    /**
     * Appends without checking for duplicates and offers no removal, so a listener registered
     * twice is called twice per change and stays referenced by the static list.
     */
    public static void setAnimationQualityChangedListener(
            OnAnimationQualityChangedListener eventListener) {
        if (aqListeners == null)
            aqListeners = new ArrayList<OnAnimationQualityChangedListener>();

        aqListeners.add(eventListener);
    }

    private static void generateAnimationQualityChanged() {
        if (aqListeners != null) {
            for (OnAnimationQualityChangedListener listener : aqListeners) {
                // Passes the cached field, which equals the setter's argument at this point.
                listener.OnAnimationQualityChanged(mAnimationQuality);
            }
        }
    }

    /**
     * Boost and mute are stored separately from the volume level, each with its own key and cache
     * flag.
     */
    public static void setVolumeBoost(boolean value) {
        mVolumeBoost = value;
        mVolumeBoostFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("VolumeBoost", value);
        editor.commit();
    }

    public static boolean getVolumeBoost() {
        if (!mVolumeBoostFilled) {
            mVolumeBoost = settings.getBoolean("VolumeBoost", DEFAULT_VOLUME_BOOST);
            mVolumeBoostFilled = true;
        }
        return mVolumeBoost;
    }

    public static void setVolumeMute(boolean value) {
        mVolumeMute = value;
        mVolumeMuteFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("VolumeMute", value);
        editor.commit();
    }

    public static boolean getVolumeMute() {
        if (!mVolumeMuteFilled) {
            mVolumeMute = settings.getBoolean("VolumeMute", DEFAULT_VOLUME_MUTE);
            mVolumeMuteFilled = true;
        }
        return mVolumeMute;
    }

    public static void setRandomSelection(boolean value) {
        mRandomSelection = value;
        mRandomSelectionFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("RandomSelection", value);
        editor.commit();
    }

    public static boolean getRandomSelection() {
        if (!mRandomSelectionFilled) {
            // A missing entry means random selection is on.
            mRandomSelection = settings.getBoolean("RandomSelection", DEFAULT_RANDOM_SELECTION);
            mRandomSelectionFilled = true;
        }
        return mRandomSelection;
    }

    /**
     * The value is still cached and written, but getSwitchSides does not read it back.
     */
    public static void setSwitchSides(boolean value) {
        mSwitchSides = value;
        mSwitchSidesFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SwitchSides", value);
        editor.commit();
    }

    // The stored value is ignored; side switching is always off.
    public static boolean getSwitchSides() {
        return false;
    }

    public static void setUseNotifications(boolean value) {
        mUseNotifications = value;
        mUseNotificationsFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("UseNotifications", value);
        editor.commit();
    }

    public static boolean getUseNotifications() {
        if (!mUseNotificationsFilled) {
            // Notifications default to on when nothing has been saved.
            mUseNotifications = settings.getBoolean("UseNotifications", DEFAULT_USE_NOTIFICATIONS);
            mUseNotificationsFilled = true;
        }
        return mUseNotifications;
    }

    public static void setRewind(boolean value) {
        mRewind = value;
        mRewindFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Rewind", value);
        editor.commit();
    }

    public static boolean getRewind() {
        if (!mRewindFilled) {
            // Rewinding defaults to on, as does its sound effect below.
            mRewind = settings.getBoolean("Rewind", DEFAULT_REWIND);
            mRewindFilled = true;
        }
        return mRewind;
    }

    public static void setRewindSoundFX(boolean value) {
        mRewindSoundFX = value;
        mRewindSoundFXFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("RewindSoundFX", value);
        editor.commit();
    }

    public static boolean getRewindSoundFX() {
        if (!mRewindSoundFXFilled) {
            mRewindSoundFX = settings.getBoolean("RewindSoundFX", DEFAULT_REWIND_SOUND_FX);
            mRewindSoundFXFilled = true;
        }
        return mRewindSoundFX;
    }

    public static void setAutoPause(boolean value) {
        mAutoPause = value;
        mAutoPauseFilled = true;

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("AutoPause", value);
        editor.commit();
    }

    public static boolean getAutoPause() {
        if (!mAutoPauseFilled) {
            // A missing entry means auto-pause is on.
            mAutoPause = settings.getBoolean("AutoPause", DEFAULT_AUTO_PAUSE);
            mAutoPauseFilled = true;
        }
        return mAutoPause;
    }
}
