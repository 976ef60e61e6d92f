/*
 * Holds one shared DefaultEntry named "default", built once when the class initializes; the
 * private constructor prevents instances.
 */
package unnamed;

/**
 * Process-wide default values; reading one makes sure the defaults are set up.
 */
public final class StaticDefaults {
    public static final DefaultEntry defaultEntry = new DefaultEntry("default", null);

    private StaticDefaults() {
    }
}
