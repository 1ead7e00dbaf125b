/*
 * Adds a long-press gesture to a ListView, by default only for touches that land on no list item.
 * A down event records the position and schedules a check 500 ms later. Move events update the
 * current position, and any other action cancels the check. When the check runs, it notifies every
 * registered LongPressListener if the pointer stayed near where it went down, then clears the
 * pending state.
 */
package app.swipe2;

import app.ads.ListenerHolder;

import logging.ErrorLogger;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;

public class LongPressListView extends ListView {
    public static final int DEFAULT_ID = 0;
    /**
     * These coordinates stay at -1 until the first down event that passes the empty-space test.
     */
    public int downX = -1;
    public int downY =  -1;
    public int currentX =  -1;
    public int currentY =  -1;
    /**
     * When false, long presses are detected on rows as well as on empty space.
     */
    public boolean catchEmptySpaceOnly = true;
    public final Object lock = new Object();

    /**
     * True only while a check is scheduled; stopLongPress uses it to skip removing callbacks when
     * nothing is pending.
     */
    public boolean longPressing =  false;
    public final Handler handler = new Handler();
    
    public LongPressListView(Context con, AttributeSet attr) {
        super(con, attr);
    }
    
    public final  Runnable longPressRunnable =  new Runnable() {
        @Override
        public final void run() {
            try {
                try {
                    synchronized (lock) {
                        final LongPressListView view = LongPressListView.this;
                        // Only fires when the pointer stayed within 25 px of where it went down.
                        if ((view.currentX >= view.downX - 25) && (view.currentX <= view.downX + 25)) {
                            // Example: down at (100, 200) and a last move at (120, 230) passes on
                            // x but fails on y, since 230 exceeds 225, so nothing fires.
                            if ((view.currentY >= view.downY - 25) && (view.currentY <= view.downY + 25)) {
                                view.pointToPosition(view.currentX, view.currentY);
                                // The listener list lives in the ListenerHolder base and may be
                                // null when nobody has registered.
                                ArrayList list = (ArrayList) view.listeners.listeners;
                                if (list != null) {
                                    for (LongPressListView.LongPressListener reg : (ArrayList<LongPressListView.LongPressListener>) list) {
                                        reg.onLongPress();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }

            finally {
                // Runs even after an exception, so a failing listener still leaves the view ready
                // for the next press.
                stopLongPress();
            }
        }


    };
    
     public final void stopLongPress() {
        if (longPressing) {
            longPressing = false;
            handler.removeCallbacks(longPressRunnable);
        }

    }
    
     public final LongPressListeners listeners = new LongPressListeners();

    
    public boolean getCatchEmptySpaceOnly() {
        return catchEmptySpaceOnly;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches on a row are skipped entirely while catchEmptySpaceOnly is set, yet the event
        // still reaches the ListView below.
        if (!catchEmptySpaceOnly || pointToPosition(x, y) < 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x;
                currentX = x;
                downY = y;
                currentY = y;
                System.currentTimeMillis();
                handler.postDelayed(longPressRunnable, 500L);
                longPressing = true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                currentX = x;
                currentY = y;
            } else {
                // Up, cancel and every other action end the gesture and remove the pending check.
                stopLongPress();
            }
        }
        // The list keeps its normal scrolling and click handling, since the event is always passed
        // on.
        return super.onTouchEvent(event);
    }

    public void setCatchEmptySpaceOnly(boolean flag) {
        catchEmptySpaceOnly = flag;
    }

    
    public interface LongPressListener {
        void onLongPress();
    }
    
    public final class LongPressListeners extends ListenerHolder {
        public LongPressListeners() {
            super(0);
        }
    }
}
