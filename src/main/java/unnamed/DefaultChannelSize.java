/*
 * The value is read once, when the class is initialized, and stays fixed for the rest of the
 * process.
 */
package unnamed;

/**
 * The capacity of a buffered channel created with the default size: the system property
 * "kotlinx.coroutines.channels.defaultBuffer", else 64; it must lie between 1 and
 * Integer.MAX_VALUE - 1.
 */
public final class DefaultChannelSize {
    public static final int VALUE = read();

    private DefaultChannelSize() {
    }

    private static int read() {
        String property;
        try {
            property = System.getProperty("kotlinx.coroutines.channels.defaultBuffer");
        } catch (SecurityException e) {
            property = null;
        }
        if (property == null) {
            return 64;
        }
        int value;
        try {
            // The text is not trimmed, so " 8" fails to parse while "8" gives 8.
            value = Integer.parseInt(property);
        } catch (NumberFormatException e) {
            // This is thrown during class initialization, so the first access to VALUE fails with
            // an ExceptionInInitializerError that wraps it.
            throw new IllegalStateException("System property 'kotlinx.coroutines.channels.defaultBuffer' has unrecognized value '" + property + "'");
        }
        // "0" and negative values are rejected here, as is Integer.MAX_VALUE.
        if (value < 1 || value > Integer.MAX_VALUE - 1) {
            throw new IllegalStateException("System property 'kotlinx.coroutines.channels.defaultBuffer' should be in range 1.." + (Integer.MAX_VALUE - 1) + ", but is '" + value + "'");
        }
        return value;
    }
}
