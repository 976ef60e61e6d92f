/*
 * Keeps a comma-separated string of module names that grows by one entry the first time each name
 * is registered. Both methods lock the class, so a reader always gets a whole string and never one
 * that is half built.
 */
package unnamed;

import java.util.LinkedHashSet;

/**
 * The names of the media modules in use, for debug output.
 */
public final class DebugTags {
    private static final LinkedHashSet<String> registeredModules = new LinkedHashSet<>();
    private static String registeredModulesString = "media3.common";

    private DebugTags() {}

    /** Adds a module name (once). */
    public static synchronized void register(String name) {
        // add returns false for a name already in the set, so registering "x" twice gives
        // "media3.common, x", not a doubled entry.
        if (registeredModules.add(name)) {
            registeredModulesString = registeredModulesString + ", " + name;
        }
    }

    public static synchronized String registeredModules() {
        return registeredModulesString;
    }
}
