package settings;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.syterel.compactcassetteplayer.Enums.CassetteOrder;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

import app.ads.ListenerHolder;
import app.enums.AnimationMode;
import app.enums.LabelContent;
import app.settings.PlaybackPrefs;
import boombox.BoomboxStyle;
import theme.ThemeStyle;

/**
 * Cached app preferences for the player's look and behaviour. preferences must be assigned before
 * any accessor runs. Each value is read once per process and kept in a static field guarded by a
 * matching Loaded flag; callers that change a value update both the field and the stored
 * preference.
 */
public final class AppSettings {

    /**
     * The accessors use this without a check, so they throw NullPointerException until it is
     * assigned.
     */
    public static SharedPreferences preferences;

    /**
     * Views that follow the animation mode; they are told when it changes.
     */
    public interface ConfigListener {
        void onAnimationModeChanged(AnimationMode mode);
    }

    public static final class ConfigListeners extends ListenerHolder<ConfigListener> {
        public ConfigListeners() {
            super(0);
        }
    }

    /**
     * One holder for the whole process; setAnimationMode iterates its listeners list directly.
     */
    public static final ConfigListeners configNotifier = new ConfigListeners();

    public static boolean autoStartLoaded;

    public static boolean autoStart;

    /**
     * Whether playback starts after the device boots.
     */
    public static void setAutoStart(boolean value) {
        // The cache is set first, so later reads never go back to the stored value.
        autoStart = value;
        autoStartLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AutoStart", value);
        editor.apply();
    }

    public static boolean rewindLoaded;

    public static boolean rewind;

    /**
     * Whether holding the transport buttons winds the tape; on by default.
     */
    public static boolean isRewind() {
        // A boolean field has no unset state, hence the separate Loaded flag. The same pattern is
        // kept for the enum fields.
        if (!rewindLoaded) {
            // Defaults to true when nothing has been stored.
            rewind = preferences.getBoolean("Rewind", true);
            rewindLoaded = true;
        }

        return rewind;
    }

    public static boolean rewindSoundFxLoaded;

    public static boolean rewindSoundFx;

    public static boolean cassetteBacklightLoaded;

    public static boolean cassetteBacklight;

    public static boolean fullScreenLoaded;

    public static boolean fullScreen;

    /**
     * In full-screen mode the middle page shows the curtain player instead of the plain one.
     */
    public static boolean isFullScreen() {
        if (!fullScreenLoaded) {
            fullScreen = preferences.getBoolean("FullScreenMode", false);
            fullScreenLoaded = true;
        }

        return fullScreen;
    }

    public static boolean pinCurtainsLoaded;

    public static boolean pinCurtains;

    public static boolean isCurtainsPinned() {
        if (!pinCurtainsLoaded) {
            // Defaults to false when nothing has been stored.
            pinCurtains = preferences.getBoolean("PinCurtains", false);
            pinCurtainsLoaded = true;
        }

        return pinCurtains;
    }

    public static boolean cassetteOrderLoaded;

    public static CassetteOrder cassetteOrder;

    /**
     * Stored by ordinal; a missing or out-of-range value gives Randomly.
     */
    public static CassetteOrder getCassetteOrder() {
        if (!cassetteOrderLoaded) {
            int index = preferences.getInt("CassetteOrder", CassetteOrder.Randomly.ordinal());
            // The range check turns a stored index with no matching constant, e.g. 9 when there
            // are fewer constants, into Randomly instead of an ArrayIndexOutOfBoundsException.
            cassetteOrder = index >= 0 && index < CassetteOrder.values().length ? CassetteOrder.values()[index] : CassetteOrder.Randomly;
            cassetteOrderLoaded = true;
        }

        return cassetteOrder;
    }

    public static boolean typeLoaded;

    public static BoomboxStyle activeStyle;

    /**
     * Sets the level meter style, stored by ordinal under "ActiveVUMeter".
     */
    public static void setStyle(BoomboxStyle style) {
        activeStyle = style;
        typeLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // The value is stored by ordinal, so reordering BoomboxStyle changes what saved values
        // mean.
        editor.putInt("ActiveVUMeter", style.ordinal());
        editor.apply();
    }

    public static boolean animationModeLoaded;

    public static AnimationMode animationMode;

    /**
     * Stored by ordinal under "AnimationQuality"; a missing or out-of-range value gives Mid.
     */
    public static AnimationMode getAnimationMode() {
        if (!animationModeLoaded) {
            int index = preferences.getInt("AnimationQuality", AnimationMode.Mid.ordinal());
            // Same range check as getCassetteOrder; a negative or too-large index gives Mid.
            animationMode = index >= 0 && index < AnimationMode.values().length ? AnimationMode.values()[index] : AnimationMode.Mid;
            animationModeLoaded = true;
        }

        return animationMode;
    }

