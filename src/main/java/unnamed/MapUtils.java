/*
 * Builds LinkedHashMaps from KeyValue pairs through several aliases that all reach linkedMapOf,
 * sized by mapCapacity. copyOf relies on kotlin's MapsKt.toMap, while plus, merge and build make
 * new LinkedHashMaps and leave their inputs unchanged.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/** Map helpers over KeyValue pairs; the copying and merging is kotlin's (MapsKt). */
public final class MapUtils {
    private MapUtils() {
    }

    /** Initial HashMap capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            // A negative size is returned as it is, and the map constructor then rejects it.
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Small sizes get one spare slot: 0 becomes 1 and 2 becomes 3.
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            // Divides by the default load factor of 0.75, so 12 gives 16 + 1 = 17 and 12 entries
            // fit without a resize.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        // From 1 << 30 upward, the result is capped at Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    public static int capacity(int expectedSize) {
        return mapCapacity(expectedSize);
    }

    /** Entries in the order given; a later pair replaces an earlier one with the same key. */
    public static LinkedHashMap linkedMapOf(KeyValue... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        // Inserts in argument order; a repeated key keeps its first position but takes the later
        // value.
        for (KeyValue pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static LinkedHashMap mapOf(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap fromPairs(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap of(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap ofEntries(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap toLinkedMap(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    public static LinkedHashMap toMap(KeyValue... pairs) {
        return linkedMapOf(pairs);
    }

    /** A read-only map of the one pair. */
    public static Map toSingleMap(KeyValue pair) {
        // Collections.singletonMap is immutable and accepts a null key or value.
        return java.util.Collections.singletonMap(pair.first, pair.second);
    }

    /** A read-only copy that keeps the iteration order. */
    public static Map copyOf(Map map) {
        // MapsKt.toMap returns an empty map for no entries, a single-entry map for one, and
        // otherwise a LinkedHashMap copy.
        return MapsKt.toMap(map);
    }

    /** The entries of left, then those of right; right wins on equal keys. */
    public static LinkedHashMap plus(Map left, Map right) {
        // Copying left first keeps the order of its keys; keys found only in right follow in
        // right's order.
        LinkedHashMap result = new LinkedHashMap(left);
        result.putAll(right);
        return result;
    }

    public static LinkedHashMap merge(Map left, Map right) {
        return plus(left, right);
    }

    /** A builder for a map assembled step by step (see build). */
    public static MapBuilder builder() {
        return new MapBuilder();
    }

    /** The builder's entries, in insertion order, as a new map. */
    public static LinkedHashMap build(MapBuilder builder) {
        // Unlike MapBuilder.build, the result here can be modified, and it is still separate from
        // the builder.
        return new LinkedHashMap(builder.entries);
    }
}
