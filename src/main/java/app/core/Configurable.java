/*
 * Deprecated interface reporting readiness, enablement, a tag set and an integer priority.
 */
package app.core;

import java.util.Set;

@Deprecated
public interface Configurable {
    @Deprecated
    boolean isEnabled();

    boolean isReady();

    Set<String> getTags();

    int getPriority();
}
