/*
 * Filters thumbnail items by group: filterByGroup walks the list in order and returns a new list
 * of fresh ThumbnailItem copies for each item whose group matches.
 */
package playback;

import model.ThumbnailItem;

import types.ThumbnailGroup;

import java.util.ArrayList;

public final class EntryList extends ArrayList<ThumbnailItem> {

    public final EntryList filterByGroup(ThumbnailGroup group) {
        EntryList filteredItems = new EntryList();
        for (ThumbnailItem item : this) {
            if (item.group == group)
                filteredItems.add(
                    new ThumbnailItem(item.id, item.imageRes, item.previewRes, item.style, item.group, item.order));
        }
        return filteredItems;
    }
}
