/*
 * Renders a rotary volume knob whose pointer angle follows the volume setting, with a lit arc or a
 * tick ring around it depending on the theme. loadBitmaps decodes the current theme's images into
 * the inherited bitmap fields, and scaleBitmaps derives the sized copies and the offscreen buffer
 * from the view size. onDraw runs scaleBitmaps once while prepared is false, then drawKnob for
 * each frame. drawKnob builds the frame in the offscreen bitmap scaledIndicator in this order:
 * background and lit arc, foreground, tick ring, then the rotated pointer, and finally copies the
 * buffer to the screen canvas. Volume, mute state and theme are read from the settings classes on
 * every draw, and each theme branch uses only the bitmaps that loadBitmaps fills for that theme.
 */
package com.syterel.compactcassetteplayer.Views;

import app.graphics.BitmapDecoder;

import app.graphics.BitmapRecycler;

import theme.ThemeStyle;

import app.widget.RotaryKnobView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.syterel.compactcassetteplayer.R;

import app.settings.SettingsPrefs;

import settings.AppSettings;

import logging.ErrorLogger;

public class VolumeView extends RotaryKnobView 
{
	/**
	 * Size of the arc segment bitmap scaledForeground, set in scaleBitmaps; drawKnob uses half of
	 * it to centre each copy on the arc.
	 */
	public int scaledWidth;
	public int scaledHeight;
	
    //#region Constructors
	
    public VolumeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //#endregion

    //#region RotaryKnobView Methods

