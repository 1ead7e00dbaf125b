/*
 * An abstract meter view that turns raw left and right levels into smoothed 0..127 bytes, which
 * subclasses read through getValueProvider. The constructor takes style and enabled state from XML
 * attributes and shared settings, then registers with AppSettings.configNotifier and
 * VolumeMonitor.listeners; dispose undoes both. The refresh loop runs only while the meter is
 * enabled, not suspended, not in Disable mode and has a positive interval. enable, disable,
 * onShow, onHide and onAnimationModeChanged start or stop it.
 */
package ui.vumeter;

import app.enums.AnimationMode;
import boombox.BoomboxStyle;
import logging.ErrorLogger;
import ads.overlay.TapeCatalog;
import app.settings.SettingsPrefs;
import settings.AppSettings;
import app.audio.VolumeMonitor;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base meter view; levels arrive through onVolume and are smoothed on a handler loop while
 * animating.
 */
public abstract class VUMeterView extends View implements VUMeterControl, AppSettings.ConfigListener, VolumeMonitor.Listener {
    
    /**
     * In edit mode this comes from attribute index 1, otherwise from the shared
     * AppSettings.activeStyle.
     */
    public BoomboxStyle m_meterType;
    
    public boolean enabled;
    
    /**
     * Set by onHide and cleared by onShow; while it is true, startRefresh does nothing.
     */
    public boolean suspended;
    
    /**
     * True from startRefresh until stopRefresh; it keeps startRefresh from posting a second loop.
     */
    public boolean animating;
    
    /**
     * Bound to the Looper of the constructing thread, so refreshTask runs on that thread.
     */
    public final Handler handler = new Handler();
    
    /**
     * Computed as 1000 / speed, truncated, and 0 when the speed is 0 or negative; for example,
     * speed 30 gives 33 ms.
     */
    public int refreshIntervalMs;
    
    public AnimationMode displayMode;
    
    /**
     * Raw levels from onVolume; volatile so the refresh loop reads the latest value whichever
     * thread wrote it.
     */
    public volatile float peakLeft = 0;

    public volatile float peakRight = 0;
    
    /**
     * Holds leftSmoothed truncated to a byte on each tick, in 0..127; getValueProvider reports it.
     */
    public byte leftPeakHoldCounter = 0;

    public byte rightPeakHoldCounter = 0;
        
    /**
     * Stays in 0..127 because smoothValue only moves part of the way from the current value toward
     * a 0..127 target.
     */
    public float leftSmoothed = 0;

    public float rightSmoothed = 0;
    
