package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Version-safe access to colours, permissions and drawables.
 */
public final class ColorCompat {

    /**
     * On newer API levels the colour is resolved against the context's theme.
     */
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, not a boolean.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Loads drawables, vector drawables included on every API level.
     */
    public static final class DrawableLoader {

        public static Drawable load(Context context, int drawableResId) {
            return AppCompatResources.getDrawable(context, drawableResId);
        }
    }
}
