/*
 * Plain holder of placement values and two bitmaps for a label sprite; it computes nothing, and
 * dispose recycles both bitmaps through BitmapRecycler.
 */
package app.cassette.render;

import android.graphics.Bitmap;

import app.graphics.BitmapRecycler;
import app.media.api.Disposable;

public final class LabelSprite implements Disposable {

	public double originX;
	public double originY;
	public double centerY;
	public double scaledWidth;
	public double scaledHeight;
	public Bitmap labelBitmap;
	public Bitmap cassetteBitmap;

	public double rotation;
	public double centerX;

	@Override
	public final void dispose() {
		BitmapRecycler.recycle(labelBitmap);
		BitmapRecycler.recycle(cassetteBitmap);
	}
}
