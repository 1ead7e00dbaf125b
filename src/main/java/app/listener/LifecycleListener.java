/*
 * Listener with paired callbacks for showing and hiding something.
 */
package app.listener;

public interface LifecycleListener {
    void onShow();

    void onHide();
}