    public VUMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception here is logged and swallowed, leaving only the fields set so far and
        // possibly no listener registration.
        try {
            TypedArray a = this.getContext().obtainStyledAttributes( attrs, R.styleable.VUMeterView, 0, 0);
            try {
                if (this.isInEditMode()) {
                    int meterTypeIndex = a.getInt(1, 0);
                    // Out-of-range attribute indices fall back to LedADL400 for the layout
                    // preview.
                    m_meterType = meterTypeIndex >= 0 && meterTypeIndex < BoomboxStyle.values().length ? BoomboxStyle.values() [meterTypeIndex] : BoomboxStyle.LedADL400;
                } else {
                    // The first non-preview view loads the ActiveVUMeter index (default 2) into
                    // static settings once, and later views reuse that cached style. Invalid
                    // indices fall back to LedBoombox.
                    if (!AppSettings.typeLoaded) {
                        int vuTypeIndex = AppSettings.preferences.getInt("ActiveVUMeter", 2);
                        AppSettings.activeStyle = vuTypeIndex >= 0 && vuTypeIndex < BoomboxStyle.values().length ? BoomboxStyle.values() [vuTypeIndex] : BoomboxStyle.LedBoombox;
                        AppSettings.typeLoaded = true;
                    }
                    m_meterType = AppSettings.activeStyle;
                }
                enabled = a.getBoolean(0, false);
                suspended = false;
            } finally {
                // recycle runs in finally so the TypedArray is returned even if a read throws.
                a.recycle();
            }
            // In edit mode displayMode stays null and refreshIntervalMs stays 0, so startRefresh
            // never starts the loop.
            if (!isInEditMode()) {
                displayMode = AppSettings.getAnimationMode();
                float animationSpeed = TapeCatalog.speedOf(displayMode);
                refreshIntervalMs = Math.max((animationSpeed != 0) ? (int) (1000F / animationSpeed) : 0, 0);
            }
            AppSettings.configNotifier.add(this);
            VolumeMonitor.listeners.add(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Once stopRefresh has set animating to false, a tick that is already running
                // neither redraws nor reposts.
                if (animating) {
                    smoothLevels(VUMeterView.this);
                    invalidate();
                    // The task reposts itself on each tick; removeCallbacks in stopRefresh cancels
                    // the pending post.
                    handler.postDelayed(this, refreshIntervalMs);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };
    
    // Maps a linear level onto 0..127 over a 24 dB range.
    public static byte levelToByte(float peak) {
        // Examples: 1.0 gives 0 dB and 127; 0.5 gives about -6.02 dB, normalized 0.749, byte 95.
        // Inputs above 1.0 clamp to 127, and below about -23.8 dB (normalized under 0.01) the
        // result is 0.
        if (peak <= 0.0001F) {
            return 0;
        }
        float db = (float) (20F * Math.log10(peak));
        float normalized = (db / 24F) + 1F;
        if (normalized < 0.01F) {
            return 0;
        }
        if (normalized > 1F) {
            normalized = 1F;
        }
        byte result = (byte) (normalized * 127);
        return result;
    }
    
    public static float smoothValue(float currentValue, float targetValue) {
        // Rising levels close 85% of the gap in one tick, so moving from 0 toward 100 gives 85.
        if (targetValue > currentValue) {
            return (targetValue - currentValue) * 0.85F + currentValue;
        } else {
            float normalized = currentValue / 127F;
            if (normalized < 0) {
                normalized = 0.0F;
            } else if (normalized > 1) {
                normalized = 1.0F;
            }
            // Falling levels close 20% of the gap at 0 and up to 40% at 127, so high readings drop
            // faster. Moving from 127 toward 0 gives 76.2, then 51.8.
            float factor = 0.2f + normalized * 0.2f;
            return (targetValue - currentValue) * factor + currentValue;
        }
    }
    
    public static void smoothLevels(VUMeterView view) {
        byte targetLeft;
        byte targetRight;
        // While muted both targets are 0, so the bars decay through smoothValue rather than
        // jumping to zero.
        if (SettingsPrefs.isVolumeMute()) {
            targetLeft = 0;
            targetRight = 0;
        } else {
            // The raw stream level; PlayerVolumeLevel mode applies the volume in getValueProvider.
            targetLeft = levelToByte(view.peakLeft);
            targetRight = levelToByte(view.peakRight);
        }
        view.leftSmoothed = smoothValue(view.leftSmoothed, targetLeft);
        view.rightSmoothed = smoothValue(view.rightSmoothed, targetRight);
        // The counters are the truncated smoothed levels that getValueProvider hands out.
        view.leftPeakHoldCounter = (byte) view.leftSmoothed;
        view.rightPeakHoldCounter = (byte) view.rightSmoothed;
    }
        
    public final void startRefresh() {
        // Every start condition is checked here, so callers can call this without checking first;
        // the first tick comes one interval after the call.
        if (!animating && !suspended && enabled && displayMode != AnimationMode.Disable && refreshIntervalMs > 0) {
            animating = true;
            // VolumeMonitor.enabled is one static flag, so stopping any meter clears it for all of
            // them.
            VolumeMonitor.enabled = true;
            handler.postDelayed(refreshTask, refreshIntervalMs);
        }
    }

    public final void stopRefresh() {
        // This can run when the loop is already stopped, and it still clears
        // VolumeMonitor.enabled.
        animating = false;
        handler.removeCallbacks(refreshTask);
        VolumeMonitor.enabled = false;
    }

    @Override
    public void dispose() {
        // Unregisters from both notifiers before stopping, undoing the registration done in the
        // constructor.
        try {
            AppSettings.configNotifier.remove(this);
            VolumeMonitor.listeners.remove(this);
            stopRefresh();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
  
    public BoomboxStyle getType() {
        return m_meterType;
    }
    
    @Override
    public void setType(BoomboxStyle style) {
        this.m_meterType = style;
        invalidate();
    }
  
    @Override
    public abstract void setVUScalingMode(VUScalingMode mode);
    
    @Override
    public final void enable(){
        // Only a change from disabled starts the loop, and startRefresh may still decline when
        // suspended or when the interval is 0.
        if (!enabled) {
            enabled = true;
            startRefresh();
        }
    }
    
    @Override
    public final void disable(){
        // Besides stopping the loop, every level is zeroed and the view redrawn, so no stale
        // reading stays on screen.
        if (enabled) {
            enabled = false;
            stopRefresh();
            leftSmoothed = 0;
            rightSmoothed = 0;
            leftPeakHoldCounter = 0;
            rightPeakHoldCounter = 0;
            peakLeft = 0;
            peakRight = 0;
            this.invalidate();
        }
    }
    
    public boolean getIsEnabled() {
        return enabled;
    }
    
    public void setIsEnabled(boolean enabled) {
        // Sets the flag only; unlike enable and disable, it neither starts nor stops the loop nor
        // clears levels.
        this.enabled = enabled;
    }
    
    public LevelProvider getValueProvider() {
        // Returns a new snapshot on each call, so later ticks do not change a provider already
        // handed out.
        return new LevelSnapshot(this.leftPeakHoldCounter, this.rightPeakHoldCounter);
    }
    
    public void setSessionId(int value) {
    }
    
    @Override
    public final void onShow() {
        // Only a hidden meter restarts here; repeated onShow calls do nothing.
        if (suspended) {
            suspended = false;
            startRefresh();
        }
    }
 
    @Override
    public final void onHide() {
        // Hiding zeroes all levels like disable but leaves enabled untouched, so onShow can
        // resume.
        if (!suspended) {
            suspended = true;
            stopRefresh();
            leftSmoothed = 0;
            rightSmoothed = 0;
            leftPeakHoldCounter = 0;
            rightPeakHoldCounter = 0;
            peakLeft = 0;
            peakRight = 0;
            invalidate();
        }
    }

    @Override
    public final void onVolume(float left, float right) {
        // Only stores the values; they take effect on the next refresh tick.
        peakLeft = left;
        peakRight = right;
    }

    @Override
    public final void onAnimationModeChanged(AnimationMode animationMode) {        
        try {
            // The loop restarts if it was running or the meter is enabled and shown, now using the new interval.
            boolean wasAnimating = animating;
            // Stopping first removes any post scheduled with the old interval.
            stopRefresh();
            displayMode = animationMode;
            float animationSpeed = TapeCatalog.speedOf(displayMode);
            refreshIntervalMs = Math.max(animationSpeed != 0F ? (int) (1000F / animationSpeed) : 0, 0);
            // startRefresh still refuses when the new mode is Disable or its speed gives a 0
            // interval.
            if (wasAnimating || (enabled && !suspended)) {
                startRefresh();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
