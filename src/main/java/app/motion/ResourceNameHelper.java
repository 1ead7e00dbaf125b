/*
 * Turns a resource id into its entry name, with a fixed text for -1 and a formatted fallback when
 * the lookup fails.
 */
package app.motion;

import app.text.Messages;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("LogConditional")
public final class ResourceNameHelper {
    public static String getResourceName(Context context, int resourceId) {
        try {
            if (resourceId != -1) {
                return context.getResources().getResourceEntryName(resourceId);
            } else {
                return "UNKNOWN";
            }
        } catch (Exception ignored) {
            // getResourceEntryName throws for ids the resources don't know; the exception becomes
            // a formatted message with the id instead of reaching the caller.
            return Messages.format("?", resourceId);
        }
    }
}
