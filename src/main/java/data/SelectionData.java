package data;

import app.language.Selection;

import theme.ThemeStyle;

import java.util.ArrayList;

/**
 * Builds the item lists shown by the picker dialogs.
 */
public final class SelectionData {

    /**
     * One item per ThemeStyle, in declaration order; index is the theme's ordinal, which is what
     * ThemeSelectionListener reads back. The themes have no icon, so count (the icon resource) is
     * 0.
     */
    public static ArrayList<Selection> getThemeItems() {
        ArrayList<Selection> items = new ArrayList<>();
        // values() is in declaration order, so each position in the list matches the theme's
        // ordinal.
        for (ThemeStyle style : ThemeStyle.values()) {
            Selection item = new Selection();
            // Reordering ThemeStyle changes which theme an index means.
            item.index = style.ordinal();
            item.count = 0;
            items.add(item);
        }
        return items;
    }
}
