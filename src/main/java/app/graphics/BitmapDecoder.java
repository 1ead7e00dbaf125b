/*
 * Static helpers that decode bitmaps from files or resources at a bounded size, rotate and resize
 * them, and share one lazily created Paint that anti-aliases, filters and dithers when drawing
 * scaled copies.
 */
package app.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.DrawableRes;

public final class BitmapDecoder {

    public static Paint paint = null;

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        Bitmap image = null;

        if (path != null && !path.trim().isEmpty()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight. outWidth
            // stays -1 when the file cannot be decoded, and that case returns null below.
            BitmapFactory.decodeFile(path, options);

            final int dw = options.outWidth;
            final int dh = options.outHeight;

            if (dw == -1) {
                return null;
            }
            if (dw <= width && dh <= height) {
                image = BitmapFactory.decodeFile(path);
            } else {
                // largest power of two not above the width ratio
                int re = (int) Math.round(Math.pow(2, Math.floor(Math.log(dw / width) / Math.log(2))));

                // The sample size comes from the width ratio alone, using integer division. A
                // 3000-wide image for width 1000 gives a ratio of 3, log2 of 3 floors to 1, and
                // the size becomes 2, so the result is 1500 wide. When only the height exceeds its
                // bound, the ratio is 0 and the power rounds to 0. BitmapFactory treats values
                // below 1 as 1, so the image decodes at full size.
                options.inJustDecodeBounds = false;
                options.inSampleSize = re;
                options.inDither = true;
                image = BitmapFactory.decodeFile(path, options);
            }
        }
        return image;
    }

    public static Bitmap loadResourceBitmap(final Resources resources, @DrawableRes final int resource, int width, int height) {
        Bitmap background = BitmapFactory.decodeResource(resources, resource);
        // resizeBitmap recycles the decoded original, so only the resized copy survives. A failed
        // decode yields null.
        return resizeBitmap(background, width, height);
    }

    public static Paint getPaint() {
        if (paint == null) {
            paint = new Paint();

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }
        return paint;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap newBitmap = null;
        if (bitmap != null) {
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(newBitmap);
            final Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, rect, getPaint());
            canvas.setBitmap(null);
            // The source is recycled after drawing, so callers must not use the bitmap they passed
            // in once this returns.
            bitmap.recycle();
        }
        return newBitmap;
    }
}
