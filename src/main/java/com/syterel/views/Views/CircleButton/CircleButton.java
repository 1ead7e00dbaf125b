/*
 * Draws a round button into an offscreen bitmap and then copies that bitmap to the screen canvas.
 * onMeasure marks the bitmap stale and onSizeChanged derives the center and radii. onDraw
 * reallocates the bitmap and the icon bounds when stale, then drawButton paints background, press
 * ring, fill and icon in that order. Two animator-driven controllers feed progress values into
 * drawing, and every set invalidates the view. setPressed animates the press ring's growth. The
 * transition fades from 1 to 0 after a delay and, when useTransition is set, blends the fill color
 * and icon alpha. Subclasses such as CancelStateCircleButton replace drawIcon.
 */
package com.syterel.views.Views.CircleButton;

import app.graphics.BitmapRecycler;
import compat.ColorCompat;
import logging.ErrorLogger;
import app.media.api.Disposable;
import app.media.service.PlayerSettings;
import toast.Toaster;

import com.syterel.views.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleButton extends View implements Disposable
{

	/**
	 * Progress here is a pixel offset from 0 to strokeWidth, animated by setPressed over the short
	 * system animation time; drawButton adds it to innerRadius for the press ring.
	 */
	public class PressController implements Disposable
	{

		public CircleButton view;
		public ObjectAnimator animator;
		public float progress;


		public PressController(CircleButton view)
		{
			this.view = view;
			animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);
			animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		}


		@Override
		public void dispose()
		{
			view = null;
			animator = null;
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


	/**
	 * Progress runs from 1, the full look, to 0; drawButton and drawIcon read it for blending only
	 * when useTransition is set.
	 */
	public class TransitionController implements Disposable
	{

		public static final int AUTO_HIDE_DELAY_MS = 3000;
		public CircleButton view;
		public ObjectAnimator animator;
		public float progress = 1;


		public TransitionController(CircleButton view)
		{
			this.view = view;
			// No duration is set here; startTransition sets it on every run.
			animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);
		}


		@Override
		public void dispose()
		{
			view = null;
			animator = null;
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


		public static void startTransition(TransitionController transitionController)
		{
			if (transitionController.animator != null)
			{
				// Each run waits AUTO_HIDE_DELAY_MS and then animates 1 to 0 over three times the
				// long system animation time.
				transitionController.animator.setDuration(transitionController.view.getResources().getInteger(android.R.integer.config_longAnimTime) * 3);
				transitionController.animator.setStartDelay(AUTO_HIDE_DELAY_MS);
				transitionController.animator.setFloatValues(1, 0);
				transitionController.animator.start();
			}
		}
	}

	// const/field/initializer section
	public int strokeWidth;
	public int iconInset;
	public int viewWidth;
	public int viewHeight;
	public int centerX;
	public int centerY;
	public int outerRadius;
	public int innerRadius;
	public int baseColor = Color.BLACK;
	public int ringColor = Color.BLACK;
	public int tintColor = Color.WHITE;
	public int pressedColor = Color.BLACK;
	public boolean useTransition = false;
	/**
	 * -1 means no icon resource; init loads only ids other than -1.
	 */
	public int iconFromResId = -1;
	public int iconToResId = -1;

	public PressController pressController;
	public TransitionController transitionController;

	public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Rect iconBounds = new Rect();
	public final Rect ringBounds = new Rect();
	/**
	 * Offscreen bitmap sized to the view; bitmapReady false means onDraw must reallocate it.
	 */
	public Bitmap buffer;
	public boolean bitmapReady = false;

	public Drawable backgroundDrawable;
	public Drawable iconFromDrawable;
	public Drawable iconToDrawable;


	// constructor and initer section
	public CircleButton(Context ctx)
	{
		super(ctx);
		readAttributes(null);
	}


	public CircleButton(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		readAttributes(attrs);
	}


	public CircleButton(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		readAttributes(attrs);
	}


	public final void drawButton(Canvas canvas)
	{
		// Nothing is drawn until onDraw has allocated the buffer.
		if (buffer == null || buffer.isRecycled())
		{
			return;
		}

		Canvas bufCanvas = new Canvas(buffer);
		// The buffer persists between frames, so it is cleared to transparent first.
		bufCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		int desiredDrawColor = isPressed() ? pressedColor : baseColor;
		if (useTransition)
		{
			// In transition mode the fill comes from Toaster.evaluate given the transition
			// progress, the pressed or base color and ringColor.
			desiredDrawColor = Toaster.evaluate(transitionController.getAnimationProgress(), desiredDrawColor, ringColor);
		}
		fillPaint.setColor(desiredDrawColor);

		// draw bg
		if (!useTransition)
		{
			// The background drawable is drawn only outside transition mode.
			backgroundDrawable.setBounds(ringBounds);
			backgroundDrawable.draw(bufCanvas);
		}

		// draw press ring
		if (pressController.getAnimationProgress() > 0)
		{
			// With w=h=100, no padding and strokeWidth 12, innerRadius is 32, so at full press the
			// stroke's center radius is 44 and it spans 38 to 50, from the fill edge to
			// outerRadius.
			bufCanvas.drawCircle(centerX, centerY, innerRadius + pressController.getAnimationProgress(), strokePaint);
		}

		// draw fill
		bufCanvas.drawCircle(centerX, centerY, outerRadius - strokeWidth, fillPaint);

		// draw icon
		drawIcon(bufCanvas);

		// draw buffer
		canvas.drawBitmap(buffer, 0, 0, null);
		// Detaches the buffer from the temporary canvas once it has been copied.
		bufCanvas.setBitmap(null);
	}


	public void drawIcon(Canvas canvas)
	{
		int alpha = (int) ((float) 255 * transitionController.getAnimationProgress());

		if (iconFromDrawable != null)
		{
			// draw "To" image
			if (iconToDrawable != null && useTransition)
			{
				// Cross-fade: the two alphas always sum to 255.
				iconFromDrawable.setAlpha(Math.min(255, alpha));
				iconToDrawable.setAlpha(Math.min(255, 255 - alpha));

				iconToDrawable.setBounds(iconBounds);
				iconToDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
				iconToDrawable.draw(canvas);
				iconToDrawable.setAlpha(255);
				iconToDrawable.clearColorFilter();
			}
			else if (useTransition)
			{
				// A lone From icon dims only to 192 at progress 0; progress 0.5 gives 127/4+192 =
				// 223, and progress 1 gives 255.
				iconFromDrawable.setAlpha(Math.min(255, (alpha / 4) + 192));
			}

			// draw "from" image
			iconFromDrawable.setBounds(iconBounds);
			iconFromDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			iconFromDrawable.draw(canvas);
			// Alpha and filter are reset because the drawable keeps them between draws.
			iconFromDrawable.setAlpha(255);
			iconFromDrawable.clearColorFilter();
		}
	}


	public final void readAttributes(AttributeSet attrs)
	{
		try
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleButton, 0, 0);
			try
			{
				// Attributes are read by index into R.styleable.CircleButton, so these indices must
				// follow that array's order.
				strokeWidth = (int) a.getDimension(6, strokeWidth);
				baseColor = a.getColor(0, baseColor);
				ringColor = a.getColor(1, ringColor);
				tintColor = a.getColor(7, tintColor);
				useTransition = a.getBoolean(5, false);
				iconFromResId = a.getResourceId(2, -1);
				iconToResId = a.getResourceId(4, -1);
				iconInset = (int) a.getDimension(3, iconInset);
			}
			finally
			{
				a.recycle();
			}
			// init runs after the attributes are read because it derives pressedColor, ringColor
			// and the paints from them and loads the icon ids.
			init();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	@Override
	public void dispose()
	{
		try
		{
			// Controllers are nulled so later setPressed and resetTransition calls skip them.
			if (pressController != null)
			{
				pressController.dispose();
				pressController = null;
			}
			if (transitionController != null)
			{
				transitionController.dispose();
				transitionController = null;
			}
			iconFromDrawable = null;
			iconToDrawable = null;
			backgroundDrawable = null;
			BitmapRecycler.recycle(buffer);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	public final void init()
	{
		try
		{
			setFocusable(true);
			setClickable(true);

			// 6 dp in pixels for this display; at density 2.0 that is 12 px.
			strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
			// Each RGB channel is lightened by 20 and clamped to 255, with alpha kept: opaque
			// black becomes 0xFF141414.
			pressedColor = Color.argb(
					Math.min(255, Color.alpha(baseColor)),
					Math.min(255, Color.red(baseColor) + 20),
					Math.min(255, Color.green(baseColor) + 20),
					Math.min(255, Color.blue(baseColor) + 20));

			// A fully transparent ringColor takes baseColor's RGB while its alpha stays 0.
			if (Color.alpha(ringColor) == 0)
			{
				ringColor = Color.argb(Color.alpha(ringColor),
						Color.red(baseColor),
						Color.green(baseColor),
						Color.blue(baseColor));
			}
			fillPaint.setStyle(Paint.Style.FILL);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(baseColor);
			// The press ring uses baseColor at alpha 75 of 255.
			strokePaint.setAlpha(75);
			strokePaint.setStrokeWidth(strokeWidth);
			if (iconFromResId != -1)
			{
				iconFromDrawable = ColorCompat.DrawableLoader.load(getContext(), iconFromResId);
			}
			if (iconToResId != -1)
			{
				iconToDrawable = ColorCompat.DrawableLoader.load(getContext(), iconToResId);
			}

			backgroundDrawable = ColorCompat.DrawableLoader.load(getContext(), R.drawable.bgtav2);

			// Every init call, including one from setIconTo, replaces both controllers and
			// restarts the transition.
			pressController = new PressController(this);

			transitionController = new TransitionController(this);
			// The fade starts at creation, so the button begins fading AUTO_HIDE_DELAY_MS after
			// being built.
			TransitionController.startTransition(transitionController);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	// setter/getter section
	public Drawable getIconFromDrawable()
	{
		return iconFromDrawable;
	}


	public int getIconTo()
	{
		return iconToResId;
	}


	// override section
	@Override
	public final void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);

			if (!bitmapReady)
			{
				if (iconFromDrawable != null)
				{
					// The icon takes the middle 40% minus iconInset per side; 100x100 with inset 5
					// gives x=y=30 and bounds 35,35 to 65,65.
					int x = (int) (viewWidth * 0.3);
					int y = (int) (viewHeight * 0.3);
					iconBounds.set(x + iconInset, y + iconInset, viewWidth - x - iconInset, viewHeight - y - iconInset);
				}

				BitmapRecycler.recycle(buffer);
				// Bitmap.createBitmap throws for zero width or height; the exception is logged,
				// bitmapReady stays false and allocation is retried on the next draw.
				buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

				bitmapReady = true;
			}
			drawButton(canvas);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			viewWidth = getMeasuredWidth();
			viewHeight = getMeasuredHeight();
			setMeasuredDimension(viewWidth, viewHeight);

			// A new measure marks the buffer stale so onDraw reallocates it at the new size.
			bitmapReady = false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		try
		{
			super.onSizeChanged(w, h, oldw, oldh);

			// Only the top padding, passed through PlayerSettings.dpToPx, is subtracted from the
			// radius.
			int padding = PlayerSettings.dpToPx(getContext(), getPaddingTop());
			centerX = w / 2;
			centerY = h / 2;
			outerRadius = Math.min(w, h) / 2 - padding;
			// innerRadius lies one and a half strokeWidths inside outerRadius, halved with integer
			// division; the press ring grows out from here.
			innerRadius = outerRadius - strokeWidth - (strokeWidth / 2);
			// Background bounds are the outer circle's square, with left and top moved in by 2 px.
			ringBounds.set(centerX - outerRadius + 2, centerY - outerRadius + 2, centerX + outerRadius, centerY + outerRadius);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	// ui
	public void resetTransition()
	{
		try
		{
			if (transitionController != null)
			{
				// Progress jumps back to 1 first, so the full look shows at once before the
				// delayed fade restarts.
				transitionController.setAnimationProgress(1);
				TransitionController.startTransition(transitionController);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}


	public void setIconFromDrawable(Drawable drawable)
	{
		iconFromDrawable = drawable;
	}


	public void setIconTo(int iconTo)
	{
		iconToResId = iconTo;
		// Reruns all of init, reloading drawables from their ids and recreating both controllers;
		// a drawable set through setIconFromDrawable is replaced when iconFromResId is not -1.
		init();
	}


	public void setIconToDrawable(Drawable drawable)
	{
		iconToDrawable = drawable;
	}


	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		try
		{
			if (pressed)
			{
				// Each press restores the full look and restarts the auto-fade countdown.
				resetTransition();
				if (pressController != null && pressController.animator != null)
				{
					// The ring grows from its current offset to strokeWidth.
					pressController.animator.setFloatValues(pressController.progress, strokeWidth);
					pressController.animator.start();
				}
			}
			else
			{
				if (pressController != null && pressController.animator != null)
				{
					// Release always animates from strokeWidth down to 0, wherever the press
					// animation had reached.
					pressController.animator.setFloatValues(strokeWidth, 0);
					pressController.animator.start();
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
