/*
 * Callback interface with a single no-argument onAction method to implement.
 */
package app.core;

public interface ActionListener {
    void onAction();
}
