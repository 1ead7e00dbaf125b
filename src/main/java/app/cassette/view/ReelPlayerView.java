/*
 * Tracks tape time for the cassette view and drives redraws while the reels turn. A position is
 * kept as a stored offset plus a wall-clock start time. startPlayback, setCurrentTimePosition and
 * onShow rebase startOffset and startTime; getCurrentPosition extrapolates from them by reel
 * state; updateTimePosition and onHide fold the live value back into currentTimePosition. A
 * self-reposting tick runnable on the view's handler invalidates the view every frameDelayMs, and
 * the animation-mode setting, read at construction and on change, sets the frame delay and reel
 * speed.
 */
package app.cassette.view;

import com.syterel.compactcassetteplayer.Enums.ReelState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;

import ads.overlay.TapeCatalog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syterel.compactcassetteplayer.R;
import logging.ErrorLogger;
import cassettes.CassetteInfo;
import app.enums.AnimationMode;
import settings.AppSettings;
import modes.CassetteImages;
import media.model.Song;

public abstract class ReelPlayerView extends View implements AppSettings.ConfigListener {

    public long currentTimePosition = 0;
    public long maxTimeLength = 0;

    public ReelState reelState;
    public RewindDirection rewindDirection;
    public Song songInfo;
    public CassetteInfo cassetteInfo;

    public long startTime;
    public long startOffset;
    public int frameCounter = 0;
    public boolean paused = false;
    /**
     * True while the tick chain is posted; startPlayback and onAnimationModeChanged check it so
     * they do not start a second chain.
     */
    public boolean tickScheduled = false;

    public final Handler handler = new Handler();

    public float reelSpeed;
    public int frameDelayMs;
    public float rotationPeriod;

    public final Runnable tickRunnable = new Runnable() {
        @Override public void run() {
            try {
                // The chain ends, and the flag drops, when the view is paused, the reels are
                // stopped or animation is disabled; otherwise it invalidates and reposts itself.
                tickScheduled = true;
                if (paused || getReelState() == ReelState.Stop || AppSettings.getAnimationMode() == AnimationMode.Disable) {
                    tickScheduled = false; return;
                }
                invalidate();
                if (handler != null) handler.postDelayed(this, frameDelayMs);
            } catch (Exception e) { ErrorLogger.log(e); }
        }
    };

