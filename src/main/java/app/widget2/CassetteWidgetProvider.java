/*
 * Holds the playback state, current track and cover bitmap in static fields that every provider
 * subclass shares, and drives widget refreshes from them. updateWidgets is the common path. It
 * first asks CoverArtCache to load data for each id whose entry is absent or stale, then has the
 * subclass render each id through updateWidget. loadCoverArt starts a CoverArtLoader for the
 * current track. Its listener stores the bitmap and calls updateAllWidgets, which collects every
 * id bound to the subclass and goes back through updateWidgets. Each step catches and logs its own
 * exceptions instead of passing them to the broadcast framework.
 */
package app.widget2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import coverart.CacheEntry;
import coverart.CoverArtCache;
import coverart.CoverArtLoader;
import logging.ErrorLogger;
import media.model.Song;
import state.ServiceState;

public abstract class CassetteWidgetProvider extends AppWidgetProvider {
    /**
     * Static, so every provider instance and receiver reads and writes the same values.
     * WidgetBroadcastReceiver sets the state and the track, and CoverArtLoadedListener sets the
     * bitmap.
     */
    public static ServiceState playbackState = ServiceState.NotAssigned;
    public static Song trackInfo = null;
    public static Bitmap coverArt = null;

    public abstract Class<?> getWidgetClass();

    public abstract void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Registers a receiver of the service's broadcasts for each widget id whose entry is missing
     * or older than 60 seconds.
     */
    public final void requestArtForWidgets(Context context, int[] appWidgetIds) {
        // The try wraps the whole loop, so an exception for one id skips the ids after it.
        try {
            for (int appWidgetId : appWidgetIds) {
                boolean isCurrent = false;

                CacheEntry item;
                // The cache map is read under its lock. Age uses wall-clock milliseconds: an entry
                // 45000 ms old counts as current, while one 61000 ms old is loaded again.
                synchronized (CoverArtCache.lock) {
                    item = CoverArtCache.entries.get(appWidgetId);
                    if (item != null) {
                        if (System.currentTimeMillis() - item.timestamp <= 60 * 1000)
                            isCurrent = true;
                    }
                }

                if (!isCurrent)
                    CoverArtCache.load(context, appWidgetId, new WidgetBroadcastReceiver(this));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateAllWidgets(Context context) {
        try {
            // The component pairs this package with the concrete subclass, so only widgets of that
            // subclass are looked up and refreshed.
            ComponentName componentName = new ComponentName(context.getPackageName(),
                    getWidgetClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            updateWidgets(context, appWidgetManager, appWidgetIds);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void loadCoverArt(Context context) {
        try {
            // No loader starts without a track, or when the track's media id equals the loader's
            // no-media marker.
            if (trackInfo == null || trackInfo.mediaId == CoverArtLoader.NO_MEDIA_ID)
                return;

            CoverArtLoader task = new CoverArtLoader();
            CoverArtLoader.ListenerHolder holder = task.listenerHolder = new CoverArtLoader.ListenerHolder();
            // Held weakly so the pending task does not by itself keep the context reachable.
            task.contextRef = new WeakReference<>(context);
            task.song = trackInfo;
            // The listener is attached before execute, so a finished load reaches
            // CoverArtLoadedListener and redraws all widgets.
            holder.setListener(new CoverArtLoadedListener(this));
            task.execute();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Art requests only go out here; the rendering below does not wait for them.
            requestArtForWidgets(context, appWidgetIds);

            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }
}
