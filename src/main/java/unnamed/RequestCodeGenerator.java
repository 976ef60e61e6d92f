/*
 * Hands out request codes in turn from one process-wide atomic counter shared by all callers and
 * threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for the source host's pickers, 22000 to 32767 (MainActivity routes that range to
 * the source host), handed out in turn and wrapping around.
 */
public final class RequestCodeGenerator {
    public static final int FIRST = 22000;
    public static final int LAST = 32767;
    private static final AtomicInteger NEXT = new AtomicInteger(FIRST);

    public static int next() {
        while (true) {
            int current = NEXT.get();
            // After 32767 the next code is 22000 again; e.g. current 32767 returns 32767 and
            // stores 22000. A failed compareAndSet means another thread took this code, so the
            // loop reads again.
            int following = current >= LAST ? FIRST : current + 1;
            if (NEXT.compareAndSet(current, following)) {
                return current;
            }
        }
    }
}