    @Override public final void onAnimationModeChanged(AnimationMode mode) {
        try {
            reelSpeed = TapeCatalog.speedOf(mode);
            float framesPerSecond = TapeCatalog.speedOf(mode);
            // Both values come from the same speed: 25 gives a 40 ms frame delay and a rotation
            // period of 360000 / 25 = 14400. A speed of 0 sets both to 0 instead of dividing.
            frameDelayMs = framesPerSecond != 0 ? (int) (1000f / framesPerSecond) : 0;
            rotationPeriod = reelSpeed != 0 ? 360000f / reelSpeed : 0;
            frameCounter = 0;
            // Restarts the tick loop if it had ended, so a change away from Disable resumes
            // drawing.
            if (!tickScheduled) tickRunnable.run();
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    public ReelPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray objectStyle = getContext().obtainStyledAttributes(attrs, R.styleable.ReelPlayerView, 0, 0);
            try {
                // Styled attribute indices 0 to 3 hold position, length (default 45), reel state
                // and rewind direction; out-of-range enum indices fall back to Stop and Forward.
                int reelStateIndex = objectStyle.getInt(2, 0);
                reelState = reelStateIndex >= 0 && reelStateIndex < ReelState.values().length ? ReelState.values()[reelStateIndex] : ReelState.Stop;
                int rewindDirectionIndex = objectStyle.getInt(3, 0);
                rewindDirection = rewindDirectionIndex >= 0 && rewindDirectionIndex < RewindDirection.values().length ? RewindDirection.values()[rewindDirectionIndex] : RewindDirection.Forward;
                maxTimeLength = objectStyle.getInt(1, 45);
                currentTimePosition = objectStyle.getInt(0, 0);
            } finally { objectStyle.recycle(); }
            // In edit mode the animation setting is not read and the speed fields stay 0. The
            // listener is still registered below, and BitmapPlayerView.dispose removes it.
            if (!isInEditMode()) {
                AnimationMode mode = AppSettings.getAnimationMode();
                reelSpeed = TapeCatalog.speedOf(mode);
                float framesPerSecond = TapeCatalog.speedOf(mode);
                frameDelayMs = framesPerSecond != 0 ? (int) (1000f / framesPerSecond) : 0;
                rotationPeriod = reelSpeed != 0 ? 360000f / reelSpeed : 0;
            }
            AppSettings.configNotifier.add(this);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    public final void startPlayback() {
        // Rebases the clock at the stored position, so getCurrentPosition measures elapsed time
        // from now.
        startTime = System.currentTimeMillis();
        startOffset = currentTimePosition;
        if (!tickScheduled) tickRunnable.run();
    }

    public final void updateTimePosition() {
        // Folds the live position (elapsed wall time only while the reels turn) into the stored
        // position, clamped to 0..maxTimeLength, so a later restart continues from here.
        currentTimePosition = getCurrentPosition();
    }

    public abstract void setUpTapeBounds(long currentPosition);

    public CassetteInfo getCassetteInfo() { return cassetteInfo; }
    public long getCurrentPosition() {
        long result;
        // Example for Rewind with startOffset 10000 after 2000 ms: Forward gives 70000, and
        // backward gives -50000, which the clamp below turns into 0. Any reel state other than the
        // three handled yields 0.
        if (reelState == ReelState.Stop) result = currentTimePosition;
        else if (reelState == ReelState.Play) result = startOffset + (System.currentTimeMillis() - startTime);
        // rewinding moves the tape 30 times faster than playback
        else if (reelState == ReelState.Rewind) result = rewindDirection == RewindDirection.Forward ? startOffset + 30 * (System.currentTimeMillis() - startTime) : startOffset - 30 * (System.currentTimeMillis() - startTime);
        else result = 0;
        result = result < 0 ? 0 : result > maxTimeLength ? maxTimeLength : result;
        return result;
    }
    public long getCurrentTimePosition() { return currentTimePosition; }
    public long getMaxTimeLength() { return maxTimeLength; }
    public ReelState getReelState() { return reelState; }
    public RewindDirection getRewindDirection() { return rewindDirection; }
    public Song getSongInfo() { return songInfo; }
    public final void onShow() { paused = false; startPlayback(); }
    /**
     * Freezes the live position before the loop sees the paused flag and stops; onShow later
     * restarts from that stored position.
     */
    public final void onHide() { paused = true; updateTimePosition(); }

    public void setCassetteInfo(CassetteInfo cassetteInfo) {
        this.cassetteInfo = cassetteInfo;
        // Throws if cassetteInfo is null, because id is read before any check.
        CassetteImages.setLastCassetteId(this.cassetteInfo.id);
    }

    public void setCurrentTimePosition(long currentPosition) {
        this.currentTimePosition = currentPosition;
        // Resizes the reels for the new position first, then rebases startOffset and startTime so
        // extrapolation continues from it.
        setUpTapeBounds(currentPosition);
        startOffset = currentPosition;
        startTime = System.currentTimeMillis();
        frameCounter = 0;
        invalidate();
    }

    public void setMaxTimeLength(long maxTimeLength) {
        this.maxTimeLength = maxTimeLength;
        invalidate();
    }

    public void setReelState(ReelState reelState) {
        this.reelState = reelState;
        invalidate();
    }

    public void setRewindDirection(RewindDirection rewindDirection) {
        this.rewindDirection = rewindDirection;
        invalidate();
    }

    public void setSongInfo(Song sm) { songInfo = sm; }
}
