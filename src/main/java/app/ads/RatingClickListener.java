/*
 * On a dialog click, compares the shared click counter with three given values and passes SHAKE,
 * FLICK or NONE with true to the panel's gestureConfig.k, then closes the panel in every case.
 */
package app.ads;

import android.content.DialogInterface;

import com.google.android.gms.internal.ads.Lx;
import com.google.android.gms.internal.ads.Px;

import java.util.concurrent.atomic.AtomicInteger;

public final class RatingClickListener implements DialogInterface.OnClickListener {
    public final DebugPanel owner;
    public final AtomicInteger clicks;
    public final int noneValue;
    public final int shakeValue;
    public final int flickValue;

    public RatingClickListener(DebugPanel owner, AtomicInteger clicks, int noneValue, int shakeValue, int flickValue) {
        this.owner = owner;
        this.clicks = clicks;
        this.noneValue = noneValue;
        this.shakeValue = shakeValue;
        this.flickValue = flickValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AtomicInteger clicks = this.clicks;
        DebugPanel owner = this.owner;
        owner.getClass();
        // Example: with noneValue 0, shakeValue 1 and flickValue 2, a counter of 1 selects SHAKE,
        // 2 selects FLICK, 5 falls through to NONE, and 0 leaves gestureConfig untouched.
        if (clicks.get() != noneValue) {
            Px gestureConfig = owner.gestureConfig;
            if (clicks.get() == shakeValue) {
                gestureConfig.k(Lx.SHAKE, true);
            } else if (clicks.get() == flickValue) {
                gestureConfig.k(Lx.FLICK, true);
            } else {
                gestureConfig.k(Lx.NONE, true);
            }
        }
        owner.close();
    }
}
