/*
 * Holds only a throwing helper for conversion failures.
 */
package unnamed;

/** Failures of source editing conversion. */
public final class ConversionErrors {
    private ConversionErrors() {
    }

    /**
     * Throws an AssetException with the code and message; bit 1 of flags marks it retryable.
     * Never returns normally.
     */
    public static void fail(int flags, String code, String message) {
        // For example, flags 3 has the lowest bit set and gives a retryable error; flags 2 does
        // not.
        throw new AssetException(code, message, (flags & 1) != 0);
    }
}
