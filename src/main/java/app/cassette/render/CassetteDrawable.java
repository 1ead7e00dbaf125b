/*
 * Holds the layout and two bitmaps for a cassette placed at a fractional position and size on a
 * surface of fixed pixel size. layout turns the fractions into a pixel box and a larger cassette
 * rectangle. loadBitmap decodes a resource image and scales it to that rectangle. refreshCassette
 * captures the player's CassetteView drawing cache, scaled to the box width, as the label bitmap.
 * draw paints both bitmaps with the same rotation. layout must run before loadBitmap and
 * refreshCassette, because both read the sizes it sets.
 */
package app.cassette.render;

import app.graphics.BitmapDecoder;
import app.graphics.BitmapRecycler;
import cassettes.CassetteInfo;
import app.core.AppHelper;
import app.cassette.view.DrawingType;
import app.enums.LabelContent;
import app.media.api.Disposable;
import logging.ErrorLogger;
import media.model.Song;
import playback.PlaybackHandle;
import app.player2.PlayerFragment;
import settings.AppSettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

public final class CassetteDrawable implements Disposable {
    
	public CassetteDrawable(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Surface size in pixels; layout multiplies its fractional arguments by these.
	 */
	public final double width;
	public final double height;

	/**
	 * Target box in pixels, set by layout.
	 */
	public double left;
	public double top;
	public double boxWidth;
	public double boxHeight;

	/**
	 * Cassette rectangle derived from the box: slightly left of and above it, and larger than it
	 * in both directions.
	 */
	public double cassetteX;
	public double cassetteY;
	public double cassetteWidth;
	public double cassetteHeight;

	/**
	 * Resource image scaled to cassetteWidth by cassetteHeight; draw skips it while null.
	 */
	public Bitmap cassetteBitmap;
	public double scale;
	/**
	 * Label size and top-left corner as set by refreshCassette; the width always equals boxWidth
	 * and the label is centred in the box.
	 */
	public double newWidth;
	public double newHeight;
	public double drawX;
	public double drawY;
	public float rotation;

	/**
	 * Scaled copy of the captured CassetteView; it keeps its previous value when the capture
	 * returns no cache.
	 */
	public Bitmap labelBitmap;

	/**
	 * Example: on a 1000x500 surface, layout(0.1, 0.2, 0.5, 0.4, 0) gives a 500x200 box at (100,
	 * 100) and a cassette rectangle of about 537.1x258.6 at about (81.4, 87.4).
	 */
	public void layout(double x, double y, double relativeWidth, double relativeHeight, float angle) {
		this.rotation = angle;
		this.left = x * width;
		this.top = y * height;
		this.boxWidth = relativeWidth * width;
		this.boxHeight = relativeHeight * height;
		this.cassetteX = left - 0.03713 * boxWidth;
		this.cassetteY = top - 0.06324 * boxHeight;
		this.cassetteWidth = boxWidth * 1.0742600000000002;
		this.cassetteHeight = boxHeight * 1.29324;
		this.scale = 1.0;
	}

	/**
	 * Each bitmap gets a fresh Matrix that first rotates about a pivot in the bitmap's own
	 * coordinates and then translates it into place. Null bitmaps are skipped, and both use the
	 * shared paint from BitmapDecoder.
	 */
	public void draw(Canvas canvas) {
		if (cassetteBitmap != null) {
			Matrix matrix = new Matrix();
			// The pivot is the label's centre measured from the cassette rectangle's corner, so
			// after the translation both bitmaps turn about the same screen point.
			matrix.postRotate(rotation, (float)(drawX + (double)this.newWidth / 2.0 - this.cassetteX), (float)(drawY + (double)newHeight / 2.0 - this.cassetteY));
			matrix.postTranslate((int)this.cassetteX, (int)this.cassetteY);
			canvas.drawBitmap(cassetteBitmap, matrix, BitmapDecoder.getPaint());
		}
		if (labelBitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation, (float)((double)this.newWidth / 2.0), (float)((double)newHeight / 2.0));
			matrix.postTranslate((int) drawX, (int) drawY);

			canvas.drawBitmap(labelBitmap, matrix, BitmapDecoder.getPaint());
		}
	}

