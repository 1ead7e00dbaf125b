/*
 * Subclass of AdOverlay that adds nothing beyond passing the activity through.
 */
package ads.overlay;

import android.app.Activity;

public final class AdOverlayActivity extends AdOverlay {
    public AdOverlayActivity(Activity activity) {
        super(activity);
    }
}
