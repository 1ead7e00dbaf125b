/*
 * Callback receiving the source view and an int offset on change.
 */
package app.listener;

import android.view.View;

public interface PositionListener {
    void onPositionChanged(View source, int offset);
}
