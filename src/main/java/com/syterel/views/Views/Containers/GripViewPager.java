/*
 * Lets the pager take over touches that land in an oval hit region around a separate grip view, on
 * top of its normal swipe handling. The region is active only while gripping is enabled, a grip
 * view with non-zero size is set, and the pager shows the page chosen by the playlist-side
 * setting. onInterceptTouchEvent passes raw screen coordinates to isPointInGrip, which matches
 * them against the grip's on-screen location. Both fields are public and can also be set through
 * their setters.
 */
package com.syterel.views.Views.Containers;

import app.settings.SettingsPrefs;

import logging.ErrorLogger;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GripViewPager extends ViewPager {
	public View gripView;
	public boolean gripEnabled = true;

	public GripViewPager(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true here makes the pager claim the gesture, so touches in the grip region
		// swipe pages even when the base pager would not intercept.
		try {
			// Raw screen coordinates are passed, matched against getLocationOnScreen below, so
			// both sides use the same screen-relative frame.
			return super.onInterceptTouchEvent(ev)
					|| isPointInGrip(ev.getRawX(), ev.getRawY());
		} catch (Exception e) {
			// Any exception is logged and the event is treated as not intercepted.
			ErrorLogger.log(e);
		}

		return false;
	}

	public void setGripEnabled(boolean enabled) {
		this.gripEnabled = enabled;
	}

	public void setGripView(View view) {
		this.gripView = view;
	}

	public final boolean isPointInGrip(float x, float y) {
		// The grip page is 0 when the playlist is on the right and 2 otherwise; on any other page
		// no point is in the grip.
		if (this.gripEnabled
				&& this.getCurrentItem() == (SettingsPrefs.isPlaylistOnRight() ? 0
						: 2) && this.gripView != null
				&& this.gripView.getWidth() > 0
				&& this.gripView.getHeight() > 0) {
			int[] viewCoords = new int[2];
			this.gripView.getLocationOnScreen(viewCoords);
			// With the playlist on the right the centre sits half a grip width left of the grip's
			// left edge, otherwise at its horizontal middle; for example a grip at x 300 and 80
			// wide gives 260 or 340.
			int centerX = viewCoords[0]
					+ this.gripView.getWidth()
					/ 2
					* (SettingsPrefs.isPlaylistOnRight() ? -1 : 1);
			int centerY = viewCoords[1] + this.gripView.getHeight() / 2;
			// Halving happens in integer maths before scaling, so an 80x200 grip gives radii 50
			// and 50.
			int hitRegionRadiusX = (int) (this.gripView.getWidth() / 2 * 1.25);
			int hitRegionRadiusY = this.gripView.getHeight() / 4;
			int pointX = (int) x;
			int pointY = (int) y;
			// A cheap square test with the larger radius rejects far points before the ellipse
			// maths.
			int maxRadius = Math.max(hitRegionRadiusX, hitRegionRadiusY);
			if (pointX >= centerX - maxRadius && pointX <= centerX + maxRadius
					&& pointY >= centerY - maxRadius
					&& pointY <= centerY + maxRadius) {
				// elliptical hit test around the grip's edge
				long dx = centerX - pointX;
				// Differences are held as long so squaring large offsets cannot overflow int.
				long dy = centerY - pointY;
				// The quotients are taken in floating point, so points outside the ellipse are not
				// truncated into it.
				double ellipticalDist = (double) (dx * dx)
						/ (hitRegionRadiusX * hitRegionRadiusX)
						+ (double) (dy * dy) / (hitRegionRadiusY * hitRegionRadiusY);
				return ellipticalDist <= 1.0;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
