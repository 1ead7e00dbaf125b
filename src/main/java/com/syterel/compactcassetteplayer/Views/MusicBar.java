/*
 * Draws a playback progress bar with elapsed and total time labels, maps touches on the bar to a
 * position for a listener, and moves the shown position forward on its own between external
 * updates. Metrics that depend on the view width and the duration are rebuilt lazily in onDraw
 * whenever setDuration or onMeasure clears the metrics flag. Run and Rewind record a start
 * position and a wall-clock time, then post a Runnable on a Handler. That Runnable works out the
 * position from the elapsed time, repaints, and posts itself again until Stop removes it.
 * Rewinding in either direction moves 30 times faster than play, and on reaching either end it
 * sends a pause request through ServiceSender.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.FormatHelper;
import com.syterel.compactcassetteplayer.Classes.ImageStorage;
import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RotateDirection;
import com.syterel.compactcassetteplayer.Interfaces.OnPositionChangedListener;
import com.syterel.compactcassetteplayer.MediaPlayer.Enums.ServiceState;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Tasks.ServiceSender;
import com.syterel.compactcassetteplayer.Tasks.UIController;

public class MusicBar extends View {
    static final String TAG = "MusicBar";
    // =============================================================================================
    // Constants
    // =============================================================================================
    private final long DEFAULT_PLAY_DURATION_MS = 1000;
    /**
     * Re-post intervals of the tracking Runnable: once per second while playing and every 100 ms
     * while rewinding, so the faster-moving rewind position is repainted ten times as often.
     */
    private final long DEFAULT_REWIND_DURATION_MS = 100;

    // =============================================================================================
    // Background images
    // =============================================================================================
    private NinePatchDrawable mBackground;
    // Foreground
    private NinePatchDrawable mForegroud;
    /**
     * Pointer bitmap drawn on the bar at the current position; it is decoded through ImageStorage
     * and released by Dispose.
     */
    private Bitmap mPointer;
    // =============================================================================================
    // Internal variables
    // =============================================================================================
    // Rect that we reuse for drawing purposes
    private Rect mBounds = new Rect();
    // Paint object that we reuse for drawing purposes
    private Paint mPaint = new Paint();
    // Boolean that indicates if internal metrics have been initialized. This allows for optimized
    // onDraw calls.
    private boolean mMertricsInitialized = false;
    // Duration
    private long mDuration;
    // Position
    private long mPosition;
    /**
     * durationText, nonZeroDuration, widthBackground and durationTextWidth are rebuilt by
     * loadResizableResources; the scaled sizes and the colors are set once by loadConstResources;
     * width and height come from onMeasure.
     */
    private String durationText;
    /**
     * Duration used as the divisor in DrawImages; a zero duration becomes 1, so an empty track
     * draws without dividing by zero.
     */
    private long nonZeroDuration;
    private int widthBackground;
    private int scaledHeight;
    private int scaledMargin;
    private int scaledPointRadius;
    private int scaledFontMargin;
    private int scaledFontBaseline;
    private int durationTextWidth;
    private int colorPosition;
    private int colorMax;
    private int width;
    private int height;
    /**
     * Current tracking mode; setPosition reads it to restart the same mode after a jump, and the
     * tracking Runnable does nothing while it is Stop.
     */
    private ReelState mTrackingState = ReelState.Stop;

    // =============================================================================================
    // Tracking state and timings
    // =============================================================================================
    private RotateDirection mTrackingDirection = RotateDirection.Forward;
    /**
     * Base for extrapolation: each tick computes the position from the time elapsed since
     * mTrackingStartTime rather than adding a fixed step, so late ticks do not accumulate drift.
     */
    private long mTrackingStartPosition;
    private long mTrackingStartTime;
    /**
     * Handler() binds to the Looper of the constructing thread, so every tracking tick and its
     * invalidate run on that thread.
     */
    private Handler mTrackingHandler = new Handler();

    public MusicBar(Context context) {
        super(context);
        init(null, 0);
    }

    public MusicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MusicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, 0);
    }

    public long getDuration() {
        return mDuration;
    }


    /**
     * Clears the metrics flag so the next onDraw measures the new duration label and rebuilds
     * nonZeroDuration.
     */
    public void setDuration(long value) {
        mDuration = value;
        mMertricsInitialized = false;
        invalidate();
    }

    public long getPosition() {
        return mPosition;
    }

    /**
     * Jumps to a new position while keeping the tracking mode. A running tick loop is stopped
     * first, because it would otherwise keep extrapolating from the old start position and
     * overwrite the new value. Run or Rewind then restarts it with the new position as its base.
     */
    public void setPosition(long value) {
        // Saved before Stop, because Stop resets mTrackingState to Stop.
        final ReelState savedTrackingState = mTrackingState;
        if (mTrackingState != ReelState.Stop)
            Stop();
        mPosition = value;
        invalidate();
        if (savedTrackingState == ReelState.Play) Run();
        else if (savedTrackingState == ReelState.Rewind) Rewind(mTrackingDirection);
    }

    // =============================================================================================
    // Initialization
    // =============================================================================================
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MusicBar, defStyle, 0);

        // Indices 0 and 1 of the MusicBar styleable give the initial duration and position, each
        // defaulting to 0; the finally block recycles the TypedArray even if reading throws.
        try {
            mDuration = a.getInt(0, 0);
            mPosition = a.getInt(1, 0);

        } finally {
            a.recycle();
        }

        // Initialize const internal variables
        loadConstResources();
    }

    /**
     * Releases the bar's images; an exception from ImageStorage.cleanUp is shown through ErrorBox
     * instead of propagating to the caller.
     */
    public void Dispose() {
        try {
            mBackground = null;
            mForegroud = null;
            ImageStorage.cleanUp(mPointer);
            mPointer = null;
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    /**
     * Stores the measured size for the draw code and marks the metrics stale, since the bar width
     * and the label position depend on it; the measured size itself stays as the superclass
     * computed it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        setMeasuredDimension(this.width, this.height);
        mMertricsInitialized = false;
    }

    // =============================================================================================
    // Private methods
    // =============================================================================================
    private void loadConstResources() {
        // These values depend only on resources, not on size or duration, so init loads them once;
        // dimension resources arrive already converted to pixels.
        final Resources res = getResources();
        // Labels sit 1.5 bar margins in from each side; for example, an 8 px margin gives 12 px.
        scaledFontMargin = res.getDimensionPixelSize(R.dimen.music_bar_margin) * 3 / 2;
        scaledFontBaseline = res.getDimensionPixelSize(R.dimen.music_bar_font_baseline);
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.music_bar_font_size));
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        colorPosition = res.getColor(R.color.blue);
        colorMax = res.getColor(R.color.creamGray);
        // The resource is a diameter, halved here into the radius used for the pointer rectangle.
        scaledPointRadius = res.getDimensionPixelSize(R.dimen.music_bar_point_diameter) / 2;
        scaledHeight = res.getDimensionPixelSize(R.dimen.music_bar_height);
        scaledMargin = res.getDimensionPixelSize(R.dimen.music_bar_margin);
        // Init background
        mBackground = (NinePatchDrawable) res.getDrawable(R.drawable.musicbar_background);
        mForegroud = (NinePatchDrawable) res.getDrawable(R.drawable.musicbar_foreground);
        mPointer = ImageStorage.decodeAdaptive(res, R.drawable.musicbar_current);
    }

    /**
     * Needs width from onMeasure; onDraw calls it only while the metrics flag is false.
     */
    private void loadResizableResources() {
        nonZeroDuration = mDuration == 0 ? 1 : mDuration;

        durationText = FormatHelper.getStrTime(mDuration);
        // Measured once here so DrawTexts can right-align the duration label without measuring it
        // on every frame.
        durationTextWidth = (int) mPaint.measureText(durationText);
        // The bar spans the width minus one margin on each side. For example, width 620 and margin
        // 10 give a 600 px bar from x 10 to 610, scaledHeight tall, starting at y 10.
        widthBackground = width - scaledMargin * 2;
        mBounds.set(scaledMargin, scaledMargin, widthBackground + scaledMargin, scaledHeight + scaledMargin);
        mBackground.setBounds(mBounds);
    }

    /**
     * Images are drawn before the texts so the labels stay on top of the bar and the pointer.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Check if metrics need to be init first
        if (!mMertricsInitialized) {
            loadResizableResources();
            mMertricsInitialized = true;
        }

        DrawImages(canvas);
        DrawTexts(canvas);
    }

    private void DrawImages(Canvas canvas) {
        getResources();
        mBackground.draw(canvas);
        // widthBackground * mPosition is an int times a long, so it is computed as a long and
        // large millisecond values do not overflow int. For example, 600 * 30000 / 120000 gives
        // 150 px filled.
        int widthForeground = (int) (widthBackground * mPosition / nonZeroDuration);
        // The fill is never narrower than the bar height, so at position 0 a square section of the
        // bar height is still drawn.
        if (widthForeground < scaledHeight)
            widthForeground = scaledHeight;
        mBounds.set(scaledMargin, scaledMargin, scaledMargin + widthForeground, scaledHeight + +scaledMargin);
        mForegroud.setBounds(mBounds);
        mForegroud.draw(canvas);

        // The pointer x matches the fill's right edge and has the same minimum.
        int pointCenterX = (int) (widthBackground * mPosition / nonZeroDuration);
        if (pointCenterX < scaledHeight)
            pointCenterX = scaledHeight;

        // The pointer square is centered on scaledMargin + pointCenterX - scaledHeight / 2 and
        // runs from y 0 down to its diameter. For example, margin 10, x 150, radius 15 and height
        // 20 give left 135 and right 165.
        mBounds.set(scaledMargin + pointCenterX - scaledPointRadius - scaledHeight / 2, 0,
                scaledMargin + pointCenterX + scaledPointRadius - scaledHeight / 2, scaledPointRadius * 2);
        canvas.drawBitmap(mPointer, null, mBounds, null);
    }

    private void DrawTexts(Canvas canvas) {
        mPaint.setColor(colorPosition);
        // Elapsed time is formatted on every frame because it changes, and it is left-aligned at
        // the font margin. The duration label is right-aligned using the width measured in
        // loadResizableResources.
        canvas.drawText(FormatHelper.getStrTime(mPosition), scaledFontMargin, scaledFontBaseline, mPaint);

        mPaint.setColor(colorMax);
        canvas.drawText(durationText, width - scaledFontMargin - durationTextWidth, scaledFontBaseline, mPaint);
    }

    public void setPositionChangeListener(OnPositionChangedListener eventListener) {
        this.listener = eventListener;
    }

    private OnPositionChangedListener listener;

    /**
     * DOWN and MOVE map the x offset within the bar linearly to a time and hand it to the
     * listener; the view's own position is not changed here. For example, width 620, margin 10 and
     * x 310 give 300 / 600 = 0.5, which is 60000 for a 120000 duration.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.music_bar_margin);
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            float mouseX = event.getX() - margin;

            // Nothing clamps the result, so x values inside the margins map below 0 or beyond the
            // duration.
            int progress = Math.round(mDuration * (mouseX / (width - margin * 2)));
            if (listener != null)
                listener.OnPositionChanged(this, progress);
        }
        // Returning true for every action, including DOWN, is what makes Android deliver the
        // following MOVE events to this view.
        return true;
    }

    /**
     * Starts play tracking from the current position, with the first tick after
     * DEFAULT_PLAY_DURATION_MS. It does not remove a tick that is already posted, which is why
     * setPosition calls Stop before it.
     */
    public void Run() {
        mTrackingState = ReelState.Play;
        mTrackingStartPosition = mPosition;
        mTrackingStartTime = System.currentTimeMillis();
        mTrackingHandler.postDelayed(tracking, DEFAULT_PLAY_DURATION_MS);
    }

    /**
     * Removes any pending tick and resets the tracking base; the position stays where the last
     * tick left it.
     */
    public void Stop() {
        if (mTrackingHandler != null)
            mTrackingHandler.removeCallbacks(tracking);

        mTrackingStartPosition = 0;
        mTrackingStartTime = 0;
        mTrackingState = ReelState.Stop;
    }

    /**
     * Works like Run but stores the direction for the tick and uses the 100 ms interval; each tick
     * then moves 30 ms of track per elapsed millisecond.
     */
    public void Rewind(RotateDirection direction) {
        mTrackingDirection = direction;
        mTrackingState = ReelState.Rewind;
        mTrackingStartPosition = mPosition;
        mTrackingStartTime = System.currentTimeMillis();
        mTrackingHandler.postDelayed(tracking, DEFAULT_REWIND_DURATION_MS);
    }

    public void Freeze() {
        mIsFreezed = true;
        Stop();
    }

    /**
     * For a Playing service it only sets the Play state and sends a position request through
     * ServiceSender. No tick is posted here, so the loop restarts the next time setPosition runs,
     * sees Play and calls Run.
     */
    public void Unfreeze(ServiceState currentState) {
        mIsFreezed = false;
        if (currentState == ServiceState.Playing) {
            mTrackingState = ReelState.Play;
            ServiceSender.send("com.syterel.compactcassetteplayer.GET_POSITION");
        }
    }

    private long newPos;
    private boolean mIsFreezed = false;

    // =============================================================================================
    // Track the position with the handler
    // =============================================================================================
    private final Runnable tracking = new Runnable() {
        // Each tick rebuilds mPosition from the elapsed wall-clock time, repaints and posts itself
        // again; in the Stop state it posts nothing, which ends the loop.
        @Override
        public void run() {
            try {
                if (mTrackingState == ReelState.Play) {
                    // Setup position and then invalidate view
                    newPos = mTrackingStartPosition
                            + (System.currentTimeMillis() - mTrackingStartTime);
                    // Play never passes the duration, but it keeps ticking once it reaches the
                    // end.
                    if (newPos > mDuration) newPos = mDuration;
                    mPosition = newPos;
                    invalidate();
                    // Start again
                    mTrackingHandler.postDelayed(tracking, DEFAULT_PLAY_DURATION_MS);
                } else if (mTrackingState == ReelState.Rewind) {
                    // Setup position and then invalidate view
                    if (mTrackingDirection == RotateDirection.Forward) {
                        // Forward rewind runs at 30 times real time; for example, a start of 10000
                        // ms with 200 ms elapsed gives 16000.
                        newPos = mTrackingStartPosition
                                + (System.currentTimeMillis() - mTrackingStartTime) * 30;
                        // Check if we are at the end
                        if (newPos >= mDuration) {
                            // Setup to end position
                            mPosition = mDuration;
                            invalidate();
                            // At the end the position is pinned to the duration, the player
                            // fragment, if present, gets setBeforeRewindState(Paused), a PAUSE
                            // action is sent, and no new tick is posted.
                            if (UIController.getFragmentPlayer() != null) {
                                UIController.getFragmentPlayer().setBeforeRewindState(ServiceState.Paused);
                            }
                            ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE");
                        } else {
                            // Setup new position and then start again
                            mPosition = newPos;
                            invalidate();
                            mTrackingHandler.postDelayed(tracking, DEFAULT_REWIND_DURATION_MS);
                        }
                    } else {
                        // Backward rewind mirrors the forward case and stops at 0.
                        newPos = mTrackingStartPosition
                                - (System.currentTimeMillis() - mTrackingStartTime) * 30;
                        // Check if we are at the start
                        if (newPos <= 0) {
                            // Setup to start position
                            mPosition = 0;
                            invalidate();
                            if (UIController.getFragmentPlayer() != null) {
                                UIController.getFragmentPlayer().setBeforeRewindState(ServiceState.Paused);
                            }
                            ServiceSender.send("com.syterel.compactcassetteplayer.PAUSE");
                        } else {
                            // Setup new position and start again
                            mPosition = newPos;
                            invalidate();
                            mTrackingHandler.postDelayed(tracking, DEFAULT_REWIND_DURATION_MS);
                        }
                    }
                }
            } catch (Exception e) {
                // Every re-post comes after the work in its branch, so an exception logged here
                // also ends the tick loop.
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };
}
