/*
 * Adds width-dependent behaviour to the player widget. Before each render it reads the widget's
 * current minimum width from the host options and passes it to the subclass's
 * updateLayoutForWidth, then draws through the parent. The static widgetStates map, keyed by
 * widget id, decides whether the shuffle and repeat buttons show. A resize reported by the host
 * re-renders just that id through updateWidgets.
 */
package app.widget2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer.R;

import logging.ErrorLogger;

public abstract class ResizableWidgetProvider extends PlayerWidgetProvider {
    /**
     * Static and shared by all instances. Nothing here writes to it, and an id missing from it
     * reads as Normal.
     */
    public static final SparseArray<WidgetSize> widgetStates = new SparseArray<>();

    public abstract void updateLayoutForWidth(int appWidgetId, int widthDp);

    @Override
    public void updateButtonBackgrounds(Context context, RemoteViews remoteViews, int appWidgetId) {
        super.updateButtonBackgrounds(context, remoteViews, appWidgetId);

        try {
            // Any size whose ordinal is above 0 shows shuffle and repeat. Ordinal 0 hides both
            // with GONE, which also drops their space from the layout.
            int state = widgetStates.get(appWidgetId, WidgetSize.Normal).ordinal();
            boolean isFullState = state > 0;
            int shuffleVisibility = isFullState ? View.VISIBLE : View.GONE;
            int repeatVisibility = isFullState ? View.VISIBLE : View.GONE;

            remoteViews.setViewVisibility(R.id.cassette_widget_shuffle, shuffleVisibility);
            remoteViews.setViewVisibility(R.id.cassette_widget_repeat, repeatVisibility);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int widthDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Runs before the parent renders, so whatever it records for this id and width is in
            // place when the views are built.
            updateLayoutForWidth(appWidgetId, widthDp);

            super.updateWidget(context, appWidgetManager, appWidgetId);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                                int appWidgetId, Bundle newOptions) {
        try {
            // Wraps the single id in an array to reuse the shared art-request and render path.
            updateWidgets(context, appWidgetManager, new int[]{appWidgetId});

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
}
