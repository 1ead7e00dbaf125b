/*
 * Decides, at the start of each gesture, whether the parent sheet may intercept touches on the
 * lyrics scroll view, using the owner's interceptEnabled flag and the touch height. It always
 * returns false, so the scroll view still handles every event itself.
 */
package app.swipe;

import android.view.MotionEvent;
import android.view.View;

import logging.ErrorLogger;

public final class ScrollTouchListener implements View.OnTouchListener {

    public final LyricsFragment owner;

    public ScrollTouchListener(LyricsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        LyricsFragment parent = owner;
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Let the parent intercept only inside the upper three fifths of the content
                    {
                        int actionY = (int) event.getY();
                        if (parent.interceptEnabled
                            && (actionY < (parent.binding.root.getMeasuredHeight() / 5 * 3))) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } catch (Exception exc) {
            ErrorLogger.log(exc);
        }
        return false;
    }
}
