package app.data;

import app.model.SleepTimerMode;

/**
 * Volume and timer conversions. Settings keep the linear 0..1 slider position; the player gets the
 * logarithmic value from toPlayerVolume.
 */
public final class VolumeCurve {

    // Convert linear volume to logarithmic
    public static final float LOG_PARAM_A = 0.067f;
    /**
     * Input 1 gives 0.067 × (e^2.767 − 1) ≈ 0.067 × 14.91 ≈ 1.00.
     */
    public static final float LOG_PARAM_B = 2.767f;

    /**
     * Maps 0 to 0 and 1 to about 1, rounded to two decimals; e.g. 0.5 gives 0.2.
     */
    public static float toPlayerVolume(float value) {
        float result = LOG_PARAM_A * (float) Math.exp(LOG_PARAM_B * value) - LOG_PARAM_A;
        // Rounding to hundredths maps slider positions below about 0.026 to 0.
        return Math.round(result * 100f) / 100f;
    }

    /**
     * Length of the sleep timer; 0 for Disabled, which schedules nothing.
     */
    public static long getTimerMillis(SleepTimerMode mode) {
        // E.g. 30 minutes gives 1,800,000 ms; the long factor keeps large minute counts from int
        // overflow.
        return mode.minutes * 60000L;
    }
}
