/*
 * Widget provider whose layout and placeholder icon follow the app's theme style and whose size
 * class follows its width. chooseLayout and chooseIconResource each map the theme style's ordinal
 * to a fixed id stored in an inherited field. updateLayoutForWidth stores a WidgetSize per widget
 * id in widgetStates.
 */
package com.syterel.compactcassetteplayer.Widgets;

import settings.AppSettings;

import app.widget2.ResizableWidgetProvider;
import app.widget2.WidgetSize;

public class Widget52 extends ResizableWidgetProvider {
    @Override
    public final Class<?> getWidgetClass() {
        return Widget52.class;
    }

    @Override
    public final void chooseLayout() {
        // Ordinals 1 to 4 each get their own layout. Ordinal 0 and any ordinal above 4 fall to the
        // default.
        switch (AppSettings.getThemeStyle().ordinal()) {
            case 1:
                layoutId = 2131493157;
                break;
            case 2:
                layoutId = 2131493155;
                break;
            case 3:
                layoutId = 2131493153;
                break;
            case 4:
                layoutId = 2131493159;
                break;
            default:
                layoutId = 2131493151;
                break;
        }
    }

    @Override
    public final void chooseIconResource() {
        switch (AppSettings.getThemeStyle().ordinal()) {
            case 1:
                placeholderIcon = 2131232147;
                break;
            // Ordinals 2, 3 and 4 share one placeholder icon; ordinal 1 and the default each have
            // their own.
            case 2:
                placeholderIcon = 2131232042;
                break;
            case 3:
                placeholderIcon = 2131232042;
                break;
            case 4:
                placeholderIcon = 2131232042;
                break;
            default:
                placeholderIcon = 2131231851;
                break;
        }
    }

    @Override
    public final int getPlayPauseIcon(boolean playing) {
        // Returns one of two fixed ids, picked by the playing flag.
        return playing ? 2131231833 : 2131231832;
    }

    @Override
    public final void updateLayoutForWidth(int widgetId, int widgetWidthDp) {
        // Classify the widget size by its width
        int scaledWidth = (widgetWidthDp + 30) / 70;
        WidgetSize widgetStatus;
        // Integer math gives Narrow below 320 dp and Normal from 320 to 389 dp, since 320 + 30 =
        // 350 and 350 / 70 = 5. It gives Wide from 390 dp.
        if (scaledWidth < 5) {
            widgetStatus = WidgetSize.Narrow;
        } else if (scaledWidth == 5) {
            widgetStatus = WidgetSize.Normal;
        } else {
            widgetStatus = WidgetSize.Wide;
        }
        widgetStates.put(widgetId, widgetStatus);
    }
}
