/*
 * Probes sun.misc.Unsafe by reflection once at class load and records two capability flags; any
 * failure leaves a flag false instead of propagating.
 */
package unnamed;

import java.lang.reflect.Field;

/** Whether sun.misc.Unsafe can be used for fast array and direct-buffer access. */
public final class PlatformInfo {
    public static final boolean unsafeArraysAvailable;
    public static final boolean unsafeBuffersAvailable;

    static {
        Object unsafe = null;
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field field = type.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            unsafe = field.get(null);
        } catch (Throwable ignored) {
            // Any Throwable here, not only a reflective exception, means Unsafe is treated as
            // absent.
            unsafe = null;
        }
        boolean arrays = false;
        boolean buffers = false;
        if (unsafe != null) {
            try {
                Class<?> type = unsafe.getClass();
                type.getMethod("arrayBaseOffset", Class.class);
                type.getMethod("getByte", Object.class, long.class);
                // Set before the buffer checks, so unsafeBuffersAvailable true always implies
                // unsafeArraysAvailable true.
                arrays = true;
                type.getMethod("getByte", long.class);
                // Direct-buffer access also needs the address field of java.nio.Buffer.
                java.nio.Buffer.class.getDeclaredField("address");
                buffers = true;
            } catch (Throwable ignored) {
                // whatever was found before the failure stays available
            }
        }
        unsafeArraysAvailable = arrays;
        unsafeBuffersAvailable = buffers;
    }

    private PlatformInfo() {
    }
}
