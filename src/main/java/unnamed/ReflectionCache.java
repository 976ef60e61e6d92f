/*
 * Looks up Throwable.addSuppressed once, when the class loads, and keeps the Method or null;
 * callers must check for null before using it.
 */
package unnamed;

import java.lang.reflect.Method;

/** Reflective handles looked up once: Throwable.addSuppressed, or null where it is absent. */
public final class ReflectionCache {
    public static final Method addSuppressedMethod;

    static {
        Method method;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            // A runtime without the method leaves the handle null instead of failing class
            // loading.
            method = null;
        }
        addSuppressedMethod = method;
    }

    private ReflectionCache() {
    }
}
