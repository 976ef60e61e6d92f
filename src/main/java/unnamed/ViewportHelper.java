/*
 * Holds viewport fields for a text view's context and cleans up arrays of sizes.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class ViewportHelper {
   public int surfaceState = 0;
   public float cachedWidth = -1.0F;
   public float cachedHeight = -1.0F;
   public float density = -1.0F;
   public int[] cutoutSizes = new int[0];
   public boolean initialized = false;
   public final Context context;

   static {
      new RectF();
      new ConcurrentHashMap<>();
      new ConcurrentHashMap<>();
   }

   public ViewportHelper(android.widget.TextView view) {
      this.context = view.getContext();
   }

   // Sorts the sizes and drops duplicates and non-positive values.
   public static int[] sortedUniquePositive(int[] sizes) {
      int length = sizes.length;
      if (length == 0) {
         return sizes;
      } else {
         // Sorts the caller's array in place, so the argument is reordered even when a new array
         // is returned.
         Arrays.sort(sizes);
         ArrayList unique = new ArrayList();

         for (int index = 0; index < length; ++index) {
            int size = sizes[index];
            // unique stays ascending because the input is sorted, which binarySearch needs.
            // Example: {3, 0, 3, 1} sorts to {0, 1, 3, 3} and yields {1, 3}.
            if (size > 0 && Collections.binarySearch(unique, size) < 0) {
               unique.add(size);
            }
         }

         int count = unique.size();
         if (length != count) {
            int[] result = new int[count];

            for (int index = 0; index < count; ++index) {
               result[index] = (Integer) unique.get(index);
            }

            return result;
         }

         // Nothing was dropped, so the sorted input array itself is returned.
         return sizes;
      }
   }
}
