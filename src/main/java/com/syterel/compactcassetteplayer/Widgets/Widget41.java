/*
 * Home-screen widget provider that sorts each widget instance into Narrow, Normal or Wide by its
 * width and shows one of two layouts to match. updateLayoutForWidth records a size per widget id
 * in widgetStates. updateButtonBackgrounds later reads that size to toggle the layouts.
 */
package com.syterel.compactcassetteplayer.Widgets;

import logging.ErrorLogger;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.syterel.compactcassetteplayer.R;

import app.widget2.ResizableWidgetProvider;
import app.widget2.WidgetSize;

public class Widget41 extends ResizableWidgetProvider {
    @Override
    public final void updateButtonBackgrounds(Context context, RemoteViews views, int appWidgetId) {
        super.updateButtonBackgrounds(context, views, appWidgetId);

        try {
            // A widget with no stored size counts as Normal. Any size whose ordinal is above the
            // first WidgetSize constant counts as wide.
            int key = widgetStates.get(appWidgetId, WidgetSize.Normal).ordinal();
            boolean isWide = key > 0;
            // Exactly one of the two layouts is shown: the narrow one only for a Narrow widget.
            views.setViewVisibility(R.id.widgetLayoutNarrow, isWide ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.widgetLayoutWide, isWide ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final Class<?> getWidgetClass() {
        return Widget41.class;
    }

    @Override
    public final int getPlayPauseIcon(boolean playing) {
        // Returns one of two fixed ids, chosen by whether playback is running.
        return playing ? 2131231835 : 2131231834;
    }

    @Override
    public final void updateLayoutForWidth(int widgetId, int widgetWidthDp) {
        // Classify the widget size by its width
        int scaledWidth = (widgetWidthDp + 30) / 70;
        WidgetSize widgetStatus;
        // Integer division on (w + 30) / 70 gives Narrow below 250 dp. It gives Normal from 250 to
        // 319 dp, since 250 + 30 = 280 and 280 / 70 = 4. It gives Wide from 320 dp up.
        if (scaledWidth < 4) {
            widgetStatus = WidgetSize.Narrow;
        } else if (scaledWidth == 4) {
            widgetStatus = WidgetSize.Normal;
        } else {
            widgetStatus = WidgetSize.Wide;
        }
        widgetStates.put(widgetId, widgetStatus);
    }
}
