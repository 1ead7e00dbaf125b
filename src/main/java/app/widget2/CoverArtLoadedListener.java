/*
 * Receives a finished cover bitmap and stores it in the shared static field. It then redraws every
 * widget of the provider's class so they pick the bitmap up, logging any error.
 */
package app.widget2;

import android.content.Context;
import android.graphics.Bitmap;

import coverart.CoverArtLoader;
import logging.ErrorLogger;

public final class CoverArtLoadedListener implements CoverArtLoader.CoverArtListener {
    public final CassetteWidgetProvider provider;

    public CoverArtLoadedListener(CassetteWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onLoaded(Context context, Bitmap bitmap) {
        try {
            CassetteWidgetProvider.coverArt = bitmap;
            provider.updateAllWidgets(context);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
