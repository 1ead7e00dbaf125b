/*
 * Draws a stereo level meter, either two analog needles or two rows of LEDs, from the waveform of
 * an Android audio session. setSessionId creates an Equalizer and a Visualizer on that session.
 * Run and Unfreeze enable both after a short delay and register a waveform listener. Each capture
 * turns samples into a left level and a jittered right level, smooths them, redraws, and schedules
 * playAnimation to draw the unsmoothed level half a capture period later. onDraw rebuilds scaled
 * metrics and bitmaps lazily whenever setType, onMeasure or Dispose clears the metrics flag, and
 * animation quality changes rebuild the whole audio pipeline.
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
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.FPS;
import com.syterel.compactcassetteplayer.Classes.FormatHelper;
import com.syterel.compactcassetteplayer.Classes.ImageStorage;
import com.syterel.compactcassetteplayer.Enums.AnimationQuality;
import com.syterel.compactcassetteplayer.Enums.VUMeterType;
import com.syterel.compactcassetteplayer.Interfaces.IVUMeter;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.UserSettings;

import java.util.Random;

/**
 * Registers itself as the animation quality listener during init, so quality changes arrive
 * through OnAnimationQualityChanged.
 */
public class VUMeter extends View implements IVUMeter, UserSettings.OnAnimationQualityChangedListener {
    private final static String TAG = "VUMeter";
    private AnimationQuality mAnimationQuality;
    private VUMeterType mType;
    private boolean mIsEnabled;
    private boolean mIsFreezed;
    private int mVisualizerRate;
    private Paint mArrowPaint = new Paint();
    private Paint mClipPaint = new Paint();
    /**
     * -1 means no audio session; initVisualizer creates nothing while it holds this value.
     */
    private int mSessionId = -1;
    /**
     * LED sprites indexed by colour step: 3 entries for LEDGreen (green, orange, red), 8 for
     * LEDBlue (two cyan, then six cyan-to-purple blends).
     */
    private Bitmap[] mLed;
    private Bitmap mBackOn;
    private Bitmap mBackOff;
    private Bitmap mClipLedOn;
    private Bitmap mClipLedOff;
    private Visualizer mVisualizer;
    /**
     * Level threshold, on the 0..127 drawing scale, at or above which a clip LED is shown lit.
     */
    public final byte DEF_CLIP_LED_LEVEL = 100;

    // region Metrics
    private boolean mMertricsInitialized;
    /**
     * Design-space size in pixels; every DEF_ metric below is in this space and is multiplied by
     * real_m once the view is measured.
     */
    public final int DEF_MAX_WIDTH = 1044;
    public final int DEF_MAX_HEIGHT = 224;
    public final int DEF_WIDTH = 1044;
    public final int DEF_HEIGHT = 224;
    public final int DEF_LED_WIDTH = 81;
    public final int DEF_LED_HEIGHT = 57;
    public final int DEF_LED_X_OFFSET = 78;
    public final int DEF_LED_Y_OFFSET = 40;
    public final int DEF_LED_Y_OFFSET2 = 128;
    public final int DEF_LED_X_DISTANCE = 58;
    public final int DEF_CLIP_LED_SIZE = 72;
    public final int DEF_PORT_WIDTH = 450;
    public final int DEF_ARROW_CENTER_X = 225;
    /**
     * The needle pivot lies below the view's bottom edge (300 against a height of 224), so only
     * the upper part of each needle's sweep is visible.
     */
    public final int DEF_ARROW_CENTER_Y = 300;
    public final int DEF_ARROW_ANGLE = 90;
    private int real_width;
    private int real_height;
    private int real_led_width;
    private int real_led_height;
    private int real_led_x_offset;
    private int real_led_y_offset;
    private int real_led_y_offset2;
    private int real_led_x_distance;
    private int real_clip_led_size;
    private int real_port_width;
    private int real_arrow_center_x;
    private int real_arrow_center_y;
    /**
     * Scale factor from design space to the measured view, at most 1 because onMeasure caps the
     * size at DEF_MAX_WIDTH by DEF_MAX_HEIGHT.
     */
    private double real_m;
    // endregion

