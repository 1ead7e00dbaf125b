/*
 * Orders songs by file modification time, newest first, by swapping the arguments to Long.compare.
 * A path is resolved on demand, and a missing file or a path that can't be resolved reads as time
 * 0. Such songs therefore come last.
 */
package app.media.sort;

import android.content.Context;

import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import media.model.Song;

public final class LastModifiedDescComparator implements Comparator<Song> {

    public final Context context;

    public LastModifiedDescComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Song s1, Song s2) {
        try {
            MediaSortUtils.resolveFilePath(context, s1);
            MediaSortUtils.resolveFilePath(context, s2);
            return Long.compare(MediaSortUtils.getLastModified(s2.uri), MediaSortUtils.getLastModified(s1.uri));
        } catch (Exception e) {
            // only URISyntaxException is logged here, anything else propagates
            if (!(e instanceof URISyntaxException)) {
                throw e;
            }
            ErrorLogger.log(e);
        }
        return 0;
    }
}
