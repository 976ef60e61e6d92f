/*
 * Describes one log destination and decodes it from the byte extras a TransportContext carries;
 * TransportWorker reads only the key from it, for the request header.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A log backend destination: its endpoint and optional API key, carried in the transport
 * context's extras. Payloads may be in proto or JSON encoding.
 */
public final class TransportEvent {
    public static final Set supportedEncodings = Collections.unmodifiableSet(new HashSet(Arrays.asList(new Encoding("proto"), new Encoding("json"))));

    public final String endpoint;
    public final String key;

    public TransportEvent(String endpoint, String key) {
        this.endpoint = endpoint;
        this.key = key;
    }

    /**
     * Reads the destination back from a context's extras ("1$" endpoint '\' key); null when the
     * extras are not in that form.
     */
    public static TransportEvent fromExtras(byte[] extras) {
        if (extras == null) {
            return null;
        }
        String text = new String(extras, java.nio.charset.StandardCharsets.UTF_8);
        if (!text.startsWith("1$")) {
            return null;
        }
        // The search starts at index 2 to skip the prefix, and the first backslash splits, so any
        // later backslashes stay in the key. For example, 1$ep\k1 gives endpoint ep and key k1,
        // and 1$ep\ gives a null key.
        int split = text.indexOf('\\', 2);
        if (split < 0) {
            return null;
        }
        String key = text.substring(split + 1);
        return new TransportEvent(text.substring(2, split), key.isEmpty() ? null : key);
    }
}