    private final String clipText = "CLIP";
    /**
     * Baseline position of the centred CLIP label, computed in loadAndResizeResources from the
     * text bounds.
     */
    private int real_clip_text_x;
    private int real_clip_text_y;
    /**
     * Capture size in bytes, set to the largest size the Visualizer reports as supported.
     */
    private int bytes_len;

    public VUMeter(Context context) {
        super(context);
        init(null, 0);
    }

    public VUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public VUMeter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, 0);
    }

    public VUMeterType getType() {
        return mType;
    }

    @Override
    public void setType(VUMeterType value) {
        // Clearing the flag makes the next onDraw recompute metrics and reload the bitmaps for the
        // new type.
        this.mType = value;
        mMertricsInitialized = false;
        invalidate();
    }

    public int getSessionId() {
        return mSessionId;
    }

    @Override
    public void setSessionId(int value) {
        // Releases the old effects before initVisualizer builds new ones on the new session id.
        mSessionId = value;
        if (mVisualizer != null)
            mVisualizer.release();

        if (mEqualizer != null)
            mEqualizer.release();

        initVisualizer();
    }

    public boolean getIsFreezed() {
        return mIsFreezed;
    }

    public boolean getIsEnabled() {
        return mIsEnabled;
    }

    public void setIsEnabled(boolean value) {
        mIsEnabled = value;
    }

    public Visualizer getVisualizer() {
        return mVisualizer;
    }

    public void setVisualizer(Visualizer visualizer) {
        this.mVisualizer = visualizer;
    }

    // region Visualizer
    private int call_mills;
    /**
     * Handler bound to the thread that constructed the view; it runs playAnimation and is the one
     * cleared in unregisterDataCaptureListener.
     */
    private Handler handler = new Handler();

    /**
     * Second frame of each capture: the listener drew the average of the previous and new levels,
     * and this draws the new level itself, which the listener has already stored in mAvgPrev.
     */
    private final Runnable playAnimation = new Runnable() {
        public void run() {
            try {
                mAvgDrawingL = mAvgPrevL;
                mAvgDrawingR = mAvgPrevR;

                invalidate();
            } catch (Exception ex) {
                Log.e(VUMeter.TAG, Log.getStackTraceString(ex));
            }
        }
    };
    // endregion

    private void init(AttributeSet attrs, int defStyle) {
        try {
            // Attribute index 0 holds the meter type ordinal and index 1 the enabled flag; in the
            // layout editor an out-of-range ordinal falls back to LEDGreen, while at run time the
            // type comes from UserSettings.
            UserSettings.setAnimationQualityChangedListener(this);

            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VUMeterView, defStyle, 0);
            try {
                if (isInEditMode()) {
                    int ordinal_idx = a.getInt(0, 0);
                    if (ordinal_idx >= 0 && ordinal_idx < VUMeterType.values().length)
                        mType = VUMeterType.values()[ordinal_idx];
                    else
                        mType = VUMeterType.LEDGreen;
                } else
                    mType = UserSettings.getActiveVUMeter();

                mIsEnabled = a.getBoolean(1, false);
                mIsFreezed = false;
            } finally {
                a.recycle();
            }

            // Timing depends on the user's animation quality, which is read only when the view
            // runs in an app.
            if (!isInEditMode()) {
                initTimeMeters(UserSettings.getAnimationQuality());
            }
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void Dispose() {
        // Releases the audio effects and bitmaps; clearing the metrics flag makes the next onDraw
        // reload the bitmaps.
        try {
            // release visualizer
            if (mVisualizer != null) {
                mVisualizer.release();
            }

            // release equalizer
            if (mEqualizer != null) {
                mEqualizer.release();
            }

            // clean bitmaps
            CleanBitmaps();

            mMertricsInitialized = false;
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void Freeze() {
        // Only the first Freeze stops capture, and the enabled flag is kept so Unfreeze can
        // restart.
        if (!mIsFreezed) {
            mIsFreezed = true;
            stopAnimationsAsync();
        }
    }

    @Override
    public void Unfreeze() {
        // Capture resumes only if the meter is also enabled; a stopped meter stays stopped after
        // unfreezing.
        if (mIsFreezed) {
            mIsFreezed = false;
            if (mIsEnabled)
                runAnimationsAsync();
        }
    }

    @Override
    public void Run() {
        // Run does not look at the frozen flag, so it starts capture even while frozen.
        if (!mIsEnabled) {
            mIsEnabled = true;
            runAnimationsAsync();
        }
    }

    @Override
    public void Stop() {
        if (mIsEnabled) {
            mIsEnabled = false;
            stopAnimationsAsync();
        }
    }

    // region Audio analyzer
    private void runAnimationsSync() {
        // Equalizer is enabled first, then the listener is registered before the Visualizer is
        // enabled.
        if ((mEqualizer != null) && !getEqualizerEnabled()) { // Enable Equalizer
            setEqualizerEnabled(true);
        }

        if (mVisualizer != null) { // Register audio capturer and enable Visualizer
            if (!getVisualizerEnabled()) {
                setDataCaptureListener();    // must be before Enabled = true
                setVisualizerEnabled(true);
            }
        }
    }

    private void runAnimationsAsync() {
        // Delays startup by 50 ms on a new handler tied to the calling thread's looper.
        final Handler handler = new Handler();
        final int delay = 50;//milliseconds

        handler.postDelayed(new Runnable() {
            public void run() {
                runAnimationsSync();
            }
        }, delay);
    }

    private void stopAnimationsSync(boolean forceInvalidate) {
        if (mVisualizer != null) { // Disable Visualizer
            if (getVisualizerEnabled()) {
                setVisualizerEnabled(false);
            }
        }

        if (mEqualizer != null) {
            if (getEqualizerEnabled()) { // Unregister audio capturer and disable Equalizer
                unregisterDataCaptureListener();
                setEqualizerEnabled(false);
            }
        }
        // -127 is the idle level: NORMALIZE turns it into about -1, and ValueToLog draws any
        // negative value as zero, so needles rest and no LEDs light.
        mAvgActualL = mAvgActualR = mAvgPrevL = mAvgPrevR =
                mAvgDrawingL = mAvgDrawingR = -127;
        if (forceInvalidate)
            invalidate();
    }

    private void stopAnimationsAsync() {
        stopAnimationsSync(true);
    }

    private void stopAnimationsAsync(boolean forceInvalidate) {
        stopAnimationsSync(forceInvalidate);
    }

    private void initTimeMeters(AnimationQuality quality) {
        mAnimationQuality = quality;
        mVisualizerRate = FPS.getVizualizerRate(mAnimationQuality);
        if (mVisualizerRate != 0) {
            // Visualizer rates are in millihertz, so this is half the capture period in ms; for
            // example 20000 mHz (20 Hz) gives 1 / 20 * 1000 / 2 = 25 ms.
            call_mills = (int) (1. / (mVisualizerRate / 1000.) * 1000. / 2.);
        } else call_mills = 0;
    }

    private void initVisualizer() {
        if (mSessionId != -1) {
            // Equalizer at priority 0 on the same session, enabled immediately; the Visualizer is
            // created after it.
            mEqualizer = new Equalizer(0, mSessionId);
            setEqualizerEnabled(true);

            mVisualizer = new Visualizer(mSessionId);
            // Index 1 of the capture size range is the maximum; the size is applied only after the
            // Visualizer is disabled, as setCaptureSize requires.
            bytes_len = mVisualizer.getCaptureSizeRange()[1];
            // capture size can only be set while disabled
            if (getVisualizerEnabled()) {
                setVisualizerEnabled(false);
            }
            mVisualizer.setCaptureSize(bytes_len);
        }
    }

    /**
     * IllegalStateException from the effect is logged and swallowed, so enabling or disabling
     * never propagates it.
     */
    private void setVisualizerEnabled(boolean enable) {
        try {
            if (mVisualizer != null)
                mVisualizer.setEnabled(enable);
        } catch (IllegalStateException stateEx) {
            Log.e(TAG, stateEx.getMessage(), stateEx);
        }
    }

    /**
     * Reports false both when there is no Visualizer and when querying it throws
     * IllegalStateException.
     */
    private boolean getVisualizerEnabled() {
        boolean result = false;
        try {
            if (mVisualizer != null)
                result = mVisualizer.getEnabled();
        } catch (IllegalStateException stateEx) {
            Log.e(TAG, stateEx.getMessage(), stateEx);
            result = false;
        }

        return result;
    }

    private void setEqualizerEnabled(boolean enable) {
        try {
            if (mEqualizer != null)
                mEqualizer.setEnabled(enable);
        } catch (IllegalStateException stateEx) {
            Log.e(TAG, stateEx.getMessage(), stateEx);
        }
    }

    private boolean getEqualizerEnabled() {
        boolean result = false;
        try {
            if (mEqualizer != null)
                result = mEqualizer.getEnabled();
        } catch (IllegalStateException stateEx) {
            Log.e(TAG, stateEx.getMessage(), stateEx);
            result = false;
        }

        return result;
    }
    // endregion

    // region Audio buffer processing
    private void setDataCaptureListener() {//New capturer and assign listener
        // Without a Visualizer, or with animation disabled, no listener is registered and the
        // meter stays at its idle level.
        if (mAnimationQuality == AnimationQuality.Disable || this.mVisualizer == null) {
            return;
        }
        if (mAnimationQuality == AnimationQuality.Disable)
            return;

        Visualizer.getMaxCaptureRate();
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        //Average value
                        int sum = 0;
                        // Only the first quarter of the captured bytes is summed; for a 1024 byte
                        // capture that is 256 samples.
                        int length = bytes.length >> 2; // 4 times less calculations
                        for (int i = 0; i < length; i++)
                            sum += Math.pow(bytes[i], 2);

                        // Volume boost lowers the summed energy by dividing it by 1.33, and the
                        // compound assignment truncates back to int.
                        if (UserSettings.getVolumeBoost())
                            sum /= 1.33;

                        // The RMS value is masked to 0..127; for example an RMS of 100 becomes
                        // (127 - 100) * 2 = 54 below, and an RMS of 127 becomes 0.
                        mAvgActualL = (byte) ((int) Math.sqrt(sum / length) & 0x7f);
                        if (mAvgActualL > 0) {
                            mAvgActualL = (byte) ((127 - mAvgActualL) * 2 & 0x7f);
                        }
                        mAvgActualR = mAvgActualL;
                        //R somewhat random channel
                        if (counter >= 2) { //Randomize right channel 2 times from each 3
                            counter = 0;
                        } else {
                            // Jitter spans a quarter of the left level centred on it; for L = 80
                            // the bound is 20 and R falls in 70..89, capped at 127.
                            int rand_bound = mAvgActualL >> 2;
                            if (rand_bound > 0) {
                                mAvgActualR = (byte) Math.min(127, mAvgActualL + random.nextInt(rand_bound) - (rand_bound >> 1));
                            }
                        }
                        //This modified values for better perception of the animation
                        mAvgDrawingL = (byte) (mAvgPrevL + mAvgActualL >> 1);
                        // The drawn level computed just above is (previous + new) >> 1, since +
                        // binds tighter than >>; for previous 40 and new 60 it draws 50, and
                        // storing 60 here lets playAnimation draw it next.
                        mAvgPrevL = mAvgActualL;
                        mAvgDrawingR = (byte) (mAvgPrevR + mAvgActualR >> 1);
                        mAvgPrevR = mAvgActualR;
                        invalidate();

                        // playAnimation is scheduled only while the meter is running, so a frozen
                        // or stopped meter keeps its last drawn value.
                        if (!mIsFreezed && mIsEnabled && mAnimationQuality != AnimationQuality.Disable) {
                            handler.postDelayed(playAnimation, call_mills);
                        }
                        counter++;
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    }
                },
                mVisualizerRate,
                true,
                false);
    }

    private void unregisterDataCaptureListener() {
        // A null listener stops callbacks, and removing pending playAnimation posts keeps a queued
        // frame from overwriting the idle level afterwards.
        if (mVisualizer != null)
            mVisualizer.setDataCaptureListener(null, 0, false, false);

        if (handler != null)
            handler.removeCallbacks(playAnimation);
    }
    // endregion

    // region Draw
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fits the 1044 by 224 aspect ratio to the given width, shrinking to the available height
        // if needed; for a width of 522 and height of 500, real_m is 0.5 and the height is 112.
        real_width = getMeasuredWidth();
        real_m = real_width / (double) DEF_MAX_WIDTH;
        real_height = (int) (real_m * DEF_MAX_HEIGHT);

        int max_height = getMeasuredHeight();
        // When the height derived from the width does not fit, height becomes the limit and the
        // width is recomputed from it.
        if (real_height > max_height) {
            real_height = max_height;
            real_m = real_height / (double) DEF_MAX_HEIGHT;
            real_width = (int) (real_m * DEF_MAX_WIDTH);
        }

        // Larger sizes are capped at the design size with a scale of 1; a width of 2000 with room
        // for its height would be cut back to 1044 by 224.
        if (real_width > DEF_MAX_WIDTH || real_height > DEF_MAX_HEIGHT) {
            real_width = DEF_MAX_WIDTH;
            real_height = DEF_MAX_HEIGHT;
            real_m = 1;
        }
        setMeasuredDimension(real_width, real_height);
        // New measurements make the scaled metrics and bitmaps stale, so onDraw rebuilds them.
        mMertricsInitialized = false;
    }

    private void initMetrics() {
        // Each metric truncates toward zero after scaling; at real_m = 0.5 an LED is 40 by 28
        // pixels.
        real_led_width = (int) (DEF_LED_WIDTH * real_m);
        real_led_height = (int) (DEF_LED_HEIGHT * real_m);
        real_led_x_offset = (int) (DEF_LED_X_OFFSET * real_m);
        real_led_y_offset = (int) (DEF_LED_Y_OFFSET * real_m);
        real_led_y_offset2 = (int) (DEF_LED_Y_OFFSET2 * real_m);
        real_led_x_distance = (int) (DEF_LED_X_DISTANCE * real_m);
        real_clip_led_size = (int) (DEF_CLIP_LED_SIZE * real_m);
        real_port_width = (int) (DEF_PORT_WIDTH * real_m);
        real_arrow_center_x = (int) (DEF_ARROW_CENTER_X * real_m);
        real_arrow_center_y = (int) (DEF_ARROW_CENTER_Y * real_m);
    }

    private void loadAndResizeResources(VUMeterType type) {
        Resources res = getResources();

        // Old bitmaps are recycled before any new ones are decoded, so nothing from the previous
        // type is drawn after this call.
        CleanBitmaps();

        Bitmap bmp;
        if (type != VUMeterType.None) {
            if (type == VUMeterType.LEDGreen) {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_width, real_height, false);
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_green);
                // LEDGreen uses three colours, matching the green, orange and red ranges drawn by
                // DrawLedBar.
                mLed = new Bitmap[3];
                mLed[0] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_orange);
                mLed[1] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_red);
                mLed[2] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
            } else if (type == VUMeterType.LEDBlue) {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_width, real_height, false);
                bmp.recycle();

                // LEDBlue indices 0 and 1 share one cyan bitmap; indices 2..7 blend cyan into
                // purple with percents 0, 42, 85, 127, 170 and 212.
                mLed = new Bitmap[8];
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_cyan);
                mLed[0] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                mLed[1] = mLed[0];
                bmp.recycle();
                bmp = ImageStorage.decodeAdaptive(getResources(), R.drawable.vu_led_cyan);
                Bitmap bmpFrom = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
                bmp = ImageStorage.decodeAdaptive(getResources(), R.drawable.vu_led_purple);
                Bitmap bmpTo = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
                for (int i = 2; i < 8; i++)
                    mLed[i] = loadBitmaps(bmpFrom, bmpTo, (i - 2) * 255 / (8 - 2)); // light transitions
            } else if (type == VUMeterType.AnalogWhite) {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_aw_off_background);
                mBackOff = Bitmap.createScaledBitmap(bmp, real_port_width, real_height, false);
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_aw_on_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_height, false);
                bmp.recycle();

                mArrowPaint.setAntiAlias(true);
                mArrowPaint.setStrokeWidth(getArrowWidth(1));
                mArrowPaint.setStyle(Paint.Style.FILL);
                mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
            } else if (type == VUMeterType.AnalogDark) {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_ad_off_background);
                mBackOff = Bitmap.createScaledBitmap(bmp, real_port_width, real_height, false);
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_ad_on_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_height, false);
                bmp.recycle();

                mArrowPaint.setAntiAlias(true);
                mArrowPaint.setStrokeWidth(getArrowWidth(1.5f));
                mArrowPaint.setStyle(Paint.Style.FILL);
                mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
            }
        }

        // Analog types also get clip LEDs and the CLIP label, whose bounds centre it horizontally
        // and place its baseline slightly below the vertical middle.
        if (type == VUMeterType.AnalogWhite || type == VUMeterType.AnalogDark) {
            bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_clip_gray);
            mClipLedOff = Bitmap.createScaledBitmap(bmp, real_clip_led_size, real_clip_led_size, false);
            bmp.recycle();

            bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_clip_red);
            mClipLedOn = Bitmap.createScaledBitmap(bmp, real_clip_led_size, real_clip_led_size, false);
            bmp.recycle();

            mClipPaint.setTextSize(res.getDimensionPixelSize(R.dimen.clip_font_size));
            mClipPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            mClipPaint.setColor(res.getColor(R.color.creamGray));
            Rect bounds = new Rect();
            mClipPaint.getTextBounds(clipText, 0, clipText.length(), bounds);

            real_clip_text_x = real_width / 2 - bounds.width() / 2;
            real_clip_text_y = real_height / 2 + (int) (bounds.height() / 2.4);
        }
    }

    /**
     * Maps screen density to a stroke width multiplier and scales it by coeff; at density 2.75 the
     * multiplier is 4, so a coeff of 1.5 gives a 6 pixel needle.
     */
    private int getArrowWidth(float coeff) {
        float div = 1;
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        if (density <= 0.75) {        // LDPI
            div = 1;
        } else if (density <= 1.0) {  // MDPI
            div = 1.5f;
        } else if (density <= 1.5) {  // HDPI
            div = 2;
        } else if (density <= 2.0) {  // XHDPI
            div = 3;
        } else if (density <= 3.0) {  // XXHDPI
            div = 4;
        } else {                      // higher densities
            div = 5;
        }

        return (int) (div * coeff);
    }

    private Bitmap loadBitmaps(Bitmap bmpFrom, Bitmap bmpTo, int percent) {
        // Produces a new bitmap the size and config of bmpFrom; both inputs must already share the
        // same scaled size.
        Bitmap resultBitmap = Bitmap.createBitmap(bmpFrom.getWidth(), bmpFrom.getHeight(), bmpFrom.getConfig());
        Canvas gCanvas = new Canvas(resultBitmap);
        // Paint
        Paint paint = new Paint();
        // The source layer fades by only half the percent while the target layer takes the full
        // percent; at 170 both draw with alpha 170.
        paint.setAlpha(255 - percent / 2);
        gCanvas.drawBitmap(bmpFrom, 0, 0, paint);

        paint.setAlpha(percent);
        gCanvas.drawBitmap(bmpTo, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Recycles every owned bitmap and nulls the references; calling it again does nothing, because
     * each field is null-checked.
     */
    private void CleanBitmaps() {
        if (mLed != null) {
            for (int i = 0; i < mLed.length; i++) {
                if (mLed[i] != null)
                    mLed[i].recycle();

                mLed[i] = null;
            }
            mLed = null;
        }

        if (mBackOn != null) {
            mBackOn.recycle();
            mBackOn = null;
        }

        if (mBackOff != null) {
            mBackOff.recycle();
            mBackOff = null;
        }

        if (mClipLedOff != null) {
            mClipLedOff.recycle();
            mClipLedOff = null;
        }

        if (mClipLedOn != null) {
            mClipLedOn.recycle();
            mClipLedOn = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Deferred to drawing so metrics use the latest measured size and the bitmaps match the
        // current type.
        if (!mMertricsInitialized) {
            initMetrics();

            loadAndResizeResources(mType);

            mMertricsInitialized = true;
        }

        DrawVUMeter(canvas);
    }

    private void DrawVUMeter(Canvas canvas) {
        // Analog meters draw the same background at the left and right edges, one per channel,
        // with a darker or lighter needle depending on whether the meter is enabled.
        if (mType == VUMeterType.AnalogWhite || mType == VUMeterType.AnalogDark) {
            if (!mIsEnabled) {
                mArrowPaint.setColor(getResources().getColor((mType == VUMeterType.AnalogWhite ? R.color.darkGray : R.color.creamLight)));
                canvas.drawBitmap(mBackOff, 0, 0, null);
                canvas.drawBitmap(mBackOff, real_width - real_port_width, 0, null);
            } else {
                mArrowPaint.setColor(getResources().getColor((mType == VUMeterType.AnalogWhite ? R.color.black : R.color.white)));
                canvas.drawBitmap(mBackOn, 0, 0, null);
                canvas.drawBitmap(mBackOn, real_width - real_port_width, 0, null);
            }

            // The right needle is offset by real_width - real_port_width, so it lines up with the
            // right background.
            DrawArrow(canvas, mAvgDrawingL, 0);
            DrawArrow(canvas, mAvgDrawingR, real_width - real_port_width);
            DrawClipLeds(canvas);
        } else if (mType == VUMeterType.LEDGreen) {
            canvas.drawBitmap(mBackOn, 0, 0, null);
            DrawLedBar(canvas, mAvgDrawingL, real_led_y_offset);
            DrawLedBar(canvas, mAvgDrawingR, real_led_y_offset2);
        } else if (mType == VUMeterType.LEDBlue) {
            canvas.drawBitmap(mBackOn, 0, 0, null);
            DrawLedBarGradient(canvas, mAvgDrawingL, real_led_y_offset);
            DrawLedBarGradient(canvas, mAvgDrawingR, real_led_y_offset2);
        }
    }

    private void DrawClipLeds(Canvas canvas) {
        // Both clip LEDs sit on the horizontal centre, the left channel at a fifth of the height
        // and the right at four fifths.
        int center = real_width / 2 - real_clip_led_size / 2;
        canvas.drawBitmap(mAvgDrawingL >= DEF_CLIP_LED_LEVEL ? mClipLedOn : mClipLedOff, center, real_height / 5 - real_clip_led_size / 2, null);
        canvas.drawBitmap(mAvgDrawingR >= DEF_CLIP_LED_LEVEL ? mClipLedOn : mClipLedOff, center, real_height / 5 * 4 - real_clip_led_size / 2, null);
        canvas.drawText(clipText, real_clip_text_x, real_clip_text_y, mClipPaint);
    }

    private void DrawArrow(Canvas canvas, int value, int x_pos) {
        float level = ValueToLog(NORMALIZE(value));

        // Level 0 maps to -45 degrees and level 1 to +45; subtracting a quarter turn measures from
        // straight up, so with canvas y pointing down, level 0.5 points vertically.
        double angle = Math.toRadians(level * DEF_ARROW_ANGLE - 45);
        angle -= Math.PI / 2;
        // The needle is 1.2 times the view height long, enough to reach into the view from the
        // pivot below it.
        int arrow_d = (int) (real_height * 1.2);
        double x_arrow_dest = (real_arrow_center_x + arrow_d * Math.cos(angle));
        double y_arrow_dest = (real_arrow_center_y + arrow_d * Math.sin(angle));
        canvas.drawLine(real_arrow_center_x + x_pos, real_arrow_center_y, (int) x_arrow_dest + x_pos, (int) y_arrow_dest, mArrowPaint);
    }

    private void DrawLedBar(Canvas canvas, int value, int y_pos) {
        float level = ValueToLog(NORMALIZE(value));
        // Dividing by 8 maps the 0..127 scale to LED counts; level 1.0 gives 127 >> 3 = 15, so 14
        // LEDs, and level 0.5 gives 63 >> 3 = 7, so 6 green LEDs.
        int intLevel = DENORMALIZE(level) >> 3;
        int cnt = intLevel - 1;
        // LEDs 0..9 are green, 10..11 orange and 12..15 red; a negative count skips every loop.
        for (int i = 0, j = Math.min(cnt, 10); i < j; ++i)
            canvas.drawBitmap(mLed[0], real_led_x_offset + real_led_x_distance * i, y_pos, null);
        for (int i = 10, j = Math.min(cnt, 12); i < j; ++i)
            canvas.drawBitmap(mLed[1], real_led_x_offset + real_led_x_distance * i, y_pos, null);
        for (int i = 12, j = Math.min(cnt, 16); i < j; ++i)
            canvas.drawBitmap(mLed[2], real_led_x_offset + real_led_x_distance * i, y_pos, null);
    }

    private void DrawLedBarGradient(Canvas canvas, int value, int y_pos) {
        float level = ValueToLog(NORMALIZE(value));
        int intLevel = DENORMALIZE(level) >> 3;
        int cnt = intLevel - 1;
        int j = Math.min(cnt, 16);
        // Two LEDs share each sprite, so LED 0..15 uses index 0..7, from cyan up to the most
        // purple blend.
        for (int i = 0; i < j; ++i)
            canvas.drawBitmap(mLed[i >> 1], real_led_x_offset + real_led_x_distance * i, y_pos, null);
    }
    // endregion

    // region Visualizing data processing = converting into logarithmic values -> normalization
    private float NORMALIZE(int value) {
        // Maps the 0..127 byte level to 0..1; the idle value -127 becomes -1.
        return value / 127f;
    }

    private byte DENORMALIZE(float value) {
        // Converts back to the 0..127 scale; results above 127 wrap to negative when cast to byte.
        return (byte) ((int) (value * 127) & 0xff);
    }

    // negative values are drawn as zero
    private float ValueToLog(float value) {
        // Negative inputs yield 0, so idle levels draw as empty meters.
        float result = 0;
        if (value >= 0) {
            result = FormatHelper.logToLin(value);
        }
        return result;
    }

    // region Fields
    Equalizer mEqualizer;
    public final int ASYNC_OPERATIONS_OFFSET_MS = 50;
    // endregion

    private int counter = 0;
    Random random = new Random();

    /**
     * Levels on a -127..127 byte scale: Actual is the latest capture, Prev the level stored for
     * the next smoothing step, Drawing what onDraw shows.
     */
    private byte mAvgDrawingL = -127;
    private byte mAvgDrawingR = -127;

    private byte mAvgPrevL = -127;
    private byte mAvgPrevR = -127;

    private byte mAvgActualL = -127;
    private byte mAvgActualR = -127;
    // endregion

    @Override
    public void OnAnimationQualityChanged(AnimationQuality value) {
        // Whether capture was running is recorded before Dispose releases the Visualizer, so a
        // running meter is restarted afterwards.
        boolean waRun = (mVisualizer != null) && mIsEnabled && !mIsFreezed && value != AnimationQuality.Disable;

        // Dispose also clears the bitmaps and metrics flag, so the next onDraw reloads them.
        Dispose();

        initTimeMeters(value);
        initVisualizer();

        if (waRun) {
            runAnimationsAsync();
        }
    }
}
