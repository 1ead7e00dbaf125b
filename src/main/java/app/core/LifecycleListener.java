/*
 * Deprecated callback interface; implementers must provide onDestroy, onPause and onResume.
 */
package app.core;

@Deprecated
public interface LifecycleListener {
    void onDestroy();

    void onPause();

    void onResume();
}