	/**
	 * Recycles the previous cassette image before decoding the resource and scaling it to the
	 * rectangle from layout. The decoded original is recycled only when createScaledBitmap
	 * returned a new object, because it returns the source itself when the size already matches.
	 */
	public void loadBitmap(Context context) {
		BitmapRecycler.recycle(cassetteBitmap);
		
		Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), 2131231582);
		
		Bitmap temp2Bitmap = Bitmap.createScaledBitmap(tempBitmap,(int) cassetteWidth, (int)cassetteHeight, false);
		if (temp2Bitmap != tempBitmap) {
			tempBitmap.recycle();
		}
		
		cassetteBitmap = temp2Bitmap;

		// With no info, no label and no song, this only recaptures the view as it currently looks.
		refreshCassette(null, false, null);
	}
	
	/**
	 * Only acts when the registered PlaybackHandle is a PlayerFragment. It draws the CassetteView
	 * into its drawing cache with the transport hidden, optionally with cassetteInfo and a label
	 * for song swapped in. It then restores the view's settings and keeps a scaled copy of the
	 * capture.
	 */
	public void refreshCassette(CassetteInfo cassetteInfo, boolean showLabel, Song song) {
		PlaybackHandle handle = (PlaybackHandle) AppHelper
				.findInstance(PlaybackHandle.class);
		
		if (handle instanceof PlayerFragment) {
			PlayerFragment playerFragment = (PlayerFragment) handle;
			CassetteView cassetteView = playerFragment.cassetteView;
			if (cassetteView != null) {
				// Previous info, put back after the capture when cassetteInfo replaced it.
				final CassetteInfo
				go = cassetteView.getCassetteInfo();
				// Saved label setting, restored after the capture when showLabel is set.
				LabelContent label = AppSettings
						.getLabelContent();
				cassetteView.setDrawingType(DrawingType.CassetteOnly);
				if (showLabel) {
					// With no song, the label content is set to Nothing for the capture.
					AppSettings.setLabelContent(song != null ?
							label : LabelContent.Nothing);
					cassetteView.setCassetteLabel(song);
				}
				if (cassetteInfo != null) {
					cassetteView.setCassetteInfo(cassetteInfo);
					cassetteView.invalidate();
				}

				cassetteView.clearFocus();
				cassetteView.setPressed(false);
				// The caching flag and the cache background colour are saved, then overridden so
				// the cache is built with a 0 background. A cache built with a non-zero colour is
				// destroyed first so it gets rebuilt.
				boolean willNotCache = cassetteView
						.willNotCacheDrawing();
				cassetteView.setWillNotCacheDrawing(false);
				int color = cassetteView
						.getDrawingCacheBackgroundColor();
				cassetteView.setDrawingCacheBackgroundColor(0);
				if (color != 0) {
					cassetteView.destroyDrawingCache();
				}
				cassetteView.buildDrawingCache();
				Bitmap cacheBitmap = cassetteView
						.getDrawingCache();
				// On a null cache the label, info and drawing type below are still restored, and
				// the method then returns without touching labelBitmap.
				if (cacheBitmap == null) {
					ErrorLogger.log(new RuntimeException());
				} else {
					// Copies the cache so the copy survives destroyDrawingCache.
					cacheBitmap = Bitmap
							.createBitmap(cacheBitmap);

					cassetteView.destroyDrawingCache();
					cassetteView
							.setWillNotCacheDrawing(willNotCache);
					cassetteView
							.setDrawingCacheBackgroundColor(color);
				}

				if (showLabel) {
					AppSettings.setLabelContent(label);
					cassetteView.setCassetteLabel(cassetteView.getSongInfo());
				}
				if (cassetteInfo != null) {
					cassetteView.setCassetteInfo(go);
				}
				cassetteView.setDrawingType(DrawingType.CassetteAndTransport);

				if (cacheBitmap == null) {
					return;
				}

				scale = 1.0;
				
				// Fit the captured cassette image to the box width, keeping its aspect ratio.
				newWidth = boxWidth * 1.0;
				// Example: a 400x250 capture in a 500-wide box gives newWidth 500 and newHeight
				// 500 / 400 * 250 = 312.5.
				newHeight = ((double) cacheBitmap.getHeight()) * scale;
				newHeight = boxWidth / cacheBitmap.getWidth() * newHeight;
				
				// drawX always equals left because newWidth equals boxWidth. drawY lands above top
				// when the scaled height exceeds boxHeight: with boxHeight 200 and newHeight 312.5
				// it is top - 56.25.
				drawX = ((boxWidth - newWidth) / 2.0) + left;
				drawY = ((boxHeight - newHeight) / 2.0) + top;

				// The old label is recycled before the new one replaces it. The unscaled copy is
				// recycled unless createScaledBitmap returned it unchanged.
				BitmapRecycler.recycle(labelBitmap);
				Bitmap newBitmapWithNewSize = Bitmap.createScaledBitmap(cacheBitmap,(int) newWidth, (int)newHeight, false);
				if (newBitmapWithNewSize != cacheBitmap) {
					cacheBitmap.recycle();
				}
				labelBitmap = newBitmapWithNewSize;
			} else {
				// With no view to capture, the label reference is cleared, so draw shows only the
				// cassette.
				labelBitmap = null;
			}
		}
	}

	@Override
	public void dispose() {
		BitmapRecycler.recycle(cassetteBitmap);
		BitmapRecycler.recycle(labelBitmap);
	}
}
