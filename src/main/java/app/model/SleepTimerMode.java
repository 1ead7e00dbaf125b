package app.model;

/**
 * Sleep timer durations, in the order of the names shown by the sleep mode picker. Stored by
 * ordinal under "SleepTiming", so Disabled, the default, must stay first and reordering changes
 * what saved values mean.
 */
public enum SleepTimerMode {
    Disabled(0),
    Minutes10(10),
    Minutes15(15),
    Minutes20(20),
    Minutes30(30),
    Minutes45(45),
    Minutes60(60),
    Minutes90(90),
    /**
     * New durations belong after this one, so stored ordinals keep their meaning.
     */
    Minutes120(120);

    /** Length of the timer; 0 for Disabled. */
    public final int minutes;

    SleepTimerMode(int minutes) {
        this.minutes = minutes;
    }
}
