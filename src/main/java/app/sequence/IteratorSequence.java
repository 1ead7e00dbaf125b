/*
 * Wraps an existing iterator as a Sequence. Each call returns that same iterator, so the sequence
 * can be walked only once.
 */
package app.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {
   public final Iterator iterator;

   public IteratorSequence(Iterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public Iterator<Object> iterator() {
      return this.iterator;
   }
}
