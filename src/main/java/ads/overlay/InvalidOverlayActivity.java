/*
 * Overlay used when no valid overlay type is available: on creation it logs an error, sets the
 * overlay state to 4 and closes the activity.
 */
package ads.overlay;

import app.ads.ErrorLogger;

import android.app.Activity;
import android.os.Bundle;

public final class InvalidOverlayActivity extends AdOverlay {

    public InvalidOverlayActivity(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        ErrorLogger.error("AdOverlayParcel is null or does not contain valid overlay type.");
        this.overlayState = 4;
        // The state is written before finish() so that it already reads 4 in any lifecycle
        // callback that follows.
        this.activity.finish();
    }
}
