/*
 * Orders songs by their full resolved path, using a case-sensitive string compare. An unresolved
 * path counts as "" and sorts first, and uppercase letters sort before lowercase ones, so "/Music"
 * comes before "/music". Paths are resolved on demand and stored on the songs.
 */
package app.media.sort;

import android.content.Context;

import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import media.model.Song;

public final class PathComparator implements Comparator<Song> {

    public final Context context;

    public PathComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Song s1, Song s2) {
        try {
            MediaSortUtils.resolveFilePath(context, s1);
            MediaSortUtils.resolveFilePath(context, s2);

            return (s1.uri == null ? "" : s1.uri).compareTo(s2.uri == null ? "" : s2.uri);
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
