/*
 * report never returns normally. Only kind 1 gives a retryable error; every other kind gives a
 * non-retryable one.
 */
package unnamed;

/** Raises a host error from a worker step; kind 1 marks it retryable. */
public final class Diagnostics {
    private Diagnostics() {
    }

    public static void report(int kind, String code, String message) {
        throw new AssetException(code, message, kind == 1);
    }
}
