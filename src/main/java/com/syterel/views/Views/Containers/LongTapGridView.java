/*
 * Grid that reports a long press by itself, by default only when the press starts on empty space
 * between or after items. A touch down schedules LongTapRunnable 500 ms later and marks it
 * pending; moves update the current position, and any other action cancels it. When the runnable
 * fires it notifies each LongTapListener held in the listeners list, but only if the finger stayed
 * within 25 px of where it went down. Normal grid touch handling always runs as well.
 */
package com.syterel.views.Views.Containers;

import app.ads.ListenerHolder;

import logging.ErrorLogger;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import java.util.ArrayList;

public class LongTapGridView extends GridView {
	/**
	 * Touch-down and latest positions, in view coordinates; -1 until the first tracked touch.
	 */
	public int downX = -1;
	public int downY = -1;
	public int currentX = -1;
	public int currentY = -1;
	public boolean catchEmptySpaceOnly = true;
	public final Object lock = new Object();
	public boolean longTapPending = false;
	/**
	 * Created with no looper argument, so the delayed long-tap runs on the thread that built the
	 * view.
	 */
	public final Handler handler = new Handler();
	public final LongTapRunnable longTapRunnable = new LongTapRunnable();
	public final LongTapGridView.ListenerList listeners = new LongTapGridView.ListenerList();

	public LongTapGridView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public final void cancelLongTap() {
		// Clears the flag and removes the queued runnable; calling it when nothing is pending does
		// nothing.
		if (this.longTapPending) {
			this.longTapPending = false;
			this.handler.removeCallbacks(this.longTapRunnable);
		}
	}

	public boolean getCatchEmptySpaceOnly() {
		return this.catchEmptySpaceOnly;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A negative position means the point hits no item; when empty space is required, touches
		// on items are not tracked, so a move onto an item leaves the last empty-space position in
		// place.
		if (!this.catchEmptySpaceOnly
				|| this.catchEmptySpaceOnly
				&& this.pointToPosition(x, y) < 0) {
			switch (action) {
			case 0:
				this.downX = x;
				this.currentX = x;
				this.downY = y;
				this.currentY = y;
				System.currentTimeMillis();
				// A later down before the delay passes posts another callback while the first is
				// still queued; cancelLongTap removes both.
				this.handler.postDelayed(this.longTapRunnable, 500L);
				this.longTapPending = true;
				break;
			case 2:
				this.currentX = x;
				this.currentY = y;
				break;
			default:
				// Up, cancel and any other action stop the pending long tap.
				this.cancelLongTap();
			}
		}

		return super.onTouchEvent(event);
	}

	public void setCatchEmptySpaceOnly(boolean value) {
		this.catchEmptySpaceOnly = value;
	}

	public final class ListenerList extends
			ListenerHolder {
		public ListenerList() {
			super(0);
		}
	}

	public interface LongTapListener {
		void onLongTap();
	}

	private final class LongTapRunnable implements Runnable {
		@Override
		public void run() {
			try {
				synchronized (LongTapGridView.this.lock) {
					// fire only if the finger stayed within 25px of the touch-down point
					if (LongTapGridView.this.currentX >= LongTapGridView.this.downX
							- 25
							&& LongTapGridView.this.currentX <= LongTapGridView.this.downX
									+ 25
							&& LongTapGridView.this.currentY >= LongTapGridView.this.downY
									- 25
							&& LongTapGridView.this.currentY <= LongTapGridView.this.downY
									+ 25) {
						LongTapGridView.this.pointToPosition(
								LongTapGridView.this.currentX,
								LongTapGridView.this.currentY);

						// The list is read from the holder's field and cast, so every registered
						// entry must be a LongTapListener or the loop throws.
						ArrayList items = (ArrayList) LongTapGridView.this.listeners.listeners;
						if (items != null) {
							for (LongTapGridView.LongTapListener listener : (ArrayList<LongTapGridView.LongTapListener>) items) {
								listener.onLongTap();
							}
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			} finally {
				// Runs even after a failure, so the pending flag is reset once the callback has
				// run.
				LongTapGridView.this.cancelLongTap();
			}

		}
	}
}
