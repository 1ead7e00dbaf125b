package app.cassette.view;

import android.content.Context;
import android.util.AttributeSet;

import logging.ErrorLogger;
import com.google.android.gms.internal.ads.ep;

/**
 * Forwards the reel geometry to adRenderer after each bounds update.
 */
public abstract class AdAwarePlayerView extends LabelledPlayerView {

    public ep adRenderer;

    @Override
    public void setUpTapeBounds(long currentPosition) {
        // The super call runs first so the forwarded bounds are already current.
        super.setUpTapeBounds(currentPosition);
        if (adRenderer != null)
            adRenderer.c(cassetteInfo, reelOffsetY, leftReelRadius, reelMaxRadius, leftReelBounds, rightReelBounds);
    }

    public AdAwarePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // A failure here leaves adRenderer null; the null checks then skip forwarding.
            adRenderer = new ep();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override public final void dispose() {
        try {
            super.dispose();
            if (adRenderer != null) adRenderer = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
