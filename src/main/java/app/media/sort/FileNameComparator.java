/*
 * Orders songs by the last path segment of their resolved file path, using a case-sensitive string
 * compare. Both songs first get their path filled in through MediaSortUtils.resolveFilePath, which
 * stores it on the song. For example, "/x/b/a.mp3" sorts before "/x/a/b.mp3" because only "a.mp3"
 * and "b.mp3" are compared.
 */
package app.media.sort;

import android.content.Context;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import media.model.Song;

public final class FileNameComparator implements Comparator<Song> {

    public final Context context;

    public FileNameComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Song s1, Song s2) {
        try {
            MediaSortUtils.resolveFilePath(context, s1);
            MediaSortUtils.resolveFilePath(context, s2);

            // A path that could not be resolved becomes "", whose name is also "", so such songs
            // sort before all named files.
            String filePath1 = s1.uri == null ? "" : s1.uri;
            try {
                File file1 = new File(filePath1);

                filePath1 = file1.getName();
            } catch (Exception ignored) {}


            String filePath2 = s2.uri == null ? "" : s2.uri;
            try {
                File file2 = new File(filePath2);
                filePath2 = file2.getName();
            } catch (Exception ignored) {}


            return filePath1.compareTo(filePath2);
        } catch (Exception e) {
            // only URISyntaxException is logged here, anything else propagates
            if (!(e instanceof URISyntaxException)) {
                // Any other failure ends the sort; 0 is returned only after a logged
                // URISyntaxException.
                throw e;
            }
            ErrorLogger.log(e);
        }
        return 0;
    }
}
