/*
 * Helpers for ripple drawables: one checks a ripple color list, the other builds a white oval
 * ripple tinted from a theme attribute.
 */
package ui;

import styling.ThemeAttributes;

import compat.ColorCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

public final class RippleUtils {

    public static final String TAG = RippleUtils.class.getSimpleName();

    /**
     * The enabled-and-pressed state pair checkDefaultColor uses to look up the pressed color.
     */
    public static final int[] STATE_SET = {
        android.R.attr.state_enabled,
        android.R.attr.state_pressed
    };

    public static ColorStateList checkDefaultColor(ColorStateList color) {
        if (color == null) {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
        // Only on API 22 to 27, a transparent default color combined with a visible pressed color
        // draws a warning; the input list is still returned unchanged.
        if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27
            && Color.alpha(color.getDefaultColor()) == 0
            && Color.alpha(color.getColorForState(STATE_SET, 0)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }

        return color;
    }

    public static final class RippleFactory {

        public static Drawable create(Context context, int diameter) {
            return buildRipple(context, diameter);
        }

        private static Drawable buildRipple(Context context, int diameter) {
            GradientDrawable rippleContent = new GradientDrawable();
            rippleContent.setColor(Color.WHITE);
            rippleContent.setShape(GradientDrawable.OVAL);

            // The oval is inset by diameter pixels on every side, so a 10 px diameter within 100
            // px bounds leaves an 80 px oval.
            Drawable rippleContentUnbounded = new InsetDrawable(rippleContent,
                diameter, diameter, diameter, diameter);
            ColorStateList rippleColor = ColorStateList.valueOf(Color.TRANSPARENT);
            // Ripple color is taken from a theme attribute, transparent if it is missing
            TypedValue rippleTypedValue = ThemeAttributes.resolve(context,
                2130969064);
            if (rippleTypedValue != null) {
                // A non-zero resourceId means the attribute points to a color resource, loaded as
                // a state list; otherwise data holds the color value itself.
                ColorStateList rippleColorStateList =
                    rippleTypedValue.resourceId != 0
                        ? ColorCompat.getColorStateList(context, rippleTypedValue.resourceId)
                        : ColorStateList.valueOf(rippleTypedValue.data);
                if (rippleColorStateList != null) {
                    rippleColor = rippleColorStateList;
                }
            }

            // No mask is given; the inset oval is the content layer.
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, null, rippleContentUnbounded);
            return rippleDrawable;
        }
    }
}
