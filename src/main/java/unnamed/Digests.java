/*
 * Static helpers only. readIntProperty reads one integer property, trims it and checks its range.
 */
package unnamed;

/** Tunables read from system properties. */
public final class Digests {
    private Digests() {
    }

    /**
     * The int system property name, or defaultValue when it is not set. defaults has bit 4 set
     * when no minimum was given (then 1) and bit 8 when no maximum was given (then
     * Integer.MAX_VALUE); the value must lie in that range.
     */
    public static int readIntProperty(int defaultValue, String name, int defaults) {
        int min = 1;
        int max = Integer.MAX_VALUE;
        String text;
        try {
            text = System.getProperty(name);
        } catch (SecurityException e) {
            text = null;
        }
        if (text == null) {
            // The default is returned without the range check, so a default of 0 comes back even
            // though a set value must be at least 1.
            return defaultValue;
        }
        int value;
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. The failure message still quotes
            // the untrimmed text.
            value = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + text + '\'');
        }
        // Example: "0" or any negative value throws, while Integer.MAX_VALUE itself is accepted.
        if (value < min || value > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + value + '\'');
        }
        return value;
    }
}
