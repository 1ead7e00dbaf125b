/*
 * Callback interface with one method receiving a boolean on immersive-mode updates.
 */
package app.core;

public interface ImmersiveModeListener {
    void onImmersiveModeUpdated(boolean z);
}
