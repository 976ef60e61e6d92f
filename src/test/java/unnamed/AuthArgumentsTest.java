/*
 * Parses auth call arguments through AuthReply, given one set of required keys and one of optional
 * keys, and checks which inputs it refuses. Every refusal must be an AuthException with issue code
 * auth_invalid_argument. Missing required keys, unknown keys and a non-map are caught when the
 * AuthReply is built. Value types are checked only when a getter reads a key, and longs must be
 * non-negative whole numbers no larger than 2^53 − 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** The argument rules every auth channel call is parsed by (AuthReply). */
public class AuthArgumentsTest {
    private static final Set<String> REQUIRED = new HashSet<>(Arrays.asList("operationHandle", "token"));
    private static final Set<String> OPTIONAL = Collections.singleton("claimHandle");

    /**
     * Takes alternating key and value arguments in order; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * fail throws an AssertionError, which is an Error rather than an Exception, so it escapes the
     * catch and fails the test; any exception that is not an AuthException fails the cast and
     * escapes as ClassCastException.
     */
    private static void assertRejected(Runnable parse) {
        try {
            parse.run();
            fail("accepted");
        } catch (Exception e) {
            assertEquals("auth_invalid_argument", ((AuthException) e).issueCode);
        }
    }

    @Test
    public void optionalKeyMayBeMissingButRequiredMayNot() {
        AuthReply reply = new AuthReply(args("operationHandle", "op-1", "token", "t"), REQUIRED, OPTIONAL);
        // An email commit has no claim handle: the optional read gives null, the required one a value.
        assertNull(reply.getStringOrNull("claimHandle"));
        assertEquals("op-1", reply.getString("operationHandle"));
        // The same missing optional key is refused by the getter that demands a value.
        assertRejected(() -> reply.getString("claimHandle"));
        // A missing required key is refused already at construction.
        assertRejected(() -> new AuthReply(args("operationHandle", "op-1"), REQUIRED, OPTIONAL));
    }

    @Test
    public void unknownKeysAndWrongTypesAreRejected() {
        assertRejected(() -> new AuthReply(args("operationHandle", "op", "token", "t", "extra", 1), REQUIRED, OPTIONAL));
        assertRejected(() -> new AuthReply("not a map", REQUIRED, OPTIONAL));
        // Construction accepts these wrong types; only the getters below reject them.
        AuthReply reply = new AuthReply(args("operationHandle", 5, "token", "t", "claimHandle", 7), REQUIRED, OPTIONAL);
        assertRejected(() -> reply.getString("operationHandle"));
        assertRejected(() -> reply.getStringOrNull("claimHandle"));
    }

    @Test
    public void longsMustBeExactDoubles() {
        Set<String> keys = Collections.singleton("expiresAtMs");
        assertEquals(42L, new AuthReply(args("expiresAtMs", 42), keys, OPTIONAL).getLong("expiresAtMs"));
        // 9007199254740991 is 2^53 − 1. The next value, 2^53, is refused, so the accepted range
        // ends where doubles stop holding every integer (2^53 + 1 has no exact double).
        assertEquals(9007199254740991L,
                new AuthReply(args("expiresAtMs", 9007199254740991L), keys, OPTIONAL).getLong("expiresAtMs"));
        assertRejected(() -> new AuthReply(args("expiresAtMs", 9007199254740992L), keys, OPTIONAL).getLong("expiresAtMs"));
        // Negative and fractional values are refused even though both are exact doubles.
        assertRejected(() -> new AuthReply(args("expiresAtMs", -1), keys, OPTIONAL).getLong("expiresAtMs"));
        assertRejected(() -> new AuthReply(args("expiresAtMs", 1.5), keys, OPTIONAL).getLong("expiresAtMs"));
    }
}
