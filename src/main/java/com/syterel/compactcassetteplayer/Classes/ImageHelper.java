/*
 * Static helpers for theme-driven drawables and bitmap handling. initByTheme caches three cover
 * drawables, which the getters return until dispose clears them. getDitherPaint lazily creates a
 * shared paint that decodeDithered uses for smooth scaling. The decode helpers load resources or
 * files at reduced or fixed sizes. cleanUp and unbindDrawables recycle bitmaps and detach
 * drawables from view trees. The attribute helpers resolve theme attributes to drawables, colors
 * or resource ids, and setDefaultBackground combines them with UserSettings and the screen
 * orientation.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syterel.compactcassetteplayer.Enums.Theme;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.UserSettings;

public class ImageHelper {

    // Iconos de reproducción
    private static Drawable mCoverSong;
    /**
     * These covers are null until initByTheme has run and again after dispose.
     */
    private static Drawable mCoverAlbum;
    private static Drawable mCoverAlbumLarge;

    /**
     * Shared across calls; dispose sets it to null, and the next getDitherPaint builds a new one.
     */
    private static Paint ditherPaint = null;

    // Initializers
    private boolean isDitherPaintInitiated = false;

    public static Drawable getCoverSong() {
        return mCoverSong;
    }

    public static Drawable getCoverAlbum() {
        return mCoverAlbum;
    }

    public static Drawable getCoverAlbumLarge() {
        return mCoverAlbumLarge;
    }

    public static Paint getDitherPaint() {
        // Built on first use with anti-aliasing, bitmap filtering and dithering enabled.
        if (ditherPaint == null) {
            ditherPaint = new Paint();
            ditherPaint.setAntiAlias(true);
            ditherPaint.setFilterBitmap(true);
            ditherPaint.setDither(true);
        }
        return ditherPaint;
    }

    public static void initByTheme(Resources.Theme theme) {

        // The array order sets the indices 0 to 2 read below; a missing attribute yields a null
        // drawable.
        TypedArray styledAttributes = theme.obtainStyledAttributes(
                new int[]{R.attr.attrCoverSong, R.attr.attrCoverAlbum, R.attr.attrCoverAlbumLarge});

        mCoverSong = styledAttributes.getDrawable(0);
        mCoverAlbum = styledAttributes.getDrawable(1);
        mCoverAlbumLarge = styledAttributes.getDrawable(2);

        styledAttributes.recycle();
    }

    public static void dispose() {
        mCoverSong = null;
        mCoverAlbum = null;
        mCoverAlbumLarge = null;

        ditherPaint = null;
    }

    // Reescalar una imagen
    public static Bitmap downsize(Bitmap image, int dstWidth, int dstHeight) {
        Bitmap result = null;
        // Scales with filtering off, so pixels are sampled without smoothing. A null input returns
        // null.
        if (image != null)
            result = Bitmap.createScaledBitmap(image, dstWidth, dstHeight, false);

        return result;
    }

    // Reescalar una imagen
    public static Drawable downsize(Context context, Drawable image, int dstWidth, int dstHeight) {
        Drawable result = null;

        // Only a BitmapDrawable is scaled; any other drawable type, or null, gives a null result.
        // The context's resources are passed so the new drawable gets their density.
        if (image instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
            result = new BitmapDrawable(context.getResources(), bitmap);
        }

        return result;
    }

    // Limpiar un bitmap
    public static void cleanUp(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    // Limpiar el bitmap de un drawable
    public static void cleanUp(Drawable drawable) {
        // Null and non-bitmap drawables fail the instanceof test and are left alone.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (!bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    // Limpiar un view y todos sus child views
    public static void unbindDrawables(View view) {

        // Clearing the callback stops the background drawable from holding a reference to the
        // view.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            image.setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Walks the tree depth-first, clearing every descendant before its parent's children
            // are removed.
            for (int i = 0; i < vg.getChildCount(); i++)
                unbindDrawables(vg.getChildAt(i));
            // AdapterView throws on removeAllViews, so its children are only unbound and left
            // attached.
            if (!(view instanceof AdapterView))
                vg.removeAllViews();
        }
    }

    // Decodificar y escalar un resource bitmap
    public static Bitmap decodeDithered(Resources res, int resId, int reqWidth,
                                        int reqHeight) {
        // Decodes at native size, then stretches the image onto a new ARGB_8888 bitmap of exactly
        // reqWidth by reqHeight with the dithering paint. The source is recycled afterwards, and a
        // failed decode returns null.
        Bitmap image = BitmapFactory.decodeResource(res, resId);
        Bitmap result = null;

        if (image != null) {
            result = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(image, null, new Rect(0, 0, reqWidth, reqHeight),
                    getDitherPaint());
            // Detaches the canvas from result, so result is no longer tied to the canvas.
            canvas.setBitmap(null);

            image.recycle();
        }
        return result;
    }

    // Decodificar en resolución reducida
    public static Bitmap decodeDegraded(Resources res, int resId, int ditherFactor) {

        Bitmap result;

        // A factor of 1 decodes at full size. Any other value is used as the sample size; for
        // example, 4 yields a quarter of the width and height.
        if (ditherFactor == 1) {

            result = BitmapFactory.decodeResource(res, resId);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = ditherFactor;
            options.inDither = true;

            result = BitmapFactory.decodeResource(res, resId, options);

        }

        return result;
    }

    // Decodificar artwork
    public static Bitmap decodeCoverArt(String filePath, int reqWidth,
                                        int reqHeight) {
        Bitmap result = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels. outWidth stays -1
        // when the file cannot be decoded, and the method then returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Si hay cover art
        if (options.outWidth != -1) {

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Determine how much to scale down the image
            boolean scalingNeeded = originalWidth > reqWidth
                    || originalHeight > reqHeight;

            if (!scalingNeeded) {
                result = BitmapFactory.decodeFile(filePath);
            } else {
                // The factor is 2 to the floor of log2 of the integer ratio of the widths. For
                // example, with width 1000 and reqWidth 300 the ratio is 3, log2 of 3 is about
                // 1.58, floor gives 1, so the factor is 2. If only the height is too large, the
                // ratio is 0 and the factor becomes 0, which the decoder treats as 1.
                int scaleFactor = (int) Math
                        .round(Math.pow(
                                2,
                                Math.floor(Math.log(originalWidth / reqWidth)
                                        / Math.log(2))));

                // Decode the image file with the computed sample size
                options.inJustDecodeBounds = false;
                options.inSampleSize = scaleFactor;
                options.inDither = true;

                result = BitmapFactory.decodeFile(filePath, options);
            }
        }

        return result;
    }

    // Obtener recursos de acuerdo al estilo

    public static Drawable getDrawableByAttr(Resources.Theme theme, int attr) {
        Drawable result = null;

        int[] attrs = new int[]{attr};
        TypedArray styledAttributes = theme.obtainStyledAttributes(attrs);
        result = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        return result;
    }

    /**
     * Uses the activity held by UIController and returns null when there is none.
     */
    public static Drawable getDrawableByAttr(int attr) {
        Drawable result = null;

        Activity activity = UIController.getActivity();
        if (activity != null) {
            int[] attrs = new int[]{attr};
            TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(attrs);
            result = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        return result;
    }

    public static int getColorByAttr(Resources.Theme theme, int attr) {
        int result = 0;

        int[] attrs = new int[]{attr};
        TypedArray styledAttributes = theme.obtainStyledAttributes(attrs);
        // Returns 0 when the attribute is missing or is not a color.
        result = styledAttributes.getColor(0, 0);
        styledAttributes.recycle();

        return result;
    }

    public static int getIdByAttr(Resources.Theme theme, int attr) {
        int result = 0;

        int[] attrs = new int[]{attr};
        TypedArray styledAttributes = theme.obtainStyledAttributes(attrs);
        // Returns 0 when the attribute does not reference a resource.
        result = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();

        return result;
    }

    // Backgrounds

    public static void setViewBackground(View view, Drawable drawable) {
        // API levels below 16 have no setBackground, so the older setBackgroundDrawable is used
        // there.
        if (Build.VERSION.SDK_INT < 16)
            view.setBackgroundDrawable(drawable);
        else
            view.setBackground(drawable);
    }

    public static void cleanBackground(View view) {
        // The old background's callback is cleared before it is replaced, so that drawable no
        // longer refers to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            setViewBackground(view, null);
        }
    }

    // Asignar Drawable de background
    public static void setDefaultBackground(Activity activity, View view) {

        cleanBackground(view);

        // Asignar
        if (UserSettings.getTheme() == Theme.Beige) {

            Drawable bkg = ImageHelper.getDrawableByAttr(activity.getTheme(),
                    R.attr.attrBackground);

            setViewBackground(view, bkg);
        } else {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bkg = null;
            int resId = 0;

            if (UnitHelper.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {

                resId = ImageHelper.getIdByAttr(activity.getTheme(),
                        R.attr.attrBackgroundLandscape);
            } else {
                resId = ImageHelper.getIdByAttr(activity.getTheme(),
                        R.attr.attrBackground);
            }

            bkg = BitmapFactory.decodeResource(activity.getResources(), resId,
                    opts);

            setViewBackground(view, new BitmapDrawable(bkg));
        }
    }
}
