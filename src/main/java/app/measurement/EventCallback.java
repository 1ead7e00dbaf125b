/*
 * Receives an event's timestamp, bundle, origin and name in a single call.
 */
package app.measurement;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(long timestamp, Bundle bundle, String origin, String name);
}
