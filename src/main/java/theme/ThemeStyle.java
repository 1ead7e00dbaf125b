package theme;

/**
 * Colour theme of the app. Stored by ordinal under "Theme", so reordering changes what saved
 * values mean; BeigeBlue is the fallback.
 */
public enum ThemeStyle {
    BeigeBlue,
    GrayScarlet,
    DarkOrange,
    CarbonNeon,
    /**
     * New styles go last, and must also be added to getThemeValue and isDark.
     */
    CarbonUltraviolet
}
