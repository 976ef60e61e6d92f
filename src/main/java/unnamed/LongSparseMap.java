/*
 * Map from long keys to values, held in parallel arrays sorted by key and searched by binary
 * search. A deleted entry is marked with the SparseMarkers.REMOVED tombstone, and hasGarbage is
 * set instead of shifting the arrays. put reuses a tombstone at the insertion point when it can.
 * Otherwise it compacts out tombstones when the arrays are full, grows them if they are still
 * full, and shifts entries to open a slot. toString runs the same compaction before printing.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import java.util.Arrays;

public final class LongSparseMap implements Cloneable {

   /**
    * True while tombstones may sit inside [0, size), so size can exceed the number of live
    * entries.
    */
   public boolean hasGarbage;
   /**
    * Ascending in [0, size); values[i] belongs to keys[i].
    */
   public long[] keys;
   public Object[] values;
   public int size;

   public final void put(long key, Object value) {
      Object tomb = SparseMarkers.REMOVED;
      // A negative result encodes ~insertionPoint: with keys [10, 20, 30], key 25 gives -3, and
      // ~(-3) is 2.
      int i = ProfileUtils.binarySearchLongs(this.keys, this.size, key);
      if (i >= 0) {
         this.values[i] = value;
      } else {
         int insertIndex = ~i;
         // keys[insertIndex-1] < key < keys[insertIndex], so writing into a tombstone there keeps
         // the order sorted without shifting.
         if (insertIndex < this.size) {
            Object[] vals = this.values;
            if (vals[insertIndex] == tomb) {
               this.keys[insertIndex] = key;
               vals[insertIndex] = value;
               return;
            }
         }

         // Compaction slides live entries down and nulls the vacated values. The insertion point
         // is searched again because positions have moved.
         if (this.hasGarbage && this.size >= this.keys.length) {
            int dst = 0;
            Object[] vals = this.values;

            for (int src = 0; src < this.size; ++src) {
               Object current = vals[src];
               if (current != tomb) {
                  if (src != dst) {
                     this.keys[dst] = this.keys[src];
                     vals[dst] = current;
                     vals[src] = null;
                  }

                  ++dst;
               }
            }

            this.hasGarbage = false;
            this.size = dst;
            insertIndex = ~ProfileUtils.binarySearchLongs(this.keys, dst, key);
         }

         if (this.size >= this.keys.length) {
            // Sizes by bytes rounded up to 2^k − 12, then divides by 8. With size 10: 88 bytes,
            // next fit 116, capacity 14. If no shift fits, the capacity becomes size + 1.
            int newCapacity = (this.size + 1) * 8;

            for (int shift = 4; shift < 32; ++shift) {
               if (newCapacity <= (1 << shift) - 12) {
                  newCapacity = (1 << shift) - 12;
                  break;
               }
            }

            newCapacity /= 8;
            this.keys = Arrays.copyOf(this.keys, newCapacity);
            this.values = Arrays.copyOf(this.values, newCapacity);
         }

         // Shifts keys and values from insertIndex up by one. The arrays now have room, because
         // size is below their length.
         int moveCount = this.size - insertIndex;
         if (moveCount != 0) {
            long[] keyArray = this.keys;
            int next = insertIndex + 1;
            keyArray.getClass();
            System.arraycopy(keyArray, insertIndex, keyArray, next, moveCount);
            ArraysKt.copyInto(this.values, this.values, next, insertIndex, this.size);
         }

         this.keys[insertIndex] = key;
         this.values[insertIndex] = value;
         ++this.size;
      }
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      Object o = super.clone();
      o.getClass();
      LongSparseMap sparseArray = (LongSparseMap)o;
      // The copy gets its own arrays, so its puts and compaction leave this map unchanged. The
      // stored values themselves are shared.
      sparseArray.keys = (long[])this.keys.clone();
      sparseArray.values = (Object[])this.values.clone();
      return sparseArray;
   }

   @Override
   public final String toString() {
      // Removes tombstones first, so size and the indices below cover live entries only.
      if (this.hasGarbage) {
         int n = this.size;
         long[] keyArray = this.keys;
         Object[] valueArray = this.values;
         int dst = 0;

         for (int src = 0; src < n; ++src) {
            Object current = valueArray[src];
            if (current != SparseMarkers.REMOVED) {
               if (src != dst) {
                  keyArray[dst] = keyArray[src];
                  valueArray[dst] = current;
                  valueArray[src] = null;
               }

               ++dst;
            }
         }

         this.hasGarbage = false;
         this.size = dst;
      }

      // An empty map prints {}. Otherwise the output looks like {1=a, 5=b}.
      if (this.size <= 0) {
         return "{}";
      } else {
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');
         int count = this.size;

         for (int i = 0; i < count; ++i) {
            if (i > 0) {
               builder.append(", ");
            }

            Object entry;
            if (i >= 0 && i < this.size) {
               if (this.hasGarbage) {
                  long[] keyArray = this.keys;
                  Object[] valueArray = this.values;
                  int dst = 0;

                  for (int src = 0, n = this.size; src < n; ++src) {
                     Object current = valueArray[src];
                     if (current != SparseMarkers.REMOVED) {
                        if (src != dst) {
                           keyArray[dst] = keyArray[src];
                           valueArray[dst] = current;
                           valueArray[src] = null;
                        }

                        ++dst;
                     }
                  }

                  this.hasGarbage = false;
                  this.size = dst;
               }

               builder.append(this.keys[i]);
               builder.append('=');
               if (i < 0 || i >= this.size) {
                  ErrorReporter.reportIndexError(HashUtils.concat("Expected index to be within 0..size()-1, but was ", i));
                  entry = null;
               } else {
                  if (this.hasGarbage) {
                     long[] keyArray = this.keys;
                     Object[] valueArray = this.values;
                     int dst = 0;

                     for (int src = 0, n = this.size; src < n; ++src) {
                        Object current = valueArray[src];
                        if (current != SparseMarkers.REMOVED) {
                           if (src != dst) {
                              keyArray[dst] = keyArray[src];
                              valueArray[dst] = current;
                              valueArray[src] = null;
                           }

                           ++dst;
                        }
                     }

                     this.hasGarbage = false;
                     this.size = dst;
                  }

                  entry = this.values[i];
               }

               if (entry != builder) {
                  builder.append(entry);
               } else {
                  builder.append("(this Map)");
               }
            } else {
               ErrorReporter.reportIndexError(HashUtils.concat("Expected index to be within 0..size()-1, but was ", i));
               return null;
            }
         }

         builder.append('}');
         return builder.toString();
      }
   }
}
