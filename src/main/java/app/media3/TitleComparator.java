/*
 * Orders MusicFolder objects by title with case-sensitive String.compareTo.
 */
package app.media3;

import java.util.Comparator;

import media.model.MusicFolder;

public final class TitleComparator implements Comparator {

    @Override
    public final int compare(Object object, Object object2) {
        return ((MusicFolder) object).title.compareTo(((MusicFolder) object2).title);
    }
}
