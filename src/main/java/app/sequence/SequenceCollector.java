/*
 * Drains a Sequence into a list and picks the list type by size: a shared empty list, a singleton
 * list, or the ArrayList itself.
 */
package app.sequence;

import app.collections.EmptyList;
import app.singleton.Singletons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceCollector extends SequenceBase {
   public static <T> List<T> toList(Sequence<? extends T> $this$toList) {
      ArrayList<Object> result = new ArrayList<>();

      Object element;
      // The loop reads each element in iteration order and appends it, so duplicates and nulls are
      // kept.
      for(Iterator iterator = $this$toList.iterator(); iterator.hasNext(); result.add(element)) {
         element = iterator.next();
      }

      int size = result.size();
      List list;
      switch(size) {
      case 0:
         // Every empty input returns the same EmptyList instance rather than a new list.
         list = (List)EmptyList.INSTANCE;
         break;
      case 1:
         list = Singletons.singleton(result.get(0));
         break;
      default:
         list = (List)result;
      }

      return list;
   }
}
