package app.media3;

import java.util.Comparator;

import media.model.Podcast;

public final class TitleComparator implements Comparator {

    @Override
    public final int compare(Object object, Object object2) {
        // Case-sensitive String.compareTo on titles; a null title throws NullPointerException.
        return ((Podcast) object).title.compareTo(((Podcast) object2).title);
    }
}
