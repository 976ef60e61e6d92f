/*
 * Static checked casts for decoded parameters. Each method returns its argument as the requested
 * type or throws an AssetException with code invalid_project. Null is rejected too, since
 * instanceof is false for null.
 */
package unnamed;

import java.util.Map;

/**
 * Typed reads of decoded method-call parameters. The channel codec hands integers over as Integer
 * or Long; anything of another type is rejected as invalid_project.
 */
public final class Values {
    private Values() {
    }

    public static long asLong(Object value) {
        // Only Integer and Long pass, so a Double 3.0 or a Short 3 is rejected even though it
        // holds a whole number.
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw new AssetException("invalid_project", "Expected an integer value", false);
    }

    public static Map asMap(Object value) {
        if (value instanceof Map) {
            return (Map) value;
        }
        throw new AssetException("invalid_project", "Expected a map value", false);
    }

    public static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        throw new AssetException("invalid_project", "Expected a string value", false);
    }
}