    @Override
    public final void drawKnob(Canvas canvas)
    {
        // Maps volume onto a 300-degree sweep: if volume runs 0 to 1, then 0 gives -150, 0.5 gives
        // 0 (drawn straight up, because every angle below is shifted by -90 degrees) and 1 gives
        // 150.
        lastAngle = -150 + (volume * 300);

        // Composes into the offscreen buffer, so scaleBitmaps must already have created it at the
        // view size.
        Canvas drawCanvas = new Canvas(scaledIndicator);
        // CLEAR mode wipes the previous frame to full transparency; without it, earlier pointer
        // positions and arc segments would stay visible.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        // These three themes load backgroundBitmap and scaledBackground, so scaledForeground
        // exists only for them and only they draw the lit arc.
        if (AppSettings.getThemeStyle() == ThemeStyle.DarkOrange || 
        	AppSettings.getThemeStyle() == ThemeStyle.BeigeBlue || 
        	AppSettings.getThemeStyle() == ThemeStyle.CarbonUltraviolet)
        {
	        // Draw the background.
	        drawCanvas.drawBitmap(backgroundBitmap, null, bounds, null);
	
	        // Draw the volume indicator.
	        {
	        	double angle = (double) lastAngle;
	        	int width = scaledWidth;
	        	int height = scaledHeight;
	        	boolean muted = SettingsPrefs.isVolumeMute();
	        	boolean darkOrangeStyle = AppSettings.getThemeStyle() == ThemeStyle.DarkOrange || AppSettings.getThemeStyle() == ThemeStyle.CarbonUltraviolet;
	        	
		        // The arc radius is 37% of squareSize, truncated to whole pixels; for example, 300
		        // gives 111.
		        double volumeBitmapRadius = (int) (squareSize * 0.37);
		        int volumeBitmapHalfWidth = width / 2;
		        int volumeBitmapHalfHeight = height / 2;

		        // Places one segment every 3 degrees, from -149 up to but not including the
		        // pointer angle; at -150 the body never runs, so minimum volume shows no arc.
		        for (int x = -149; x < (int) angle; x += 3)
		        {
		            if (muted) // Do not draw the volume indicator if muted.
		                break;
	
		            // Normalize and shift angle.
		            double angleRad = Math.toRadians(x) - Math.PI / 2;
	
		            // x = x + (a * cos(angle))
		            double posX = (volumeBitmapRadius * Math.cos(angleRad)) + (centerX - volumeBitmapHalfWidth);
	
		            // y = y + (a * sin(angle))
		            double posY = (volumeBitmapRadius * Math.sin(angleRad)) + ((centerY + 0.5) - volumeBitmapHalfHeight);
	
		            // Rotates the segment about its own centre so it follows the curve, then
		            // translates it so that centre lands on the circle.
		            transform.reset();
		            transform.postRotate(x, volumeBitmapHalfWidth, volumeBitmapHalfHeight);
		            transform.postTranslate((float) posX, (float) posY);
		            
		            if (darkOrangeStyle)
		            {
		            	Paint localPaint = BitmapDecoder.getPaint();
		            	// Fades the arc in toward the start: the segment at -149 gets alpha 21,
		            	// and the value reaches the 255 cap from about 60 degrees onward.
		            	localPaint.setAlpha((int) Math.min((x + 150) * 1.1190476f + 20.0f, 255.0));
		            	drawCanvas.drawBitmap(scaledForeground, transform, localPaint);
		            	// Restores full opacity so later draws with this paint are not faded.
		            	localPaint.setAlpha(255);
		            }
		            else 
		            	drawCanvas.drawBitmap(scaledForeground, transform, BitmapDecoder.getPaint());
				}
	        }
        }

        // Draw the foreground.
        drawCanvas.drawBitmap(foregroundBitmap, null, bounds, BitmapDecoder.getPaint());

        if (AppSettings.getThemeStyle() == ThemeStyle.GrayScarlet)
        {
        	double angle = (double) lastAngle;        	
        	boolean muted = SettingsPrefs.isVolumeMute();

	        double volumeBitmapRadius = (int) (squareSize * 0.378);
	        
            int volumeBitmapHalfWidth = scaledKnob.getWidth() / 2;
            int volumeBitmapHalfHeight = scaledKnob.getHeight() / 2;
            
            Rect shrunkenRect = new Rect();

        	// Ticks every 10 degrees from -150 to 150 inclusive, which makes 31 ticks.
        	for (double x = -150; x <= 151; x += 10)
        	{
	            // Normalize and shift angle.
	            double angleRad = Math.toRadians(x) - Math.PI / 2;
	
	            // x = x + (a * cos(angle))
	            double posX = (volumeBitmapRadius * Math.cos(angleRad)) + (centerX);
	
	            // y = y + (a * sin(angle))
	            double posY = (volumeBitmapRadius * Math.sin(angleRad)) + (centerY);
	            	            
	            // Multiples of 30 (-150, -120, ..., 150; Java's % yields 0 for these negatives
	            // too) are the 11 major ticks drawn at full size, and the other 20 are shrunken.
	            if (x % 30 == 0) // Major increment.
	            {
		            // A tick lights when it lies at or below the pointer, unless the pointer is at
		            // -150 or the volume is muted; the -150 test keeps the first tick unlit at
		            // minimum.
		            drawCanvas.drawBitmap((x <= angle && angle != -150 && !muted) ? scaledKnob : scaledOverlay, 
		            		(float) posX - volumeBitmapHalfWidth, (float) posY - volumeBitmapHalfHeight, BitmapDecoder.getPaint());
	            }
	            else // Minor increments.
	            {
	            	float divisor = 1.6f;

	            	// Scales the tick about its centre by 1/1.6; for example, a tick 16 pixels
	            	// wide has half-width 8, giving a destination rect 10 pixels wide.
	            	shrunkenRect.set(
	            			(int) ((float) posX - volumeBitmapHalfWidth / divisor), 
	            			(int) ((float) posY - volumeBitmapHalfHeight / divisor), 
	            			(int) ((float) posX + volumeBitmapHalfWidth / divisor), 
	            			(int) ((float) posY + volumeBitmapHalfHeight / divisor));

		            drawCanvas.drawBitmap((x <= angle && angle != -150 && !muted) ? scaledKnob : scaledOverlay, 
		            		null, shrunkenRect,
		            		BitmapDecoder.getPaint());
	            }
        	}
        }
        else if (AppSettings.getThemeStyle() == ThemeStyle.CarbonNeon)
        {
        	double angle = (double) lastAngle;        	
        	boolean muted = SettingsPrefs.isVolumeMute();

	        double volumeBitmapRadius = (int) (squareSize * 0.377);
	        
            int volumeBitmapHalfWidth = scaledKnob.getWidth() / 2;
            int volumeBitmapHalfHeight = scaledKnob.getHeight() / 2;
            
            Rect shrunkenRect = new Rect();

            // Ticks every 5 degrees from -150 to 150, which makes 61 ticks.
            double increment = 5;

        	for (double x = -150; x <= 151; x += increment)
        	{
	            // Normalize and shift angle.
	            double angleRad = Math.toRadians(x) - Math.PI / 2;
	
	            // x = x + (a * cos(angle))
	            double posX = (volumeBitmapRadius * Math.cos(angleRad)) + (centerX);
	
	            // y = y + (a * sin(angle))
	            double posY = (volumeBitmapRadius * Math.sin(angleRad)) + (centerY);
		            
	            transform.reset();
	            // The tick is rotated about its own centre to point outward, and the translation
	            // subtracts the half size so that centre sits on the circle.
	            transform.postRotate((float) x, volumeBitmapHalfWidth, volumeBitmapHalfHeight);
	            transform.postTranslate((float) posX - volumeBitmapHalfWidth, (float) posY - volumeBitmapHalfHeight);
	            
	            Paint localPaint = BitmapDecoder.getPaint();
	            
	            // The unlit tick is always drawn, and a lit one is blended over it when the tick
	            // lies at or below the pointer.
	            drawCanvas.drawBitmap(scaledOverlay, transform, localPaint);
	            
	            if (x <= angle && angle != -150 && !muted)
				{
					// The glow strengthens along the sweep: alpha is 15 at -150, about 129 at -50,
					// and is capped at 255 from 60 degrees onward.
					int dimmerAlpha = (int) ((x + 150) * 1.1428572f + 15.0f);
					localPaint.setAlpha((int) Math.min(dimmerAlpha, 255));
		            drawCanvas.drawBitmap(scaledKnob, transform, localPaint);
		            // Puts the paint back to opaque after the faded draw.
		            localPaint.setAlpha(255);
				}
        	}
        }

        // Draw the knob's indicator.
        {
	        double angle = (double) lastAngle;
	        boolean muted = SettingsPrefs.isVolumeMute();
	        
	        // CarbonUltraviolet keeps the pointer on a smaller circle, 23% of squareSize rather
	        // than 28%.
	        float circleSizeRatio = AppSettings.getThemeStyle() == ThemeStyle.CarbonUltraviolet ? 0.23f : 0.28f;
	        
	        double angleRadius = (int)(squareSize * circleSizeRatio);
	        double angleRad = Math.toRadians(angle);
	        int knobBitmapHalfWidth = knobBitmap.getWidth() / 2;
	        // Pulling the radius in by half the pointer's width keeps the pointer bitmap inside
	        // the chosen circle instead of centring it on that circle.
	        angleRadius -= knobBitmapHalfWidth;

	        // Normalize and shift angle.
	        angleRad -= Math.PI / 2;

	        // x = x + (a * cos(angle))
	        double posX = (angleRadius * Math.cos(angleRad)) + (centerX - knobBitmapHalfWidth);

	        // y = y + (a * sin(angle))
	        double posY = (angleRadius * Math.sin(angleRad)) + (centerY - knobBitmapHalfWidth);

	        transform.reset();
	        transform.postRotate((float) angle, knobBitmapHalfWidth, knobBitmap.getHeight() / 2);
	        transform.postTranslate((float) posX, (float) posY);
	        // Shows indicatorBitmap instead of the normal pointer when the knob is at its minimum
	        // or the volume is muted.
	        drawCanvas.drawBitmap((atMinimum || muted) ? indicatorBitmap : knobBitmap, transform, BitmapDecoder.getPaint());
        }
        
        // The finished frame reaches the screen in one copy from the offscreen buffer.
        canvas.drawBitmap(scaledIndicator, 0, 0, null);
		// Detaches the buffer from the temporary canvas once drawing into it is finished.
		drawCanvas.setBitmap(null);
    }
	
