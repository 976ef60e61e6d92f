/*
 * A MapBuilder whose put, putAll and unsafePut all delegate to the parent, with put and putAll
 * returning this for chaining. Its build always throws, so it never produces an ImmutableMap.
 */
package unnamed;

public final class RestrictedBiMap extends MapBuilder {
    public RestrictedBiMap(int expectedKeys) {
        super(expectedKeys);
    }

    public final void unsafePut(String key, Integer value) {
        super.put(key, value);
    }

    @Override
    public final MapBuilder putAll(Iterable values) {
        super.putAll(values);
        return this;
    }

    @Override
    public final MapBuilder put(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public final ImmutableMap build() {
        throw new UnsupportedOperationException("Not supported for bimaps");
    }
}
