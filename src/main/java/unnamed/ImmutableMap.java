/*
 * Read-only Map base: subclasses supply get, size, partiality and the three view factories. This
 * class rejects every mutator, builds the entry, key and value views lazily on first use, and
 * bases equals, hashCode and toString on those views. copyOf returns an existing complete instance
 * unchanged or rebuilds one through a builder.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public abstract class ImmutableMap implements Map, Serializable {

  /**
   * The three view caches are transient, so after deserialization they start null and the
   * accessors below recreate them.
   */
  public transient FixedSet entrySetCache;
  public transient FixedSet keySetCache;
  public transient ImmutableCollection valuesView;

  @Override
  public final void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean containsValue(Object value) {
    return getValuesView().contains(value);
  }

  @Override
  public abstract Object get(Object key);

  @Override
  public final boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public final void putAll(Map newMappings) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object put(Object k, Object v) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object remove(Object o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object getOrDefault(Object key, Object defaultValue) {
    Object result = get(key);
    return result != null ? result : defaultValue;
  }

  public abstract boolean isPartial();

  @Override
  public final boolean containsKey(Object key) {
    // A key counts as present only when get returns non-null, and getOrDefault applies the same
    // test.
    return get(key) != null;
  }

  public static ImmutableMap copyOf(Map map) {
    // Sorted maps and partial instances are always copied, while any other ImmutableMap is
    // returned as is.
    if (map instanceof ImmutableMap && !(map instanceof SortedMap)) {
      ImmutableMap kvMap = (ImmutableMap) map;
      if (!kvMap.isPartial()) {
        return kvMap;
      }
    }
    Collection entries = map.entrySet();
    // The builder is presized to the entry count before the entries are copied in and
    // buildInternal(true) produces the result.
    Mp4Extractor builder =
        new Mp4Extractor(entries instanceof Collection ? entries.size() : 4);
    builder.putAll(entries);
    return builder.buildInternal(true);
  }

  public abstract FixedSet createEntrySet();

  @Override
  public FixedSet entrySet() {
    FixedSet result = entrySetCache;
    // Builds and stores the entry set on the first call, and later calls return the cached set.
    return (result == null) ? entrySetCache = createEntrySet() : result;
  }

  public final boolean equals(Object obj) {
    return ContextRunner.equalsImpl(obj, this);
  }

  public abstract FixedSet createKeySet();

  @Override
  public FixedSet keySet() {
    FixedSet result = keySetCache;
    return (result == null) ? keySetCache = createKeySet() : result;
  }

  public abstract ImmutableCollection createValues();

  @Override
  public Collection values() {
    return getValuesView();
  }

  public ImmutableCollection getValuesView() {
    ImmutableCollection result = valuesView;
    return (result == null) ? valuesView = createValues() : result;
  }

  public final int hashCode() {
    return AtomicHelper.sumHashCodes(entrySet());
  }

  public final String toString() {
    int size = size();
    MediaUtils2.checkNonNegative("size", size);
    // Reserves about eight characters per entry, computed in long and capped at 2^30 so a huge
    // size cannot overflow int; a map with 3 entries starts at capacity 24.
    StringBuilder result = new StringBuilder((int) Math.min(size * 8L, 1073741824L));
    result.append('{');
    boolean restartedLoop = true;
    for (Iterator itr = entrySet().iterator(); itr.hasNext(); ) {
      Map.Entry entry = (Map.Entry) itr.next();
      // The flag is true only before the first entry, so separators fall between entries, giving
      // {a=1, b=2}.
      if (!restartedLoop) {
        result.append(", ");
      }
      result.append(entry.getKey());
      result.append('=');
      result.append(entry.getValue());
      restartedLoop = false;
    }
    result.append('}');
    return result.toString();
  }
}
