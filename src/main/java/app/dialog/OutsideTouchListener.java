/*
 * Hands touches that land outside a dialog's content area to the dialog itself, while touches
 * inside pass through untouched because onTouch returns false. The content area is the content
 * view's bounds shifted by the left and top of the rectangle given at construction. Outside
 * touches are copied, possibly relabelled, and the dialog's own onTouchEvent result is returned.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchListener(final Dialog dialog, final Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(final View v, MotionEvent event) {
        final View decorView = v.findViewById(android.R.id.content);
        // With content at left 0 and width 300 and rect.left 20, x spans 20 to 320; y is built the
        // same way from top and height.
        final int xEnd = decorView.getLeft() + this.left + decorView.getWidth();
        final int yEnd = decorView.getTop() + this.top + decorView.getHeight();
        final RectF rectF = new RectF(decorView.getLeft() + this.left, decorView.getTop() + this.top, xEnd, yEnd);
        if (rectF.contains(event.getX(), event.getY())) {
            return false;
        } else {
            final MotionEvent copy = MotionEvent.obtain(event);
            // Only a finger lift is marked as outside; other actions keep theirs unless replaced
            // below.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                copy.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Below P this replaces any action set above, so every outside touch reaches the
            // dialog as a down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Older platforms get a down event placed just outside the touch slop.
                copy.setAction(MotionEvent.ACTION_DOWN);
                copy.setLocation(-(this.touchSlop + 1), -(this.touchSlop + 1));
            }
            // performClick runs for each outside event, move events included, before the dialog
            // sees the copy.
            v.performClick();
            return this.dialog.onTouchEvent(copy);
        }
    }
}
