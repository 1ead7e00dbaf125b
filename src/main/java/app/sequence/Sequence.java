/*
 * A source of elements that hands out an iterator on request.
 */
package app.sequence;

import java.util.Iterator;

public interface Sequence<T> {
   Iterator<T> iterator();
}
