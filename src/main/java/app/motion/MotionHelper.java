/*
 * A constraint helper that reads two boolean flags from its XML attributes and tracks a progress
 * value for motion hosts. When progress is set and the helper has references, it resolves each
 * referenced id through the parent ConstraintLayout into a cached view array. It reuses the array
 * while its length still matches. Otherwise it walks the children of its parent ViewGroup.
 */
package app.motion;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.Styleable;

public final class MotionHelper extends androidx.constraintlayout.widget.c_2 implements MotionHost.ProgressHost {
    /**
     * Starts at 0 and changes only through setProgress.
     */
    public float progress = 0;

    /**
     * The parent constructor gets a null argument.
     */
    protected MotionHelper() {
        super(null);
    }

    /**
     * Both flags stay false unless the XML attributes set them.
     */
    public boolean hideOnStart;
    public boolean showOnEnd;


    @Override
    public final void g(AttributeSet attrs) {
        super.g(attrs);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.MOTION_HELPER);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                // Index 1 is hideOnStart and index 0 is showOnEnd; passing the current value as
                // the default keeps it when the attribute can't be read as a boolean.
                if (attr == 1) {
                    hideOnStart = a.getBoolean(attr, hideOnStart);
                } else if (attr == 0) {
                    showOnEnd = a.getBoolean(attr, showOnEnd);
                }
            }
            // The TypedArray must be recycled once all indices are read, and not used after that.
            a.recycle();
        }
    }

    public float getProgress() {
        return progress;
    }

    public View[] layoutViews;

    /**
     * Casting the parent assumes this helper sits inside a ConstraintLayout whenever v is
     * positive.
     */
    public void setProgress(float p) {
        progress = p;
        if (this.v > 0) {
            ConstraintLayout layout = (ConstraintLayout) getParent();
            // The array is reallocated only when it is missing or its length differs from v, so
            // repeated calls with the same count reuse it.
            if (A == null || A.length != this.v) {
                A = new View[this.v];
            }

            for (int i = 0; i < this.v; i++) {
                int id = u[i];
                A[i] = layout.u_3.get(id);
            }

            // layoutViews is the same array object as A, not a copy, so the next refill changes
            // both.
            layoutViews = A;

            for (int i = 0; i < this.v; i++) {
                View view = layoutViews[i];
            }
        } else {
            ViewGroup layout = (ViewGroup) getParent();
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = layout.getChildAt(i);
                if (view instanceof MotionHelper) {
                }
            }
        }
    }
}
