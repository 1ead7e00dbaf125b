package app.cassette.render;

import android.graphics.Bitmap;

import bitmaps.BitmapRecycler;
import app.media.api.Disposable;

/**
 * Holds a label and its cassette bitmap together; dispose recycles both.
 */
public final class LabelSprite implements Disposable {

	public double w;
	public double h;
	public double x;
	public double y;
	public double z;
	public Bitmap labelBitmap;
	public Bitmap cassetteBitmap;

	public double cassetteScale;
	public double newWidth;

	/**
	 * Final so both bitmaps are always recycled together.
	 */
	@Override
	public final void dispose() {
		BitmapRecycler.recycle(labelBitmap);
		BitmapRecycler.recycle(cassetteBitmap);
	}
}
