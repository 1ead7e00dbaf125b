package app.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.listener.LifecycleListener;

/**
 * Frame layout whose touch delivery to children can be cut off by interceptTouches.
 */
public class BaseFrameLayout extends FrameLayout implements LifecycleListener {

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onShow() {
        // The layout has nothing of its own to resume when it is shown.
    }

    // When set, touch events are consumed without reaching the children
    public boolean interceptTouches;

    /**
     * A true flag reports the event as handled and skips super, so children never receive it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return interceptTouches || super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final void onHide() {
        // The layout has nothing of its own to pause when it is hidden.
    }
}
