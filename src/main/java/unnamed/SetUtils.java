/*
 * Builders for insertion-ordered sets, presized with MapUtils.mapCapacity.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetUtils {
   /**
    * Zero elements give EmptySet.INSTANCE and one gives an immutable singleton. Otherwise
    * duplicates collapse in first-seen order, so (a, b, a) gives [a, b].
    */
   public static Set setOf(Object... elements) {
      int length = elements.length;
      if (length != 0) {
         int i = 0;
         if (length != 1) {
            LinkedHashSet set = new LinkedHashSet(MapUtils.mapCapacity(elements.length));
            int count = elements.length;
            for (; i < count; i++) {
               set.add(elements[i]);
            }

            return set;
         }

         return java.util.Collections.singleton(elements[0]);
      }

      return EmptySet.INSTANCE;
   }

   /**
    * Builds a new set without changing either input. For example, {1, 2} and {2, 3} give [1, 2,
    * 3].
    */
   public static LinkedHashSet union(Set set, Set other) {
      int otherSize = Integer.valueOf(other.size()).intValue();
      int capacity = MapUtils.mapCapacity(set.size() + otherSize);
      LinkedHashSet result = new LinkedHashSet(capacity);
      result.addAll(set);
      result.addAll(other);
      return result;
   }
}
