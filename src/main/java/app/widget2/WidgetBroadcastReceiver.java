/*
 * Listens for the service's broadcasts and copies what they carry into the provider's shared
 * static fields. A state change is stored and then redraws all widgets. Track info is stored and
 * starts a cover load whose listener does the redraw. An invalidate request only redraws, and
 * other actions are ignored.
 */
package app.widget2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.ErrorLogger;
import media.model.Song;
import app.playback.PlaybackUtils;
import state.ServiceState;

public final class WidgetBroadcastReceiver extends BroadcastReceiver {
    public final CassetteWidgetProvider widgetProvider;

    public WidgetBroadcastReceiver(CassetteWidgetProvider widgetProvider) {
        this.widgetProvider = widgetProvider;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Actions are compared after the prefix is stripped, so the literals below carry no
            // prefix; a null result ends handling.
            String action = PlaybackUtils.stripPrefix(intent.getAction());

            if (action == null)
                return;

            if (action.equals("broadcasting.SERVICE_STATE")) {
                CassetteWidgetProvider.playbackState = (ServiceState) intent.getSerializableExtra("KEY_SERVICE_STATE");
                widgetProvider.updateAllWidgets(context);

            } else if (action.equals("broadcasting.TRACK_INFO")) {
                Song trackInfo = intent.getParcelableExtra("KEY_TRACK_INFO");
                // A broadcast without a track extra leaves the previous track and cover state in
                // place.
                if (trackInfo != null) {
                    CassetteWidgetProvider.trackInfo = trackInfo.clone();
                    widgetProvider.loadCoverArt(context);
                }

            } else if (action.equals("broadcasting.INVALIDATE_WIDGET")) {
                widgetProvider.updateAllWidgets(context);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
