/*
 * Shows playback progress as a track, a fill and a thumb with elapsed and total time text, and
 * runs its own clock between external updates. play, rewind and stop set playState and reschedule
 * tickRunnable on the view's Handler. Each tick derives position from startPosition plus elapsed
 * wall time, 30 times faster when rewinding, and calls updateDisplay. updateDisplay invalidates
 * only when the thumb pixel or the shown second changes. onDraw renders into a bitmap buffer sized
 * on the first draw after each measure.
 */
package app.ui.widgets;

import app.graphics.BitmapRecycler;
import app.ads.ListenerHolder;
import app.media.api.Disposable;
import app.listener.MarkerInterface;
import logging.ErrorLogger;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;
import app.media3.DurationFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TapePlayerView extends View implements Disposable {
	/**
	 * Point of the last ACTION_DOWN, -1 before any touch; MOVE and UP distances are measured from
	 * it.
	 */
	public int touchDownX = -1;
	public int touchDownY = -1;
	public int width;
	public int height;
	/**
	 * Cleared by onMeasure and setDuration; the next onDraw then recomputes divisor, duration
	 * text, track width and buffer.
	 */
	public boolean laidOut = false;
	public int trackWidth;
	/**
	 * Thumb width and whole second at the last draw; the MIN_VALUE starts guarantee the first
	 * comparison in updateDisplay differs.
	 */
	public int lastThumbX = Integer.MIN_VALUE;
	public long lastSecond = Long.MIN_VALUE;
	/**
	 * Position and wall-clock time when play or rewind began; each tick computes the clock from
	 * them.
	 */
	public long startPosition;
	public long startTime;
	/**
	 * Milliseconds, like duration, startPosition and currentTimer.
	 */
	public long position;
	public long duration;
	/**
	 * Denominator for progress width: duration, with 0 replaced by 1 so the division never fails.
	 */
	public long divisor;
	public int durationTextWidth;
	public String durationText;
	public int padding;
	public int thumbMinWidth;
	public Bitmap buffer;

	public final Rect bounds = new Rect();
	public NinePatchDrawable trackBackground;
	public NinePatchDrawable progressFill;
	public Drawable thumb;
	public final Paint textPaint = new Paint();
	public int textLeft;
	public int textBaseline;
	public int elapsedColor;
	public int durationColor;
	public int thumbHalfWidth;

	public ReelState playState = ReelState.Stop;

	public long currentTimer;

	public interface PlaybackListener {
		void onCompleted();
	}
	public final class ListenerList extends ListenerHolder {
		public ListenerList() {
			super(0);
		}
	}

	/**
	 * Callbacks notified when rewinding reaches either end; entries are cast to PlaybackListener.
	 */
	public final ListenerList listenerSet= new ListenerList();

	/**
	 * Receives touch seeks through ProgressUpdater, which casts it to BasePlayerFragment.
	 */
	public MarkerInterface listener;

	/**
	 * Bound to the looper of the thread that constructs the view; runs every tick.
	 */
	public final Handler handler = new Handler();

	public static final int FLAG_NONE;

	static {
		FLAG_NONE = 0;
	}

	public RewindDirection direction = RewindDirection.Forward;

	/**
	 * While playing, it advances the clock at real time, caps it at duration, redraws and reposts
	 * itself every second. While rewinding, it hands off to advancePosition. In Stop it does
	 * nothing and is not reposted.
	 */
	public final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (playState == ReelState.Play) {
					// Example: play started from 60000 and 2500 ms ago gives 62500.
					currentTimer = startPosition + (System.currentTimeMillis() - startTime);

					if (currentTimer > duration) {
						currentTimer = duration;
					}

					position = currentTimer;
					updateDisplay();

					// 1-second UI refresh interval during playback.
					handler.postDelayed(tickRunnable, 1000);
				} else if (playState == ReelState.Rewind) {
					advancePosition(TapePlayerView.this);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	};

	/**
	 * Moves 30 ms of track per ms of wall time and reposts the tick every 100 ms. At duration
	 * (forward) or 0 (backward) it sets position to that end, notifies each PlaybackListener once
	 * and stops rescheduling. Example: forward from 10000 after 1000 ms gives 40000.
	 */
	public static void advancePosition(TapePlayerView view) {
		if (view.direction == RewindDirection.Forward) {
			view.currentTimer = view.startPosition + (System.currentTimeMillis() - view.startTime) * 30;

			if (view.currentTimer >= view.duration) {
				view.position = view.duration;
				ArrayList callbacks = (ArrayList) view.listenerSet.listeners;
				if (callbacks != null) {
					for (PlaybackListener callback : (ArrayList<PlaybackListener>) callbacks) {
						callback.onCompleted();
					}
				}
				view.updateDisplay();
			} else {
				view.position = view.currentTimer;
				view.updateDisplay();
				view.handler.postDelayed(view.tickRunnable, 100);
			}
		} else {
			// Example: backward from 40000 after 1000 ms gives 10000; anything at or below 0
			// clamps to 0.
			view.currentTimer = view.startPosition - (System.currentTimeMillis() - view.startTime) * 30;
			if (view.currentTimer <= 0) {
				view.position = 0;
				ArrayList callbacks = (ArrayList) view.listenerSet.listeners;
				if (callbacks != null) {
					for (PlaybackListener callback : (ArrayList<PlaybackListener>) callbacks) {
						callback.onCompleted();
					}
				}
				view.updateDisplay();
			} else {
				view.position = view.currentTimer;
				view.updateDisplay();
				view.handler.postDelayed(view.tickRunnable, 100);
			}
		}
	}

	/**
	 * Initial duration and position come from layout attributes with default 0. Any failure is
	 * logged, so the view can exist with resources unloaded.
	 */
	public TapePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			TypedArray durationTa = getContext().obtainStyledAttributes(attrs, R.styleable.TapePlayerView, 0, 0);
			try {
				duration = durationTa.getInt(0,
						0);
				position = durationTa.getInt(1,
						0);
			} finally {
				durationTa.recycle();
			}

			loadResources();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Reads pixel sizes for text, thumb and padding, plus the theme's track, fill and thumb
	 * drawables and two text colours. The first two drawables are cast to NinePatchDrawable, so
	 * the theme has to supply nine-patches there.
	 */
	public final void loadResources() {

		Resources r = getResources();
		
		// The text inset is one and a half times the same dimension that is used as padding.
		textLeft = r.getDimensionPixelSize(2131166314)*3/2;
		textBaseline = r.getDimensionPixelSize(2131166310);

		float textSize = r.getDimensionPixelSize(2131166311);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);

		thumbHalfWidth = r.getDimensionPixelSize(2131166316)/2;
		
		thumbMinWidth = r.getDimensionPixelSize(2131166313);
		
		padding = r.getDimensionPixelSize(2131166314);
		int[] attrs = {

			2130968767,
			2130968768,
			2130968769,
			2130968658,
			android.R.attr.textColorSecondary
		};

		Resources.Theme t = getContext().getTheme();
		TypedArray a = t.obtainStyledAttributes(attrs);

		
		trackBackground = (NinePatchDrawable) a.getDrawable(0);
		progressFill = (NinePatchDrawable) a.getDrawable(1);
		thumb = a.getDrawable(2);
		elapsedColor = a.getColor(3,0);
		durationColor = a.getColor(4,0);
	}

	/**
	 * Needs width and height from onMeasure. It replaces the buffer with one of that size,
	 * recycling the old one, and leaves trackWidth as the width minus padding on both sides.
	 */
	public final void initDimensions() {
		
		divisor = duration == 0 ? 1 : duration;
		durationText = DurationFormatter.format(duration);

		durationTextWidth = (int) textPaint.measureText(durationText);
		trackWidth = width - padding * 2;
		BitmapRecycler.recycle(buffer);
		buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * The same dimension as padding, read from resources on each call.
	 */
	public int getHorizontalTouchPadding() {
		return getResources().getDimensionPixelOffset(2131166314);
	}

	public long getPosition() {
		return position;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			// Dimensions are rebuilt here, once per measure pass or duration change, rather than
			// inside onMeasure.
			if (!laidOut) {
				initDimensions();
				laidOut = true;
			}

			drawProgress(canvas);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns without drawing when the buffer is missing or recycled, as it is after dispose.
	 */
	public final void drawProgress(Canvas canvas) {
		if (buffer == null || buffer.isRecycled()) {
			return;
		}

		Canvas out = new Canvas(buffer);
		out.drawColor(0, PorterDuff.Mode.CLEAR);

		Resources r = getResources();

		int y = padding;
		int x = padding;

		bounds.set(x, y, x + trackWidth, y + thumbMinWidth);
		trackBackground.setBounds(bounds);
		trackBackground.draw(out);

		// Example: trackWidth 300, position 45000 and divisor 180000 give 75 px. Widths under
		// thumbMinWidth are raised to it so the fill never disappears.
		int progressWidth = (int) (trackWidth * position / divisor);
		if (progressWidth < thumbMinWidth) {
			progressWidth = thumbMinWidth;
		}

		bounds.set(x, y, x + progressWidth, y + thumbMinWidth);
		progressFill.setBounds(bounds);
		progressFill.draw(out);

		x += progressWidth;

		// The thumb is a 2*thumbHalfWidth square from the view's top, centred thumbMinWidth/2 left
		// of the fill end.
		bounds.set(x - thumbHalfWidth-thumbMinWidth/2, 0, x + thumbHalfWidth-thumbMinWidth/2, 2 * thumbHalfWidth);
		thumb.setBounds(bounds);
		thumb.draw(out);

		textPaint.setColor(elapsedColor);
		out.drawText(DurationFormatter.format(position), textLeft, textBaseline, textPaint);
		
		textPaint.setColor(durationColor);
		// The total time is right-aligned with the same inset as the elapsed text.
		out.drawText(durationText, width - textLeft - durationTextWidth, textBaseline, textPaint);

		canvas.drawBitmap(buffer, 0, 0,	null );

		out.setBitmap(null);

		// Records what was drawn so updateDisplay can tell whether a redraw would change anything.
		int newProgressWidth = (int) (trackWidth * position / divisor);
		if (newProgressWidth < thumbMinWidth) {
			newProgressWidth = thumbMinWidth;
		}

		lastThumbX = newProgressWidth;
		lastSecond = position / 1000;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			width = getMeasuredWidth();
			height = getMeasuredHeight();
			setMeasuredDimension(width, height);

			laidOut = false;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	/**
	 * Removing pending ticks first keeps a single tick chain running. The clock is then anchored
	 * at the current position, and the first tick comes after one second.
	 */
	public final void play() {
		try {
			handler.removeCallbacks(tickRunnable);

			this.playState = ReelState.Play;

			startPosition = position;
			startTime = System.currentTimeMillis();

			handler.postDelayed(tickRunnable, 1000);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}	
	/**
	 * Anchors the clock as play does; the 100 ms ticks then go through advancePosition in the
	 * given direction.
	 */
	public final void rewind(RewindDirection direction) {
		try {
			handler.removeCallbacks(tickRunnable);
			this.direction = direction;
			this.playState = ReelState.Rewind;

			startPosition = position;
			startTime = System.currentTimeMillis();

			// Defer the first frame by one tick interval.
			handler.postDelayed(tickRunnable, 100);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Cancels pending ticks and clears the clock anchors, but keeps position, so the display stays
	 * where it stopped.
	 */
	public final void stop() {
		try {
			if (handler != null) {
				handler.removeCallbacks(tickRunnable);
			}

			startPosition = 0;

			startTime = 0;
			this.playState = ReelState.Stop;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}	
	/**
	 * DOWN records the start point. Actions other than DOWN, MOVE and UP are consumed unchanged.
	 * Every event returns true except one that throws.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			if (action == MotionEvent.ACTION_DOWN) {
				touchDownX = x;
				touchDownY = y;
			} else if (action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_MOVE) {
				return true;
			} else {
				int absX = Math.abs(x - touchDownX);
				int absY = Math.abs(y - touchDownY);

				boolean focus = action == MotionEvent.ACTION_UP || absX > 0;
				// Ignored when the horizontal distance is under half the vertical one, or on a
				// MOVE with no horizontal change, unless the event is at exactly (0, 0). Example:
				// down at (100, 50) and move to (110, 80) gives 10 < 15, so nothing happens.
				if ((x != 0 || y != 0) && (absX < absY / 2 || !focus)) {
					return true;
				}

				int padding = getHorizontalTouchPadding();
				
				// Maps x across the width minus touch padding on each side onto 0..duration,
				// clamped. Example: width 400, padding 20 and x 200 give 180/360 = 0.5, so 90000
				// of 180000.
				float rate = (float)(x - padding) / (float)(width - padding*2);
				int pos = Math.max(0, Math.min(Math.round(rate * (float) duration), (int) duration));

				setPosition(pos);

				// The view moves at once, and the player seek follows on a later turn of this
				// thread's message loop.
				new Handler().post(new ProgressUpdater(this, this, pos));
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}

	/**
	 * Clearing laidOut makes the next draw recompute divisor and the duration text.
	 */
	public void setDuration(long milliseconds) {
		this.duration = milliseconds;
		laidOut = false;
		invalidate();
	}


	/**
	 * After the move, a running play or rewind restarts so its clock anchors match the new
	 * position.
	 */
	public void setPosition(long milliseconds) {
		try {

		if (playState == ReelState.Stop) {
			stop();
		}
		
		position = milliseconds;
		
		updateDisplay();
		
		if (playState == ReelState.Play) {
			play();
		} else if (playState == ReelState.Rewind) {
			rewind(direction);
		}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Before the first layout, or without a valid divisor, it always invalidates. After that it
	 * invalidates only when the thumb pixel or whole second differs from the last draw, which
	 * limits redraws during 100 ms ticks.
	 */
	public final void updateDisplay() {
		if (!laidOut || divisor <= 0) {
			invalidate();
			return;
		}
		int progressWidth = (int) (trackWidth * position / divisor);
		if (progressWidth < thumbMinWidth) {
			progressWidth = thumbMinWidth;
		}
		if (progressWidth != lastThumbX || position / 1000 != lastSecond) {
			invalidate();
		}
	}

	public void setPositionChangeListener(MarkerInterface markerInterface) {
		this.listener =markerInterface;
	}

	@Override
	public final void dispose() {
		try {
			// Clearing these and recycling the buffer makes drawProgress return early from then
			// on.
			trackBackground = null;
			progressFill = null;
			thumb = null;
			BitmapRecycler.recycle(buffer);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
