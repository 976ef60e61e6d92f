/*
 * Stateless singleton with a private constructor; INSTANCE is its only instance.
 */
package unnamed;

/** The logger of the window extensions loader (a failed load is not fatal: there is no backend). */
public final class ExtensionsLogger {
    public static final ExtensionsLogger INSTANCE = new ExtensionsLogger();

    private ExtensionsLogger() {
    }
}
