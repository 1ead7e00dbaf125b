/*
 * Base holder of sprite geometry, a bitmap, a label bitmap and a Song reference, with no logic
 * beyond dispose. Because dispose is final, every subclass recycles both bitmaps the same way.
 */
package app.cassette.render;

import android.graphics.Bitmap;

import app.graphics.BitmapRecycler;
import app.media.api.Disposable;
import media.model.Song;

public class SpriteBase implements Disposable {
    
    public Bitmap bitmap;
    public Song anchor;
	public Bitmap labelBitmap;

	public double baseWidth;
	public double baseHeight;
	public double scaledWidth;
	public double scaledHeight;
	public double centerX;
	public double centerY;
	public double drawX;
	public double drawY;
	public float rotation;
	public double originX;
	public double originY;
    
    @Override
    public final void dispose() {
        BitmapRecycler.recycle(labelBitmap);
        BitmapRecycler.recycle(bitmap);
    }
}
