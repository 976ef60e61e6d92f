package unnamed;

/**
 * Values view of an ImmutableMap. Iteration, copying and contains go through the list view, while
 * size goes through the map.
 */
public final class ImmutableMapValues<K, V> extends FixedSet<V> {
    public final transient ImmutableMap map;
    public final transient ImmutableListView<V> list;

    public ImmutableMapValues(ImmutableMap map, ImmutableListView<V> list) {
      this.map = map;
      this.list = list;
    }

    @Override
    public final UnmodifiableIterator<V> iterator() {
        return list.listIterator(0);
    }

    @Override
    public final ImmutableList<V> asList() {
      return list;
    }

    @Override
    public final boolean isPartialView() {
      return true;
    }

    /**
     * Assumes the list view holds exactly as many elements as the map.
     */
    @Override
    public final int size() {
      return map.size();
    }

    @Override
    public final boolean contains(Object o) {
      return list.contains(o);
    }

    @Override
    public final int copyIntoArray(int offset, Object[] dst) {
      return list.copyIntoArray(offset, dst);
    }
  }
