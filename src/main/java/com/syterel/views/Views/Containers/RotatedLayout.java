/*
 * Turns its single child by a whole number of quarter turns, taken from a layout attribute or
 * setQuarterTurns. Measuring swaps the width and height constraints for odd turns, layout centres
 * the child, drawing rotates the canvas about the centre, and touches are mapped back by the
 * inverse rotation so the child sees points in its own frame. Only the first child is handled.
 */
package com.syterel.views.Views.Containers;

import com.syterel.compactcassetteplayer.R;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RotatedLayout extends ViewGroup {
	public int quarterTurns;

	public RotatedLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.quarterTurns = 0;
		if (attrs != null) {
			try {
				TypedArray array = this.getContext().obtainStyledAttributes(attrs,
						R.styleable.RotatedLayout, 0, 0);

				try {
					// Attribute index 0 of the styleable holds the turn count; a failure to read
					// it is logged and leaves 0.
					this.quarterTurns = array.getInt(0, 0);
				} finally {
					array.recycle();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}
	}

	private View getChild() {
		return this.getChildCount() > 0 ? this.getChildAt(0) : null;
	}

	private float getDegrees() {
		float degrees = 0.0F;
		// 1 is 90 degrees clockwise, 2 is 180, 3 is -90; any other value draws unrotated.
		switch (this.quarterTurns) {
		case 1:
			degrees = 90.0F;
			break;
		case 2:
			degrees = 180.0F;
			break;
		case 3:
			degrees = -90.0F;
		}

		return degrees;
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		if (this.quarterTurns == 0) {
			super.dispatchDraw(canvas);
		} else {
			canvas.save();
			canvas.rotate(this.getDegrees(), this.getWidth() / 2.0F,
					this.getHeight() / 2.0F);
			super.dispatchDraw(canvas);
			canvas.restore();
		}

	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.quarterTurns == 0) {
			return super.dispatchTouchEvent(ev);
		} else {
			// The event is copied because its location is changed; the copy is recycled whatever
			// dispatch does.
			MotionEvent copy = MotionEvent.obtain(ev);

			boolean result;
			try {
				// map the touch point back into the child's unrotated coordinates
				float cx = this.getWidth() / 2.0F;
				float cy = this.getHeight() / 2.0F;
				float dx = ev.getX() - cx;
				float dy = ev.getY() - cy;
				// For 1 turn the offset (dx, dy) becomes (dy, -dx): in a 200x100 view, a touch at
				// (150, 50) maps to (100, 0). Values 2 and above, other than 3, reflect the point
				// through the centre.
				switch (this.quarterTurns) {
				case 1:
					cx += dy;
					cy -= dx;
					break;
				case 3:
					cx -= dy;
					cy += dx;
					break;
				default:
					cx -= dx;
					cy -= dy;
				}

				copy.setLocation(cx, cy);
				result = super.dispatchTouchEvent(copy);
			} finally {
				copy.recycle();
			}

			return result;
		}
	}

	public int getQuarterTurns() {
		return this.quarterTurns;
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = this.getChild();
		if (child != null && child.getVisibility() != GONE) {
			int measuredWidth = child.getMeasuredWidth();
			int measuredHeight = child.getMeasuredHeight();
			// Offsets go negative when the child is larger, e.g. a 200x300 child in 300x200 gives
			// left 50, top -50.
			int lc = (r - l - measuredWidth) / 2;
			int tc = (b - t - measuredHeight) / 2;
			child.layout(lc, tc, lc + measuredWidth, tc + measuredHeight);
		}

	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = this.getChild();
		if (child != null && child.getVisibility() != GONE) {
			// Only odd turns swap sides; the child measured against swapped constraints has its
			// sizes swapped back for this view.
			if (this.quarterTurns != 1 && this.quarterTurns != 3) {
				this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
				this.setMeasuredDimension(resolveSize(child.getMeasuredWidth(),
						widthMeasureSpec), resolveSize(
						child.getMeasuredHeight(), heightMeasureSpec));
			} else {
				this.measureChild(child, heightMeasureSpec, widthMeasureSpec);
				this.setMeasuredDimension(resolveSize(child.getMeasuredHeight(),
						widthMeasureSpec), resolveSize(
						child.getMeasuredWidth(), heightMeasureSpec));
			}
		} else {
			this.setMeasuredDimension(resolveSize(0, widthMeasureSpec),
					resolveSize(0, heightMeasureSpec));
		}

	}

	public void setQuarterTurns(int quarterTurns) {
		if (this.quarterTurns != quarterTurns) {
			this.quarterTurns = quarterTurns;
			// Layout is requested as well as a redraw because measured size depends on the turn
			// count.
			this.requestLayout();
			this.invalidate();
		}

	}
}
