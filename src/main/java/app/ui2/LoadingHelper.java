/*
 * Helpers shared by the URI runnables: one builds the unprovided-item message and one toggles the
 * playlist busy state.
 */
package app.ui2;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;

import java.net.URLDecoder;

import app.core.AppHelper;
import app.playlist.PlaylistTaskCallback;

import logging.ErrorLogger;

public final class LoadingHelper {

    /**
     * If decoding or formatting throws, the plain unprovided_item string is returned without the
     * name.
     */
    public static String decodeUriName(Context context, String name) {
        try {
            return String.format(
                    context.getString(R.string.unprovided_item),
                    URLDecoder.decode(name, "UTF-8")
            );
        } catch (Exception ex) {
        }
        return context.getString(R.string.unprovided_item);
    }

    /**
     * Does nothing when no PlaylistTaskCallback instance is found; failures are logged, not
     * thrown, so callers can run it from finally blocks.
     */
    public static void setLoading(boolean loading) {
        try {
            final PlaylistTaskCallback media =
                    AppHelper.findInstance(PlaylistTaskCallback.class);
            if (media != null) {
                media.setBusy(loading);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
