package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * System.nanoTime as a function (boxed Long); nanoTimeRef is the shared instance.
 */
public final class nanoTimeFunction implements Function0 {
    public static final nanoTimeFunction nanoTimeRef = new nanoTimeFunction();

    @Override
    public final Object invoke() {
        return Long.valueOf(System.nanoTime());
    }
}
