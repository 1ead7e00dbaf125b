/*
 * Static wrappers around framework builders and policy calls from newer API levels, so callers
 * reach them only through one class. Callers must guard by SDK level first, as
 * loadSharedPreferences does before the cleartext check.
 */
package app.ads;

import android.media.AudioTrack;
import android.os.StrictMode;
import android.security.NetworkSecurityPolicy;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public final class ApiCompat {
    public static AudioTrack.Builder newAudioTrackBuilder() {
        return new AudioTrack.Builder();
    }

    public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder policyBuilder) {
        policyBuilder.detectResourceMismatches();
    }

    /**
     * Requires API 23 or later; loadSharedPreferences checks Build.VERSION.SDK_INT before calling
     * it.
     */
    public static void checkCleartextPermitted(NetworkSecurityPolicy securityPolicy) {
        securityPolicy.isCleartextTrafficPermitted();
    }

    public static void setTextDirection(StaticLayout.Builder layoutBuilder, TextDirectionHeuristic textDirection) {
        layoutBuilder.setTextDirection(textDirection);
    }
}
