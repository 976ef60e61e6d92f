/*
 * A global, swappable callback: assigning onFileReady replaces the no-op for every later caller,
 * and volatile makes the new value visible across threads.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Hooks around shared files. onFileReady is told each existing prepared share file before its
 * size is checked; by default it does nothing.
 */
public final class SharedFileHooks {
    public static volatile Function1 onFileReady = file -> kotlin.Unit.INSTANCE;

    private SharedFileHooks() {
    }
}
