/*
 * Presents the range from start (inclusive) to end (exclusive) of a shared int array as a
 * fixed-size List of Integer. It boxes values on read and unboxes them on write, so writes through
 * set and through subList views land in the same array. Searches, equality and hashing work
 * directly on the raw ints.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArraySlice extends AbstractList<Integer> implements RandomAccess, Serializable {
  public final int[] values;
  public final int start;
  public final int end;

  public IntArraySlice(int[] values, int start, int end) {
    this.values = values;
    this.start = start;
    this.end = end;
  }

  @Override
  public Integer get(int index) {
    RuntimeHelpers.checkElementIndex(index, size());
    return values[start + index];
  }

  @Override
  public int size() {
    return end - start;
  }

  @Override
  public boolean isEmpty() {
    // Always reports non-empty. subList returns an empty list instead of an empty slice, and
    // toString reads values[start] without a check, so every slice is expected to have start <
    // end.
    return false;
  }

  @Override
  public Integer set(int index, Integer element) {
    RuntimeHelpers.checkElementIndex(index, size());
    int back = values[start + index];
    // Unboxing happens before the store, so a null element throws NullPointerException and leaves
    // the array unchanged.
    values[start + index] = element.intValue();
    return back;
  }

  @Override
  public List<Integer> subList(int fromIndex, int toIndex) {
    RuntimeHelpers.checkRangeIndices(fromIndex, toIndex, size());
    // The new slice shares the array and rebases its offsets; for example, start 2 with subList(1,
    // 3) covers values[3] and values[4].
    return (fromIndex == toIndex) ? Collections.emptyList()
      : new IntArraySlice(values, start + fromIndex, start + toIndex);
  }

  @Override
  public boolean contains(Object key) {
    return key instanceof Integer && indexOf(key) != -1;
  }

  @Override
  public boolean equals(Object key) {
    if (key == this) return true;
    // Two slices are compared int by int without boxing; any other object falls back to
    // AbstractList's element-wise comparison.
    if (!(key instanceof IntArraySlice)) return super.equals(key);
    var that = (IntArraySlice) key;
    int size = size();
    if (that.size() != size) return false;
    for (int i = 0; i < size; i++) if (values[start + i] != that.values[that.start + i]) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // This is the same recurrence as List.hashCode, because an Integer hashes to its own value, so
    // equal lists of other kinds hash alike; for [1, 2] it gives (31 + 1) * 31 + 2 = 994.
    for (int i = start; i < end; i++) result = result * 31 + values[i];
    return result;
  }

  @Override
  public String toString() {
    var builder = new StringBuilder(size() * 5);
    builder.append('[').append(values[start]);
    for (int i = start + 1; i < end; i++) builder.append(", ").append(values[i]);
    builder.append(']');
    return builder.toString();
  }

  @Override
  public int indexOf(Object key) {
    if (key instanceof Integer) {
      int target = ((Integer) key).intValue();
      int base;
      var index = -1;
      int index2 = base = start;
      while (true) {
        if (index2 < end) {
          if (values[index2] == target) {
            index = index2;
            break;
          }
          index2++;
        } else {
          break;
        }
      }
      if (index >= 0) {
        // Converts the array position back to a slice index; with values {5, 7, 7}, start 1 and
        // end 3, indexOf(7) matches at 1 and returns 0.
        return index - base;
      }
      return -1;
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object key) {
    if (key instanceof Integer) {
      int target = ((Integer) key).intValue();
      var index = -1;
      int index2 = end - 1;
      int base = start;
      while (true) {
        int base2 = start;
        if (index2 >= base2) {
          if (values[index2] == target) {
            index = index2;
            break;
          }
          index2--;
        } else {
          base = base2;
          break;
        }
      }
      if (index >= 0) {
        // The scan runs backward from end - 1; in the same example, lastIndexOf(7) matches at 2
        // and returns 1.
        return index - base;
      }
      return -1;
    }
    return -1;
  }
}
