/*
 * Defines the operations a meter exposes: turning it on or off, choosing its style and scaling
 * mode, lifecycle events and disposal.
 */
package ui.vumeter;

import boombox.BoomboxStyle;
import app.listener.LifecycleListener;
import app.media.api.Disposable;

public interface VUMeterControl extends LifecycleListener, Disposable {
    void disable();
    void enable();
    void setType(BoomboxStyle style);
    void setVUScalingMode(VUScalingMode mode);
}
