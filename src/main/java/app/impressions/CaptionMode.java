package app.impressions;

/**
 * Automatic: each card shows its own title as heading. Manual: every card shows the caption the
 * user typed.
 */
public enum CaptionMode {
    Automatic,
    Manual
}