    /**
     * Listeners are told only when the mode really changes, after it has been stored.
     */
    public static void setAnimationMode(AnimationMode mode) {
        // This is read before the new value is cached. On a first call it loads the stored mode,
        // so the comparison below is against the real previous mode.
        AnimationMode previous = getAnimationMode();
        animationMode = mode;
        // The mode is cached before listeners are told, so a listener calling getAnimationMode
        // gets the new mode.
        animationModeLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AnimationQuality", mode.ordinal());
        editor.apply();

        if (mode != previous) {
            // Listeners run on the caller's thread, in list order. If one adds or removes a
            // listener during the call, the loop throws ConcurrentModificationException.
            ArrayList<ConfigListener> listeners = configNotifier.listeners;
            // A null list means there is nobody to tell.
            if (listeners != null) {
                for (ConfigListener listener : listeners) {
                    listener.onAnimationModeChanged(mode);
                }
            }
        }
    }

    public static boolean labelContentLoaded;

    public static LabelContent labelContent;

    /**
     * What the cassette label shows, stored by ordinal; a missing or out-of-range value gives
     * ArtistAndYear.
     */
    public static LabelContent getLabelContent() {
        if (!labelContentLoaded) {
            int index = preferences.getInt("LabelWritings", LabelContent.ArtistAndYear.ordinal());
            labelContent = index >= 0 && index < LabelContent.values().length ? LabelContent.values()[index] : LabelContent.ArtistAndYear;
            labelContentLoaded = true;
        }

        return labelContent;
    }

    public static void setLabelContent(LabelContent content) {
        labelContent = content;
        labelContentLoaded = true;

        SharedPreferences.Editor editor = preferences.edit();
        // The value is stored by ordinal, so reordering LabelContent changes what saved values
        // mean.
        editor.putInt("LabelWritings", content.ordinal());
        editor.apply();
    }

    public static boolean themeLoaded;

    public static ThemeStyle theme;

    /**
     * Stored by ordinal under "Theme"; a missing or out-of-range value gives BeigeBlue.
     */
    public static ThemeStyle getThemeStyle() {
        if (!themeLoaded) {
            int index = preferences.getInt("Theme", ThemeStyle.BeigeBlue.ordinal());
            // Same range check as the other ordinal settings; an unknown index gives BeigeBlue.
            theme = index >= 0 && index < ThemeStyle.values().length ? ThemeStyle.values()[index] : ThemeStyle.BeigeBlue;
            themeLoaded = true;
        }

        return theme;
    }

    /**
     * The theme resource of a style; any style not listed gets the BeigeBlue one.
     */
    public static int getThemeValue(ThemeStyle style) {
        if (style == ThemeStyle.GrayScarlet) {
            return R.style.theme_gray_scarlet;
        }
        if (style == ThemeStyle.DarkOrange) {
            return R.style.theme_dark_orange;
        }
        if (style == ThemeStyle.CarbonNeon) {
            return R.style.theme_carbon_neon;
        }
        if (style == ThemeStyle.CarbonUltraviolet) {
            return R.style.theme_carbon_ultraviolet;
        }
        // Reached for BeigeBlue and also for a null style.
        return R.style.theme_beige_blue;
    }

    /**
     * The theme resource for dialogs, which follow the current style.
     */
    public static int getDialogTheme() {
        // This follows the cached theme field, so a theme change must update that field as well as
        // the stored value.
        return getThemeValue(getThemeStyle());
    }

    public static boolean isDark(ThemeStyle style) {
        // BeigeBlue and GrayScarlet are the light styles; a null style also counts as light.
        return style == ThemeStyle.DarkOrange || style == ThemeStyle.CarbonNeon || style == ThemeStyle.CarbonUltraviolet;
    }

    public static boolean isDarkTheme() {
        return isDark(getThemeStyle());
    }

    /**
     * The night mode matching a style: dark styles use the night resources.
     */
    public static int modeFor(ThemeStyle style) {
        // Kept in step with isDark so the night resources always match the chosen theme resource.
        return isDark(style) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    /**
     * The first launch is the one that brought the launch count to 1; the count never returns to
     * 1 after overflow.
     */
    public static boolean isFirstRun() {
        // A count of 0 also counts as the first run.
        return PlaybackPrefs.getLoadingCount() <= 1;
    }

    /**
     * While set, taps on the next and previous buttons are ignored.
     */
    public static boolean navigationLocked;

    public static boolean isNavigationLocked() {
        return navigationLocked;
    }
}
