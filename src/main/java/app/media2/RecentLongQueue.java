package app.media2;

import java.util.LinkedList;

// Holds at most eight elements; the oldest are dropped.
public final class RecentLongQueue extends LinkedList<Object> {
   public final boolean offer(Long element) {
      boolean offered = super.offer(element);
      int size = this.size();
      if (size > 8) {
         // offer appends at the tail, so the oldest elements are trimmed from the head.
         for(int index = size; index > 8; --index) {
            this.removeFirst();
         }
      }

      return offered;
   }

   @Override
   public final boolean offer(Object element) {
      return offer((Long) element);
   }

   @Override
   public final void push(Object element) {
      super.push((Long) element);
      int size = this.size();
      if (size > 8) {
         for(int index = size - 1; index >= 8; --index) {
            this.remove(index);
         }
      }
   }
}
