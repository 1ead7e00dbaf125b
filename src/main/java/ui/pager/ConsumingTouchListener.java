package ui.pager;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the view it is set on, so touches on the page's empty areas do not reach
 * the views beneath it.
 */
public final class ConsumingTouchListener implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes ACTION_DOWN too, so the rest of the gesture also stays with this
        // view.
        return true;
    }
}
