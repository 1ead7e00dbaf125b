package content;

/**
 * Settings page shown by SettingActivity. The ordinal picks both the page fragment
 * (ControllerFactory) and the header icon (SettingActivity), so reordering changes both.
 */
public enum ContentSource {
    /**
     * LegalInfo is ordinal 0, so it picks the first page fragment and the first icon.
     */
    LegalInfo,
    Rendering,
    Notifications,
    Playback,
    Appearance,
    Licenses,
    AppInfo,
    Troubleshooting
}
