/*
 * Callback receiving the new boolean state after a toggle.
 */
package app.listener;

public interface ToggleListener {
    void onToggled(boolean state);
}
