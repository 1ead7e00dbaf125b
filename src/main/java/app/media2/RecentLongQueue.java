package app.media2;

import java.util.LinkedList;

// Holds at most eight elements; everything past index 7 is dropped.
public final class RecentLongQueue extends LinkedList<Object> {
   public final boolean offer(Long element) {
      boolean offered = super.offer(element);
      int size = this.size();
      if (size > 8) {
         // Trims from the back so lower indices stay valid; offer appends at the tail, so a ninth
         // offered element is itself dropped.
         for(int index = size - 1; index >= 8; --index) {
            this.remove(index);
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
