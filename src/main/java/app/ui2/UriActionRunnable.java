/*
 * Acts on one resolved URI on the main thread. An empty path shows the unprovided-item toast, a
 * playable playlist file is played from its source, any other playable item goes through
 * playOrFallback, and an unplayable item is ignored. The busy state is cleared afterwards whether
 * or not this succeeds.
 */
package app.ui2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.core.CommonUtils;

import ads.overlay.TapeCatalog;

import logging.ErrorLogger;

import app.media4.MediaItem;
import app.media4.MediaFileChecker;

import scan.ScanMode;

import toast.Toaster;

public final class UriActionRunnable implements Runnable {
    public final MediaItem mediaItem;
    public final Context context;
    public final Uri uri;

    public UriActionRunnable(MediaItem mediaItem, Context context, Uri uri) {
        this.mediaItem = mediaItem;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        MediaItem mediaItem = this.mediaItem;
        Uri uri = this.uri;
        try {
            // The path is the one resolved by UriLoadRunnable; TextUtils.isEmpty treats a null
            // path as empty too.
            boolean empty = TextUtils.isEmpty((String) mediaItem.path);
            Context context = this.context;
            if (empty) {
                Toaster.show(context, LoadingHelper.decodeUriName(context, uri.toString()), ToastGravity.Bottom);
            } else if (MediaFileChecker.isPlayableMedia(mediaItem)) {
                if (TapeCatalog.detectPlaylistType(mediaItem) != ScanMode.NONE) {
                    CommonUtils.playFromSource(context, mediaItem);
                } else {
                    CommonUtils.playOrFallback(context, mediaItem);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            LoadingHelper.setLoading(false);
        }
    }
}
