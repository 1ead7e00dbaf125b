package app.ads;

import java.util.ArrayList;

/**
 * A set of listeners that callers walk through the public list. The list stays null until the
 * first add, and every change replaces it with a new copy, so a caller iterating the old list is
 * never disturbed by a listener adding or removing itself.
 */
public class ListenerHolder<T> {

    public final int initialCapacity;

    /**
     * Callers must null-check it: it is null until the first add, and remove can leave an empty
     * list but never null.
     */
    public ArrayList<T> listeners;

    public ListenerHolder(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    /**
     * A listener already held is not added twice.
     */
    public synchronized void add(T listener) {
        ArrayList<T> current = listeners;
        // contains uses equals, so two equal listeners count as one.
        if (current != null && current.contains(listener)) {
            return;
        }
        ArrayList<T> copy = current != null ? new ArrayList<>(current) : new ArrayList<T>(initialCapacity);
        copy.add(listener);
        listeners = copy;
    }

    public synchronized void remove(T listener) {
        ArrayList<T> current = listeners;
        // Removing a listener that is not held makes no copy and changes nothing.
        if (current != null && current.contains(listener)) {
            ArrayList<T> copy = new ArrayList<>(current);
            copy.remove(listener);
            listeners = copy;
        }
    }
}
