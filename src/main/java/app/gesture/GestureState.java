/*
 * Tracks views that a touch should avoid. attach resolves a host view and a list of ids from a
 * layout once, keeping each found view as a weak reference. accepts then reports whether a touch
 * lies outside all of those views, each grown by 16 dp on every side. Until attach has run, or
 * when no id resolved, the list is empty and accepts returns true.
 */
package app.gesture;

import ads.overlay.TapeCatalog;
import app.media.service.PlayerSettings;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.layouts.Layouts.GestureDetectionFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// ==================== Gesture State Management ====================
 public final class GestureState {
    public boolean tracking;
    public View host;
    public ArrayList<Integer> viewIds;
    public int resourceId;
    public ArrayList<WeakReference<View>> extraViewIds;



    public final boolean accepts(MotionEvent event) {
        boolean outside = true;

        // Views whose reference yields null are skipped, and once one view contains the point the
        // rest are not measured.
        for (WeakReference<View> ref : extraViewIds) {
            View view = (View) TapeCatalog.unwrapWeak(ref);
            if (view != null) {
                if (outside) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int padding = PlayerSettings.dpToPx(view.getContext(), 16);
                    // If 16 dp is 32 px, a visible rect (100,100,200,200) becomes (68,68,232,232),
                    // so a touch at (80,80) no longer counts as outside.
                    rect.set(rect.left - padding, rect.top - padding,
                            rect.right + padding, rect.bottom + padding);

                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        outside = false;
                    }
                }
            }
        }

        return outside;
    }


    /**
     * Runs only once. tracking is set even when ids were not found, so later calls never retry.
     * viewIds and extraViewIds must be non-null before the first call.
     */
    public final void attach(GestureDetectionFrameLayout layout) {
        if (tracking) {
            return;
        }

        host = layout.findViewById(resourceId);

        for (Integer id : viewIds) {
            View view = layout.findViewById(id);
            if (view != null) {
                extraViewIds.add(new WeakReference<View>(view));
            }
        }

        tracking = true;
    }
}
