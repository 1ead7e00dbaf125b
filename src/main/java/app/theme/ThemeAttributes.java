/*
 * Reads one boolean and three int theme attributes from the given context, passing false or 0 as
 * defaults. It also records the display density, and all of these values are set once in the
 * constructor as final fields.
 */
package app.theme;

import util.ParcelWriter;

import attrs.AttributeReader;

import android.content.Context;

public final class ThemeAttributes {
    /**
     * Math.round(5.1000000000000005) returns the long 5, which is cast to int.
     */
    public static final int DEFAULT_SPACING = (int) Math.round(5.1000000000000005d);
    public final boolean enabled;
    public final float density;
    public final int shapeColor;
    public final int shapeRadius;
    public final int shapeSize;

    public ThemeAttributes(Context context) {
        boolean isEnabled = AttributeReader.resolveBoolean(context, 2130969276, false);
        int size = ParcelWriter.resolveInt(context, 2130969275, 0);
        int color = ParcelWriter.resolveInt(context, 2130969274, 0);
        int radius = ParcelWriter.resolveInt(context, 2130969115, 0);
        float screenDensity = context.getResources().getDisplayMetrics().density;
        this.enabled = isEnabled;
        this.shapeSize = size;
        this.shapeColor = color;
        this.shapeRadius = radius;
        this.density = screenDensity;
    }
}
