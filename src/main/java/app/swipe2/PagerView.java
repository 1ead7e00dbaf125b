/*
 * Watches for a horizontal drag on one chosen page of the pager and flags it as swiped out once
 * the finger moves more than 10 px from where it went down. Detection is off while detectingPage
 * is -1 and runs only when the current item equals it. Touch events always continue to the pager's
 * own handling, so paging works as usual.
 */
package app.swipe2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PagerView extends OrderedViewPager {

    /**
     * Pixels of horizontal travel, in either direction, that count as a swipe.
     */
    public final int swipeThreshold = 10;
    public int detectingPage = -1;
    public float touchDownX;
    public boolean tracking = false;
    public boolean swipedOut = false;

    public PagerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (getCurrentItem() == detectingPage) {
            float x = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    tracking = true;
                    swipedOut = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: down at x = 50 and a move to x = 61 gives a distance of 11, above
                    // 10, so the swipe trips; tracking then stops, so later moves do not re-check
                    // it.
                    if (tracking && Math.abs(touchDownX - x) > swipeThreshold) {
                        tracking = false;
                        swipedOut = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The flag is cleared at the end of each gesture so the next one starts fresh.
                    if (swipedOut) {
                        swipedOut = false;
                    }
                    break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(android.view.MotionEvent event) {
        // onTouchEvent also clears the flag on up or cancel, covering gestures whose end reaches
        // this view without passing through interception.
        if (swipedOut && getCurrentItem() == detectingPage) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swipedOut = false;
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    public int getDetectingPage() {
        return detectingPage;
    }

    public void setDetectingPage(int page) {
        detectingPage = page;
    }

    public void setOnSwipeOutListener(SwipeOutListener listener) {
    }
    
    public interface SwipeOutListener {
    }

}
