/*
 * Wraps a map of call arguments and reads typed values from it, raising auth_invalid_argument
 * through AuthException when a value has the wrong type. The three-argument constructor checks a
 * raw object against a set of required keys and a set of optional keys. The other constructors
 * wrap a given map or create an empty synchronized one. kind records which constructor ran and
 * decides whether toString hides the contents.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class AuthReply {

    // 0: parsed arguments, 1: wrapped map (redacted in toString), 2: empty synchronized map
    public int kind;
    /**
     * Lookups go straight to this map; for kind 0 it is the object passed in.
     */
    public final Map arguments;

    /**
     * Passes EmptySet.INSTANCE as the optional key set, so only the keys in set are allowed.
     */
    public AuthReply(Object obj, Set set) {
        this(obj, set, EmptySet.INSTANCE);
    }

    public AuthReply(Map map) {
        this.kind = 1;
        this.arguments = map;
    }

    public AuthReply() {
        this.kind = 2;
        this.arguments = Collections.synchronizedMap(new java.util.LinkedHashMap(0));
    }

    /**
     * Accepts only Integer or Long values; any other type, or a missing key, raises
     * auth_invalid_argument. The value must lie in 0 to 2^53 − 1, the integers a double holds
     * exactly, so 9007199254740992 itself is rejected.
     */
    public long getLong(String str) {
        Object obj = this.arguments.get(str);
        long longValue;
        if (obj instanceof Integer) {
            longValue = ((Number) obj).intValue();
        } else if (obj instanceof Long) {
            longValue = ((Number) obj).longValue();
        } else {
            AuthException.raise("auth_invalid_argument", "arguments");
            return 0L;
        }
        AuthChecks.validateArgument(0 <= longValue && longValue < 9007199254740992L);
        return longValue;
    }

    /**
     * A missing key gives null, while a present value that isn't a String raises
     * auth_invalid_argument.
     */
    public String getStringOrNull(String str) {
        Object obj = this.arguments.get(str);
        if (obj == null) {
            return null;
        }
        String str2 = obj instanceof String ? (String) obj : null;
        if (str2 != null) {
            return str2;
        }
        AuthException.raise("auth_invalid_argument", "arguments");
        return null;
    }

    /**
     * Unlike getStringOrNull, a missing key also reports auth_invalid_argument.
     */
    public String getString(String str) {
        Object obj = this.arguments.get(str);
        String str2 = obj instanceof String ? (String) obj : null;
        if (str2 != null) {
            return str2;
        }
        AuthException.raise("auth_invalid_argument", "arguments");
        return null;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return "AuthReply(redacted)";
            default:
                return super.toString();
        }
    }

    /**
     * Example: with required {"a"} and optional {"b"}, the map {"a":1,"b":2} passes, {"b":2} fails
     * the containsAll check, and {"a":1,"c":3} fails on key "c".
     */
    public AuthReply(Object obj, Set set, Set set2) {
        this.kind = 0;
        Map d5;
        // A null object is allowed only when no key is required; it is then replaced by an empty
        // map.
        if (obj != null || !set.isEmpty()) {
            Map map = obj instanceof Map ? (Map) obj : null;
            if (map == null) {
                AuthException.raise("auth_invalid_argument", "arguments");
                throw null;
            }
            d5 = map;
        } else {
            d5 = EmptyMap.INSTANCE;
        }
        this.arguments = d5;
        Set keySet = d5.keySet();
        if (keySet == null || !keySet.isEmpty()) {
            // Every key must be a String from the required or optional key sets.
            for (Object key : keySet) {
                if (!(key instanceof String) || !SetUtils.union(set, set2).contains(key)) {
                    AuthChecks.validateArgument(false);
                    // After a rejected key, the required-key check below is never reached.
                    return;
                }
            }
        }
        AuthChecks.validateArgument(this.arguments.keySet().containsAll(set));
    }
}
