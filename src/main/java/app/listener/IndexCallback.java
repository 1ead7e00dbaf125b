/*
 * Callback receiving one int index when a selection is made.
 */
package app.listener;

public interface IndexCallback {

    void onIndexSelected(int index);
}
