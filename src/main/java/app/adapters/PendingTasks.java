/*
 * Holds IconTask instances and a lock object as static, process-wide state.
 */
package app.adapters;

import java.util.ArrayList;

public final class PendingTasks
{
    // Lazy icon loading
    public static final ArrayList<IconTask> pendingTasks = new ArrayList<>();
    public static final Object lock = new Object();
}
