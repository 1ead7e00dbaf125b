/*
 * Loads and resizes album-art bitmaps. init decodes two placeholder covers from resources into
 * static fields, which stay null until it runs, so it must come before the placeholder getters are
 * used. decodeCoverArt reads cover files with power-of-two subsampling, downsize scales bitmaps or
 * bitmap drawables to fixed sizes, and cleanUp recycles them.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;

public class ImageStorage {
	private static Bitmap mEmptyAlbumImage;
	private static Bitmap mEmptyAlbumImageLarge;
	
	public static Bitmap getEmptyAlbumImage(){
		return mEmptyAlbumImage;
	}
	
	public static Bitmap getEmptyAlbumImageLarge(){
		return mEmptyAlbumImageLarge;
	}
	
	public static void init() {
		Resources res = App.getInstance().getResources();
		
		// decodeAdaptive retries at half width and height if the full decode runs out of memory.
		mEmptyAlbumImage = decodeAdaptive(res, R.drawable.cover_album);
		mEmptyAlbumImageLarge = decodeAdaptive(res, R.drawable.cover_album_large);
	}	
	
	/**
	 * Passing false skips bilinear filtering while scaling; a null image is returned unchanged.
	 */
	public static Bitmap downsize(Bitmap image, int width, int height) {
		if(image != null) {
        	image = Bitmap.createScaledBitmap(image, width, height,
                    false);
        }
		
		return image;
	}
	
	public static Drawable downsize(Context context, Drawable image, int width, int height) {
		Drawable result = null;
		
		// Only a BitmapDrawable can be scaled here; any other drawable yields null.
		if(image instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
			Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, false);
			
			result = new BitmapDrawable(context.getResources(), bitmapResized);
		}		
		
		return result;
	}
	
	public static void cleanUp(Bitmap bitmap) {
        if (bitmap != null) {
        	bitmap.recycle();
        }
	}
	
	public static void cleanUp(Drawable drawable) {
		// Only a BitmapDrawable's backing bitmap is recycled; other drawables are left alone.
		if(drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
		}
	}
	
	public static Bitmap decodeAdaptive(Resources res, int resourceId) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, resourceId);
		}
		catch (OutOfMemoryError ex) {
			bitmap = decodeDegraded(res, resourceId, 2);
		}
		
		return bitmap;
	}
	
	public static Bitmap decodeDegraded(Resources res, int resourceId,
			int degratedFactor) {
		Bitmap bitmap;

		if (degratedFactor == 1) {
			bitmap = BitmapFactory.decodeResource(res, resourceId);
		} else {
			// downsize image
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// A factor of 2 keeps every second pixel in each direction, so the bitmap uses about a
			// quarter of the memory.
			options.inSampleSize = degratedFactor;
			options.inDither = true;

			bitmap = BitmapFactory.decodeResource(res, resourceId, options);
		}

		return bitmap;
	}
	
	public static Bitmap decodeCoverArt(String albumArtPath, int requestedWidth, int requestedHeight) {
		Bitmap result = null;
		
		// checking image bounds.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions. BitmapFactory sets outWidth to -1 when the
		// file cannot be decoded, and then null is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(albumArtPath, options);
		
		if(options.outWidth != -1) {			
            int origWidth = options.outWidth;
            int origHeight = options.outHeight;

            // When origWidth is within (or equal to) the requested width and 
            // origHeight is within (or equal to) the requested height we can flag that
            // we don't need to subsample when loading the bitmap.
            final boolean withinBounds = origWidth <= requestedWidth &&
                    origHeight <= requestedHeight;

            // We need to subsample
            if (!withinBounds) {
                // Power-of-two sample size derived from the width ratio.
                final int widthSampleSize = (int) Math.round(Math.pow(2,
                        Math.floor(Math.log(origWidth / requestedWidth)
                                / Math.log(2))));

                // Actually decode image.
                options.inJustDecodeBounds = false;
                // For a 1000 px wide file and a 300 px request, integer division gives 3, log2 of
                // 3 floors to 1, and the sample size of 2 decodes 500 px wide. When only the
                // height is too large, the quotient is 0 and the size comes out 0, which
                // BitmapFactory treats as 1.
                options.inSampleSize = widthSampleSize;
                options.inDither = true; //optional
                result = BitmapFactory.decodeFile(albumArtPath, options);
            }
            else
            {
            	result = BitmapFactory.decodeFile(albumArtPath);
            }
		}
		
		return result;
	}
}
