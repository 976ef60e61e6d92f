/*
 * Static integer helpers: an exact base-2 logarithm and a rounding-up division.
 */
package unnamed;

import java.math.RoundingMode;

/** Integer arithmetic helpers. */
public final class MathUtils {
    private MathUtils() {
    }

    /** Base-2 logarithm of a power of two; any other positive value throws ArithmeticException. */
    public static int log2Exact(int x) {
        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        }
        // x & (x - 1) clears the lowest set bit, so it is zero only for powers of two; for example
        // 8 gives 3 and 12 throws.
        if ((x & (x - 1)) != 0) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
        return Integer.numberOfTrailingZeros(x);
    }

    /** p / q rounded up, for non-negative p and positive q. */
    public static int divideCeiling(int p, int q) {
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int div = p / q;
        int rem = p - q * div;
        if (rem == 0) {
            return div;
        }
        // signum is 1 when p and q share a sign and -1 otherwise; for example 7/2 gives div 3 and
        // rem 1, so the result is 4.
        int signum = 1 | ((p ^ q) >> (Integer.SIZE - 1));
        return signum > 0 ? div + 1 : div;
    }
}
