/*
 * Draws through the parent's drawSwitch with an angle of 90, initialising resources once on the
 * first draw. While enabled, each down, move and up sets progress from the touch's horizontal
 * position over the view width. Other actions are consumed unchanged, and a disabled view returns
 * false.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import logging.ErrorLogger;

/**
 * Vertical seek bar that maps the touch x position to the progress.
 */
public class VerticalVolumeBar extends VerticalSeekBar {

	public VerticalVolumeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public final void onDraw(Canvas canvas) {
		try {
			if (!initialized) {
				initResources(viewWidth, viewHeight);
				initialized = true;
			}
			drawSwitch(canvas, viewWidth, viewHeight, 90);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (!isEnabled())
				return false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_DOWN: {
				// Example: max 100, width 200 and x 50 give progress 25; x outside the view goes
				// below 0 or above max before setProgress.
				int value = (int) (getMax() * event.getX() / getWidth());
				setProgress(value);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
			}
			default:
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}

}