	@Override
	public final void scaleBitmaps() 
	{
        // The centre is derived from squareSize horizontally and lastSquareSize vertically, the
        // same two sizes used for bounds and the buffer.
        centerX = squareSize / 2;
        centerY = lastSquareSize / 2;

        bounds.set(0, 0, squareSize, lastSquareSize);
        bounds.width();
        bounds.centerX();
        
        if (AppSettings.getThemeStyle() == ThemeStyle.DarkOrange || AppSettings.getThemeStyle() == ThemeStyle.CarbonUltraviolet)
        {
	        // Scales the segment by the ratio between the view size and the background image
	        // width, then applies fixed pixel offsets; for example, squareSize 300 over a width of
	        // 150 gives 2, so a 20×30 source becomes 38×63.
	        float ratio = (float) squareSize / backgroundBitmap.getWidth();
	        scaledWidth = (int)((float)scaledBackground.getWidth() * ratio) - 2;
	        scaledHeight = (int)((float)scaledBackground.getHeight() * ratio) + 3;
	    	// Recycles the previous scaled copy before replacing it, so rescaling does not keep
	    	// the old bitmap alive.
	    	BitmapRecycler.recycle(scaledForeground);
	        scaledForeground = Bitmap.createScaledBitmap(scaledBackground, scaledWidth, scaledHeight, false);
        }
        else if (AppSettings.getThemeStyle() == ThemeStyle.BeigeBlue)
        {
	        float ratio = (float) squareSize / backgroundBitmap.getWidth();
	        scaledWidth = (int)((float)scaledBackground.getWidth() * ratio) + 3;
	        scaledHeight = (int)((float)scaledBackground.getHeight() * ratio) + 1;
	    	BitmapRecycler.recycle(scaledForeground);
	        scaledForeground = Bitmap.createScaledBitmap(scaledBackground, scaledWidth, scaledHeight, false);
        }
        
    	// Recreates the buffer at the view size each time the bitmaps are scaled; ARGB_8888 keeps
    	// an alpha channel so the transparent clear in drawKnob works.
    	BitmapRecycler.recycle(scaledIndicator);
        scaledIndicator = Bitmap.createBitmap(squareSize, lastSquareSize, Bitmap.Config.ARGB_8888);
	}

