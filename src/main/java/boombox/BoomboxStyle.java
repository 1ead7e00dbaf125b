package boombox;

/**
 * Look of the level meters. Stored by ordinal under "ActiveVUMeter", whose default of 2 must stay
 * LedBoombox, so reordering changes what saved values mean.
 */
public enum BoomboxStyle {
    LedADL400,
    AnalogWhite,
    LedBoombox,
    AnalogDark,
    AnalogBlue,
    AnalogM508,
    /**
     * New styles go after this one so saved ordinals keep their meaning.
     */
    AnalogF77M
}
