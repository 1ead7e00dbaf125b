/*
 * Extends CircleButton with an icon drawer that rotates the icons and cross-fades from the From
 * icon to the To icon under its own fade animation. FadeController holds a progress value that an
 * ObjectAnimator drives between 1 and 0. Each set invalidates the view, and the overridden
 * drawIcon reads that progress on the next draw. fadeIn moves progress toward 0 and fadeOut toward
 * 1. Both start from the current value, so a reversal mid-animation continues without a jump.
 */
package com.syterel.views.Views.CircleButton;

import logging.ErrorLogger;
import app.media.api.Disposable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

public class CancelStateCircleButton extends CircleButton
{

	public class FadeController implements Disposable
	{

		public CircleButton view;
		public ObjectAnimator animator;
		public float progress = 1;


		public FadeController(CircleButton view)
		{
			this.view = view;
			// ObjectAnimator resolves the property name "AnimationProgress" to
			// setAnimationProgress and getAnimationProgress by reflection, so renaming those
			// methods stops the animation; the 0,0 values are replaced before each start.
			animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);
			animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		}


		@Override
		public void dispose()
		{
			// After dispose, fadeIn and fadeOut do nothing, and an animation still running only
			// updates progress without invalidating.
			view = null;
			animator = null;
		}


		public void fadeIn()
		{
			if (animator != null)
			{
				animator.setFloatValues(progress, 0);
				animator.start();
			}
		}


		public void fadeOut()
		{
			if (animator != null)
			{
				animator.setFloatValues(progress, 1);
				animator.start();
			}
		}


		public float getAnimationProgress()
		{
			return progress;
		}


		public void setAnimationProgress(float progress)
		{
			try
			{
				this.progress = progress;
				if (view != null) view.invalidate();
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}
	}

	// const/field/initializer section
	public FadeController fadeController;


	public CancelStateCircleButton(Context ctx)
	{
		super(ctx);
		initController();
	}


	public CancelStateCircleButton(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		initController();
	}


	public CancelStateCircleButton(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		initController();
	}


	public CancelStateCircleButton.FadeController getMutateController()
	{
		return fadeController;
	}


	// override section
	@Override
	public final void drawIcon(Canvas canvas)
	{
		// Progress 1 gives From alpha 255, To alpha 0 and no rotation; 0.5 gives From 127, To 128
		// and a 90 degree turn; 0 shows only To after a 180 degree turn.
		int alphaFrom = (int) ((float) 255 * fadeController.getAnimationProgress());

		if (iconFromDrawable != null)
		{
			int degrees = 180;
			Matrix matrix = new Matrix();
			matrix.preRotate(degrees - (degrees * fadeController.getAnimationProgress()), iconBounds.centerX(), iconBounds.centerY());
			// setMatrix replaces the buffer canvas's whole matrix, so both icons turn around the
			// icon center.
			canvas.setMatrix(matrix);

			if (iconToDrawable != null)
			{
				// Alphas are set only when both icons exist; From alone is drawn at its current
				// alpha but still rotated.
				iconFromDrawable.setAlpha(Math.min(255, alphaFrom));
				iconToDrawable.setAlpha(Math.min(255, 255 - alphaFrom));

				// draw "To" image
				iconToDrawable.setBounds(iconBounds);
				iconToDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
				iconToDrawable.draw(canvas);
				// Alpha and filter are restored after drawing because the drawable keeps them
				// between draws.
				iconToDrawable.setAlpha(255);
				iconToDrawable.clearColorFilter();
			}

			// draw "From" image
			iconFromDrawable.setBounds(iconBounds);
			iconFromDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			iconFromDrawable.draw(canvas);
			iconFromDrawable.setAlpha(255);
			iconFromDrawable.clearColorFilter();
		}
	}


	@Override
	public void dispose()
	{
		try
		{
			if (fadeController != null)
			{
				fadeController.dispose();
				fadeController = null;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		super.dispose();
	}


	public final void initController()
	{
		try
		{
			// Runs after the superclass constructor, so fadeController is still null while
			// CircleButton's constructor and init run.
			fadeController = new FadeController(this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
