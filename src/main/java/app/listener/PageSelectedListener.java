/*
 * Single-method callback that receives a boolean disallow-intercept flag.
 */
package app.listener;

public interface PageSelectedListener {
    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
