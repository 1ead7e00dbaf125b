/*
 * Groups songs by the folder that holds their resolved file, then orders each folder by track
 * number. For example, "/m/x/2.mp3" with track 1 sorts before "/m/x/1.mp3" with track 2, because
 * both parents are "/m/x". Paths are resolved on demand and stored on the songs.
 */
package app.media.sort;

import android.content.Context;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import media.model.Song;

public final class ParentPathComparator implements Comparator<Song> {

    public final Context context;

    public ParentPathComparator(Context context) {
        this.context = context;
    }

    @Override
    public final int compare(Song s1, Song s2) {
        try {
            MediaSortUtils.resolveFilePath(context, s1);
            MediaSortUtils.resolveFilePath(context, s2);

            String filePath1 = s1.uri == null ? "" : s1.uri;

            try {
                File file1 = new File(filePath1);
                File parentFile1 = file1.getParentFile();
                // A path with no parent, such as "" or a bare file name, is compared as it stands.
                // A relative parent is made absolute against the working directory.
                filePath1 = parentFile1 != null ? parentFile1.getAbsolutePath() : filePath1;
            } catch (Exception ignored) {}


            String filePath2 = s2.uri == null ? "" : s2.uri;
            try {
                File file2 = new File(filePath2);
                File parentFile2 = file2.getParentFile();
                filePath2 = parentFile2 != null ? parentFile2.getAbsolutePath() : filePath2;
            } catch (Exception ignored) {}

            // The folder compare is case-sensitive, so "/M" sorts before "/m" because uppercase
            // letters have lower code points.
            int result = filePath1.compareTo(filePath2);
            if (result == 0) {
                return Integer.compare(s1.trackNumber, s2.trackNumber);
            }

            return result;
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
