/*
 * Holds one static check() that callers run; it returns at once, and the class cannot be
 * instantiated.
 */
package unnamed;

/** The hook where callers check they run on the thread they must; this build makes no such check. */
public final class ThreadGuard {
    private ThreadGuard() {
    }

    public static void check() {
    }
}
