/*
 * Checks and normalizes values from parsed JSON: maps must have only string keys and become
 * insertion-ordered copies, lists are copied element by element, every number becomes a Double,
 * and anything else passes through. Each failed check goes through fail, which throws an
 * AssetException with code "invalid_project".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class JsonValidation {
    /**
     * One letter or digit, followed by any mix of letters, digits, dots, underscores and hyphens.
     */
    public static final kotlin.text.Regex IDENTIFIER_PATTERN = new kotlin.text.Regex("[A-Za-z0-9][A-Za-z0-9._-]*");

    public static final Object normalizeJson(Object value) {
        if (value instanceof Map) {
            // Key types are checked before copying, and copyMap calls back into normalizeJson, so
            // nesting of any depth is normalized.
            return copyMap(requireObject(value));
        }
        if (value instanceof List) {
            Iterable items = (Iterable) value;
            List<Object> arrayList = new ArrayList<>(CollectionUtil.collectionSizeOrDefault(items));
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                arrayList.add(normalizeJson(iterator.next()));
            }
            return arrayList;
        } else if (value instanceof Number) {
            // An Integer 3 becomes 3.0, and a Long above 2^53 loses exactness.
            return Double.valueOf(((Number) value).doubleValue());
        } else {
            return value;
        }
    }

    public static final LinkedHashMap copyMap(Map map) {
        LinkedHashMap result = new LinkedHashMap<>(MapUtils.mapCapacity(map.size()));
        for (Map.Entry next : (Set<Map.Entry>) map.entrySet()) {
            result.put(next.getKey(), normalizeJson(next.getValue()));
        }
        return result;
    }

    public static final Map requireObject(Object value) {
        if (!(value instanceof Map)) {
            fail("Expected object");
            // Never reached, since fail always throws; it only ends the path for the compiler.
            throw null;
        }
        Map map = (Map) value;
        Set keys = map.keySet();
        if (keys == null || !keys.isEmpty()) {
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                if (!(it.next() instanceof String)) {
                    fail("Expected object");
                    throw null;
                }
            }
        }
        return map;
    }

    public static final double parseRatio(Object value) {
        Number n = value instanceof Number ? (Number) value : null;
        if (n != null) {
            double d = n.doubleValue();
            // also rejects NaN and infinities
            if (!(Math.abs(d) <= Double.MAX_VALUE) || d <= 0.0d || d > 1.0d) {
                fail("Invalid ratio");
                throw null;
            }
            return d;
        }
        fail("Invalid ratio");
        throw null;
    }

    public static final void requireKeys(Map map, Set keys) {
        // The whole key set must match, so one extra field and one missing field both fail.
        if (!Equality.areEqual(map.keySet(), keys)) {
            fail("Unexpected or missing fields");
            throw null;
        }
    }

    public static final List requireList(Object value) {
        if (value instanceof List) {
            return (List) value;
        }
        fail("Expected list");
        throw null;
    }

    public static final void fail(String message) {
        try {
            // Thrown through sneakyThrow so callers need not declare it.
            throw new AssetException("invalid_project", message, false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final long requireLong(Object value) {
        // Only Integer and Long pass, and a Double such as 3.0 fails, so this must run on values
        // before normalizeJson converts them.
        if ((value instanceof Integer) || (value instanceof Long)) {
            long longValue = ((Number) value).longValue();
            // 9007199254740991 is 2^53 - 1, the largest integer a double holds exactly; negative
            // values fail too.
            if (!((0 <= longValue) && (longValue <= 9007199254740991L))) {
                fail("Integer out of range");
                throw null;
            }
            return longValue;
        }
        fail("Expected integer");
        throw null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
