/*
 * Draws a two-channel level meter, either as two analog needles stacked one above the other or as
 * two LED columns side by side, driven by waveform captures from an android Visualizer attached to
 * an audio session. setSessionId creates the Visualizer and an Equalizer for the session. Run and
 * Unfreeze register the capture listener and enable both effects; Stop and Freeze disable them and
 * reset every level to -127. Each capture reduces part of the waveform to one level, copies it to
 * the right channel with random spread, and averages both channels with the previous capture
 * before redrawing. Layout sizes and scaled bitmaps are rebuilt lazily in onDraw whenever
 * mMertricsInitialized has been cleared by setType, onMeasure or Dispose.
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

public class VUMeterVertical extends View implements IVUMeter, UserSettings.OnAnimationQualityChangedListener {
    private static final String TAG = "VUMeterVertical";
    /**
     * Meter style. It selects the layout branch in initMetrics and which bitmaps are loaded and
     * drawn; None loads and draws nothing.
     */
    private VUMeterType mType;

    public VUMeterType getType() {
        return mType;
    }

    public void setType(VUMeterType value) {
        mType = value;
        // Clearing the flag makes the next onDraw recompute the layout and reload bitmaps for the
        // new style before drawing.
        mMertricsInitialized = false;
        invalidate();
    }

    private int mSessionId;

    public int getSessionId() {
        return mSessionId;
    }

    public void setSessionId(int value) {
        // Any effects from the previous session are released before initVisualizer creates new
        // ones; a value of -1 makes initVisualizer create nothing.
        mSessionId = value;
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        initVisualizer();
    }

    /**
     * mIsEnabled is the Run/Stop state and picks the on or off analog background. mIsFreezed is
     * set by Freeze and holds capture off without touching mIsEnabled, which lets Unfreeze resume.
     */
    private boolean mIsEnabled;
    private boolean mIsFreezed;

    public boolean getIsFreezed()
    {
        return mIsFreezed;
    }

    public boolean getIsEnabled()
    {
        return mIsEnabled;
    }
    public void setIsEnabled(boolean value)
    {
        mIsEnabled = value;
    }

    private Visualizer mVisualizer;

    public Visualizer getVisualizer() {
        return mVisualizer;
    }

    public void setVisualizer(Visualizer visualizer) {
        mVisualizer = visualizer;
    }

    private AnimationQuality mAnimationQuality;

    /**
     * bytes_len is the capture size requested from the Visualizer, call_mills is the delay before
     * the second frame of each capture, and mVisualizerRate is the capture rate given to the
     * listener.
     */
    private int bytes_len;
    private int call_mills;
    private int mVisualizerRate;

    public VUMeterVertical(Context context) {
        super(context);
        init(null, 0);
    }
    public VUMeterVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }
    public VUMeterVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, 0);
    }

    //region Constants
    public final byte DEF_CLIP_LED_LEVEL = 100;

    /**
     * Design sizes in reference pixels. initMetrics multiplies them by real_m to get view pixels:
     * an analog port is 450 by 225 and an LED port is 162 by 658.
     */
    public final int DEF_MAX_WIDTH = 450;
    public final int DEF_MAX_HEIGHT = 658;

    public final int DEF_WIDTH = 450;
    public final int DEF_HEIGHT = 658;

    public final int DEF_ANALOG_PORT_WIDTH = 450;
    public final int DEF_ANALOG_PORT_HEIGHT = 225;

    public final int DEF_LED_PORT_WIDTH = 162;
    public final int DEF_LED_PORT_HEIGHT = 658;
    public final int DEF_PORT_MARGIN = 16;

    public final int DEF_LED_WIDTH = 81;
    public final int DEF_LED_HEIGHT = 57;
    public final int DEF_LED_X_OFFSET = 42;

    /**
     * The bottom LED row sits DEF_LED_Y_OFFSET above the port bottom. DEF_LED_X_DISTANCE is used
     * as the vertical step between rows.
     */
    public final int DEF_LED_Y_OFFSET = 95;
    public final int DEF_LED_Y_OFFSET2 = 128;
    public final int DEF_LED_X_DISTANCE = 37;
    public final int DEF_CLIP_LED_SIZE = 72;
    /**
     * Needle pivot in reference pixels, relative to the top-left of an analog port. At y 300 it
     * lies below the 225-high port, which is why DrawArrow covers the lower part of the needle.
     */
    public final int DEF_ARROW_CENTER_X = 225;
    public final int DEF_ARROW_CENTER_Y = 300;

    public final int DEF_ARROW_ANGLE = 90;
    /**
     * Delay before runAnimationsAsync enables the effects.
     */
    public final int ASYNC_OPERATIONS_OFFSET_MS = 50;
    //endregion

    //region Fields

    private Paint mArrowPaint=new Paint(), mClipPaint=new Paint();
    /**
     * Fill colour DrawArrow uses to hide the needle below the port. It is created only for the
     * analog styles.
     */
    private Paint mPaintCreamBackground;

    private Bitmap mBackOn, mBackOff, mClipLedOn, mClipLedOff;
    /**
     * LED bitmaps indexed by colour step: three entries for LEDGreen, eight for LEDBlue.
     */
    private Bitmap[] mLed;

    /**
     * Layout in view pixels, filled by initMetrics. The L and R fields place the left and right
     * ports. real_arrow_center_* is relative to a port origin; DrawArrow adds the port offsets.
     */
    private int real_port_height, real_width, real_height, real_port_width, real_port_margin,
            real_portL_left, real_portR_left, real_portR_top, real_portL_top, height_offset,
            width_offset, real_led_height, real_led_width, real_led_xL_offset, real_led_xR_offset,
            real_led_y_offset, real_led_y_distance, real_clip_led_size, real_arrow_center_x,
            real_arrow_center_y, real_clip_text_y, real_clip_text_x;

    /**
     * Scale factor from reference pixels to view pixels.
     */
    private double real_m;

    Random random = new Random();

    Equalizer mEqualizer;

    /**
     * Bound to the looper of the thread that constructs the view; playAnimation runs there.
     */
    private Handler handler = new Handler();
    /**
     * Second frame of each capture. The listener draws the midpoint first. When this runs,
     * mAvgPrev holds the newest capture, so the view then shows the actual level.
     */
    private final Runnable playAnimation = new Runnable() {
        @Override
        public void run() {
            try {
                mAvgDrawingL = mAvgPrevL;
                mAvgDrawingR = mAvgPrevR;

                invalidate();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    };

    /**
     * False until onDraw has run initMetrics and loadAndResizeResources for the current size and
     * style.
     */
    private boolean mMertricsInitialized = false;

    /**
     * Counts captures to decide when the right channel receives random spread.
     */
    private int counter=0;
    /**
     * Levels are signed bytes, with -127 as the resting position. Drawing is what onDraw shows,
     * Prev is the previous capture and Actual is the newest.
     */
    private byte mAvgDrawingL = -127;
    private byte mAvgDrawingR = -127;
    private byte mAvgPrevL = -127;
    private byte mAvgPrevR = -127;

    private byte mAvgActualL = -127;
    private byte mAvgActualR = -127;

    private final String clipText = "CLIP";
    //endregion

    private void init(AttributeSet attrs, int defStyle) {
        try {
            // Set animation quality notify listener
            UserSettings.setAnimationQualityChangedListener(this);

            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.VUMeterView, defStyle, 0);

            try {
                // In the layout editor the style comes from attribute 0 as an enum ordinal,
                // falling back to LEDGreen when out of range. At run time the saved setting is
                // used instead.
                if (isInEditMode()) {
                    int ti = a.getInt(0, 0);
                    if (ti >= 0 && ti < VUMeterType.values().length)
                        mType = VUMeterType.values()[ti];
                    else
                        mType = VUMeterType.LEDGreen;
                } else {
                    mType = UserSettings.getActiveVUMeter();
                }

                // Attribute 1 sets the starting enabled state, default false.
                mIsEnabled = a.getBoolean(1, false);
                mIsFreezed = false;

            } finally {
                a.recycle();
            }

            // Skipped in the editor, where capture timing is never used.
            if (!isInEditMode()) {
                // Init time meters
                initTimeMeters(UserSettings.getAnimationQuality());
            }

        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void Dispose() {
        // Releases both effects and recycles all bitmaps. Clearing the flag means any later draw
        // reloads the bitmaps before using them.
        try {
            if (mVisualizer != null) {
                mVisualizer.release();
            }

            if (mEqualizer != null) {
                mEqualizer.release();
            }

            CleanBitmaps();

            mMertricsInitialized = false;

        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public void Freeze() {
        // Only the first call stops capture. mIsEnabled keeps its value.
        if (!mIsFreezed) {
            mIsFreezed = true;
            stopAnimationsAsync();
        }
    }

    @Override
    public void Unfreeze() {
        // Capture restarts only if the meter is also enabled.
        if (mIsFreezed) {
            mIsFreezed = false;
            if (mIsEnabled)
                runAnimationsAsync();
        }
    }

    @Override
    public void Run() {
        // Run starts capture without checking mIsFreezed. Stop resets the levels and redraws
        // through stopAnimationsSync.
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

    //region Threads
        private void runAnimationsSync() {
            // The listener is registered before the visualizer is enabled, so the first capture
            // already has a receiver.
            if (mEqualizer != null && !getEqualizerEnabled()) {
                setEqualizerEnabled(true);
            }

            if (mVisualizer != null && !getVisualizerEnabled()) {
                setDataCaptureListener();
                setVisualizerEnabled(true);
            }
        }

        private void runAnimationsAsync() {
            // The new Handler binds to the calling thread's looper, so the caller needs one; the
            // effects start 50 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runAnimationsSync();
                }
            }, ASYNC_OPERATIONS_OFFSET_MS);
        }

        private void stopAnimationsSync(boolean forceInvalidate) {
            // The capture listener and any pending second frame are removed only inside the
            // equalizer branch, when an equalizer exists and is enabled. The level reset makes the
            // next draw show the rest position: needle fully left and no LEDs lit.
            if (mVisualizer != null && getVisualizerEnabled()) {
                setVisualizerEnabled(false);
            }

            if (mEqualizer != null && getEqualizerEnabled()) {
                unregisterDataCaptureListener();
                setEqualizerEnabled(false);
            }

            mAvgActualL = -127;
            mAvgActualR = -127;
            mAvgPrevL = -127;
            mAvgPrevR = -127;
            mAvgDrawingL = -127;
            mAvgDrawingR = -127;

            if (forceInvalidate) {
                invalidate();
            }
        }

        private void stopAnimationsAsync() {
            // Both overloads stop at once on the calling thread; this one always invalidates.
            stopAnimationsSync(true);
        }

        private void stopAnimationsAsync(boolean forceInvalidate) {
            stopAnimationsSync(forceInvalidate);
        }
    //endregion

    //region Init

    private void initTimeMeters(AnimationQuality animationQuality) {
        mAnimationQuality = animationQuality;

        mVisualizerRate = FPS.getVizualizerRate(mAnimationQuality);
        // A rate in millihertz converted to half its period in ms. For example, 20000 gives 1/20 s
        // × 1000 / 2 = 25 ms, so the second frame lands halfway between captures. A rate of 0
        // gives no delay.
        if (mVisualizerRate != 0) call_mills = (int) (1/(mVisualizerRate/1000.0)*1000.0/2);
        else call_mills = 0;
    }

    private void initVisualizer() {
        // -1 means no session, so no effects are created.
        if (getSessionId() != -1) {
            // Equalizer
            mEqualizer = new Equalizer(0, getSessionId());
            // Equalizer at priority 0, enabled at once on the session.
            setEqualizerEnabled(true);

            // Visualizer
            mVisualizer = new Visualizer(getSessionId());
            // Index 1 of the range is the largest supported capture size. The Visualizer accepts
            // setCaptureSize only while disabled, hence the check before it.
            bytes_len = Visualizer.getCaptureSizeRange()[1];

            if (getVisualizerEnabled()) setVisualizerEnabled(false);
            mVisualizer.setCaptureSize(bytes_len);
        }
    }

    private void setVisualizerEnabled(boolean enabled) {
        // These wrappers log IllegalStateException instead of throwing. The getters report false
        // when the effect is missing or throws.
        try {
            if ((mVisualizer != null)) {
                mVisualizer.setEnabled(enabled);
            }

        } catch (IllegalStateException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private boolean getVisualizerEnabled() {
        boolean result = false;
        try {

            if ((mVisualizer != null)) {
                result = mVisualizer.getEnabled();
            }

        } catch (IllegalStateException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            result = false;
        }

        return result;
    }

    private void setEqualizerEnabled(boolean enabled) {
        try {
            if ((mEqualizer != null)) {
                mEqualizer.setEnabled(enabled);
            }

        } catch (IllegalStateException ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private boolean getEqualizerEnabled() {
        boolean result = false;

        try {
            if ((mEqualizer != null)) {
                result = mEqualizer.getEnabled();
            }

        } catch (IllegalStateException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            result = false;
        }

        return result;
    }

    private void setDataCaptureListener() {
        // Registered only when animation is not disabled and a visualizer exists. The two flags
        // after the rate request waveform data only, so onFftDataCapture gets no data.
        if (mAnimationQuality != AnimationQuality.Disable && mVisualizer != null && mAnimationQuality != AnimationQuality.Disable) {
            mVisualizer.setDataCaptureListener(

                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                          int samplingRate) {

                            // Only the first quarter of the capture is used. The sum holds the
                            // squares of those bytes, so with 1024 bytes the RMS comes from 256
                            // samples.
                            int mode = bytes.length / 4;
                            int avg = 0;
                            for (int i = 0; i < mode; i++) {
                                 avg += (int)Math.pow(bytes[i], 2.0);
                            }
                            // With volume boost on, the sum is divided by 1.33 before the root is
                            // taken.
                            if (UserSettings.getVolumeBoost()) avg=(int)(avg/1.33);
                            // The RMS is masked to 0..127, then mapped as (127 − rms) × 2. For
                            // example, an RMS of 120 gives (127 − 120) × 2 = 14. An RMS of 128
                            // masks to 0 and stays 0.
                            mAvgActualL = (byte) ((int) Math.sqrt(avg / mode) & 127);
                            if (mAvgActualL > 0) mAvgActualL = (byte) ((127 - mAvgActualL) * 2 & 127);
                            mAvgActualR=mAvgActualL;
                            // Starting from 0, the counter runs 0 (spread), 1 (spread), 2 (reset,
                            // no spread). After that it alternates between 1 with spread and 2
                            // without.
                            if (counter >= 2) {
                                counter = 0;
                            }
                            else {
                                // Add a little random spread to the right channel
                                int noisePar = mAvgActualL >> 2;

                                if (noisePar > 0)
                                    mAvgActualR = (byte) Math.min(127, mAvgActualL + random.nextInt(noisePar)-(noisePar >> 1));
                            }

                            // + binds before >>, so this is the midpoint of the previous and
                            // current levels. For example, prev −127 and actual 14 give −113 >> 1
                            // = −57.
                            mAvgDrawingL = (byte) (mAvgPrevL + mAvgActualL >> 1);
                            mAvgPrevL = mAvgActualL;
                            mAvgDrawingR = (byte) (mAvgPrevR + mAvgActualR >> 1);
                            mAvgPrevR = mAvgActualR;

                            invalidate();

                            // The second frame is queued call_mills later, unless frozen, stopped
                            // or disabled in settings.
                            if (!mIsFreezed && mIsEnabled && (mAnimationQuality != AnimationQuality.Disable))
                                handler.postDelayed(playAnimation, call_mills);

                            counter++;
                        }

                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        }
                    }, mVisualizerRate, true, false);
        }
    }

    private void unregisterDataCaptureListener(){
        if (mVisualizer != null ) {
            // Detaches the listener and drops any queued second frame.
            mVisualizer.setDataCaptureListener(null, 0, false, false);
        }

        if (handler != null) {
            handler.removeCallbacks(playAnimation);
        }
    }

    //endregion

    //region Overrides
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the measured size as the layout area and clears the flag so the next draw redoes
        // the layout.
        real_width = getMeasuredWidth();
        real_height = getMeasuredHeight();

        setMeasuredDimension(real_width, real_height);

        mMertricsInitialized = false;
    }
    //endregion

    //region Processing and drawing
    private void initMetrics()
    {
        // Analog layout: fit the width first, then check that two ports plus the clip strip fit
        // vertically. Example: a 900×2000 view gives m = 2, port height 450, clip 144 and margin
        // 32. The total is 900 + 144 + 64 = 1108, which fits, so portL_top = 446 and portR_top =
        // 446 + 450 + 144 + 64 = 1104.
        if (mType == VUMeterType.AnalogDark || mType == VUMeterType.AnalogWhite) {
            real_port_width = real_width;
            real_m = ( real_port_width ) / ((double)450) ;    // Modifier
            real_port_height = (int)(( DEF_ANALOG_PORT_HEIGHT * real_m)) ;

            real_clip_led_size = (int)(( DEF_CLIP_LED_SIZE * real_m) );
            real_port_margin = (int)((DEF_PORT_MARGIN * real_m) );

            int all_height=(real_port_height * 2 ) + real_clip_led_size + real_port_margin*2;

            if (all_height > real_height)
            {
                // When the stack is taller than the view, the scale is refitted from the height
                // left after the clip strip and margins.
                real_port_height = (real_height - (real_clip_led_size + real_port_margin*2)) / 2;
                real_m = ( real_port_height ) / ((double)DEF_ANALOG_PORT_HEIGHT) ;    // Modifier
                real_port_width = (int)(( DEF_ANALOG_PORT_WIDTH * real_m)) ;
            }

            // Margin and clip size are recomputed from the final scale, so they match whichever
            // fit won.
            real_port_margin = (int)((DEF_PORT_MARGIN * real_m) );
            real_clip_led_size = (int)(( DEF_CLIP_LED_SIZE * real_m) );
            real_arrow_center_x = (int)(DEF_ARROW_CENTER_X * real_m)+width_offset;
            real_arrow_center_y = (int)(DEF_ARROW_CENTER_Y * real_m)+height_offset;

            real_portL_left = real_portR_left = (real_width - real_port_width) / 2;

            all_height = (real_port_height * 2) + real_clip_led_size + (real_port_margin * 2);

            real_portL_top = (real_height - all_height) / 2;
            real_portR_top = real_portL_top + real_port_height + real_clip_led_size + (real_port_margin * 2);

        }
        else
        {
            // LED layout: fit the height less 8 px, with the two columns side by side. Example: a
            // 400×666 view gives port height 658, m = 1, width 162 and margin 16. Total width 340
            // fits, so the left port is at 30, the right at 208, and the top at 4.
            real_port_height = real_height-8;

            real_m = (real_port_height) / ((double)DEF_LED_PORT_HEIGHT) ;    // Modifier
            real_port_width = (int)(( DEF_LED_PORT_WIDTH * real_m)) ;

            real_port_margin = (int)((DEF_PORT_MARGIN * real_m)) ;

            int all_width = real_port_width*2 + real_port_margin;

            if (all_width > real_width)
            {
                // If two columns plus the margin are wider than the view, the scale is refitted
                // from the width instead.
                real_port_width = (real_width - real_port_margin) / 2;

                real_m = real_port_width / ((double)DEF_LED_PORT_WIDTH) ;    // Modifier
                real_port_height =(int)( DEF_LED_PORT_HEIGHT * real_m ) ;
            }

            real_port_margin = (int)((DEF_PORT_MARGIN * real_m)) ;

            all_width = real_port_width*2 + real_port_margin;

            real_portL_left=(real_width - all_width) / 2;
            real_portR_left=real_portL_left + real_port_width + real_port_margin;

            real_portL_top = real_portR_top = (real_height - real_port_height) / 2;

            real_led_width = (int)(DEF_LED_WIDTH * real_m);
            real_led_height = (int)(DEF_LED_HEIGHT * real_m);
            real_led_xL_offset = (int)(DEF_LED_X_OFFSET * real_m)+real_portL_left;
            real_led_xR_offset = (int)(DEF_LED_X_OFFSET * real_m)+real_portR_left;
            // Top y of the bottom LED row; higher rows step upward by real_led_y_distance. In the
            // 400×666 example this gives 658 + 4 − 95 = 567, with a step of 37.
            real_led_y_offset = real_port_height + real_portL_top - (int)(DEF_LED_Y_OFFSET * real_m);
            real_led_y_distance = (int)(DEF_LED_X_DISTANCE * real_m);
        }
    }

    private void loadAndResizeResources(VUMeterType type)
    {
        Bitmap bmp;
        Resources res = getResources();
        // Old bitmaps are recycled first. Each drawable is then decoded, scaled to the current
        // layout, and the decoded source recycled.
        CleanBitmaps();

        if (type!=VUMeterType.None){
            if (type==VUMeterType.LEDGreen)
            {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_v_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_green);
                // Green, orange and red at indexes 0 to 2, matching the row ranges in DrawLedBar.
                mLed = new Bitmap[3];
                mLed[0] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_orange);
                mLed[1] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_red);
                mLed[2] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                bmp.recycle();
            }

            else if (type==VUMeterType.LEDBlue)
            {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_v_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();

                // Entries 0 and 1 share one cyan bitmap. Entries 2 to 7 are blends with levels 0,
                // 42, 85, 127, 170 and 212.
                mLed = new Bitmap[8];
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_led_cyan);
                mLed[0] = Bitmap.createScaledBitmap(bmp, real_led_width, real_led_height, false);
                mLed[1] = mLed[0];
                bmp.recycle();

                Bitmap tempC, tempP;
                bmp=ImageStorage.decodeAdaptive(getResources(), R.drawable.vu_led_cyan);
                tempC = Bitmap.createScaledBitmap(bmp,real_led_width,real_led_height,false);
                bmp.recycle();

                bmp=ImageStorage.decodeAdaptive(getResources(), R.drawable.vu_led_purple);
                tempP = Bitmap.createScaledBitmap(bmp,real_led_width,real_led_height,false);
                bmp.recycle();

                // Blend cyan into purple for the upper leds
                for (int i = 2; i < 8; i++)
                    mLed[i] = loadBitmaps(tempC, tempP, ((i-2)*255/6));
            }

            else if (type==VUMeterType.AnalogWhite)
            {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_aw_off_background);
                mBackOff = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_aw_on_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();
                // Stroke width comes from the density bucket, times 1 for the white style and 1.5
                // for the dark.
                mArrowPaint.setAntiAlias(true);
                mArrowPaint.setStrokeWidth(getArrowWidth(1));
                mArrowPaint.setStyle(Paint.Style.FILL);
                mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
            }

            else if (type==VUMeterType.AnalogDark)
            {
                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_ad_off_background);
                mBackOff = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();

                bmp = ImageStorage.decodeAdaptive(res, R.drawable.vu_ad_on_background);
                mBackOn = Bitmap.createScaledBitmap(bmp, real_port_width, real_port_height, false);  // Resize histogram
                bmp.recycle();

                mArrowPaint.setAntiAlias(true);
                mArrowPaint.setStrokeWidth(getArrowWidth(1.5f));
                mArrowPaint.setStyle(Paint.Style.FILL);
                mArrowPaint.setStrokeJoin(Paint.Join.ROUND);
            }
        }

        // Clip LEDs, the cream fill and the caption paint are shared by both analog styles.
        if (type==VUMeterType.AnalogWhite || type==VUMeterType.AnalogDark) {
            mPaintCreamBackground=new Paint();
            mPaintCreamBackground.setColor(getResources().getColor(R.color.cream));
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

            int cliplen = real_clip_led_size*2+bounds.width()+2*real_port_margin;
            // CLIP is centred across the whole view. Its baseline sits two margins plus the text
            // height below the left port.
            real_clip_text_x = (real_width - bounds.width()) / 2;
            real_clip_text_y = real_portL_top + real_port_height + real_port_margin + real_port_margin + bounds.height();

        }
    }

    private int getArrowWidth(float multiplier)
    {
        // Density buckets set a base width, then the multiplier is applied and truncated. Density
        // 2.75 gives 4, and × 1.5 gives 6. Density 1.0 gives 1.5, and × 1 truncates to 1.
        float dp = App.getInstance().getResources().getDisplayMetrics().density;
        float result;
        if (dp <= 0.75f) {
            result = 1f;
        } else if (dp <= 1f) {
            result = 1.5f;
        } else if (dp <= 1.5f) {
            result = 2f;
        } else if (dp <= 2f) {
            result = 3f;
        } else if (dp <= 3f) {
            result = 4f;
        } else {
            result = 5f;
        }

        return (int)(result * multiplier);
    }

    private Bitmap loadBitmaps(Bitmap bmpFrom, Bitmap bmpTo, int level) {
        // The result has the size and config of bmpFrom. bmpFrom is drawn at alpha 255 − level/2,
        // then bmpTo on top at alpha level. Level 127 gives alphas 192 and 127.
        Bitmap bmp = Bitmap.createBitmap(bmpFrom.getWidth(), bmpFrom.getHeight(),
                bmpFrom.getConfig());
        Canvas merge = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAlpha(255 - (level / 2));
        merge.drawBitmap(bmpFrom, 0, 0, paint);
        paint.setAlpha(level);
        merge.drawBitmap(bmpTo, 0, 0, paint);
        return bmp;
    }

    /**
     * Recycles and nulls every bitmap field; fields already null are skipped.
     */
    private void CleanBitmaps(){
        if (mLed != null) {
            for (int i = 0; i < mLed.length; i++) {
                Bitmap bmp=mLed[i];
                if (bmp != null) bmp.recycle();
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

        // initMetrics must run before loading, because the bitmaps are scaled to its sizes.
        if (!mMertricsInitialized) {
            initMetrics();
            loadAndResizeResources(mType);

            mMertricsInitialized = true;
        }

        DrawVUMeter(canvas);
    }

    private void DrawVUMeter(Canvas canvas)
    {
        Resources res = getResources();

        if (mType==VUMeterType.AnalogWhite || mType == VUMeterType.AnalogDark) {

            // When stopped, the analog needle is still drawn at the current level, but on the off
            // background and in a dimmer colour.
            if (!mIsEnabled) {
                if (mType==VUMeterType.AnalogWhite)
                    mArrowPaint.setColor(res.getColor(R.color.darkGray));
                else
                    mArrowPaint.setColor(res.getColor(R.color.creamLight));

                // draw off histograms background
                canvas.drawBitmap(mBackOff, real_portL_left, real_portL_top, null);
                canvas.drawBitmap(mBackOff, real_portR_left, real_portR_top, null);
            }
            else

            {
                if (mType==VUMeterType.AnalogWhite)
                    mArrowPaint.setColor(res.getColor(R.color.black));
                else
                    mArrowPaint.setColor(res.getColor(R.color.white));

                // draw on histograms background
                canvas.drawBitmap(mBackOn, real_portL_left, real_portL_top, null);
                canvas.drawBitmap(mBackOn, real_portR_left, real_portR_top, null);
            }

            // draw arrows on histograms + infill
            DrawArrow(canvas, mAvgDrawingL, real_portL_left, real_portL_top);
            DrawArrow(canvas, mAvgDrawingR, real_portR_left, real_portR_top);

            DrawClipLeds(canvas);
            DrawTitle(canvas);
        }
        else
        {
            // The LED styles draw the same background whether or not the meter is enabled.
            if (mType == VUMeterType.LEDGreen) {

                canvas.drawBitmap(mBackOn, real_portL_left, real_portL_top, null);
                canvas.drawBitmap(mBackOn, real_portR_left, real_portR_top, null);

                DrawLedBar(canvas, mAvgDrawingL, real_led_xL_offset);
                DrawLedBar(canvas, mAvgDrawingR, real_led_xR_offset);
            }

            else if (mType == VUMeterType.LEDBlue) {

                canvas.drawBitmap(mBackOn, real_portL_left, real_portL_top, null);
                canvas.drawBitmap(mBackOn, real_portR_left, real_portR_top, null);

                DrawLedBarGradient(canvas, mAvgDrawingL, real_led_xL_offset);
                DrawLedBarGradient(canvas, mAvgDrawingR, real_led_xR_offset);
            }
        }
    }

    private void DrawClipLeds(Canvas canvas)
    {
        canvas.drawText(clipText, real_clip_text_x, real_clip_text_y, mClipPaint);
        int mLed_y=real_portL_top + real_port_height + real_port_margin;
        // A clip LED lights when its smoothed level is at least 100. The left LED sits one LED
        // width in from the port's left edge and the right one two widths in from its right edge,
        // both one margin below the left port.
        canvas.drawBitmap(mAvgDrawingL>=DEF_CLIP_LED_LEVEL? mClipLedOn: mClipLedOff, real_portL_left+real_clip_led_size, mLed_y, null);
        canvas.drawBitmap(mAvgDrawingR>=DEF_CLIP_LED_LEVEL? mClipLedOn: mClipLedOff, real_portL_left+real_port_width-(real_clip_led_size*2), mLed_y, null);
    }

    private void DrawArrow(Canvas canvas, int avgValue, int x_offset, int y_offset)
    {
        // The log value maps 0..1 onto −45°..+45° from vertical; subtracting π/2 turns that upward
        // on the canvas. Log 0 gives −135° (up-left), 0.5 gives −90° (straight up) and 1 gives
        // −45° (up-right). Negative levels give log 0.
        double radians = Math.toRadians((ValueToLog(Normalize(avgValue)) * 90) - 45) - (Math.PI / 2);
        int size = (int)(real_port_height * 1.2);
        double end_point_x = real_arrow_center_x + (size * Math.cos(radians));
        double end_point_y = real_arrow_center_y + (size * Math.sin(radians));
        canvas.drawLine(real_arrow_center_x+x_offset, real_arrow_center_y+y_offset, (int)end_point_x+x_offset, (int)end_point_y+y_offset, mArrowPaint);
        // Fills from the port bottom to 2 px below the pivot, hiding the part of the needle
        // outside the port.
        canvas.drawRect(x_offset, real_port_height + y_offset, real_port_width + x_offset, real_arrow_center_y + 2 + y_offset, mPaintCreamBackground);
    }

    private void DrawTitle(Canvas canvas)
    {
        Rect bounds = new Rect();

        String text = "LEFT CHANNEL";
        mClipPaint.getTextBounds(text, 0, text.length(), bounds);
        // The left title is centred above the left port; the right title is centred below the
        // right port.
        canvas.drawText(text, real_portL_left + (real_port_width - bounds.width()) / 2, real_portL_top - bounds.height() / 2 - 2, mClipPaint);

        text = "RIGHT CHANNEL";
        mClipPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, real_portR_left + (real_port_width - bounds.width()) / 2, real_portR_top + real_port_height + bounds.height() + 6, mClipPaint);
    }

    private void DrawLedBar(Canvas canvas, int avgValue, int x_pos) {
        // Example: a log value of 1.0 gives 127 >> 3 = 15, minus 1, so 14 rows: 10 green, 2 orange
        // and 2 red. Log 0 gives −1, so no rows are drawn.
        int y_height = (Denormalize(ValueToLog(Normalize(avgValue))) >> 3) - 1;

        for (int i = 0, j = Math.min(y_height, 10); i < j; i++) {
            canvas.drawBitmap(mLed[0], x_pos, real_led_y_offset - (real_led_y_distance * i), null);
        }

        for (int i = 10, j = Math.min(y_height, 12); i < j; i++) {
            canvas.drawBitmap(mLed[1], x_pos, real_led_y_offset - (real_led_y_distance * i), null);
        }

        for (int i = 12, j = Math.min(y_height, 16); i < j; i++) {
            canvas.drawBitmap(mLed[2], x_pos, real_led_y_offset - (real_led_y_distance * i), null);
        }
    }

    private void DrawLedBarGradient(Canvas canvas, int avgValue, int x_pos) {
        int y_height = (Denormalize(ValueToLog(Normalize(avgValue))) >> 3) - 1;

        // Each bitmap covers two rows, so rows 0 to 3 are plain cyan and the upper rows step
        // through the blends.
        for (int i = 0, j = Math.min(y_height, 16); i < j; i++) {
            canvas.drawBitmap(mLed[i / 2], x_pos, real_led_y_offset - (real_led_y_distance * i), null);
        }
    }

    //endregion

    //region Get visualizer data processing

    private float Normalize(int value) { return ((float)value) / 127f; }
    /**
     * Normalize maps −127..127 onto −1..1; Denormalize scales back and casts to byte.
     */
    private byte Denormalize(float value) { return (byte)(127f * value); }
    private float ValueToLog(float value) {
        float result = 0f;
        // Negative input returns 0, so any level below zero draws as rest.
        if (value >= 0) {
            result = FormatHelper.logToLin(value);
        }

        return result;
    }

    @Override
    public void OnAnimationQualityChanged(AnimationQuality animationQuality) {
        // Computed before Dispose releases the effects. initVisualizer then recreates them for the
        // same session. Dispose also clears the metrics flag, so the next draw reloads the
        // bitmaps.
        boolean shouldRun = mVisualizer != null && mIsEnabled && !mIsFreezed && animationQuality != AnimationQuality.Disable;

        Dispose();

        initTimeMeters(animationQuality);
        initVisualizer();

        if (shouldRun) {
            runAnimationsAsync();
        }
    }

    //endregion
}
