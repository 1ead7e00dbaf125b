/*
 * Resolves one picked URI to a path and posts a UriActionRunnable with the result to the main
 * looper, which then plays it or reports it. On an exception it logs the error and posts a
 * PauseTask with argument 1 instead.
 */
package app.ui2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.cast.PauseTask;

import app.files.FilePathUtils;

import logging.ErrorLogger;

import app.media4.MediaItem;

/**
 * Type 0 resolves one picked URI: first is the context, second the URI and third the path hint.
 */
public final class UriLoadRunnable implements Runnable {
    /**
     * Only 0 is handled; any other value returns without doing anything.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;

    public UriLoadRunnable(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                Context context = (Context) this.first;
                Uri uri = (Uri) this.second;
                String pathHint = (String) this.third;
                try {
                    String encodedName = FilePathUtils.getPathFromUri(context, uri, true, pathHint);
                    // The MediaItem is built even when the path is empty, leaving
                    // UriActionRunnable to report that case.
                    MediaItem mediaItem = new MediaItem(uri, 0, encodedName);
                    new Handler(Looper.getMainLooper()).post(new UriActionRunnable(mediaItem, context, uri));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    new Handler(Looper.getMainLooper()).post(new PauseTask(1));
                }
                return;
        }
    }
}
