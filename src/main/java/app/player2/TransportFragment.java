/*
 * Makes the rewind and fast-forward keys work as press-and-hold controls while rewinding is
 * enabled in AppSettings. A press pauses silently, remembers the prior playback state and, after
 * 250 ms, sends REWIND. The release either skips a track after a short tap or seeks to the tape
 * view's position, then restores play or pause. touchDownTime and stateBeforeSeek carry state from
 * press to release. The fragment joins tapeView.listenerSet in bindViews and leaves it in
 * onDestroyView.
 */
package app.player2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;

import app.core.AppHelper;
import app.listener.PageSelectedListener;
import state.ServiceState;
import com.syterel.compactcassetteplayer.Enums.RewindDirection;
import settings.AppSettings;
import logging.ErrorLogger;

import com.syterel.compactcassetteplayer.R;

public abstract class TransportFragment extends SliderControlFragment implements View.OnTouchListener {

    /**
     * Wall-clock time of the last press, used on release to tell a tap from a hold.
     */
    public long touchDownTime;
    /**
     * Playback state captured on press; it decides whether the release resumes playing or pauses.
     */
    public ServiceState stateBeforeSeek;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    public final Handler handler;
    /**
     * The rewind and fast-forward keys, held to wind the tape.
     */
    public View leftButton;
    public View rightButton;
    /**
     * Both keys send the same REWIND command; only seekDirection, set on press, differs between
     * them.
     */
    public final Runnable rewindRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                playbackController.sendCommand("REWIND");
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    };

    {
        handler = new Handler();
    }

    @CallSuper
    @Override
    public void bindViews() {
        try {
            super.bindViews();
            tapeView.listenerSet.add(this);
            leftButton = rootView.findViewById(R.id.btnTransportRev);
            rightButton = rootView.findViewById(R.id.btnTransportFF);
            leftButton.setOnTouchListener(this);
            rightButton.setOnTouchListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Forcing stateBeforeSeek to Paused means a key released after completion pauses playback
     * rather than resuming it.
     */
    @Override
    public final void onCompleted() {
        try {
            stateBeforeSeek = ServiceState.Paused;
            playbackController.sendCommand("PAUSE");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PageSelectedListener psl;
        long curTime;
        int action;

        // With rewinding off, touches are not consumed and fall through to the views' normal
        // handling.
        if (!AppSettings.isRewind())
            return false;

        action = event.getAction();
        int id = v.getId();
        if (id == R.id.btnTransportRev) {
            if (playbackController == null)
                return false;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    seekDirection = RewindDirection.Backward;
                    touchDownTime = System.currentTimeMillis();
                    stateBeforeSeek = playbackState;
                    // A silent pause holds playback while the tape winds.
                    playbackController.sendCommand("PAUSE_SILENT");
                    // Posted with a 250 ms delay, so a quick tap can be cancelled before any
                    // winding starts.
                    handler.postDelayed(rewindRunnable, 250);
                    onBindExtras();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    curTime = System.currentTimeMillis();
                    curTime -= touchDownTime;
                    handler.removeCallbacks(rewindRunnable);
                    // Released at 200 ms, the runnable is removed unsent and PREV is sent. At 300
                    // ms REWIND has already gone out, yet PREV still follows. At 1200 ms the tape
                    // position becomes the seek target.
                    if (curTime < 500)
                        playbackController.sendCommand("PREV");
                    else
                        playbackController.seekTo((int) tapeView.getPosition());

                    // Any prior state other than Playing, including the Paused set by onCompleted,
                    // ends in PAUSE.
                    if (stateBeforeSeek == ServiceState.Playing)
                        playbackController.sendCommand("PLAY");
                    else
                        playbackController.sendCommand("PAUSE");

                    onPrepareUi();
                    break;
            }

            // Asks the PageSelectedListener, when one is found, to stop intercepting touch events
            // while a key is handled.
            psl = AppHelper.findInstance(PageSelectedListener.class);
            if (psl != null)
                psl.requestDisallowInterceptTouchEvent(true);

        } else if (id == R.id.btnTransportFF) {
            if (playbackController == null)
                return false;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    seekDirection = RewindDirection.Forward;
                    touchDownTime = System.currentTimeMillis();
                    stateBeforeSeek = playbackState;
                    playbackController.sendCommand("PAUSE_SILENT");
                    handler.postDelayed(rewindRunnable, 250);
                    onBindExtras();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    curTime = System.currentTimeMillis();
                    curTime -= touchDownTime;
                    handler.removeCallbacks(rewindRunnable);
                    // Same 500 ms threshold as the rewind key, but a short tap sends NEXT.
                    if (curTime < 500)
                        playbackController.sendCommand("NEXT");
                    else
                        playbackController.seekTo((int) tapeView.getPosition());

                    if (stateBeforeSeek == ServiceState.Playing)
                        playbackController.sendCommand("PLAY");
                    else
                        playbackController.sendCommand("PAUSE");

                    onPrepareUi();
                    break;
            }

            psl = AppHelper.findInstance(PageSelectedListener.class);
            if (psl != null)
                psl.requestDisallowInterceptTouchEvent(true);

            // Every path returns false, so a touch on either key is never reported as consumed.
            return false;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        try {
            // The fragment leaves the tape view's listener set before the superclass tears the
            // view down.
            if (tapeView != null)
                tapeView.listenerSet.remove(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

}
