/*
 * invoke reads the monotonic clock on every call and boxes it, so each call returns a fresh
 * nanosecond reading.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * System.nanoTime as a function (boxed Long); INSTANCE is the shared instance.
 */
public final class NanoTimeLambda implements Function0 {
    public static final NanoTimeLambda INSTANCE = new NanoTimeLambda();

    @Override
    public final Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}
