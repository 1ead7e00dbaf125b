/*
 * Holds one process-wide volatile slot for a shared instance, initially null.
 */
package app.util;

public final class SharedInstance implements InstanceListener {

    public static volatile SharedInstance instance = null;
}
