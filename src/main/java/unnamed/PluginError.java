/*
 * Checked exception whose message and code field hold the same string; raise always throws, so
 * nothing it returns is ever used.
 */
package unnamed;

/** A module failure with the error code the channel reports. */
public class PluginError extends Exception {
    public final String code;

    public PluginError(String code) {
        super(code);
        this.code = code;
    }

    /** Throws a PluginError with this code; declared to return so callers may write throw raise(...). */
    public static PluginError raise(String code) throws PluginError {
        throw new PluginError(code);
    }
}
