package app.media4;

import android.text.TextUtils;

public final class MediaFileChecker {
    public static final String[] mediaExtensions = {
            ".mp3", ".flac", ".ogg", ".wav", ".wma", ".aac",
            ".m3u", ".m3u8", ".pls", ".asx", ".xspf",
            ".3gp", ".mp4", ".m4a", ".mkv", ".ts",
            ".mid", ".xmf", ".mxmf", ".rtttl", ".rtx", ".ota", ".imy"
    };

    /**
     * True only when path is a non-empty String ending in a listed extension, compared after
     * trimming and lower-casing. Null or empty gives false.
     */
    public static boolean isPlayableMedia(MediaItem item) {
        if (!TextUtils.isEmpty(item.path)) {
            String path = item.path.trim().toLowerCase();
            for (String ext : mediaExtensions) {
                if (path.endsWith(ext)) {
                    return true;
                }
            }
        }
        return false;
    }
}
