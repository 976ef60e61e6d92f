/*
 * Holds one shared sentinel object and static helpers: base-36 keys from ints, hex identity
 * hashes, locale-independent lower-casing, and thread-context hooks where update always returns
 * the sentinel and restore does nothing.
 */
package unnamed;

import java.util.Locale;

/**
 * A plain marker object (the base of outcome markers such as Failed), and small helpers: bundle
 * keys, identity addresses for toString, ASCII lower-casing, and the thread-context hooks of
 * coroutine dispatch (the contexts used here carry no thread-context elements, so there is
 * nothing to install or restore).
 */
public class Marker {
    /** Returned by updateThreadContext when no element was installed. */
    public static final Object NO_THREAD_ELEMENTS = new Object();

    public Marker() {}

    public static String keyOf(int field) {
        // Character.MAX_RADIX is 36, so field 100 becomes "2s" (2*36 + 28).
        return Integer.toString(field, Character.MAX_RADIX);
    }

    public static String addressOf(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    public static String toLowerCase(String string) {
        // Locale.ROOT keeps the result the same on every device locale, for example avoiding the
        // Turkish dotless i.
        return string.toLowerCase(Locale.ROOT);
    }

    public static Object updateThreadContext(Object context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(Object context, Object oldState) {
    }
}
