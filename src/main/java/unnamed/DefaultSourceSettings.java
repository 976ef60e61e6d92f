/*
 * Holds one shared constant, the empty settings list. The class cannot be instantiated.
 */
package unnamed;

/**
 * The default settings list of a new image renderer: no video effects.
 */
public final class DefaultSourceSettings {
    public static final SourceSettings INSTANCE = ColorTransfer.EMPTY;

    private DefaultSourceSettings() {
    }
}
