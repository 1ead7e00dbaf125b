package comparators;

import app.media.api.Named;
import app.media.sort.MediaSortUtils;

import java.util.Comparator;

/**
 * Orders library items by name the way the song lists are ordered: case-insensitive and, when the
 * setting is on, ignoring leading articles. A missing name sorts as an empty one.
 */
public final class ItemComparator implements Comparator<Named> {

    @Override
    public final int compare(Named item1, Named item2) {
        // The items must not be null; only their names may be.
        String name1 = item1.getName() != null ? item1.getName() : "";
        String name2 = item2.getName() != null ? item2.getName() : "";
        return MediaSortUtils.compareIgnoringArticles(name1, name2);
    }
}