	@Override
	public final void loadBitmaps() 
	{
		Resources resources = getResources();
		ThemeStyle style = AppSettings.getThemeStyle();
		
		// Fills only the fields each theme's branch of drawKnob reads: three themes get a
		// background and a segment source, while GrayScarlet and CarbonNeon get the lit and unlit
		// tick images.
		if (style == ThemeStyle.BeigeBlue)
		{
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_background);
			foregroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_foreground);
			knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_knob);
			indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_indicator);
			scaledBackground = BitmapFactory.decodeResource(resources, R.drawable.buttonlite_scaled);
		}
		else if (style == ThemeStyle.GrayScarlet)
		{
			foregroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.rotary_knob_tick_2);
			knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_knob_2);
			indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_indicator_2);
			scaledKnob = BitmapFactory.decodeResource(resources, R.drawable.rotary_knob_tick_highlighted);
			scaledOverlay = BitmapFactory.decodeResource(resources, R.drawable.rotary_knob_tick);
		}
		else if (style == ThemeStyle.DarkOrange)
		{
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_background_orange);
			foregroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_foreground_orange);
			knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_knob_orange);
			indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_indicator_orange);
			scaledBackground = BitmapFactory.decodeResource(resources, R.drawable.buttonlite_scaled_orange);
		}
		else if (style == ThemeStyle.CarbonNeon)
		{
			foregroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_carbon_foreground);
			knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_carbon_knob);
			indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_indicator_orange);
			scaledKnob = BitmapFactory.decodeResource(resources, R.drawable.rotary_knob_tick_highlighted_neon);
			scaledOverlay = BitmapFactory.decodeResource(resources, R.drawable.rotary_knob_tick_neon);
		}
		else if (style == ThemeStyle.CarbonUltraviolet)
		{
			backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_background_ultraviolet);
			foregroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_foreground_ultraviolet);
			knobBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_knob_ultraviolet);
			indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.volume_indicator_orange);
			scaledBackground = BitmapFactory.decodeResource(resources, R.drawable.buttonlite_scaled_ultraviolet);
		}
	}

    @Override
	public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
    	try
    	{
	        // Scaling is deferred to the first draw, when the view has a size, and the prepared
	        // flag stops it from running again on later frames.
	        if (!prepared)
	        {
	            scaleBitmaps();
	            prepared = true;
	        }

	        drawKnob(canvas);
    	}
    	catch (Exception e)
    	{
    		// Any exception during scaling or drawing is logged rather than rethrown, so that
    		// frame is skipped without crashing the draw pass.
    		ErrorLogger.log(e);
    	}
    }
    
    //#endregion
}
